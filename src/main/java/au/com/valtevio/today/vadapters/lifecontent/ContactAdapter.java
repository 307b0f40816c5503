/*
 * Shows one row of contact details for a post: an optional person name and up to five entries read
 * from a JSON object under the keys weixin, mobile, telephone, qq and email. The constructor takes
 * the name from the announcer's "nickyname" key. onBindViewHolder passes each value to
 * bindContactItem, which hides an empty entry or attaches a tap action chosen by its type number.
 * Every tap first calls recordCallView on the host, so the activity must be a
 * LifeContentNewActivity for the cast to succeed. Phone entries then log an analytics event and
 * call callPhone; the other entries copy text to the clipboard or start a send intent.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the log tag when the dial analytics event fails.
     */
    final String TAG = "BookHeadAdapter";
    private Activity activity;
    JSONObject contactInfo;
    /**
     * Stays empty when the announcer has no nickname key, which hides the person row on bind.
     */
    private String nickname = "";
    /**
     * Reassigned on every bind, so it holds the most recently bound holder.
     */
    ContactViewHolder holder;

    public ContactAdapter(Activity activity, JSONObject contact, JSONObject announcer) {
        this.activity = activity;
        this.contactInfo = contact;
        // announcer must be non-null, since has() is called on it directly. A JSONException is
        // only printed and leaves nickname as it was.
        try {
            if (announcer.has("nickyname")) {
                nickname = announcer.getString("nickyname");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    // type: 0 WeChat, 1 mobile, 2 telephone, 3 QQ, 4 email
    public void bindContactItem(View contactLayout, TextView contactText, final String text, int type) {
        // A null or empty value hides the whole entry layout, so entries without data never get a
        // click listener.
        if (!BaseUtils.isEmptyOrNull(text)) {
            contactText.setText(text);
            if (type == 0) {
                // The menu is built once per bind and anchored to the text. Its item listener is
                // set on each tap, just before the menu shows.
                final PopupMenu menu = new PopupMenu(activity, contactText);
                menu.inflate(R.menu.pop_up_copy);
                contactLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LifeContentNewActivity) activity).recordCallView();
                        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int id = item.getItemId();
                                // Only the copy item is handled: it puts the text on the clipboard
                                // and returns true. Any other item returns false, so it is not
                                // treated as consumed.
                                if (id == R.id.copy_item) {
                                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData mClipData = ClipData.newPlainText("复制", text);
                                    // The toast runs from the clip-changed callback, so it appears
                                    // only when the clipboard reports the new clip. The listener
                                    // is registered before setPrimaryClip so that this change is
                                    // seen.
                                    cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                                        @Override
                                        public void onPrimaryClipChanged() {
                                            Toast.makeText(activity, "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                                            cm.removePrimaryClipChangedListener(this);
                                        }
                                    });
                                    cm.setPrimaryClip(mClipData);
                                    return true;
                                }
                                return false;
                            }
                        });
                        menu.show();
                    }
                });
            }
            // Types 1 and 2 act identically: record the view, send a dial event with fixed
            // properties, then hand the raw text to callPhone.
            if (type == 1) {
                contactLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LifeContentNewActivity)activity).recordCallView();
                        try {
                            JSONObject prop = new JSONObject();
                            prop.put("标题", "教科书");
                            prop.put("板块", "生活");
                            prop.put("分类", "book");
                            prop.put("位置", "底部");

                            // Any exception while building or sending the event is logged as a
                            // warning and does not stop the call that follows.
                            UserUtils.trackEvent(activity, "帖子拨号", prop);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                        }

                        ((LifeContentNewActivity) activity).callPhone(text);
                    }
                });
            }

            if (type == 2) {
                contactLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LifeContentNewActivity)activity).recordCallView();
                        try {
                            JSONObject prop = new JSONObject();
                            prop.put("标题", "教科书");
                            prop.put("板块", "生活");
                            prop.put("分类", "book");
                            prop.put("位置", "底部");

                            UserUtils.trackEvent(activity, "帖子拨号", prop);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                        }
                        ((LifeContentNewActivity) activity).callPhone(text);
                    }
                });
            }

            // Unlike type 0, this type copies straight to the clipboard without showing a menu.
            if (type == 3) {
                contactLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LifeContentNewActivity)activity).recordCallView();
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("复制", text);
                        cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                            @Override
                            public void onPrimaryClipChanged() {
                                Toast.makeText(activity, "qq号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                                cm.removePrimaryClipChangedListener(this);
                            }
                        });
                        cm.setPrimaryClip(mClipData);
                    }
                });
            }
            // The text, with a mailto: scheme added when missing, becomes the ACTION_SENDTO data URI. Any exception, such as no activity
            // able to handle the intent, is caught, and the tap then does nothing further.
            if (type == 4) {
                contactLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ((LifeContentNewActivity)activity).recordCallView();
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse(text.startsWith("mailto:") ? text : "mailto:" + text));
                            activity.startActivity(data);
                        } catch (Exception e) {
                        }

                    }
                });
            }
        } else {
            contactLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        this.holder = (ContactViewHolder) holder;
        // optString returns an empty string for a missing key, so that entry is hidden and the
        // entries after it are still bound.
        try {
            // An empty name hides the person row; otherwise the name fills personText.
            if (TextUtils.isEmpty(nickname)) {
                this.holder.personLayout.setVisibility(View.GONE);
            } else {
                this.holder.personText.setText(nickname);
            }

            bindContactItem(this.holder.weixinLayout, this.holder.weixinText, contactInfo.optString("weixin"), 0);

            bindContactItem(this.holder.mobileLayout, this.holder.mobileText, contactInfo.optString("mobile"), 1);

            bindContactItem(this.holder.telephoneLayout, this.holder.telephoneText, contactInfo.optString("telephone"), 2);

            bindContactItem(this.holder.qqLayout, this.holder.qqText, contactInfo.optString("qq"), 3);

            bindContactItem(this.holder.emailLayout, this.holder.emailText, contactInfo.optString("email"), 4);

        } catch (Exception e) {

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.book_detail_content_6, parent, false);
        return new ContactViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The whole contact block is a single item.
        return 1;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        View weixinLayout;
        View mobileLayout;
        View telephoneLayout;
        View qqLayout;
        View emailLayout;
        TextView weixinText;
        TextView mobileText;
        TextView telephoneText;
        TextView qqText;
        TextView emailText;

        TextView personText;
        View personLayout;

        public ContactViewHolder(View itemView) {
            super(itemView);
            // The numbered ids pair up by position: ll_1 and txt_1 hold type 0, up to ll_5 and
            // txt_5 for type 4. Each ll_ view is the clickable layout and each txt_ view is its
            // text.
            weixinLayout = itemView.findViewById(R.id.ll_1);
            mobileLayout = itemView.findViewById(R.id.ll_2);
            telephoneLayout = itemView.findViewById(R.id.ll_3);
            qqLayout = itemView.findViewById(R.id.ll_4);
            emailLayout = itemView.findViewById(R.id.ll_5);

            personLayout = itemView.findViewById(R.id.layout_person);
            personText = itemView.findViewById(R.id.tv_person);
            weixinText = itemView.findViewById(R.id.txt_1);
            mobileText = itemView.findViewById(R.id.txt_2);
            telephoneText = itemView.findViewById(R.id.txt_3);
            qqText = itemView.findViewById(R.id.txt_4);
            emailText = itemView.findViewById(R.id.txt_5);

        }
    }
}
