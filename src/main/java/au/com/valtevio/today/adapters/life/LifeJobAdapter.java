/*
 * Binds a list of LifeItem rows, each expected to be a LifeListJobBean, into ListView rows. The
 * bean's showtype picks the layout: "0" builds a job row with an apply button, "5097" and "5096"
 * build image ad rows in two sizes, and "5098" inflates a hidden row. The constructor or setBeans
 * supplies the list, and notifyDataSetChanged makes the list view call getCount and getView again.
 * A job row's apply button reads the login state and resumeStatus only when it is tapped, then
 * opens a confirm, resume or login dialog. handleMessage is a separate entry point that shows a
 * toast carried by a message.
 */
package au.com.valtevio.today.adapters.life;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.beans.life.ApplyBean;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.repository.FavoriteStore;
import au.com.valtevio.today.beans.LifeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LifeJobAdapter extends BaseAdapter {
    private static final String TAG = "LifeJobAdapter";

    private Context context;
    private List<LifeItem> beans = new ArrayList<>();
    /**
     * Only the value 200 is tested. On an apply tap, 200 opens the apply confirmation dialog and
     * any other value opens the resume dialog, whose OK passes this value to ResumeViewActivity as
     * "resume_status".
     */
    private int resumeStatus = 404; // 200 表示已有简历
    /**
     * Rows with a position below this count pass true as the last argument of
     * BaseUtils.setTopLabelText. The value 0 makes every row pass false.
     */
    private int readBoundary = 0;
    private int status = 404;

    public static HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    /**
     * The list is kept by reference, not copied, so the caller's later changes show after the next
     * notifyDataSetChanged. It must not be null, because its size is logged here.
     */
    public LifeJobAdapter(Context context, List<LifeItem> lifeBeanList, int resumeStatus, int boundary) {
        this.context = context;
        this.beans = lifeBeanList;
        this.resumeStatus = resumeStatus;
        this.readBoundary = boundary;
        DebugLog.logWarning(TAG, "招聘信息列表 lifeBeanList size", "" + beans.size());
    }

    private static final int MSG_SHOW_TOAST = 1809;
    private static final int MSG_REFRESH = 1810;

    /**
     * This is a plain method, not a Handler override, so it runs only when a caller passes a
     * Message in. Only MSG_SHOW_TOAST is acted on, and its obj must be a String or the cast
     * throws.
     */
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_SHOW_TOAST:
                Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Swaps the list reference and asks the attached list view to rebuild its rows.
     */
    public void setBeans(List<LifeItem> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are only positions, so they do not follow an item across setBeans.
        return position;
    }

    /**
     * Field roles as getView assigns them: in job rows title is the title, topLabel the top label,
     * nature the job nature, experience the experience, applyButton the apply button and
     * updateDate the update time. Ad rows use image for the image and title for the ad title, and
     * small ads put the date in updateDate.
     */
    public static class ViewHolder {
        public ImageView image; // imageview 图片
        public TextView title; // title 标题
        public TextView topLabel; // 置顶标签
        public TextView nature; // 岗位类型
        public TextView experience; // 经验
        public TextView applyButton; // 申请状态
        public TextView updateDate; // 更新时间
        public CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If no branch below assigns a new view (an unknown showtype, or an exception before
        // inflation), the convertView passed in is returned as is.
        View view = convertView;

        try {
            // The cast throws ClassCastException for any other LifeItem subtype, and the outer
            // catch only logs it.
            LifeListJobBean lifeBean = (LifeListJobBean) beans.get(position);

            String type = lifeBean.getShowtype();
            // A null or empty showtype is written back into the bean as "0", so this call and
            // later ones treat it as a job row.
            if (BaseUtils.isEmptyOrNull(type)) {
                lifeBean.setShowtype("0");
                type = "0";
            }

            if (type.equals("0")) {
                // A fresh layout and holder are made on every call instead of reusing convertView,
                // so colors and visibility start from the layout defaults. That is why the read
                // state below changes colors with no else branch.
                ViewHolder holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_list_life_job, parent, false);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.topLabel = (TextView) view.findViewById(R.id.on_be_top);
                holder.nature = (TextView) view.findViewById(R.id.working_property);
                holder.experience = (TextView) view.findViewById(R.id.job_experience);
                holder.applyButton = (TextView) view.findViewById(R.id.apply_status);
                holder.updateDate = (TextView) view.findViewById(R.id.update_date);
                view.setTag(holder);

                String title = lifeBean.getTitle();
                // topLabel is hidden in all three branches; only the boolean passed with the title
                // differs. With readBoundary 3, positions 0 to 2 pass true and position 3 onward
                // passes false.
                if (readBoundary == 0) {
                    holder.topLabel.setVisibility(View.GONE);
                    BaseUtils.setTopLabelText(context, holder.title, title, false);
                } else if (position < readBoundary) {
                    holder.topLabel.setVisibility(View.GONE);
                    BaseUtils.setTopLabelText(context, holder.title, title, true);
                } else {
                    holder.topLabel.setVisibility(View.GONE);
                    BaseUtils.setTopLabelText(context, holder.title, title, false);
                }
                holder.nature.setText(LifeTidUtils.getLabelsByTids(lifeBean.getNature()));
                holder.experience.setText(LifeTidUtils.getLabelsByTids(lifeBean.getExperience()));
                holder.updateDate.setText(BaseUtils.formatUpdatedAt(lifeBean.getChanged()));
                // The default background is set first so that the applied check below can replace
                // it.
                holder.applyButton.setBackgroundResource(MainActivity.solidBgRes);

                // The apply button shows only when the job has an email. Otherwise it is GONE, but
                // the applied check and the click listener are still set on it.
                holder.applyButton.setVisibility(!BaseUtils.isEmptyOrNull(lifeBean.getEmail()) ? View.VISIBLE : View.GONE);
                // Apply records are loaded on every getView call. Each nid is turned into a String
                // so it can be compared with the bean's String id. The first match disables the
                // button, sets "已申请" and the disabled background, and ends the scan.
                List<ApplyBean> applys = LifeUtils.loadApplyBeans(context);
                for (int i = 0; i < applys.size(); i++) {
                    if (("" + applys.get(i).getNid()).equals(lifeBean.get_id())) {
                        holder.applyButton.setEnabled(false);
                        holder.applyButton.setText("已申请");
                        holder.applyButton.setBackgroundResource(R.drawable.button_sydney_solid_disable_bg);
                        break;
                    }
                }

                // A disabled view does not fire its click listener, so jobs already applied for
                // never reach these dialogs. The login check runs at tap time, not at bind time.
                holder.applyButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (BaseUtils.refreshLoginState(context)) {
                            if (resumeStatus == 200) {
                                // This is the confirm dialog for a resumeStatus of 200; both its
                                // OK and its cancel only dismiss it.
                                final Dialog applyDialog = new Dialog(context, R.style.MediaTodayDialog);
                                View contentView = LayoutInflater.from(context).inflate(R.layout.apply_job_confirm_dialog, parent, false);
                                applyDialog.setContentView(contentView);
                                final WindowManager.LayoutParams para = applyDialog.getWindow().getAttributes();
                                // The dialog is the screen width less 96 dp in pixels. For
                                // example, a screen 1080 px wide at 3 px per dp gives 1080 - 288 =
                                // 792 px.
                                para.width = context.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(context, 96.0F);
                                applyDialog.getWindow().setAttributes(para);

                                View ok = contentView.findViewById(R.id.ok_go);
                                ok.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        applyDialog.dismiss();
                                    }
                                });
                                View cancel = contentView.findViewById(R.id.cancel);
                                cancel.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        applyDialog.dismiss();
                                    }
                                });

                                applyDialog.show();
                            } else {
                                // Any resumeStatus other than 200 gets the resume dialog, whose OK
                                // opens the resume screen.
                                final Dialog applyDialog = new Dialog(context, R.style.MediaTodayDialog);
                                View contentView = LayoutInflater.from(context).inflate(R.layout.resume_apply_dialog, parent, false);
                                applyDialog.setContentView(contentView);
                                final WindowManager.LayoutParams para = applyDialog.getWindow().getAttributes();
                                para.width = context.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(context, 96.0F);
                                applyDialog.getWindow().setAttributes(para);

                                View ok = contentView.findViewById(R.id.ok_go);
                                ok.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {

                                        Intent intent = new Intent(context, ResumeViewActivity.class);
                                        // CLEAR_TOP with SINGLE_TOP reuses an existing
                                        // ResumeViewActivity in the task. It drops the activities
                                        // above that instance and delivers this intent to it
                                        // instead of stacking a new copy.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra("resume_status", resumeStatus);
                                        // context must be an Activity here, because this click
                                        // handler runs outside getView's try block.
                                        BaseUtils.startActivityWithAnim((Activity) context, intent);
                                        applyDialog.dismiss();
                                    }
                                });
                                View cancel = contentView.findViewById(R.id.cancel);
                                cancel.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        applyDialog.dismiss();
                                    }
                                });

                                applyDialog.show();
                            }


                        } else {
                            // 未登录
                            LoginConfirmDialog loginDialog = new LoginConfirmDialog(context, R.style.MediaTodayDialog);
                            loginDialog.show();
                        }
                    }
                });

                // The id must parse as a long. A non-numeric id throws NumberFormatException, and
                // the outer catch logs it and returns the bound row without read coloring. A
                // record of type 1 grays the title and the time.
                boolean isRead = FavoriteStore.getInstance(context).isFavorite(Long.parseLong(lifeBean.get_id()), 1);
                if (isRead) {
                    holder.title.setTextColor(Color.GRAY);
                    holder.updateDate.setTextColor(Color.GRAY);
                }

            } else if (type.equals("5097")) {
                ViewHolder holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                // With no photos the ad row is still returned, but it is GONE, so it takes no
                // space.
                if (lifeBean.getPhoto().size() == 0) {
                    view.setVisibility(View.GONE);
                } else {
                    holder.image = (ImageView) view.findViewById(R.id.imageAds);
                    holder.title = (TextView) view.findViewById(R.id.ads_title);
                    LinearLayout llAds = (LinearLayout) view.findViewById(R.id.llAds);
                    // One photo fills the single large image; two or more use the three-image
                    // strip llAds instead.
                    if (lifeBean.getPhoto().size() == 1) {
                        holder.image.setVisibility(View.VISIBLE);
                        llAds.setVisibility(View.GONE);
                        GlideHelper.with(context).load(lifeBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter()
                                .into(holder.image);
                    } else {
                        holder.image.setVisibility(View.GONE);
                        llAds.setVisibility(View.VISIBLE);
                        ImageView ivImage1 = (ImageView) view.findViewById(R.id.news_item_image);
                        ImageView ivImage2 = (ImageView) view.findViewById(R.id.news_item_image_2);
                        ImageView ivImage3 = (ImageView) view.findViewById(R.id.news_item_image_3);
                        GlideHelper.with(context).load(lifeBean.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter()
                                .into(ivImage1);
                        GlideHelper.with(context).load(lifeBean.getPhoto().get(1))
                                .placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner).fitCenter()
                                .into(ivImage2);
                        // With exactly two photos the third slot is set INVISIBLE rather than
                        // GONE, so it keeps its layout space.
                        if (lifeBean.getPhoto().size() > 2) {
                            GlideHelper.with(context).load(lifeBean.getPhoto().get(2))
                                    .placeholder(R.drawable.base_load_default_list_banner).error(R.drawable.base_load_default_list_banner)
                                    .fitCenter().into(ivImage3);
                        } else {
                            ivImage3.setVisibility(View.INVISIBLE);
                        }

                    }

                    AdsFixTextBinder.bindFixText(view, lifeBean.getInvestor(), lifeBean.getComm_nums(), lifeBean.getPhoto().size());
                    holder.title.setText(lifeBean.getTitle());
                }

            } else if (type.equals("5096")) {
                ViewHolder holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                holder.updateDate = (TextView) view.findViewById(R.id.ads_date);
                holder.image = (ImageView) view.findViewById(R.id.imageAds);
                holder.title = (TextView) view.findViewById(R.id.ads_title);
                // The image is loaded only when a photo exists; otherwise the layout's own image
                // stays.
                if (lifeBean.getPhoto().size() > 0) {
                    GlideHelper.with(context).load(lifeBean.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(holder.image);
                }
                AdsSourceHelper.bindSourceAndComments(view, holder.updateDate, lifeBean.getInvestor(), lifeBean.getComm_nums());
                holder.title.setText(lifeBean.getTitle());
            } else if (type.equals("5098")) {
                // The view is inflated only to be hidden; nothing is bound to it.
                view = LayoutInflater.from(context).inflate(R.layout.item_list_rl_googlead, parent, false);
                view.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Any failure while binding ends here. The view returned is whatever was assigned so
            // far, which may be only partly bound.
            DebugLog.logWarning(TAG, "异常 getView e", e.getMessage());
        }
        return view;
    }
}
