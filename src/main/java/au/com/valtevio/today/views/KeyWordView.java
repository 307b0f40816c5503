/*
 * Shows a titled row of keyword chips, either hot keywords or search history, built from
 * HistorySearchBean.Tags_rows entries into a FlowLayout. The view starts hidden; setItems (or
 * showHistory) fills the flow and shows it, or hides both it and the optional host view when the
 * list is empty. setType switches the header between a refresh icon and a clear-history text, and
 * both report taps through ClickListener. Tapping a chip either opens its URL through
 * NewsUtils.openAd or, when it has no URL, hands the chip view to KeySelectListener. Chip handling
 * casts the context to Activity, so the view must be created from an Activity.
 */
package au.com.valtevio.today.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.OneAdsBean;
import au.com.valtevio.today.beans.news.HistorySearchBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.SearchUtils;

import java.util.List;

import org.json.JSONObject;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 类描述：关键词
 */
public class KeyWordView extends RelativeLayout {

    private static final String TAG = "KeyWordView";
    private SearchUtils dataHelper;
    private HistorySearchBean historyBean;
    /**
     * Optional outer view that is hidden and resized together with this one; set through setView.
     */
    private View hostView;
    private KeySelectListener onKeySelectListener;
    private Context context;
    private TextView leftText;
    private TextView typeText;
    private ImageView refreshImage;
    private FlowLayout flowLayout;
    private JSONObject jsonData;

    /**
     * Category whose stored search history is erased when the clear-history text is tapped.
     */
    private int catId;
    private KeyWordType type = KeyWordType.Hot;
    private ClickListener clickListener;
    private int backgroundDrawable;
    private int backgroundDrawableLeft;
    private int textColor;
    private int textColorLeft;
    private String text = "";
    private float textSize;
    private float textSizeLeft;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private float textPaddingLeft;
    private float textPaddingRight;
    private float textPaddingTop;
    private float textPaddingBottom;
    private boolean deActivite = true;

    public KeyWordView(Context context) {
        this(context, null);
    }

    public KeyWordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        dataHelper = new SearchUtils(context);
        inflate(context, R.layout.key_word_view, this);
        leftText = (TextView) findViewById(R.id.type);
        typeText = (TextView) findViewById(R.id.type_text);
        refreshImage = (ImageView) findViewById(R.id.refresh_hotkey);
        flowLayout = (FlowLayout) findViewById(R.id.flow);

        // Clear-history tap: empties the chips, erases the stored history for catId, hides this
        // view and the host view, then still notifies the ClickListener so the caller can react.
        typeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flowLayout.removeAllViews();
                BaseUtils.clearSearchHistory(context,catId);
                KeyWordView.this.setVisibility(GONE);
                if (hostView != null) {
                    hostView.setVisibility(GONE);
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        // Refresh only notifies the listener; getting new keywords is up to the caller, which then
        // passes them to setItems.
        refreshImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        // Hidden until setItems receives a non-empty list.
        setVisibility(GONE);
    }


