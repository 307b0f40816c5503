/*
 * Shows a single news title row and, below it when enabled, one advertising image. Callers
 * configure it through setText, setAdData, setImageUrl and setShowAd, and the values take effect
 * on the next bind. onBindViewHolder writes the title (with a tappable voice icon when voiceMode
 * is false) and picks between a plain image URL and a LifeAdBean. It then reports clicks and a
 * one-time guide request through AdCallback. The last bound image view is kept in adImageView so
 * getAdImageView can return it.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.LifeAdBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.views.AuthorTopSpan;
import au.com.valtevio.today.views.DujiaGuideComponent;
import au.com.valtevio.today.views.GmGuideComponent;

public class NewsAdAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Raw title markup; it is decoded with NewsUtils.decodeHtml on every bind, not once when it is
     * stored.
     */
    private  String text;
    private  String imageUrl;
    private  boolean showAd;
    /**
     * Holds the image view from the most recent bind; it stays null until the first
     * onBindViewHolder call.
     */
    private ImageView adImageView;
    /**
     * When this is null the adapter uses imageUrl and DujiaGuideComponent; when it is set, the
     * photo and size come from the bean and GmGuideComponent is used.
     */
    private    LifeAdBean ad;
    private String title;
    private  String tabName;
    private boolean voiceMode;
    private AdCallback callback;
    private NewsInfoAdapter.AdsActionListener voiceListener;

    /**
     * Returns the same helper object that was passed to the constructor as bannerHelper.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    private LayoutHelper layoutHelper;

    // The guide is shown only on the first bind that displays the image.
    private int guideShownCount = 0;

    /**
     * callback is called on every click and the first guide, and voiceListener on every voice-icon
     * tap, so neither may be null once the row can be bound or clicked.
     */
    public NewsAdAdapter(LayoutHelper bannerHelper, Activity activity, String text, String title ,boolean voiceMode, AdCallback callback,NewsInfoAdapter.AdsActionListener voiceListener) {
        this.layoutHelper = bannerHelper;
        this.activity  = activity;
        this.text = text;
        this.title = title;
        this.voiceMode  = voiceMode;
        this.callback = callback;
        this.voiceListener = voiceListener;
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    public  boolean getShowAd(){
        return  showAd;
    }

    /**
     * Only stores the values; the view changes when the row is next bound.
     */
    public void setAdData(LifeAdBean adBean,String tabName) {
        this.ad = adBean;
        this.tabName = tabName;
    }

    public  void setImageUrl(String url){
        imageUrl = url;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String html = NewsUtils.decodeHtml(text);

        if(voiceMode){
            ((AdViewHolder)holder).titleView.setText(html);
        }else{
            final AuthorTopSpan sttrTopSpan = new AuthorTopSpan(activity, R.drawable.icon_voice, 2);
            // Two spaces are appended and both spans cover only the final character. For "News"
            // the text becomes "News  " (length 6), the spans sit on [5,6), and one space remains
            // between the title and the icon.
            html += "  ";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(html);
            spannableString.setSpan(sttrTopSpan, html.length() - 1, html.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The ClickableSpan only gets taps because LinkMovementMethod is installed on the
            // TextView just below.
            spannableString.setSpan(new VoiceSpan(), html.length() - 1, html.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((AdViewHolder)holder).titleView.setText(spannableString);
            ((AdViewHolder)holder).titleView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Refreshed on every bind, so getAdImageView always reflects the holder that was bound
        // last.
        adImageView = ((AdViewHolder)holder).imageView;

        // The image shows only when voiceMode is false, showAd is true, and either an ad or an
        // imageUrl is set.
        if (!voiceMode && showAd && (imageUrl !=null || ad != null)) {
            ((AdViewHolder)holder).imageView.setVisibility(View.VISIBLE);
            if (ad == null) {
                GlideHelper.with(activity).load(imageUrl)
                        .into(((AdViewHolder)holder).imageView);
                ((AdViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onAdClick(null);
                    }
                });
            }else {
                String height = ad.getHeight();
                String width = ad.getWidth();
                // Height is scaled to the full screen width and keeps the ad's aspect ratio. For
                // height "250", width "600" and a 1080 px screen: 250*1080/600 = 450 px.
                // Multiplying before dividing avoids losing precision to integer division. A
                // non-numeric value makes parseInt throw, and a width of "0" throws on the
                // division.
                if(!TextUtils.isEmpty(height) && !TextUtils.isEmpty(width)){
                    int imgWidth = activity.getResources().getDisplayMetrics().widthPixels;
                    int imgHeight = Integer.parseInt(height)*imgWidth/Integer.parseInt(width);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((AdViewHolder)holder).imageView.getLayoutParams();
                    layoutParams.height = imgHeight;
                    layoutParams.width = imgWidth;
                    ((AdViewHolder)holder).imageView.setLayoutParams(layoutParams);
                }

                // The bean must carry at least one photo, because get(0) throws on an empty list.
                GlideHelper.with(activity).load(ad.getPhoto().get(0))
                        .into(((AdViewHolder)holder).imageView);
            }
            ((AdViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAdClick(ad);
                }
            });

            if (guideShownCount == 0) {
                guideShownCount++;
                // The guide is anchored to the bound image view; the ad passed is null in the
                // URL-only case.
                callback.showGuide(adImageView, ad == null ? new DujiaGuideComponent() : new GmGuideComponent(activity, ad.getTitle(), tabName), ad);
            }
        } else {
            ((AdViewHolder)holder).imageView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        View itemView = layoutInflater.inflate(R.layout.item_news_title, parent, false);

        return new AdViewHolder(itemView);
    }

    public void setShowAd(boolean show){
        showAd = show;
    }

    public void setText(String text){
        this.text = text;
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whether or not the image is visible.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed type value, distinct from the 10, 11 and 12 used by the sibling adapters here.
        return 9;
    }

    class AdViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView imageView;
        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.news_title);
            imageView = itemView.findViewById(R.id.img_execlnews);
        }

    }

    /**
     * A tap on the trailing icon character is forwarded to voiceListener.onAction.
     */
    class VoiceSpan  extends  ClickableSpan{

        @Override
        public void onClick(@NonNull View widget) {
            voiceListener.onAction();
        }
    }

    /**
     * onAdClick receives null when the row was built from imageUrl alone.
     */
    public interface AdCallback {
        void onAdClick(LifeAdBean ad);

        void showGuide(View overlap, com.binioter.guideview.Component component, LifeAdBean ad);
    }
}
