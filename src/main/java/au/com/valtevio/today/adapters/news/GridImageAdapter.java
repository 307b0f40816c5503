/*
 * Supplies a GridView with one ImageView cell per URL, loading each image through GlideHelper with
 * placeholder drawables. An optional fixed size from the second constructor is applied to every
 * newly inflated cell.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.glide.GlideHelper;

import java.util.List;

public class GridImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> urls;
    private LayoutInflater inflater;
    private int imageHeight;
    private int imageWidth;

    public GridImageAdapter(Context context, List<String> urls) {
        this.urls = urls;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Width and height are written straight into the image's layout params, so they are pixel
     * values; passing zero for either leaves the layout's own size.
     */
    public GridImageAdapter(Context context, List<String> urls, int imageWidth, int imageHeight) {
        this.urls = urls;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        if (urls != null) {
            return urls.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the URL string at that position; unlike getCount, this assumes the list is set.
        return this.urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridImageViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_image_item, null);
            holder = new GridImageViewHolder();
            holder.image = convertView.findViewById(R.id.image);
            holder.image.setAdjustViewBounds(false);

            // Both dimensions must be nonzero for the size to apply. It is set only at inflation,
            // since reused cells keep their params.
            if (imageHeight != 0 && imageWidth != 0) {
                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                params.height = imageHeight;
                params.width = imageWidth;
                holder.image.setLayoutParams(params);

            }

            convertView.setTag(holder);
        } else {
            holder = (GridImageViewHolder) convertView.getTag();
        }

        // A transition factory is built on every bind and handed to the load chain below for this
        // position's URL.
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory animationFactory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true)
                .build();

        GlideHelper.with(context).load(urls.get(position))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(animationFactory))
                .thumbnail(0.1f)
                .error(R.drawable.base_load_default_img)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.image);

        return convertView;
    }

    static class GridImageViewHolder {
        public ImageView image;
    }
}
