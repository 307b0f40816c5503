/*
 * Fills yellow-page business rows from YellowListBean entries: company name, thumbnail, title with
 * a top label, a reminder marker and a call button. bindItem sets the visible state of each row.
 * It also attaches a click listener that stores the item's mobile and telephone numbers in adapter
 * fields. The listener then either requests the CALL_PHONE permission or calls showCallDialog,
 * which reads those same fields. The call flow therefore depends on that order: a click writes
 * callMobile and callTelephone, and the dialog reads them.
 */
package au.com.valtevio.today.vadapters.life;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;

public class YellowListAdapter extends LifeListBaseAdapter<YellowListBean> {

    private static final String TAG = "LifeYealowAdapter";
    private int stickyCount = 4;
    /**
     * Shared between the click listener and showCallDialog. These fields hold the numbers from the
     * most recently clicked row, not from any particular position.
     */
    private String callMobile = "";
    private String callTelephone = "";

    public YellowListAdapter(com.alibaba.android.vlayout.LayoutHelper layoutHelper, Activity activity, ItemClickListener clickListener, int spanCount) {
        super(layoutHelper, activity, clickListener, spanCount);
    }

    @Override
    protected int getFixedWidth() {
        return BaseUtils.dpToPx(activity, 97);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        YellowListViewHolder viewHolder = (YellowListViewHolder)holder;

        final YellowListBean yellowListBean = items.get(position);
        String title = yellowListBean.getTitle();
        viewHolder.createdDate.setText(BaseUtils.formatUpdatedAt(yellowListBean.getChanged()));
        // A company name equal to the literal string "null" is shown as empty text.
        if(yellowListBean.getCompanyname().equals("null")){
            viewHolder.introduction.setText("");
        }else{
            viewHolder.introduction.setText(yellowListBean.getCompanyname());
        }
        try{
            // The thumbnail source is chosen in order: a video picture shows the flag, then a
            // non-empty first photo, then the default drawable set directly. Every branch sets the
            // flag's visibility, so a reused holder never keeps a stale flag.
            if(!BaseUtils.isEmptyOrNull(yellowListBean.getVideopic())){
                viewHolder.videoFlag.setVisibility(View.VISIBLE);

                GlideHelper.with(activity).load(yellowListBean.getVideopic()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);

            }else if(yellowListBean.getPhoto() != null && yellowListBean.getPhoto().size() > 0 && !TextUtils.isEmpty(yellowListBean.getPhoto().get(0))){

                GlideHelper.with(activity).load(yellowListBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
                viewHolder.videoFlag.setVisibility(View.GONE);

            }else{
                viewHolder.image.setImageResource(R.drawable.base_load_default_img);
                viewHolder.videoFlag.setVisibility(View.GONE);
            }
        }catch(Exception e){
            DebugLog.logMessage(TAG, "error videoflag" + e.getMessage());
        }


        // Rows whose position is below spanCount get the top label whatever their sticky value;
        // all later rows are shown without it.
        if(position < spanCount){
            BaseUtils.setTopLabelText(activity, viewHolder.title, title,  true);
            //显示置顶标签

        }else {
            BaseUtils.setTopLabelText(activity, viewHolder.title, title, false);
        }
        String sticky = yellowListBean.getSticky();
        DebugLog.logEvent(TAG, "position", position + "", "sticky", sticky, "title", yellowListBean.getTitle());
        // The reminder is shown only on rows at or after spanCount whose sticky value is not "1"
        // and whose abn value is not "2". For example, position 5 with sticky "0" and abn "1"
        // shows it.
        if((BaseUtils.isEmptyOrNull(sticky) || !sticky.equals("1") )&& position >= spanCount && !yellowListBean.getAbn().equals("2")){
            viewHolder.reminderText.setVisibility(View.VISIBLE);
            //显示提醒
        }else{
            viewHolder.reminderText.setVisibility(View.GONE);
        }
        // 不显示V标识
        viewHolder.vipIcon.setVisibility(View.GONE);
        // When both the mobile and the telephone are empty, yellow_callhui is used as the button
        // background; otherwise yellow_call is used.
        if(BaseUtils.isEmptyOrNull(yellowListBean.getMobile()) && BaseUtils.isEmptyOrNull(yellowListBean.getTelephone())){
            viewHolder.callButton.setBackgroundResource(R.drawable.yellow_callhui);
        }else{
            viewHolder.callButton.setBackgroundResource(R.drawable.yellow_call);
        }
        // The position is stored as the button's tag, while the listener itself captures the bean
        // directly.
        viewHolder.callButton.setTag(position);
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The numbers are copied into the adapter fields before the permission check, so
                // the dialog can read them even when the dialog opens from a later click.
                callMobile = yellowListBean.getMobile();
                callTelephone = yellowListBean.getTelephone();
                final int permission = ContextCompat.checkSelfPermission(activity,Manifest.permission.CALL_PHONE);

                // Without CALL_PHONE granted, only a request with code 64 is made and no dialog is
                // shown from here. The result is delivered to the activity, not to this adapter.
                if(permission != PackageManager.PERMISSION_GRANTED){
                    //如果没有权限，向用户申请权限
                    ActivityCompat.requestPermissions(activity,// 上下文
                            new String[]{Manifest.permission.CALL_PHONE},// String数组，将所有要申请的权限放进去
                            64);// requestcode
                }else{
                    showCallDialog();
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_yellow_new, parent, false);
        YellowListViewHolder viewHolder = new YellowListViewHolder(rootView);
        return viewHolder;
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder holder) {
        return holder.itemView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder holder) {
        return ((YellowListViewHolder)holder).title;
    }

    public static class YellowListViewHolder extends RecyclerView.ViewHolder{

        public ImageView image;
        public TextView title;
        public TextView createdDate;
        public TextView introduction;
        public ImageView callButton;
        public TextView topLabel;
        public ImageView vipIcon;
        public TextView reminderText;
        public ImageView videoFlag;

        public YellowListViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            createdDate = view.findViewById(R.id.created_date);
            // created_date is hidden once when the holder is built. bindItem still sets its text
            // but never changes its visibility.
            createdDate.setVisibility(View.GONE);
            introduction = view.findViewById(R.id.jieshao);
            callButton = view.findViewById(R.id.ye_call);
            topLabel = view.findViewById(R.id.on_be_top);
            vipIcon = view.findViewById(R.id.img_v);
            reminderText = view.findViewById(R.id.tv_tixing);
            videoFlag = view.findViewById(R.id.iv_video_flag);

        }
    }

    /**
     * Asks for confirmation, then starts ACTION_CALL, which dials straight away. ACTION_CALL is
     * why the CALL_PHONE permission is checked before this method is reached.
     */
    public void showCallDialog(){
        new AlertDialog.Builder(activity)
                .setTitle("系统提示")
                .setMessage("请问是否要拨打号码？")
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Neither number present: a long toast is shown and no call is made.
                        if(BaseUtils.isEmptyOrNull(callMobile) && BaseUtils.isEmptyOrNull(callTelephone)) {
                            Toast.makeText(activity, "没有联系方式", Toast.LENGTH_LONG).show();
                        } else if(BaseUtils.isEmptyOrNull(callMobile) && !BaseUtils.isEmptyOrNull(callTelephone)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + callTelephone));
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + callMobile));
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }

                })
                .show();
    }

    @Override
    protected String getPageId() {
        // Page id supplied to LifeListBaseAdapter for this list.
        return "yellowpagelist";
    }
}