    /**
     * Gives the host view a full-width, 12dp-high layout before filling the chips, then hides the
     * shared loading logo. The host must sit in a LinearLayout, since LinearLayout.LayoutParams
     * are set on it.
     */
    public void showHistory(List<HistorySearchBean.Tags_rows> tags_rows) {
        if (hostView != null) {
            hostView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(context, 12.0F)));
        }
        setItems(tags_rows);
        LoadingLogoManager.getInstance().hide();

    }


    public int getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public int getBackgroundDrawableLeft() {
        return backgroundDrawableLeft;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextColorLeft() {
        return textColorLeft;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getTextSizeLeft() {
        return textSizeLeft;
    }

    public KeyWordType getType() {
        return type;
    }

    public View getView() {
        return hostView;
    }

    public boolean isDeActivite() {
        return deActivite;
    }

    public void setPaddingDp(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        this.paddingLeft = BaseUtils.dpToPx(context, paddingLeft);
        this.paddingTop = BaseUtils.dpToPx(context, paddingTop);
        this.paddingRight = BaseUtils.dpToPx(context, paddingRight);
        this.paddingBottom = BaseUtils.dpToPx(context, paddingBottom);
    }

    /**
     * Argument order is left, right, top, bottom, unlike setPadding's left, top, right, bottom;
     * the raw dp values are stored and converted to pixels only when applied to the left label.
     * For example (8, 8, 4, 4) gives 8dp at the sides and 4dp above and below.
     */
    public void setTextPadding(float paddingLeft, float paddingRight, float paddingTop, float paddingBottom) {
        this.textPaddingLeft = paddingLeft;
        this.textPaddingRight = paddingRight;
        this.textPaddingTop = paddingTop;
        this.textPaddingBottom = paddingBottom;
        leftText.setPadding(BaseUtils.dpToPx(context, paddingLeft), BaseUtils.dpToPx(context, paddingTop), BaseUtils.dpToPx(context, paddingRight), BaseUtils.dpToPx(context, paddingBottom));
    }

    public void setMarginDp(float marginLeft, float marginTop, float marginRight, float marginBottom) {
        this.marginLeft = BaseUtils.dpToPx(context, marginLeft);
        this.marginTop = BaseUtils.dpToPx(context, marginTop);
        this.marginRight = BaseUtils.dpToPx(context, marginRight);
        this.marginBottom = BaseUtils.dpToPx(context, marginBottom);
    }

    public void setBackgroundDrawable(int backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public void setBackgroundDrawableLeft(int backgroundDrawableLeft) {
        this.backgroundDrawableLeft = backgroundDrawableLeft;
        leftText.setBackground(ContextCompat.getDrawable(context,backgroundDrawableLeft));
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDeActivite(boolean deActivite) {
        this.deActivite = deActivite;
    }

    /**
     * Rebuilds every chip from scratch, so repeated calls never duplicate items; a null list
     * throws on the size call. For an empty list this view and the host view are hidden; otherwise
     * each entry inflates item_search_keyword with its optional photo and its keyword text.
     */
    public void setItems(final List<HistorySearchBean.Tags_rows> keyword) {

        DebugLog.logWarning("KeyWordView", "搜索关键字 items size", keyword.size() + "");
        flowLayout.removeAllViews();

        if (keyword.size() > 0) {


            this.setVisibility(VISIBLE);
            for (int i = 0; i < keyword.size(); i++) {

                // Inflated with attachToRoot false so the item keeps its layout params and addView
                // below attaches it exactly once.
                View view = LayoutInflater.from(context).inflate(R.layout.item_search_keyword, flowLayout, false);
                ImageView imgLeft = view.findViewById(R.id.iv_left);
                // Entries without a photo hide the icon, so the chip shows only its text.
                if (BaseUtils.isEmptyOrNull(keyword.get(i).getPhoto())) {
                    imgLeft.setVisibility(GONE);
                } else {
                    imgLeft.setVisibility(VISIBLE);

                    // The image load is skipped once the Activity is finishing; the icon then
                    // stays visible but empty.
                    if (!((Activity) context).isFinishing()) {
                        GlideHelper.with(context).load(keyword.get(i).getPhoto())
                                .placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imgLeft);
                    }

                }
                TextView tvText = view.findViewById(R.id.tv_keyword);
                tvText.setText(keyword.get(i).getKd());
                flowLayout.addView(view);
                // Copy of the loop index for the click listener, which needs an effectively final
                // value.
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A chip with a URL acts as a link: a OneAdsBean is built from its URL,
                        // its keyword as title, an empty jump type and its id, and opened with
                        // source "other". Without a URL the chip view itself goes to
                        // KeySelectListener, which must read the keyword from that view.
                        if (!BaseUtils.isEmptyOrNull(keyword.get(index).getUrl())) {
                            OneAdsBean bean = new OneAdsBean();
                            bean.setUrl(keyword.get(index).getUrl());
                            bean.setTitle(keyword.get(index).getKd());
                            bean.setJump_type("");
                            bean.set_id(keyword.get(index).get_id());

                            NewsUtils.openAd((Activity) context, bean, "other");
                        } else {
                            if (onKeySelectListener != null) {
                                onKeySelectListener.onKeySelected(v);
                            }
                        }
                    }
                });
            }

            // Requests a redraw of the flow once all chips have been added.
            flowLayout.invalidate();
        } else {
            DebugLog.logWarning(TAG, "setItems view != null", (hostView != null) + "");
            if (hostView != null) {
                hostView.setVisibility(GONE);
            }
            this.setVisibility(GONE);
        }
    }


    public void setOnKeySelectListener(KeySelectListener onKeySelectListener) {
        this.onKeySelectListener = onKeySelectListener;
    }

    public void setText(String text) {
        this.text = text;
        leftText.setText(text);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextColorLeft(int textColorLeft) {
        this.textColorLeft = textColorLeft;
        leftText.setTextColor(ContextCompat.getColor(context,textColorLeft));
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextSizeLeft(float textSizeLeft) {
        this.textSizeLeft = textSizeLeft;
        leftText.setTextSize(textSizeLeft);
    }

    /**
     * Hot shows the refresh icon and hides the clear text; History does the reverse. The default
     * field value Hot reaches the views only through a call to this method.
     */
    public void setType(KeyWordType type) {
        this.type = type;
        if (type == KeyWordType.Hot) {
            refreshImage.setVisibility(VISIBLE);
            typeText.setVisibility(GONE);
        } else {
            refreshImage.setVisibility(GONE);
            typeText.setVisibility(VISIBLE);
        }
    }

    public void setView(View view) {
        hostView = view;
    }


    /**
     * Receives taps on both the refresh icon and the clear-history text; callers tell them apart
     * by the view passed in.
     */
    public interface ClickListener {

        void onClick(View v);
    }

    public enum KeyWordType {
        Hot, History
    }

    /**
     * Called for chips that have no URL, with the tapped chip view.
     */
    public interface KeySelectListener {
        void onKeySelected(View view);
    }

}
