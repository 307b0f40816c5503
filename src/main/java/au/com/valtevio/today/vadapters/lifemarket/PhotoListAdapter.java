/*
 * Shows a list of photo URLs as image tiles for one market listing and can mark the first tile
 * with a play icon. The bean passed to the constructor stands for the whole list. A tap on any
 * tile reports that bean through the item click listener, not the photo that was tapped.
 */
package au.com.valtevio.today.vadapters.lifemarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.vadapters.life.LifeListBaseAdapter;

import java.util.List;

public class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> photos;
    private boolean showPlayIcon;
    private LifeListBaseAdapter.ItemClickListener listener;
    private LifeListMarketBean bean;

    public PhotoListAdapter(Context context, List<String> photos, boolean showPlayIcon, LifeListBaseAdapter.ItemClickListener listener, LifeListMarketBean bean) {
        this.context = context;
        this.photos = photos;
        this.showPlayIcon = showPlayIcon;
        this.listener = listener;
        this.bean = bean;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero tiles.
        return this.photos == null?0:this.photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        String photoUrl = photos.get(position);
        GlideHelper.with(context).load(photoUrl).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(photoHolder.photo);

        // Only the first tile can show the icon. With four photos and showPlayIcon true, position
        // 0 shows it and positions 1 to 3 hide it.
        if(position == 0 && showPlayIcon) {
            photoHolder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            photoHolder.videoIcon.setVisibility(View.GONE);
        }
        photoHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(bean);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout parameters, but the view is not attached to it because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_notes_photo, parent, false);
        return new PhotoHolder(view);
    }


    class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        View root;
        View videoIcon;
        public PhotoHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_photp);
            root = itemView.findViewById(R.id.layout_root);
            videoIcon = itemView.findViewById(R.id.icon_video_play);
        }
    }

}
