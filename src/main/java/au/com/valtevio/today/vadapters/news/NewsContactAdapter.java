/*
 * Shows one contact card for the poster of a listing. The customer JSON is parsed once in the
 * constructor, and each bind fills the name, about text and contact rows from it. Empty values
 * hide their rows. Tapping the WeChat, QQ or email row copies its value to the clipboard, tapping
 * the telephone row dials the mobile value, and tapping the avatar opens a chat. Chat needs a
 * valid login, and dialing needs the CALL_PHONE permission.
 */
package au.com.valtevio.today.vadapters.news;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.content.Customer;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.LifeUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Supplies exactly one row to a vlayout DelegateAdapter, placed by the LayoutHelper the caller
 * passes in.
 */
public class NewsContactAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private LayoutHelper layoutHelper;

    private Activity activity;
    /**
     * Fixed after construction; both binding and the click handlers read it.
     */
    private Customer customer;

    /**
     * Null, empty or "[]" JSON yields a new, unfilled Customer instead of a parse. Any other text
     * goes to Gson, which expects a single object.
     */
    public NewsContactAdapter(LayoutHelper layoutHelper, Activity activity, String json) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        if (TextUtils.isEmpty(json) || json.equals("[]")) {
            customer = new Customer();
        } else {
            Type type = new TypeToken<Customer>() {}.getType();
            customer = new Gson().fromJson(json, type);
        }
    }

    /**
     * Opens a chat with the customer, adding them to the stored chat contacts first if they are
     * not there yet.
     */
    private void startChat(Customer customer) {
        // A uid of "0" blocks chat and only shows a toast.
        if (customer.getUid().equals("0")) {
            Toast.makeText(activity, "对方为匿名用户，不可直接交谈", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a valid login, a login prompt is shown instead and no chat is opened.
        if (BaseUtils.refreshLoginState(activity)) {
            //执行聊天的逻辑
            if (!LifeUtils.hasChatBean(LifeUtils.loadChatBeans(activity), customer.getUid())) {
                // The new contact takes its uid, nickname and photo from the customer. The contact
                // list is loaded again for the add, since the loaded list is not kept.
                ChatBean chatBean = new ChatBean();
                chatBean.setMemberUid(customer.getUid());
                chatBean.setMemberName(customer.getNickyname());
                chatBean.setMemberPhoto(customer.getPhoto());

                LifeUtils.addChatContact(activity, LifeUtils.loadChatBeans(activity), chatBean);
            }

            //开启聊天界面
            ChatUtils.openChat(activity, customer.getUid(), customer.getNickyname(), customer.getPhoto(), "TAG");
        } else {
            // The dialog is only shown here; nothing in this adapter reacts to its result.
            LoginConfirmDialog dialog = new LoginConfirmDialog(activity, R.style.MediaTodayDialog);
            dialog.show();
        }
    }

    /**
     * Dials a number directly once CALL_PHONE is granted. Without the permission it only requests
     * it, so no call is placed on that tap.
     */
    private void callPhone(String phoneNum) {
        //判断是否有拨打电话的权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //动态申请
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 64);
        } else {
            //申请成功了 直接开始拨打就可以了
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum.trim().replace(" ", "")));
            // The number is trimmed and its spaces removed, e.g. " 0412 345 678 " dials
            // "tel:0412345678". Any exception from starting the call shows a toast instead.
            try {
                BaseUtils.startActivityWithAnim(activity, intent);
            } catch (Exception e) {
                Toast.makeText(activity, "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //布局助手
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Fills the only row from customer and wires every click handler. Each bind sets all texts
     * again.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        holder = (ContactViewHolder) holder;
        ((ContactViewHolder) holder).weixinText.setText(customer.getWeixin());
        ((ContactViewHolder) holder).emailText.setText(customer.getEmail());
        ((ContactViewHolder) holder).telephoneText.setText(customer.getTelephone());
        ((ContactViewHolder) holder).qqText.setText(customer.getQq());
        ((ContactViewHolder) holder).mobileText.setText(customer.getMobile());
        ((ContactViewHolder) holder).nameText.setText(customer.getNickyname());
        ((ContactViewHolder) holder).aboutText.setText(customer.getAboutme());

        // An empty WeChat, mobile, telephone or QQ value hides both its row and the divider below
        // it. Email has no divider, so only its row is hidden.
        if (customer.getWeixin().isEmpty()) {
            ((ContactViewHolder) holder).weixinLayout.setVisibility(View.GONE);
            ((ContactViewHolder) holder).weixinDivider.setVisibility(View.GONE);
        }

        if (customer.getMobile().isEmpty()) {
            ((ContactViewHolder) holder).mobileLayout.setVisibility(View.GONE);
            ((ContactViewHolder) holder).mobileDivider.setVisibility(View.GONE);
        }

        if (customer.getTelephone().isEmpty()) {
            ((ContactViewHolder) holder).telephoneLayout.setVisibility(View.GONE);
            ((ContactViewHolder) holder).telephoneDivider.setVisibility(View.GONE);
        }

        if (customer.getQq().isEmpty()) {
            ((ContactViewHolder) holder).qqLayout.setVisibility(View.GONE);
            ((ContactViewHolder) holder).qqDivider.setVisibility(View.GONE);
        }


        if (customer.getEmail().isEmpty()) {
            ((ContactViewHolder) holder).emailLayout.setVisibility(View.GONE);
        }
        ((ContactViewHolder) holder).weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value that is only whitespace gets a toast even though its row stayed visible,
                // since the hide checks above do not trim.
                if (customer.getWeixin().trim().isEmpty()) {
                    Toast.makeText(activity, "没有微信号", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager aclipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("复制", customer.getWeixin().trim());
                    // The listener is added before the clip is set, so the toast appears when the
                    // clipboard reports the change.
                    aclipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(activity, "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                            aclipboard.removePrimaryClipChangedListener(this);
                        }
                    });
                    aclipboard.setPrimaryClip(clip);
                }
            }
        });

        ((ContactViewHolder) holder).telephoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row dials the mobile value, not the telephone value shown in the row.
                if (!customer.getMobile().trim().isEmpty()) {
                    callPhone(customer.getMobile().trim());
                } else {
                    Toast.makeText(activity, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ((ContactViewHolder) holder).qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customer.getQq().trim().isEmpty()) {
                    Toast.makeText(activity, "没有QQ号", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager aclipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("复制", customer.getQq().trim());
                    aclipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(activity, "QQ号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                            aclipboard.removePrimaryClipChangedListener(this);
                        }
                    });
                    aclipboard.setPrimaryClip(clip);
                }
            }
        });

        ((ContactViewHolder) holder).emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customer.getEmail().trim().isEmpty()) {
                    Toast.makeText(activity, "没有邮箱号", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager aclipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("复制", customer.getEmail().trim());
                    aclipboard.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            Toast.makeText(activity, "邮箱号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                            aclipboard.removePrimaryClipChangedListener(this);
                        }
                    });
                    aclipboard.setPrimaryClip(clip);
                }
            }
        });


        // Loads the photo cropped to a circle, using the default avatar drawable both while it
        // loads and in place of it.
        GlideHelper.with(activity)
                .load(customer.getPhoto())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(activity))
                .into(((ContactViewHolder) holder).avatarIcon);

        ((ContactViewHolder) holder).avatarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bound customer, so the anonymous check and the login check run on
                // each tap.
                startChat(customer);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the application context rather than the activity.
        View root = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.news_soft_contact, parent, false);
        return new ContactViewHolder(root);
    }

    /**
     * One card per adapter, matching the single customer.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 16;
    }

    /**
     * Looks up all child views once per inflated row; the dividers are kept so they can be hidden
     * along with their rows.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView aboutText;
        TextView weixinText;
        TextView mobileText;
        TextView telephoneText;
        TextView qqText;
        TextView emailText;
        ImageView avatarIcon;
        LinearLayout weixinLayout;
        LinearLayout mobileLayout;
        LinearLayout telephoneLayout;
        LinearLayout qqLayout;
        LinearLayout emailLayout;
        View weixinDivider;
        View mobileDivider;
        View telephoneDivider;
        View qqDivider;


        public ContactViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_client_name);
            aboutText = itemView.findViewById(R.id.tv_client_content);
            weixinText = itemView.findViewById(R.id.weichat);
            mobileText = itemView.findViewById(R.id.phone);
            telephoneText = itemView.findViewById(R.id.tel);
            qqText = itemView.findViewById(R.id.qq);
            emailText = itemView.findViewById(R.id.email);
            avatarIcon = itemView.findViewById(R.id.iv_user_icon_soft);
            weixinLayout = itemView.findViewById(R.id.weichat_topli);
            mobileLayout = itemView.findViewById(R.id.phone_topli);
            telephoneLayout = itemView.findViewById(R.id.mobile_topli);
            qqLayout = itemView.findViewById(R.id.qq_topli);
            emailLayout = itemView.findViewById(R.id.email_topli);
            weixinDivider = itemView.findViewById(R.id.divider_weixin);
            mobileDivider = itemView.findViewById(R.id.divider_phone);
            telephoneDivider = itemView.findViewById(R.id.divider_mobial);
            qqDivider = itemView.findViewById(R.id.divider_qq);

        }
    }

}
