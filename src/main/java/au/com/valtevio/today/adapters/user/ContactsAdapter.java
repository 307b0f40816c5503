/*
 * Shows a phone-contact list in a RecyclerView where every row uses one layout and can show a
 * section header above it. Headers come from comparing each contact's tag with the previous
 * contact's tag, so contacts with the same tag must sit next to each other in the list. Tapping a
 * row's status icon opens a chat when the contact's friend flag is "1". Otherwise it opens an SMS
 * composer with an invite text built from static state held in UserSession and
 * UserCashMainActivity. The list is kept by reference and is read again at click time, not only at
 * bind time.
 */
package au.com.valtevio.today.adapters.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.beans.user.Contacts;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.DebugLog;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String TAG = "ContactsAdapter";

    /**
     * These constants are stored only as row tags through setTag; onCreateViewHolder ignores
     * viewType, so every row is inflated from the same layout.
     */
    public static final int VIEW_TYPE_INVITE = 1;
    public static final int VIEW_TYPE_HEADER = 2;
    public static final int VIEW_TYPE_ITEM = 3;

    private Context context;
    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder and the click listeners never
     * index into it.
     */
    private List<Contacts> contacts;

    public ContactsAdapter(Context context, List<Contacts> contactsList) {
        this.context = context;
        this.contacts = contactsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the header views, and onBindViewHolder decides per position whether the
        // header is visible.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_list_invite_frident_list1, parent, false);
        return new ContactsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactsViewHolder) {
            ContactsViewHolder contactsViewHolder = (ContactsViewHolder) holder;
            // Reset on every bind because RecyclerView reuses holders that were bound to other
            // positions.
            contactsViewHolder.contentWrapper.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

            final Contacts currContact = contacts.get(position);

            // Row 0 always gets the "can invite" header, whatever its own tag or friend flag, so
            // the first section is always labelled as invitable.
            if (0 == position) {
                //第一个永远是可邀请好友
                contactsViewHolder.leftHeaderText.setText("可邀请");
                contactsViewHolder.rightHeaderText.setText("邀好友一起领红包");
                contactsViewHolder.headerLayout.setVisibility(View.VISIBLE);
                contactsViewHolder.itemView.setTag(VIEW_TYPE_INVITE);
            } else {
                final Contacts prevContact = contacts.get(position - 1);

                // A header appears only where the tag changes. For tags a, a, b: row 0 gets the
                // invite header, row 1 hides its header because its tag matches row 0, and row 2
                // shows the app-users header. TextUtils.equals treats two null tags as equal.
                if (!TextUtils.equals(currContact.getTag(), prevContact.getTag())) {
                    contactsViewHolder.headerLayout.setVisibility(View.VISIBLE);
                    contactsViewHolder.leftHeaderText.setText(context.getString(R.string.app_name) + "用户");
                    contactsViewHolder.rightHeaderText.setText("原来你的好友也在这里");
                    contactsViewHolder.itemView.setTag(VIEW_TYPE_HEADER);
                } else {
                    // Must be set to GONE explicitly, since a recycled holder may still show a
                    // header from an earlier position.
                    contactsViewHolder.headerLayout.setVisibility(View.GONE);
                    contactsViewHolder.itemView.setTag(VIEW_TYPE_ITEM);
                }
            }

            // getIsFriend() must not return null here because equals is called on it. "1" selects
            // the message icon and any other value selects the invite icon, and
            // InviteClickListener branches the same way.
            if (currContact.getIsFriend().equals("1")) {
                contactsViewHolder.statusIcon.setImageResource(R.drawable.icon_invite_message);
            } else {
                contactsViewHolder.statusIcon.setImageResource(R.drawable.invite_friend);
            }
            // A new listener is made on every bind so that it carries the position this holder now
            // shows.
            contactsViewHolder.statusIcon.setOnClickListener(new InviteClickListener(position));
            contactsViewHolder.nameText.setText(currContact.getName());

            // The contact's tag, which may be null, becomes the row's content description, so each
            // row exposes the section key it was grouped by.
            contactsViewHolder.itemView.setContentDescription(currContact.getTag());

        }
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public class ContactsViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout headerLayout;
        public TextView leftHeaderText;
        public TextView rightHeaderText;
        public RelativeLayout contentWrapper;
        public TextView nameText;
        public ImageView statusIcon;

        public ContactsViewHolder(View itemView) {
            super(itemView);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_header);
            leftHeaderText = (TextView) itemView.findViewById(R.id.tv_left_header);
            rightHeaderText = (TextView) itemView.findViewById(R.id.tv_right_header);
            contentWrapper = (RelativeLayout) itemView.findViewById(R.id.rl_content_wrapper);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }

    /**
     * Keeps only the index and looks the contact up in the live list on each click, so the list
     * must not shift between binding and tapping.
     */
    class InviteClickListener implements View.OnClickListener {

        int position;

        public InviteClickListener(int position) {
            this.position = position;
        }

        public void onClick(View view) {
            if (contacts.get(this.position).getIsFriend().equals("1")) {
                // The adapter must be built with an Activity context, or this cast throws
                // ClassCastException. The chat is opened with the contact's uid and name, an empty
                // string and a fixed source label.
                ChatUtils.openChat((Activity) context, contacts.get(this.position).getUid(),
                        contacts.get(this.position).getName(), "", "InviteFriendListActivity");
            } else {
                sendSms(contacts.get(this.position).getPhoneNumber());
            }
        }

    }

    /**
     * The phone number must not be null, since replace is called on it, and spaces are removed
     * before it goes into the URI: "12 34" becomes "sms:1234". UserSession.currentUser must already
     * be set, because the message body reads the user's nickname from it; the share URL comes from
     * UserCashMainActivity.wealth and is left out while the wealth data was never loaded.
     */
    private void sendSms(String phoneNumber) {

        new StringBuilder().append(TAG).append(", perform sms phoneNumber = ").append(phoneNumber);
        // An ACTION_VIEW intent with an sms: URI lets the system pick a messaging app, and the
        // "sms_body" extra carries the prefilled text.
        Intent localIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("sms:" + phoneNumber.replace(" ", "")));
        localIntent.putExtra("sms_body",
                UserSession.currentUser.getNickyname() + "在" + context.getString(R.string.app_name) + "送您一个现金红包! "
                        + (UserCashMainActivity.wealth != null ? UserCashMainActivity.wealth.getShare_url() : "") + " ,点击链接领取！"
        );

        // When no installed app can handle the intent, a short toast saying SMS cannot be sent
        // replaces the crash.
        try {
            context.startActivity(localIntent);
        } catch (ActivityNotFoundException aue) {
            Toast.makeText(context, "您目前无法发短信!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Umeng share callbacks that report each outcome with a toast and log the platform on success
     * and cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null throwable and any message other than the special one both end in the generic
            // share-failed toast.
            if (t != null) {
                DebugLog.logMessage(TAG,"onError 分享失败 throw" + t.getMessage());
                String errMsg = t.getMessage();
                // Only a message that contains both "错误码" and "2008" shows the "app not installed"
                // toast; a null message falls through to the generic failure.
                if (errMsg != null && errMsg.contains("错误码") && errMsg.contains("2008")) {
                    Toast.makeText(context, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", "" + platform);
            if (SHARE_MEDIA.QQ.equals(platform)) {
            } else if (SHARE_MEDIA.QZONE.equals(platform)) {
            }
        }
    };

}
