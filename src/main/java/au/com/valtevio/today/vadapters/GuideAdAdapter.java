/*
 * Shows at most one text ad row in a vlayout list. The row appears only once a bean has been
 * passed to setGuideAd. Binding splits the ad title into three parts and colours the middle part
 * blue. A tap hands the bean's URL to NewsUtils, choosing openAdLink or openAdNews by the URL's
 * host.
 */
package au.com.valtevio.today.vadapters;

import android.app.Activity;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.utils.NewsUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

public class GuideAdAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed back unchanged from onCreateLayoutHelper, so the caller's helper decides where this
     * row is placed.
     */
    private LayoutHelper layoutHelper;

    private GuideAdBean guideAd;
    private Activity activity;

    public GuideAdAdapter(LayoutHelper layoutHelper, Activity activity){
        this.layoutHelper = layoutHelper;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The count is 1 only while a bean is set and 0 otherwise, so an adapter built without
        // setGuideAd shows nothing.
        if (guideAd != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Only stores the bean and does not notify the adapter, so the caller must refresh the list
     * before a change in item count shows.
     */
    public void setGuideAd(GuideAdBean ad) {
        this.guideAd = ad;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdViewHolder adHolder = (AdViewHolder) holder;

        String title = guideAd.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // Example: "Try ###Gold### today" gives pre "Try ", highlight "Gold", post " today". A
            // title with no "###" keeps all its text in pre, and missing parts become empty.
            String[] strs = title.split("###");
            String pre = strs[0];
            String highlight = strs.length > 1 ? strs[1] : "";
            String post = strs.length > 2 ? strs[2] : "";
            adHolder.detailText.setText(Html.fromHtml(
                    "<font >"+pre+"</font>"+
                    "<font color=\"#4A90E2\">"+highlight+"</font>"+
                    "<font >"+post+"</font>"));
        }

        // The listener reads guideAd when tapped, not when bound, so it always uses the bean set
        // most recently.
        adHolder.adRoot.setOnClickListener(new AdClickListener());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the layout params come from the parent
        // type while RecyclerView does the attaching.
        View itemView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.item_news_textads_index,parent,false);
        return new AdViewHolder(itemView);
    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        View adRoot;
        TextView detailText;

        public AdViewHolder(View adRoot) {
            super(adRoot);
            // adRoot is the child with id ads_root, not the item view passed in, so taps only
            // register on that child.
            this.adRoot = adRoot.findViewById(R.id.ads_root);
            this.detailText = adRoot.findViewById(R.id.tv_adsdetail);
        }
    }

    class AdClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Any exception while parsing or opening the link is caught and dropped, so a bad or
            // missing URL just makes the tap do nothing.
            try {
                // Own-site links open directly, other links open as ad news
                Uri uri = Uri.parse(guideAd.getUrl());
                if (uri.getHost().contains("newsportal.example") || uri.getHost().contains("mediaportal.example")) {
                    NewsUtils.openAdLink(activity, guideAd.getUrl());
                } else {
                    NewsUtils.openAdNews(activity, guideAd.get_id(), guideAd.getUrl(), guideAd.getTitle());
                }
            } catch (Exception e) {
            }

        }
    }

}
