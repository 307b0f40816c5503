/*
 * Lists hot-discussion news entries. Each row shows a rank badge drawn over a "No.N" title prefix,
 * plus the source, the first photo, the comment count and a pile of commenter avatars; tapping a
 * row opens the article. It builds on WithAdsAdapter, which holds the items list and the activity
 * and calls createOtherViewHolder and bindOtherItem for these rows. The whole list reports zero
 * items until setVisible(true). addItems and clearItems change the list without notifying, so a
 * later setVisible or refresh is what makes the changes show.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.comment.HotCommetNews;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.vadapters.WithAdsAdapter;
import au.com.valtevio.today.views.PileLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class HotCommentAdapter extends WithAdsAdapter<HotCommetNews> {
    /**
     * False at construction, so nothing shows until setVisible(true).
     */
    private boolean visible;
    public HotCommentAdapter(Activity activity){
        super(new LinearLayoutHelper(),activity);
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View view = inflater.inflate(R.layout.layout_hot_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindOtherItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position serves both as the index into items and as the rank.
        HotCommetNews news = items.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.root.setOnClickListener(v->{
            NewsUtils.openNewsDefault(activity,news.get_id(),news.getDoctype(),"热议新闻榜");
        });

        // The rank is one-based: position 0 gives the prefix "No.1" and the text "No.1 <title>";
        // the badge span later covers that prefix.
        String sequence = "No."+(position+1);
        String newItemStr = sequence+" "+news.getTitle();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(newItemStr);

        Drawable drawable = ContextCompat.getDrawable(activity, getCommentIconRes(position));
        // The badge uses the comment-count text size plus 3 px to size itself, while the rank
        // label is drawn at the plain size.
        float stringLength = viewHolder.tvCommentCount.getTextSize()+3;
        Paint paint = new Paint();
        paint.setTextSize(stringLength);
        int addValue= 6;
        // Badge width is the measured prefix plus 6 px, so a prefix that measures 40 px gives 46.
        int width = Math.round(paint.measureText(newItemStr, 0, sequence.length())) + addValue;
        // The top is inset 4 px and the bottom is the size plus 8 dp minus 4 px; with width 46, a
        // 40 px size and 3x density, the bounds are (0, 4, 46, 60).
        drawable.setBounds(0,4,width,(int)stringLength+ BaseUtils.dpToPx(activity,8.0f)-4);
        // This span replaces the prefix glyphs: it draws the badge and then paints the rank text
        // itself in white, centered across the badge width.
        ImageSpan imageSpan = new ImageSpan(drawable) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                Drawable b = getDrawable();
                canvas.save();
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // By default the drawable's bottom sits at the line bottom; baseline alignment
                // lifts it by the descent, and center alignment centers it on the text. save and
                // restore keep this shift off the text drawn afterwards.
                int transY = bottom - b.getBounds().bottom;
                if (mVerticalAlignment == ALIGN_BASELINE) {
                    transY -= fm.descent;
                } else if (mVerticalAlignment == ALIGN_CENTER) {
                    transY = (fm.descent + y + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
                }
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
                paint.setColor(ContextCompat.getColor(activity,R.color.white));
                // 具体的text内容
                Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
                // Centers the label vertically between top and bottom using the font metrics, then
                // shifts it 1.5 dp down and 4 px up so it sits inside the badge.
                int textY = (top + bottom - textMetrics.bottom - textMetrics.top) / 2+BaseUtils.dpToPx(activity, 1.5f)-4;
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(viewHolder.tvCommentCount.getTextSize());
                canvas.drawText(sequence, x+width/2, textY, paint);
            }
        };

        // Covers exactly the "No.N" characters; exclusive bounds keep text inserted at either edge
        // out of the span.
        stringBuilder.setSpan(imageSpan, 0, sequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        viewHolder.title.setText(stringBuilder);
        viewHolder.tvSoure.setText(news.getSource_name());
        // Only the first photo is loaded, and only when the photo list is non-empty.
        if (news.getPhoto() != null && news.getPhoto().size()>0){
            GlideHelper.with(activity).load(news.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
        } else {
            GlideHelper.with(activity).load((String) null).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
        }
        viewHolder.tvCommentCount.setText(news.getComm_nums()+"人评论");

        List<String> avatars = news.getAvatars();

        // Holders are recycled, so the previous binding's avatars are removed before this entry's
        // are added.
        viewHolder.pileLayout.removeAllViews();
        if (avatars!=null&&avatars.size()>0){
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i=0;i<avatars.size();i++){
                String avatar = avatars.get(i);
                // Each avatar view is inflated against the pile for its layout params but added by
                // hand, in list order.
                QMUIRadiusImageView imageView = (QMUIRadiusImageView) inflater.inflate(R.layout.item_praise, viewHolder.pileLayout,false);
                imageView.setCircle(true);
                GlideHelper.with(activity).load(avatar).into(imageView);
                viewHolder.pileLayout.addView(imageView);
            }
        }
    }

    /**
     * Creates the list if needed and appends to it; list must be non-null because addAll rejects
     * null.
     */
    public void addItems(List<HotCommetNews> list){
        if (items == null){
            items = new ArrayList<>();
        }
        items.addAll(list);
    }

    /**
     * A null list is left as it is.
     */
    public void clearItems(){
        if (items!=null){
            items.clear();
        }
    }

    public void setVisible(boolean visible){
        this.visible = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports zero while hidden, whatever the base class would otherwise count, so no rows are
        // laid out.
        return visible?super.getItemCount():0;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }
    @DrawableRes
    private int getCommentIconRes(int position){
        switch (position){
            case 0:
                return R.drawable.comment_no1;
            case 1:
                return R.drawable.comment_no2;
            case 2:
                return R.drawable.comment_no3;
            default:
                return R.drawable.comment_no4;

        }
    }

    @Override
    protected String getPageId() {
        return "newslist";
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pile_layout)
        PileLayout pileLayout;
        @BindView(R.id.tv_comment_count)
        TextView tvCommentCount;
        @BindView(R.id.tv_soure)
        TextView tvSoure;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.layout_root)
        View root;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
