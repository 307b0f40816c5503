package au.com.valtevio.today.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.user.MyCommBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a user's comment list into a RecyclerView with two row layouts: plain comments, and
 * replies whose is_report is above zero. getItemViewType picks the type, and onCreateViewHolder
 * inflates the matching layout into CommViewHolder or its subclass CommReportViewHolder.
 * onBindViewHolder fills the shared fields and then, for reply holders only, the reply title. Row
 * taps go to the CommItemClickListener set by setItemClickListener, if there is one. The list is
 * held by reference; setComments swaps it and redraws every row.
 */
public class CommAdapter extends RecyclerView.Adapter<CommAdapter.CommViewHolder> {

    public static final String TAG = "CommAdapter";

    /**
     * View-type values returned by getItemViewType and checked in onCreateViewHolder; any
     * is_report above zero maps to TYPE_REPORT, e.g. 0 gives 1 and 3 gives 2.
     */
    private final int TYPE_NORMAL = 1, TYPE_REPORT = 2; // 1 -> 普通评论， 2 -> 回复

    Context context;
    List<MyCommBean> comments = new ArrayList<>();
    ArrayList<String> tags;
    private CommItemClickListener listener;

    public CommAdapter(Context context, List<MyCommBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before comments arrive.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Requires a non-null list at this position; getItemCount already yields 0 for a null
        // list, so no position is asked for then.
        MyCommBean bean = comments.get(position);

        return bean.getIs_report() > 0 ? TYPE_REPORT : TYPE_NORMAL; // 1 -> 普通评论， 2 -> 回复
    }

    @Override
    public void onBindViewHolder(@NonNull CommViewHolder holder, int position) {
        MyCommBean bean = comments.get(position);
        // This text is replaced a few lines below by the bean's own nickname, so the row finally
        // shows bean.getNickName().
        holder.nicknameView.setText(UserSession.currentUser.getNickyname());
        holder.timeView.setText(BaseUtils.formatTimeAgoWithDate(bean.getCreated()));
        holder.subjectView.setText(bean.getSubject()); // 评论内容
        holder.titleView.setText(bean.getTitle()); // 帖子内容

        // 评论中的用户信息
        GlideHelper.with(context).load(bean.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(context))
                .into(holder.avatarView);
        holder.nicknameView.setText(bean.getNickName());
        // Fills the v badge through BaseUtils from the bean's vitem value, or leaves it to that
        // helper when there is none.
        BaseUtils.setImageFromName(bean.getVitem(), context, holder.vIconView);

        // Only the first photo is loaded; a null or empty photo list hides the whole image area,
        // and both branches set visibility so a recycled row never keeps another item's image
        // area.
        if(bean.getPhoto()!=null&&bean.getPhoto().size() > 0) {
            GlideHelper.with(context).load(bean.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(holder.imageView);
            holder.imageLayout.setVisibility(View.VISIBLE);
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }

        // The source must be non-null here; the play icon appears only for "videoInfo" items.
        if (bean.getSource().equals("videoInfo")) {
            holder.playIconView.setVisibility(View.VISIBLE);
        } else {
            holder.playIconView.setVisibility(View.GONE);
        }

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });

        // Plain holders have no reply views, so this runs only for rows made from the reply
        // layout.
        if(holder instanceof CommReportViewHolder) {

            // 回复没内容则隐藏
            if(!TextUtils.isEmpty(bean.getReport_title())) {
                CommReportViewHolder commReportViewHolder = (CommReportViewHolder) holder;
                commReportViewHolder.reportLayout.setVisibility(View.VISIBLE);
                commReportViewHolder.reportTitleView.setText(bean.getReport_title());
            } else {
                ((CommReportViewHolder) holder).reportLayout.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public CommViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reply rows use item_list_comment_report, which must contain the layout_report_title and
        // tv_report_title views looked up by CommReportViewHolder.
        if (viewType == TYPE_REPORT) { // 回复
            return new CommReportViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_comment_report, parent, false));
        } else {
            return new CommViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_comment, parent, false));
        }
    }

    public void setComments(List<MyCommBean> comments) {
        this.comments = comments;
        // Redraws every row, since the whole list reference may have changed.
        notifyDataSetChanged();
    }

    public void setItemClickListener(CommItemClickListener commItemClickListener) {
        this.listener = commItemClickListener;
    }

    public void setTags(ArrayList<String> tags)
    {
        this.tags = tags;
    }

    /**
     * Looks up the shared views once per inflated row so binding does no repeated findViewById
     * calls; both row layouts must contain all these ids.
     */
    class CommViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView,vIconView, imageView,playIconView;
        public TextView nicknameView, timeView, subjectView, titleView;
        public View imageLayout;

        public CommViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.newsuserAvatar);  //头像
            nicknameView = itemView.findViewById(R.id.newstv_myname); //昵称
            timeView = itemView.findViewById(R.id.newstv_time);       //时间
            subjectView = itemView.findViewById(R.id.newstv_mycomment); //评论内容
            titleView = itemView.findViewById(R.id.news_post_title);   //帖子内容
            vIconView = itemView.findViewById(R.id.iv_v);               //v标志
            playIconView = itemView.findViewById(R.id.prepare_play);       //播放按钮
            imageView = itemView.findViewById(R.id.image);         //图片
            imageLayout = itemView.findViewById(R.id.layout_news_img); //图片布局
        }
    }

    // 回复
    class CommReportViewHolder extends CommViewHolder {
        View reportLayout;
        TextView reportTitleView;

        public CommReportViewHolder(@NonNull View itemView) {
            super(itemView);

            reportLayout = itemView.findViewById(R.id.layout_report_title);
            reportTitleView = itemView.findViewById(R.id.tv_report_title);
        }
    }

    public interface CommItemClickListener {
        void onItemClick(MyCommBean bean);
    }
}
