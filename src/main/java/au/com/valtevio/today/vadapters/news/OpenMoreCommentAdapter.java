/*
 * Shows an "open more comments" button only when the comment count is greater than five, and on a
 * tap opens the full comment list screen for one news item. setCommentCount controls whether the
 * row exists. Each bind restyles the button from MainActivity's static theme fields. openComments
 * packs the news id, tab name and fields of the NewsContentBean into an Intent for
 * CommentListActivity.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.utils.BaseUtils;

public class OpenMoreCommentAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * May be null, in which case tapping the button does nothing.
     */
    private NewsContentBean content;
    private String newsId;
    private String tabName;
    /**
     * Starts at 0, so the row stays absent until setCommentCount is called with a value above
     * five.
     */
    private int commentCount;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    private LayoutHelper layoutHelper;

    public OpenMoreCommentAdapter(LayoutHelper bannerHelper, Activity activity, NewsContentBean content, String id, String name) {
        this.layoutHelper = bannerHelper;
        this.activity  = activity;
        this.content = content;
        this.newsId = id;
        this.tabName = name;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((OpenMoreViewHolder)holder).openMoreView.setBackgroundResource(MainActivity.buttonBgRes);
        ((OpenMoreViewHolder)holder).openMoreView.setTextColor(ContextCompat.getColor(activity, MainActivity.colorPrimary));
        ((OpenMoreViewHolder)holder).openMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        View itemView = layoutInflater.inflate(R.layout.item_open_more, parent, false);

        return new OpenMoreViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return 11;
    }

    @Override
    public int getItemCount() {
        // The threshold is strict: a count of 5 gives 0 rows and a count of 6 gives 1.
        return commentCount > 5 ? 1 : 0;
    }

    /**
     * Only stores the count; the item count changes when the adapter is next refreshed by the
     * caller.
     */
    public void setCommentCount(int commentCount){
        this.commentCount = commentCount;
    }

    class OpenMoreViewHolder extends RecyclerView.ViewHolder{
        TextView openMoreView;

        public OpenMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            openMoreView = itemView.findViewById(R.id.open_more_comm);
        }
    }

    public void openComments(){
        // Without content there are no source, author, title or uid values to send, so the tap is
        // ignored.
        if(content == null ) return;

        Intent commentIntent = new Intent(activity, CommentListActivity.class);
        // newsId and tabName come from the constructor, and the remaining values are read from
        // content at the moment of the tap.
        commentIntent.putExtra("_id",newsId);
        // tid is always 0 for this entry point, and comment_type is always "news".
        commentIntent.putExtra("tid",0);
        commentIntent.putExtra("source_name",content.getSource_name());
        commentIntent.putExtra("author",content.getAuthor());
        commentIntent.putExtra("news_tab_name", tabName);
        commentIntent.putExtra("title", content.getTitle());
        commentIntent.putExtra("comment_type", "news");
        commentIntent.putExtra("uid", content.getUid());
        commentIntent.putExtra("newsContentBean", content);

        // The start is delegated to BaseUtils.startActivityWithAnim, not made with
        // activity.startActivity directly.
        BaseUtils.startActivityWithAnim(activity, commentIntent);
    }
}
