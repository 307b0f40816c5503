/*
 * Feeds a list of PhotoDirectory entries to an AdapterView, one row per directory with its cover,
 * name, photo count and a check mark shown only for the selected directory. getView reuses rows
 * through a holder stored in the view tag, and the holder's bind method does all per-row work.
 */
package au.com.valtevio.today.adapters.life;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.PhotoDirectory;
import au.com.valtevio.today.glide.GlideHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectoryAdapter extends BaseAdapter {

  private List<PhotoDirectory> directories = new ArrayList<>();

  public PhotoDirectoryAdapter(List<PhotoDirectory> directories) {
    // The caller's list replaces the default empty list and is read directly on every call.
    this.directories = directories;
  }

  @Override public PhotoDirectory getItem(int position) {
    return directories.get(position);
  }

  @Override public int getCount() {
    return directories.size();
  }

  @Override public long getItemId(int position) {
    // Ids come from the directory's hashCode, so two directories that hash equally report the same
    // id.
    return directories.get(position).hashCode();
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    DirectoryViewHolder holder;
    // First use inflates the row and caches a holder in its tag; a recycled view reuses that
    // holder, so findViewById runs once per row view.
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.pop_directory_item, parent, false);
      holder = new DirectoryViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (DirectoryViewHolder) convertView.getTag();
    }
    holder.bind(directories.get(position));
    return convertView;
  }

  private class DirectoryViewHolder {
    public ImageView cover;
    public TextView name;
    public TextView count;
    public ImageView check;

    public DirectoryViewHolder(View view) {
      cover = (ImageView) view.findViewById(R.id.iv_dir_cover);
      name = (TextView) view.findViewById(R.id.tv_dir_name);
      count = (TextView) view.findViewById(R.id.tv_dir_count);
      check = (ImageView) view.findViewById(R.id.iv_dir);
    }

    public void bind(PhotoDirectory directory) {
      GlideHelper.with(cover.getContext())
          .load("file:///" + directory.getCoverPath())
          .into(cover);
      name.setText(directory.getName());
      // The count string resource is formatted with the number of photos; a directory of 12 photos
      // passes 12.
      count.setText(count.getContext().getString(R.string.picker_image_count, directory.getPhotos().size()));


      check.setVisibility(directory.isSelected() ? View.VISIBLE : View.GONE);

      // The check icon is re-tinted on each bind with a fixed opaque colour and sized to its
      // intrinsic bounds before being set.
      Drawable drawable = tint(cover.getContext().getResources().getDrawable(R.drawable.ic_check_dir), ColorStateList.valueOf(Color.parseColor("#FF45C01A")));
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      check.setImageDrawable(drawable);
    }

    public Drawable tint(final Drawable drawable, final ColorStateList tintStateList) {
      // Wrapping through DrawableCompat lets the tint list apply on older platform versions too;
      // the wrapped drawable, not the input, is what must be used afterwards.
      Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
      DrawableCompat.setTintList(wrappedDrawable, tintStateList);
      return wrappedDrawable;
    }
  }
}
