/*
 * Shared holder for vote cards: title, participant total, end time, share button, options
 * container, re-vote bar, expandable summary, and a bottom bar with share and comment counts. The
 * single- and multiple-choice holders extend it, so every vote layout must provide these ids, or
 * the matching fields stay null.
 */
package app.feed.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.moretext.ExpandableTextView;

public class VoteHolder extends RecyclerView.ViewHolder {
    public TextView title;  // 标题
    public TextView total;  // 总人数
    public TextView endTime; // 结束时间
    /**
     * A TextView, not an icon, so it can show text and take clicks.
     */
    public TextView shareButton; // 分享按钮

    // 选项
    public LinearLayout optLayout;
    // 重新投栏
    public View changeLayout;
    public TextView changeText;
    // 简介
    public ExpandableTextView summary;

    // 底部栏
    public View bottomLayout;
    public TextView shareCount;
    public TextView commentCount;

    /**
     * Subclasses call this first and then add their own vote view lookups on top of these fields.
     */
    public VoteHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.news_item_title);
        total = itemView.findViewById(R.id.tv_total);
        endTime = itemView.findViewById(R.id.tv_end_time);
        shareButton = itemView.findViewById(R.id.btn_share);

        optLayout = itemView.findViewById(R.id.layout_vote_opt);

        changeLayout = itemView.findViewById(R.id.layout_vote_change);
        changeText = itemView.findViewById(R.id.tv_vote_change);

        summary = itemView.findViewById(R.id.tv_summary);
        bottomLayout = itemView.findViewById(R.id.layout_vote_bottom);
        shareCount = itemView.findViewById(R.id.tv_share_count);
        commentCount = itemView.findViewById(R.id.tv_comment_count);

    }
}
