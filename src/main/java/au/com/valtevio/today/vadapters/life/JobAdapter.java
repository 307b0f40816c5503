/*
 * Binds job listing beans into RecyclerView rows for LifeListBaseAdapter and sets up each row's
 * apply button. bindItem fills the title, job nature, experience and update time. It hides the
 * apply button when the listing has no email, and marks the button as already applied when a
 * stored ApplyBean's nid matches the listing id. A tap first requires a valid login, then branches
 * on the resumeStatus passed to the constructor: 200 opens a confirmation dialog, and any other
 * value opens a dialog that can lead to ResumeViewActivity. handleApplyMessage shows the String
 * carried by a MSG_SHOW_TOAST message as a toast.
 */
package au.com.valtevio.today.vadapters.life;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.beans.life.ApplyBean;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;

import java.util.List;

public class JobAdapter extends LifeListBaseAdapter<LifeListJobBean>  {
    private static final String LOG_TAG = "LifeJobAdapter";
    /**
     * The Message.what value that handleApplyMessage turns into a toast.
     */
    private static final int MSG_SHOW_TOAST = 1809;
    private static final int MSG_APPLY_RESULT = 1810;

    /**
     * Resume state supplied by the constructor. The click handler reads it at tap time, where 200
     * selects the confirmation dialog, and passes it on to ResumeViewActivity.
     */
    private int resumeStatus = 404;
    private int initialStatus = 404;

    /**
     * Caches only the views looked up below, once per inflated item_list_life_job row.
     */
    public static class JobViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public CheckBox checkBox;
        public TextView titleView;
        public TextView topBadge;
        public TextView workingPropertyView;
        public TextView experienceView;
        public TextView dateView;
        public TextView applyStatusView;
        CharSequence applyDefaultText;
        View rootView;

        public View workDescriptionView;

        public JobViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.layout_root);
            titleView = itemView.findViewById(R.id.title);
            topBadge = itemView.findViewById(R.id.on_be_top);
            workingPropertyView = itemView.findViewById(R.id.working_property);
            checkBox = itemView.findViewById(R.id.cb_experience);
            experienceView = itemView.findViewById(R.id.job_experience);
            applyStatusView = itemView.findViewById(R.id.apply_status);
            applyDefaultText = applyStatusView.getText();
            dateView = itemView.findViewById(R.id.update_date);
            workDescriptionView = itemView.findViewById(R.id.work_description);
        }
    }

    public JobAdapter(LayoutHelper layoutHelper, Activity activity, ItemClickListener clickListener, int typeIndex, int resumeStatus) {
        super(layoutHelper, activity, clickListener, typeIndex);
        this.resumeStatus = resumeStatus;
    }

    @Override
    protected int getFixedWidth() {
        // Row width for the base class: 96 dp converted to pixels by dpToPx.
        return BaseUtils.dpToPx(activity, 96);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        JobViewHolder vh = (JobViewHolder) holder;
        LifeListJobBean life = items.get(position);
        String title = life.getTitle();
        // The badge is always hidden, and pinned status goes into the title text; only getIsTop()
        // equal to 1 counts.
        vh.topBadge.setVisibility(View.GONE);
        if(life.getIsTop() == 1) {
            BaseUtils.setTopLabelText(activity, vh.titleView, title, true);
        } else {
            BaseUtils.setTopLabelText(activity, vh.titleView, title, false);
        }
        vh.workingPropertyView.setText(LifeTidUtils.getLabelsByTids(life.getNature()));
        vh.experienceView.setText(LifeTidUtils.getLabelsByTids(life.getExperience()));
        vh.dateView.setText(BaseUtils.formatUpdatedAt(life.getChanged()));
        // Each bind starts from the shared MainActivity.solidBgRes background, before the applied
        // check may swap in the disabled one.
        vh.applyStatusView.setBackgroundResource(MainActivity.solidBgRes);
        vh.applyStatusView.setEnabled(true);
        vh.applyStatusView.setText(vh.applyDefaultText);
        // An empty or null email hides the apply button entirely.
        vh.applyStatusView.setVisibility(BaseUtils.isEmptyOrNull(life.getEmail()) ? View.GONE : View.VISIBLE);
        // Reads the stored applied list on every bind and compares each nid, as text, with the
        // listing's _id. The first match disables the button, sets 已申请 (applied) and the disabled
        // background, and ends the search. A nid of 123 matches an _id of "123" but not "0123".
        List<ApplyBean> appliedList = LifeUtils.loadApplyBeans(activity);
        for (int i = 0; i < appliedList.size(); i++) {
            ApplyBean item = appliedList.get(i);
            if(("" + item.getNid()).equals(life.get_id())) {
                vh.applyStatusView.setEnabled(false);
                vh.applyStatusView.setText("已申请");
                vh.applyStatusView.setBackgroundResource(R.drawable.button_sydney_solid_disable_bg);
                break;
            }
        }
        // A new listener replaces the previous one on every bind, so a recycled row acts on its
        // current binding.
        vh.applyStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a valid login, only the login prompt is shown and the handler returns.
                if(!BaseUtils.refreshLoginState(activity)) {
                    LoginConfirmDialog dialog = new LoginConfirmDialog(activity, R.style.MediaTodayDialog);
                    dialog.show();
                    return;
                }
                // A resumeStatus of 200 shows the apply confirmation, where both buttons only
                // dismiss the dialog.
                if(resumeStatus == 200) {
                    Dialog dialog = new Dialog(activity, R.style.MediaTodayDialog);
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.apply_job_confirm_dialog, null, false);
                    dialog.setContentView(dialogView);
                    // Dialog width is the screen width less 96 dp: if dpToPx returns 288 on a
                    // 1080-pixel-wide screen, the dialog is 792 pixels wide.
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                    params.width = metrics.widthPixels - BaseUtils.dpToPx(activity, 96);
                    dialog.getWindow().setAttributes(params);
                    dialogView.findViewById(R.id.ok_go).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Any other resumeStatus shows the resume dialog, whose confirm button opens
                    // ResumeViewActivity before dismissing.
                    Dialog dialog = new Dialog(activity, R.style.MediaTodayDialog);
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.resume_apply_dialog, null, false);
                    dialog.setContentView(dialogView);
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                    params.width = metrics.widthPixels - BaseUtils.dpToPx(activity, 96);
                    dialog.getWindow().setAttributes(params);
                    dialogView.findViewById(R.id.ok_go).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ResumeViewActivity.class);
                            // CLEAR_TOP together with SINGLE_TOP reuses an existing
                            // ResumeViewActivity in the task and closes the activities above it,
                            // instead of stacking a new copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("resume_status", resumeStatus);
                            BaseUtils.startActivityWithAnim(activity, intent);
                            dialog.dismiss();
                        }
                    });
                    dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_life_job, parent, false);
        RecyclerView.ViewHolder holder = new JobViewHolder(itemView);
        return holder;
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder holder) {
        return ((JobViewHolder) holder).rootView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder holder) {
        return ((JobViewHolder) holder).titleView;
    }

    /**
     * Only MSG_SHOW_TOAST is handled, and its obj must be a String because it is cast; any other
     * what value is ignored.
     */
    public void handleApplyMessage(Message msg){
        if(MSG_SHOW_TOAST == msg.what) {
            Toast.makeText(activity, (String)msg.obj, Toast.LENGTH_SHORT).show();
        }
    }

}
