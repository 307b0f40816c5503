/*
 * Shows one advertisement image from a JSON object as a single-row section of a vlayout list, and
 * reports taps on it to a BannerAdapter.BannerListener. The caller passes the object in through
 * setAdData. getItemCount then decides whether the row exists, onCreateViewHolder inflates it, and
 * onBindViewHolder loads the "photo" URL with GlideHelper and sets the click handler.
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
import au.com.valtevio.today.glide.GlideHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleImageAdsAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private com.alibaba.android.vlayout.LayoutHelper layoutHelper;
    private BannerAdapter.BannerListener listener;
    private JSONObject adData;
    /**
     * Reassigned on every bind, so it always refers to the holder bound most recently.
     */
    private ImageHolder currentHolder;

    public SingleImageAdsAdapter(com.alibaba.android.vlayout.LayoutHelper layoutHelper, Context context, BannerAdapter.BannerListener listener) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Stored without notifying the list, so the new object is only seen at the next getItemCount
     * or bind.
     */
    public void setAdData(JSONObject data) {
        this.adData = data;
    }

    @Override
    public int getItemCount() {
        // A null object or one with no keys gives zero rows, so onBindViewHolder is only reached
        // when adData has at least one key.
        if (adData == null || adData.length() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.currentHolder = (ImageHolder) holder;
        int length = this.adData.length();

        this.currentHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole ad object is handed to the listener, not just its photo URL.
                listener.onItemClick(adData);
            }
        });

        // Without a "photo" key the image stays as inflated and only the click handler is set. A
        // JSONException while reading the key also skips loading.
        if (adData != null && adData.has("photo")) {
            try {
                GlideHelper.with(context).load(adData.getString("photo") )
                         .placeholder(R.drawable.base_load_default_big_img).error(R.drawable.base_load_default_big_img).centerCrop()
                         .into(this.currentHolder.image);
            } catch (JSONException ex) {

            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context.getApplicationContext()).inflate(R.layout.item_lifemarket_imgads, parent ,false);
        return new ImageHolder(v);
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        ImageView image;
        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.top_image);
        }
    }
}
