/*
 * Lists replies to the current user's comments in a ListView. Each row shows the replier's
 * circular avatar, name and relative time, the reply text, the user's own comment under a coloured
 * label, the news title and a badge image. Reply and comment texts are built as HTML strings and
 * rendered with Html.fromHtml. Tapping the news title opens that news item, and
 * ReplyUserClickListener opens a user's profile when the login is valid.
 */
package au.com.valtevio.today.adapters.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.beans.user.MyCommReplyBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.LoginConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class MyCommReplyAdapter extends BaseAdapter {
    public static final String TAG = "MyCommReplyAdapter";
    private Context context;
    List<MyCommReplyBean.Data> replies = new ArrayList<>();
    /**
     * Kept as a field rather than a local, and overwritten on every getView call, so it always
     * refers to the row bound last.
     */
    private ReplyViewHolder viewHolder;

    public MyCommReplyAdapter(Context context, List<MyCommReplyBean.Data> replies) {
        this.context = context;
        this.replies = replies;
    }

    /**
     * Narrows the return type of BaseAdapter.getItem so that callers get the reply bean without a
     * cast.
     */
    public MyCommReplyBean.Data getItem(int position) {
        return replies.get(position);
    }

    /**
     * Replaces the list reference and notifies the ListView, so the new list must not be null when
     * getCount runs.
     */
    public void setReplies(List<MyCommReplyBean.Data> replies) {
        this.replies = replies;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyCommReplyBean.Data reply = replies.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_mycomm_reply_item, null);
            viewHolder = new ReplyViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_update_date);
            viewHolder.replyText = (TextView) convertView.findViewById(R.id.tv_reply);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_v);
            viewHolder.newsTitleText = (TextView) convertView.findViewById(R.id.news_title);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ReplyViewHolder) convertView.getTag();
        }


        GlideHelper.with(context)
                .load(reply.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(context))
                .into(viewHolder.avatar);
        viewHolder.nicknameText.setText(reply.getName());
        viewHolder.avatar.setOnClickListener(new ReplyUserClickListener(position));
        viewHolder.nicknameText.setOnClickListener(new ReplyUserClickListener(position));
        // The created value is turned into a relative time by BaseUtils.formatTimeAgoWithDate.
        viewHolder.dateText.setText(BaseUtils.formatTimeAgoWithDate(reply.getCreated()));
        String replyContent = "";
        // Only type "reply" gets the "回复我:" prefix. A null, empty or other type shows the subject
        // alone, and the run of spaces is the gap between label and text.
        if (!TextUtils.isEmpty(reply.getType()) && reply.getType().equals("reply")) {
            replyContent = "回复我:        " + reply.getSubject();
        } else {
            replyContent = reply.getSubject();
        }
        // The "我" label is wrapped in a font tag so that Html.fromHtml shows it in #458ccc,
        // followed by the user's own comment.
        String comment = "<font color='#458ccc'>我</font>:        " + reply.getMycom();

        // On API 24 and above the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used, and
        // older devices fall back to the one-argument form, which was deprecated in API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            viewHolder.replyText.setText(Html.fromHtml(replyContent, Html.FROM_HTML_MODE_LEGACY));
            viewHolder.contentText.setText(Html.fromHtml(comment, Html.FROM_HTML_MODE_LEGACY));
        } else {
            viewHolder.replyText.setText(Html.fromHtml(replyContent));
            viewHolder.contentText.setText(Html.fromHtml(comment));
        }


        viewHolder.newsTitleText.setText(reply.getTitle());
        // A new listener is set on every bind and captures this row's reply, so a recycled view
        // opens the news item it now shows.
        viewHolder.newsTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs an Activity context for the cast, and passes the news id, "0" and a fixed
                // source label.
                NewsUtils.openNewsDefault((Activity) context, reply.getNid(), "0", "评论回复");
            }
        });

        // The badge is chosen from the reply's vitem value by BaseUtils.setImageFromName.
        BaseUtils.setImageFromName(reply.getVitem(), context, viewHolder.vipIcon);
        return convertView;
    }

    private class ReplyViewHolder {
        ImageView avatar;
        TextView nicknameText;
        TextView dateText;
        TextView replyText;
        TextView contentText;
        ImageView vipIcon;
        TextView newsTitleText;
    }

    /**
     * Opens the profile of the user at the stored index, or shows a login dialog when
     * BaseUtils.refreshLoginState fails.
     */
    class ReplyUserClickListener implements View.OnClickListener {

        private int position = 0;

        public ReplyUserClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Login is checked on each tap, not at bind time, so a session that expires after
            // binding still leads to the login dialog.
            if (BaseUtils.refreshLoginState(context)) {
                try {
                    Intent uintent = new Intent(context, UserCenterActivity.class);
                    uintent.putExtra("uid", replies.get(position).getUid());
                    DebugLog.logWarning(TAG, "getUid", replies.get(position).getUid());
                    BaseUtils.startActivityWithAnim((Activity) context, uintent);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "getUid e", e.getMessage());
                }
            } else {
                new LoginConfirmDialog(context, R.style.MediaTodayDialog).show();
            }
        }
    }
}
