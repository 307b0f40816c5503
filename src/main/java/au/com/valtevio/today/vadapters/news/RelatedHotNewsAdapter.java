/*
 * Binds a list of news items into rows for a vlayout DelegateAdapter section. Each row shows a
 * title, either the source or a tag pill, a styled comment count and the first photo. Items come
 * in through a constructor and can be replaced later with setHotItems or setRelatedItems, which
 * clear and refill the same list. onBindViewHolder reads each item's annotation to choose between
 * a plain title, a coloured headline pill or an inline title tag. It also attaches a click
 * listener that sends an event and opens the news detail, using the values given by setNewsType,
 * setTabName and setChannelId, so those should be set before users can tap a row.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.qmuiteam.qmui.span.QMUIAlignMiddleImageSpan;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.IdentifiableNews;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatedHotNewsAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>{
    private static final String TAG = "RelevantHotAdapter";
    /**
     * Backing list for all rows. The first two constructors copy into a fresh ArrayList, while the
     * third keeps the caller's list itself.
     */
    private List<IdentifiableNews> items;
    private LayoutHelper layoutHelper;
    private Activity activity;
    private String tabName;
    private String channelId;
    private String newsType;
    private String sectionTitle;

    /**
     * Copies the related-news beans into a new list, and a null list leaves the adapter with zero
     * rows.
     */
    public RelatedHotNewsAdapter(LayoutHelper layoutHelper, Activity activity, List<RelatedNewsBean> items, String tabName) {
        this.items = new ArrayList<>();
        this.layoutHelper = layoutHelper;
        this.items.clear();
        this.activity = activity;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Copies the hot-news beans into a new list, and a null list leaves the adapter with zero
     * rows.
     */
    public RelatedHotNewsAdapter(LayoutHelper layoutHelper, Activity activity, List<HotNewsBean> items, int id) {
        this.items = new ArrayList<>();
        this.layoutHelper = layoutHelper;
        this.items.clear();
        this.activity = activity;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Uses the given list directly instead of copying it. Later setHotItems and setRelatedItems
     * calls therefore clear and refill the caller's list, and a null list makes getItemCount
     * return 0.
     */
    public RelatedHotNewsAdapter(LayoutHelper layoutHelper, Activity activity, List<IdentifiableNews> items) {
        this.items = new ArrayList<>();
        this.layoutHelper = layoutHelper;
        this.items.clear();
        this.activity = activity;
        this.items = items;
    }

    /**
     * Hides the label when count is zero or less. From 30 comments up it switches to the hot
     * style: hot background, icon at the left with a 1.5dp gap, and action-bar text colour. Below
     * 30 it resets each of those, so a recycled view loses the hot look. From 10000 the number is
     * shown in units of 万 with one decimal: 12345 gives 1.2345, times 10 is 12.345, rounded to 12,
     * over 10 gives "1.2万". The text always ends with " 评论".
     */
    private void updateCommentCount(TextView commentCount, int count) {
        commentCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        String commText = "" + count;
        if (count >=30) {
            commentCount.setBackgroundResource(R.drawable.bg_hot_comment);
            Drawable drawable= activity.getResources().getDrawable(R.drawable.icon_hot_comment);
            // setCompoundDrawables draws nothing useful without explicit bounds, so the icon is
            // sized to its own minimum width and height.
            drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
            commentCount.setCompoundDrawables(drawable, null, null, null);
            commentCount.setCompoundDrawablePadding(BaseUtils.dpToPx(activity, 1.5f));
            commentCount.setTextColor(activity.getResources().getColor(R.color.bg_actionbar));
            if (count >= 10000) {
                commText = Math.round(count / 10000f * 10) / 10f + "万";
            }
        } else {
            commentCount.setBackgroundColor(activity.getResources().getColor(R.color.white));
            commentCount.setCompoundDrawables(null, null, null,null);
            commentCount.setCompoundDrawablePadding(0);
            commentCount.setTextColor(activity.getResources().getColor(R.color.text_four_color));
        }
        commText = commText + " 评论";
        commentCount.setText(commText);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so onCreateViewHolder always builds a
        // HotNewsViewHolder.
        return 13;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row and not the news item.
        return position;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    // Draws the tag text centred on a rounded, tag-coloured background in front of the content.
    public void bindTagText(Context context, TextView commText, String commCount, String tagTxt) {
        // The tag text comes first, so characters 0 to tagTxt.length() of content are the tag and
        // the rest is commCount.
        String content = tagTxt + commCount;
        final SpannableStringBuilder contentBuilder = new SpannableStringBuilder(content);
        int picFullHeight = BaseUtils.dpToPx(context, 7);
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(Color.parseColor(ConfigRepository.getInstance().getTitleColor(tagTxt)));
        // A corner radius of 7dp rounds the ends of the background into a pill.
        bgDrawable.setCornerRadius(picFullHeight);
        final float textSize = BaseUtils.spToPx(context, 10);

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // The width is the measured width of only the tag characters at 10sp, plus 6dp of room.
        // The height on the next line is the text height plus 4dp.
        final int tagWidth = Math.round(paint.measureText(content, 0, tagTxt.length())) + BaseUtils.dpToPx(context, 6);
        bgDrawable.setBounds(0, 0, tagWidth, Math.round(BaseUtils.getTextHeight(paint)) + BaseUtils.dpToPx(context, 4));
        SpannableString sp = new SpannableString(content);
        QMUIAlignMiddleImageSpan span = new QMUIAlignMiddleImageSpan(bgDrawable, -100, 2) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                // The parent span draws the coloured background first, and the tag text is then
                // drawn over it in white.
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                paint.setTextSize(textSize);
                paint.setColor(ContextCompat.getColor(context, R.color.white));
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Centres the text vertically. The midpoint of top and bottom, minus the midpoint
                // of the font's top and bottom metrics, gives the baseline, which is then raised
                // by 1dp when drawn.
                int baseline = (top + bottom - fm.bottom - fm.top) / 2;
                paint.setTextAlign(Paint.Align.CENTER);
                String tagText = text.subSequence(start, end).toString();
                // With CENTER alignment, x + tagWidth / 2 places the text in the middle of the
                // background's width.
                canvas.drawText(tagText, x + tagWidth / 2, baseline - BaseUtils.dpToPx(context, 1), paint);
            }
        };
        // The span covers only the tag characters, so commCount after them keeps the view's normal
        // text style.
        sp.setSpan(span, 0, tagTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        commText.setText(sp);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_list_embed_vnews, parent, false);
        return new HotNewsViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final IdentifiableNews item = items.get(position);
        HotNewsViewHolder hotNewsViewHolder = (HotNewsViewHolder) holder;
        if (!BaseUtils.isEmptyOrNull(item.getSource_name())) {
            hotNewsViewHolder.source.setText(item.getSource_name());
        } else {
            hotNewsViewHolder.source.setText("");
        }

        int commCount = 0;
        // A null or non-numeric comm_nums makes parseInt throw. The count then stays 0 and
        // updateCommentCount is skipped.
        try {
            commCount = Integer.parseInt(item.getComm_nums());
            updateCommentCount(hotNewsViewHolder.commentCount, commCount);
        } catch (Exception ex) {
            commCount = 0;
        }
        // Applies the visibility rule again so the label is also hidden when parsing failed.
        hotNewsViewHolder.commentCount.setVisibility(commCount > 0 ? View.VISIBLE : View.GONE);

        String annotation = item.getAnnotation();
        String tagTxt;
        // Shows the label as a headline in place of the source when the annotation maps to a
        // non-empty label. The block below sets both visibilities again on every path, so it
        // decides what is finally shown.
        if(!TextUtils.isEmpty(annotation) && !TextUtils.isEmpty((tagTxt= LifeTidUtils.getLabelsByTids(annotation)))){
            hotNewsViewHolder.headline.setText(tagTxt);
            hotNewsViewHolder.headline.setVisibility(View.VISIBLE);
            hotNewsViewHolder.source.setVisibility(View.GONE);
        }else{
            hotNewsViewHolder.headline.setVisibility(View.GONE);
            hotNewsViewHolder.source.setVisibility(View.VISIBLE);
        }

        tagTxt = LifeTidUtils.getLabelsByTids(annotation);
        // An empty annotation or "0" means no tag, so the title is shown plainly together with the
        // source.
        if (BaseUtils.isEmptyOrNull(annotation) || annotation.equals("0")) {
            hotNewsViewHolder.headline.setVisibility(View.GONE);
            hotNewsViewHolder.source.setVisibility(View.VISIBLE);
            hotNewsViewHolder.title.setText(item.getTitle());
        } else {
            // The labels 置顶 and 投票 get a separate pill in the headline view instead of the source.
            // The pill is coloured by ConfigRepository for that label and has a 10dp corner
            // radius, white text, and 5dp by 2dp padding.
            if (tagTxt.equals("置顶") || tagTxt.equals("投票")) {
                hotNewsViewHolder.title.setText(item.getTitle());
                hotNewsViewHolder.headline.setVisibility(View.VISIBLE);

                hotNewsViewHolder.headline.setText(tagTxt);
                int pictureHeight = BaseUtils.dpToPx(activity, 10);
                final GradientDrawable picDrawable = new GradientDrawable();
                picDrawable.setColor(Color.parseColor(ConfigRepository.getInstance().getTitleColor(tagTxt)));
                picDrawable.setCornerRadius(pictureHeight);
                hotNewsViewHolder.headline.setBackground(picDrawable);
                hotNewsViewHolder.headline.setTextColor(Color.WHITE);
                hotNewsViewHolder.headline.setPadding(BaseUtils.dpToPx(activity, 5f), BaseUtils.dpToPx(activity, 2), BaseUtils.dpToPx(activity, 5f), BaseUtils.dpToPx(activity, 2));

                hotNewsViewHolder.source.setVisibility(View.GONE);
            } else {
                // Any other label, including an empty one, is drawn inline in the title by
                // BaseUtils.setTagText, and the source stays visible.
                BaseUtils.setTagText(activity, hotNewsViewHolder.title, item.getTitle(), tagTxt);
                hotNewsViewHolder.headline.setVisibility(View.GONE);
                hotNewsViewHolder.source.setVisibility(View.VISIBLE);
            }
        }

        // Only the first photo URL is loaded. With no photos, any earlier request is cleared and
        // the image view shows the default image.
        if (item.getPhoto() != null && item.getPhoto().size() > 0) {
            String photUrl = item.getPhoto().get(0);
            GlideHelper.with(activity).load(photUrl)
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(hotNewsViewHolder.image);
        } else {
            GlideHelper.with(activity).clear(hotNewsViewHolder.image);
            hotNewsViewHolder.image.setImageResource(R.drawable.base_load_default_img);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure while sending the event is only logged, so the detail page still
                // opens.
                try {
                    UserUtils.sendEvent(newsType, item.getTitle(), item.get_id());
                }catch (Exception ex){
                    DebugLog.logMessage(TAG, newsType+"统计出错");
                }
                // The source label is "详情页_" plus sectionTitle. sectionTitle is null until
                // setNewsType runs, which gives "详情页_null".
                NewsUtils.openNewsWithTab(activity, item.get_id(), tabName, channelId, item.getDoctype(), "详情页_"+sectionTitle);
            }
        });
    }

    /**
     * Replaces the rows with hot-news beans without notifying the adapter, so callers must notify
     * it for the view to update.
     */
    public void setHotItems(List<HotNewsBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    // Maps the news type to the section label passed on when a news item is opened.
    public void setNewsType(String newsType) {
        this.newsType = newsType;
        // Any value other than the two named types falls back to 相关新闻.
        switch (newsType) {
            case "热评新闻" :
                this.sectionTitle = "大家都在讨论";
                break;
            case "热门新闻" :
                this.sectionTitle = "大家都在看";
                break;
            default :
                this.sectionTitle = "相关新闻";
                break;
        }
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Works like setHotItems but for related-news beans, and also leaves notifying to the caller.
     */
    public void setRelatedItems(List<RelatedNewsBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Holds the row's views, looked up once by id when the row is created so that binding does not
     * search the layout again.
     */
    class HotNewsViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView source;
        public TextView headline;
        public TextView commentCount;
        public View driverView;
        View rootLayout;

        public HotNewsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.source);
            commentCount = itemView.findViewById(R.id.comm_nums);
            driverView = itemView.findViewById(R.id.view_drvier);
            headline = itemView.findViewById(R.id.news_item_headline);
            rootLayout = itemView.findViewById(R.id.layout_root);
        }
    }

}
