/*
 * Renders one special-topic card as a single-row section of a vlayout DelegateAdapter list. The
 * card shows the topic title, an "open" control that launches SpecialTopicActivity, and one
 * inflated news row per entry in the topic's rows. The item count depends only on whether a topic
 * bean is held, so onBindViewHolder runs only while specialTopic is non-null. Each bind rebuilds
 * the row list from scratch and wires click handlers that open either the whole topic or a single
 * article in NewsContentActivity.
 */
package au.com.valtevio.today.vadapters.news;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;

public class SpecialTopicAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned unchanged from onCreateLayoutHelper, so the caller decides how this section is
     * placed in the virtual layout.
     */
    private LayoutHelper layoutHelper;
    /**
     * Serves as the Context for inflation, colors and Glide, and as the launcher for the slide-in
     * activity transitions.
     */
    private android.app.Activity activity;
    private SpecialTopicBean specialTopic;
    /**
     * Forwarded only when the whole topic is opened; single-article clicks pass a fixed tab name
     * instead.
     */
    private String tabName;

    public SpecialTopicAdapter(LayoutHelper layoutHelper, android.app.Activity activity,
                               SpecialTopicBean specialTopic, String tabName) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.specialTopic = specialTopic;
        this.tabName = tabName;
    }

    @Override
    public int getItemCount() {
        // A null topic yields zero items, which keeps onBindViewHolder from dereferencing it;
        // otherwise the whole topic is a single card.
        return specialTopic == null ? 0 : 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Only the field is replaced; the count and the bound rows reflect the new bean the next time
     * the adapter is counted and bound.
     */
    public void setSpecialTopic(SpecialTopicBean specialTopic) {
        this.specialTopic = specialTopic;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SpecialTopicViewHolder
        // instances.
        SpecialTopicViewHolder holder = (SpecialTopicViewHolder) viewHolder;

        holder.titleView.setText(specialTopic.getTitle());
        // The accent color is read from MainActivity.colorPrimary at bind time, so a theme change
        // shows on the next bind.
        holder.openSpecialText.setTextColor(ContextCompat.getColor(activity, MainActivity.colorPrimary));
        holder.openSpecialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity,SpecialTopicActivity.class);
                intent.putExtra("special_topic_id",specialTopic.get_id());
                intent.putExtra("news_tab_name",tabName);
                // CLEAR_TOP together with SINGLE_TOP reuses an existing SpecialTopicActivity in
                // the task and drops the activities above it, rather than stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivityWithAnim(activity,intent);
            }
        });

        // A recycled holder still contains the rows from its last bind; clearing first keeps rows
        // from piling up on every rebind.
        holder.outlineLayout.removeAllViews();
        for (int j = 0; j < specialTopic.getRows().size(); j++) {
            SpecialTopicBean.RowsEntity row = specialTopic.getRows().get(j);
            View item = LayoutInflater.from(activity)
                    .inflate(R.layout.item_list_news, holder.outlineLayout, false);
            ImageView photoImg = (ImageView) item.findViewById(R.id.news_item_image);
            // Only the first entry of the row's photo list is loaded into the thumbnail.
            GlideHelper.with(activity)
                    .load(row.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(photoImg);

            TextView newsItemTitle = (TextView) item.findViewById(R.id.news_item_title);

            TextView timeTxt = (TextView) item.findViewById(R.id.news_item_date);
            // Dates are hidden for every row in this card.
            timeTxt.setVisibility(View.GONE);

            TextView newsItemSource = (TextView) item.findViewById(R.id.news_item_source);
            newsItemSource.setText(row.getSource_name());

            String cat = row.getAnnotation();


            // The label resolved from the annotation decides which of the three title styles below
            // this row gets.
            String labelsByTids = LifeTidUtils.getLabelsByTids(cat);

            // A null, empty or "0" annotation takes the first branch, so the badge stays hidden
            // and the title is shown plain, whatever label text was resolved.
            TextView headTiltle = item.findViewById(R.id.news_item_headline);

            // Pinned and vote labels get a colored badge; other labels are set inline with the title
            if (BaseUtils.isEmptyOrNull(cat) || cat.equals("0")) {
                headTiltle.setVisibility(View.GONE);
                newsItemTitle.setText(row.getTitle());
            } else if (labelsByTids.equals("置顶") || labelsByTids.equals("投票")) {
                newsItemTitle.setText(row.getTitle());
                headTiltle.setVisibility(View.VISIBLE);
                headTiltle.setText(labelsByTids);
                // The badge background is built in code: a GradientDrawable with a 10dp corner
                // radius, filled with the color ConfigRepository returns for this label, plus
                // white text and 5dp by 2dp padding. Color.parseColor throws if that string is not
                // a valid color.
                int mRadius = BaseUtils.dpToPx(activity, 10);
                GradientDrawable mDrawable = new GradientDrawable();
                mDrawable.setColor(Color.parseColor(ConfigRepository.getInstance().getTitleColor(labelsByTids)));
                mDrawable.setCornerRadius(mRadius);
                headTiltle.setBackground(mDrawable);
                headTiltle.setTextColor(Color.WHITE);
                headTiltle.setPadding(BaseUtils.dpToPx(activity, 5), BaseUtils.dpToPx(activity, 2), BaseUtils.dpToPx(activity, 5), BaseUtils.dpToPx(activity, 2));

            } else {
                headTiltle.setVisibility(View.GONE);
                BaseUtils.setTagText(activity, newsItemTitle, row.getTitle(), labelsByTids);
            }


            TextView commentNum = (TextView) item.findViewById(R.id.news_pageviews);

            // Starting at 0 means a missing or non-numeric count leaves the view hidden, because
            // the catch swallows the parse failure. For example, "12" shows "12 评论", while "0", ""
            // or "abc" hide the view.
            int commNum = 0;

            try {
                commNum = Integer.parseInt(row.getComm_nums());
                commentNum.setText(commNum + " 评论");
            } catch (Exception e) {
            }
            commentNum.setVisibility(commNum > 0 ? View.VISIBLE : View.GONE);

            // The listener captures this row, so each inflated item opens its own article; the
            // topic id and title are passed along so the article screen knows its topic.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NewsContentActivity.class);
                    intent.putExtra("_id", row.get_id());
                    intent.putExtra("news_position_flag", "0");
                    intent.putExtra("news_tab_name", "专题");
                    intent.putExtra("special_topic_id", specialTopic.get_id());
                    intent.putExtra("special_topic_name", specialTopic.getTitle());
                    BaseUtils.startActivityWithAnim(activity, intent);
                }
            });

            holder.outlineLayout.addView(item);
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.news_content_list_special_topic_news, parent, false);
        return new SpecialTopicViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Every holder from this adapter shares one fixed view type, distinct from the 18 and 19
        // used by TitleAdapter and OpenMoreAdapter, so a shared pool never hands this adapter
        // another adapter's holder.
        return 17;
    }

    /**
     * Caches the card's four views once per inflation; outlineLayout is the container that is
     * refilled with article rows on each bind.
     */
    class SpecialTopicViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout outlineLayout;
        TextView openSpecialText;
        View openSpecialView;

        public SpecialTopicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.special_topic_news_title);
            outlineLayout = itemView.findViewById(R.id.special_topic_news_outline);
            openSpecialText = itemView.findViewById(R.id.open_special_tv);
            openSpecialView = itemView.findViewById(R.id.open_special_topic);
        }
    }

}
