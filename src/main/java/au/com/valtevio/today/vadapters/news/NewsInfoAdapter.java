package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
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
import au.com.valtevio.today.beans.OneAdsBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.WeatherAdBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.StatsRepository;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class NewsInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private LayoutHelper layoutHelper;
    private Context context;
    private NewsContentBean newsContent;
    /**
     * Last bound holder; it is null until onBindViewHolder runs.
     */
    private InfoViewHolder holder;

    public interface AdsActionListener {

        void onAction();
    }

    private AdsActionListener listener;
    private JSONObject adsJson;

    /**
     * Set on the first ad display so the show event is recorded once per adapter, even though
     * refreshAds runs on every bind.
     */
    private boolean adsShown;
    private WeatherAdBean adsBean;
    private String caption;
    private String customerPhoto;

    public void setCaption(String caption) {
        this.caption=caption;
    }

    /** An advertorial's customer photo, shown as the source avatar instead of the editor logo. */
    public void setCustomerPhoto(String customerPhoto) {
        this.customerPhoto = customerPhoto;
        // Rebinds so the photo is loaded over the source logo.
        notifyDataSetChanged();
    }

    public void setContent(NewsContentBean newsContent){
        this.newsContent=newsContent;
    }

    public NewsInfoAdapter(LayoutHelper layoutHelper, Context context, AdsActionListener listener, NewsContentBean newsContentBean) {
        this.adsShown=false;
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.listener = listener;
        this.newsContent = newsContentBean;
    }

    public void setLogo(int id){
        // Sets the image directly on the held view; this throws if called before any bind.
        holder.voicePlay.setImageResource(id);
    }

    /**
     * adsJson is kept for the click handler, which parses it into the ad bean that gets opened.
     */
    public void bindAds(WeatherAdBean bean,JSONObject adsJson) {
        this.adsBean=bean;
        this.adsJson = adsJson;
        refreshAds();
    }

    private void refreshAds() {
        if (adsBean != null) {
            // 只在第一次展示时上报
            if (!adsShown){
                StatsRepository.getInstance().recordAdsShow("new_detail",adsBean.get_id());
            }
            adsShown=true;
            holder.adsLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(adsBean.getHtmltitle())) {
                holder.adsTitle.setText(Html.fromHtml(adsBean.getHtmltitle()));
            } else {
                holder.adsTitle.setText(adsBean.getTitle());
            }
            // An empty h5box hides the rate text view.
            String h5box = adsBean.getH5box();
            if (!TextUtils.isEmpty(h5box)) {
                holder.exchangeRate.setText(Html.fromHtml(h5box));
            } else {
                holder.exchangeRate.setVisibility(View.GONE);
            }

            // A click listener is attached only when the ad has a url.
            if (!TextUtils.isEmpty(adsBean.getUrl())) {
                holder.adsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adsJson == null) {
                            return;
                        }
                        // The photo key is removed from the stored adsJson itself before Gson
                        // parses it into OneAdsBean, so later clicks no longer see it.
                        if (adsJson.has("photo")) {
                            adsJson.remove("photo");
                        }
                        OneAdsBean bean = new Gson().fromJson(adsJson.toString(), OneAdsBean.class);
                        // context must be an Activity for this cast to succeed.
                        NewsUtils.openAd(((Activity) context), bean,"new_detail");
                    }
                });
            }

        } else {
            holder.adsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.holder = (InfoViewHolder) holder;

        String sourcename = newsContent.getSourcename();
        String posttime="";
        // posttime stays empty if formatting throws.
        try {
            posttime = BaseUtils.formatTimeAgoWithDate(newsContent.getPosttime());
        }catch (Exception e){

        }
        if(newsContent.getCopyright().equals("1488245688")){
            this.holder.reprintLayout.setVisibility(View.GONE);
            this.holder.dateText.setText(posttime);
            if (!TextUtils.isEmpty(sourcename)) {
                this.holder.sourceText.setText(sourcename);
                // Logo 1 is the default. Known source names map to logos 2 to 6, and any unknown
                // name keeps logo 1.
                int defaultDrawable=R.drawable.detail_editor_logo_1;
                switch(sourcename){
                    case "今日凯恩斯":
                        defaultDrawable=R.drawable.detail_editor_logo_3;
                        break;
                    case "今日堪培拉":
                        defaultDrawable=R.drawable.detail_editor_logo_4;
                        break;
                    case "今日墨尔本":
                    case "今日基隆":
                        defaultDrawable=R.drawable.detail_editor_logo_2;
                        break;
                    case "今日帕斯":
                        defaultDrawable=R.drawable.detail_editor_logo_5;
                        break;
                    case "今日布里斯班":
                    case "今日阳光海岸":
                    case "今日黄金海岸":
                        defaultDrawable=R.drawable.detail_editor_logo_3;
                        break;
                    case "今日阿德莱德":
                        defaultDrawable=R.drawable.detail_editor_logo_6;
                        break;
                }

                GlideHelper.with(context).load(defaultDrawable)
                        .transform(new CircleTransform(context))
                        .into(this.holder.avatar);
            }
        }else{
            this.holder.originalLayout.setVisibility(View.GONE);
            this.holder.reprintDate.setText(posttime);
            if (!TextUtils.isEmpty(sourcename)) {
                this.holder.reprintSource.setText(sourcename);
            }
        }
        // A customer photo, when set, loads after the source logo and replaces it in the same
        // avatar view.
        if (!TextUtils.isEmpty(customerPhoto)) {
            GlideHelper.with(context).load(customerPhoto).transform(new CircleTransform(context)).into(this.holder.avatar);
        }

        // Re-applies the ad state on every bind; if no ad was bound the ad block is hidden.
        refreshAds();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_news_vinfo, parent, false);
        return new InfoViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 8 keeps this item apart from the detail adapter, which uses 7.
        return 8;
    }

    /**
     * Looks up each child view once, when the holder is created.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView sourceText;
        TextView dateText;
        ImageView avatar;
        ImageView voicePlay;
        ImageView phoneIcon;

        View originalLayout;
        View reprintLayout;
        TextView reprintSource;
        TextView reprintDate;
        View adsLayout;
        TextView adsTitle;
        TextView exchangeRate;

        public InfoViewHolder(View itemView) {
            super(itemView);
            sourceText = itemView.findViewById(R.id.node_source);
            dateText = itemView.findViewById(R.id.node_date);
            avatar = itemView.findViewById(R.id.iv_user_icon);
            voicePlay = itemView.findViewById(R.id.vioce_play_news);
            phoneIcon = itemView.findViewById(R.id.phone_news);
            originalLayout = itemView.findViewById(R.id.layout_original);
            reprintLayout = itemView.findViewById(R.id.layout_reprint);
            reprintSource = itemView.findViewById(R.id.node_source_r);
            reprintDate = itemView.findViewById(R.id.node_date_r);
            adsLayout=itemView.findViewById(R.id.layout_rateads);
            adsTitle=itemView.findViewById(R.id.adstitle);
            exchangeRate=itemView.findViewById(R.id.exchangeRate);
        }
    }
}
