/*
 * Shows at most one small-thumbnail ad row built from an AdItem: image, title, source label and
 * comment count. A tap opens the ad's URL. The row exists only while adData is set, either by the
 * three-argument constructor or by setAdData. The caller supplies the layout helper, which is
 * returned unchanged. Taps on URLs whose host contains one of the two listed names go to
 * NewsUtils.openAdLink; all others go to NewsUtils.openAdNews.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.AdItem;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.NewsUtils;

public class ThumbnailAdAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private LayoutHelper layoutHelper;
    /**
     * While this is null getItemCount returns 0, so onBindViewHolder never runs without data.
     */
    private AdItem adData;

    public ThumbnailAdAdapter(LayoutHelper layoutHelper, Activity activity) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed type 1; onBindViewHolder ignores any holder that is not a ThumbnailAdViewHolder.
        return 1;
    }

    @Override
    public int getItemCount() {
        if (adData == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Does not notify; the owner must refresh the adapter for the row to appear or change.
     */
    public void setAdData(AdItem adData) {
        this.adData = adData;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Holders of other classes are skipped and left untouched.
        if (!(holder instanceof ThumbnailAdViewHolder)) {
            return;
        }
        ThumbnailAdViewHolder viewHolder = (ThumbnailAdViewHolder) holder;

        // Only the first photo entry is loaded, after being turned into a request URL by
        // ImageLoader.getGlideUrl. base_load_default_img is passed to both of the next two builder
        // calls.
        GlideHelper.with(activity)
                .load(ImageLoader.getGlideUrl(activity, adData.getPhoto().get(0)))
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .centerCrop()
                .into(viewHolder.imageView);

        viewHolder.titleView.setText(adData.getTitle());

        // The investor name is shown as the source; a null or empty investor shows the fixed label
        // "推广".
        String sourceTxt = TextUtils.isEmpty(adData.getInvestor()) ? "推广" : adData.getInvestor();
        viewHolder.sourceView.setText(sourceTxt);

        // The count is joined with a fixed suffix, for example 12 gives "12 评论". The text goes
        // into dateView, which therefore shows the count rather than a date.
        String commentTxt = adData.getComm_nums() + " 评论";
        viewHolder.dateView.setText(commentTxt);

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while reading or opening the URL is caught and ignored, so
                // in that case the tap simply does nothing.
                try {
                    // Links on the app's own sites open directly; other hosts open as ad news
                    if (Uri.parse(adData.getUrl()).getHost().contains("newsportal.example") || Uri.parse(adData.getUrl()).getHost().contains("newsmirror.example")) {
                        NewsUtils.openAdLink(activity, adData.getUrl());
                    } else {
                        // Passes the ad's id, URL and title.
                        NewsUtils.openAdNews(activity, adData.get_id(), adData.getUrl(), adData.getTitle());
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the inflater does not apply the layout_ attributes on the item XML's
        // root view.
        View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_ads_small_thumbnail, null);

        return new ThumbnailAdViewHolder(v);
    }

    /**
     * Sets the ad at construction, so the adapter reports one row right away without a setAdData
     * call.
     */
    public ThumbnailAdAdapter(LayoutHelper layoutHelper, Activity activity, AdItem adData) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.adData = adData;
    }

    /**
     * Views are looked up by id once per holder and reused on every bind.
     */
    class ThumbnailAdViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView dateView;
        ImageView imageView;
        TextView sourceView;
        TextView titleView;

        public ThumbnailAdViewHolder(View v) {
            super(v);

            rootView = v.findViewById(R.id.ads_root);

            dateView = (TextView) v.findViewById(R.id.ads_date);
            imageView = (ImageView) v.findViewById(R.id.imageAds);
            titleView = (TextView) v.findViewById(R.id.ads_title);
            sourceView = (TextView) v.findViewById(R.id.ads_source);
        }
    }
}
