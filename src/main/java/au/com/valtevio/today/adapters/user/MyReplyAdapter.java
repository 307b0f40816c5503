/*
 * Lists the current user's replies on life posts in a ListView. Each row shows an avatar, a name,
 * a relative time, the emoji-capable reply subject, the post title and an optional first photo.
 * Tapping the avatar or name opens the reply author's profile after a login check. Tapping the
 * title block opens the post detail, whose category comes from the reply's classify value.
 */
package au.com.valtevio.today.adapters.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.beans.user.MyCommReplyBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.LoginConfirmDialog;

import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class MyReplyAdapter extends BaseAdapter {
    public static final String TAG = "MyCommReplyAdapter";
    private Context context;
    List<MyCommReplyBean.Data> replies = new ArrayList<>();

    public MyReplyAdapter(Context context, List<MyCommReplyBean.Data> replies) {
        this.context = context;
        this.replies = replies;
    }

    public MyCommReplyBean.Data getItem(int position) {
        return replies.get(position);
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
        MyReplyViewHolder viewHolder = null;

        final MyCommReplyBean.Data reply = replies.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_my_reply_item, null);
            viewHolder = new MyReplyViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.newsuserAvatar);
            viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.newstv_myname);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.newstv_time);
            viewHolder.subjectText = (EmojiTextView) convertView.findViewById(R.id.tv_subject);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.news_post_title);
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.layoutTitle = convertView.findViewById(R.id.layout_life_title);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (MyReplyViewHolder) convertView.getTag();
        }

        // Needs UserSession.currentUser to be non-null. The nickname set here is replaced by
        // reply.getName() further down, so the row ends up showing the reply's name.
        viewHolder.nicknameText.setText(UserSession.currentUser.getNickyname());
        viewHolder.timeText.setText(BaseUtils.formatTimeAgoWithDate(reply.getCreated()));
        viewHolder.subjectText.setText(reply.getSubject());
        viewHolder.titleText.setText(reply.getTitle());
        // The avatar and the nickname each get their own listener, both holding this row's index.
        viewHolder.avatar.setOnClickListener(new MyReplyUserClickListener(position));
        viewHolder.nicknameText.setOnClickListener(new MyReplyUserClickListener(position));

        // The avatar loads from the reply's URL through GlideHelper with a circle transform.
        GlideHelper.with(context)
                .load(reply.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(context))
                .into(viewHolder.avatar);
        viewHolder.nicknameText.setText(reply.getName());

        // Only the first photo is shown. The view is set to GONE when there are no photos so that
        // a recycled row does not keep a previous image visible.
        if (reply.getPhoto() != null && reply.getPhoto().size() > 0) {
            GlideHelper.with(context)
                    .load(reply.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.photoView);
            viewHolder.photoView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.photoView.setVisibility(View.GONE);
        }

        viewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getClassify() must hold a decimal integer, or parseInt throws on tap. The same
                // number is passed as the category id and used to look up its key through
                // LifeTidUtils.getCategoryKey, together with the post id, the subject and "0".
                LifeUtils.startLifeDetail((Activity) context, reply.getNid(),
                        Integer.parseInt(reply.getClassify()), reply.getSubject(),
                        LifeTidUtils.getCategoryKey(Integer.parseInt(reply.getClassify())), "0");

            }
        });

        return convertView;
    }

    private class MyReplyViewHolder {
        public ImageView avatar;
        public TextView nicknameText;
        public TextView timeText;
        public EmojiTextView subjectText;
        public TextView titleText;
        public ImageView photoView;
        public View layoutTitle;
    }

    /**
     * Holds the row index and reads the list again when tapped, so it expects the list to be
     * unchanged since binding.
     */
    class MyReplyUserClickListener implements View.OnClickListener {

        private int position = 0;

        public MyReplyUserClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // When the login is valid, the profile screen opens with the reply's uid and a slide
            // transition. Otherwise a login dialog is shown.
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
