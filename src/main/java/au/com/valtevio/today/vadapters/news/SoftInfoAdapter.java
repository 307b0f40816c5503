/*
 * Shows one row for a NewsContentBean with the poster's name, avatar, badge image, relative post
 * time and a phone button. onBindViewHolder reads the bean held in newsContent. It prefers the
 * customer's nickname and photo, and falls back to the article's author fields when those are
 * empty. A tap on the phone button hands a number to the PhoneCallback supplied by the owner. The
 * nested ViewHolder gets its views through ButterKnife.
 */
package au.com.valtevio.today.vadapters.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.content.Customer;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

public class SoftInfoAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating the row (through its application context), for the badge image and for
     * image loading.
     */
    private Context context;
    private NewsContentBean newsContent;

    /**
     * Receives the number to dial; the adapter never starts a call itself.
     */
    private PhoneCallback phoneCallback;

    public SoftInfoAdapter(Context context, NewsContentBean newsContent, PhoneCallback phoneCallback) {
        this.context = context;
        this.newsContent = newsContent;
        this.phoneCallback = phoneCallback;

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    /**
     * Only replaces the bean and does not notify, so the owner must refresh the adapter before the
     * row shows the new content.
     */
    public void setNewsContent(NewsContentBean newsContent) {
        this.newsContent = newsContent;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.nodeDate.setText(BaseUtils.formatTimeAgoWithDate(newsContent.getPosttime()));


        Customer customer = newsContent.getCustomer();

        // Both start empty so that a null customer leaves them empty, which lets the author
        // fallbacks below take over.
        String username = "";
        String userimage = "";

        if (customer != null) {
            username = customer.getNickyname();
            userimage = customer.getPhoto();
        }
        // Fall back to the article's author when the customer has no name or photo
        if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(newsContent.getAuthor())) {
            username = newsContent.getAuthor();
        }

        // Only the first entry of the author image list is used; a null or empty list leaves
        // userimage empty.
        if (TextUtils.isEmpty(userimage) && newsContent.getAuthorImage() != null && newsContent.getAuthorImage().size() > 0) {
            userimage = newsContent.getAuthorImage().get(0);
        }

        viewHolder.tvName.setText(username);
        // The badge comes from the bean's getVitem value and does not depend on whether a customer
        // is present.
        BaseUtils.setImageFromName(newsContent.getVitem(), context, viewHolder.ivV);

        // With no image URL any earlier load is cleared and ivUserIcon shows default_avatar.
        if (!TextUtils.isEmpty(userimage)) {
            // default_avatar is passed to both of the next two builder calls, and a
            // CircleTransform is applied before the result goes into ivUserIcon.
            GlideHelper.with(context).load(userimage)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)

                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(context))
                    .into(viewHolder.ivUserIcon);
        } else {
            GlideHelper.with(context).clear(viewHolder.ivUserIcon);
            viewHolder.ivUserIcon.setImageResource(R.drawable.default_avatar);
        }


        // A new listener is set on every bind and captures the customer read during that bind.
        viewHolder.phoneNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = "";
                // The telephone is tried first and the mobile only when the telephone is empty.
                // With no customer, or with both numbers empty, the tap does nothing.
                if (customer != null) {
                    phoneNumber = customer.getTelephone();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = customer.getMobile();
                    }
                }
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneCallback.dial(phoneNumber);
                }

            }
        });


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // The parent is passed with attachToRoot false, so the row's layout params come from the
        // parent while RecyclerView does the attaching.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_news_sinfo, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {

        // There is always exactly one row, whatever newsContent holds.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // onBindViewHolder casts every holder to ViewHolder, so holders created under this type
        // must be of that class.
        return 8;


    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor and must not be read before it
     * runs.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_user_icon)
        ImageView ivUserIcon;
        @BindView(R.id.iv_v)
        ImageView ivV;
        @BindView(R.id.rl_user_icon)
        RelativeLayout rlUserIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.node_date)
        TextView nodeDate;
        @BindView(R.id.phone_news)
        ImageView phoneNews;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Implemented by the owner; dial is called only with a non-empty number.
     */
    public interface PhoneCallback {
        void dial(String phone);
    }

}
