/*
 * Builds the rows of a ListView of yellow-page listings, picking a layout from each item's
 * showtype: a normal listing row, a large-image ad, a small-image ad, or a hidden Google ad row.
 * Every call inflates a new row. Any exception while binding is logged, and whatever view had been
 * reached is returned. Rows before topCount get the top-post label. Tapping a call icon stores
 * that listing's numbers in shared fields, requests CALL_PHONE if it is not granted, and otherwise
 * runs callPhone. callPhone confirms in a dialog and then dials.
 */
package au.com.valtevio.today.adapters.life;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.repository.FavoriteStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YellowPageAdapter extends BaseAdapter {

    /**
     * Tag used for every DebugLog call in this adapter.
     */
    private static final String TAG = "YellPageAdapter";
    private static HashMap<Integer, Object> cache = new HashMap<Integer, Object>();
    private List<YellowListBean> items  = new ArrayList<>();
    private Context context;
    /**
     * These two fields hold the numbers of the most recently tapped row. callPhone reads them only
     * when its confirm button is pressed, so a later tap replaces them first.
     */
    private String mobile = "";
    private String mTelephone = "";
    /**
     * Number of leading rows drawn as top posts. Zero means no row gets the top label.
     */
    private int topCount = 0;

    public YellowPageAdapter(Context context, List<YellowListBean> list, int topCount) {
        super();
        this.context = context;
        this.topCount = topCount;
        this.items = list;
        // list.size() is called here, so a null list fails at construction.
        DebugLog.logEvent(TAG,"黄页列表 size", list.size()+"","topTopic",topCount+"");
    }

    public void setItems(List<YellowListBean> items) {
        this.items  = items;
        // notifyDataSetChanged makes the ListView ask again for getCount and getView against the
        // new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check, so items must be non-null whenever the list is drawn.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // vi is set only by a new inflation in the branches below. If no branch matches or an
        // exception comes before inflation, a hidden empty view is returned.
        View vi = null;

        try {
            YellowListBean item = items.get(position);
            String showType = item.getShowtype();
            // A missing showtype is treated as a normal listing. The bean is also set to "0", so
            // later binds and other readers see the same value.
            if (BaseUtils.isEmptyOrNull(showType)){
                showType = "0";
                item.setShowtype("0");
            }
            if (showType.equals("0")) {
                // The holder is a local bundle of views for this bind only. It is not stored as
                // the row's tag.
                YellowViewHolder holder = new YellowViewHolder();
                vi = LayoutInflater.from(this.context).inflate(R.layout.item_list_yellow_new, parent, false);
                holder.image = (ImageView) vi.findViewById(R.id.image);
                holder.titleText = (TextView) vi.findViewById(R.id.title);
                holder.dateText = (TextView) vi.findViewById(R.id.created_date);
                // The date view is hidden, yet its text and colour are still set below, so those
                // steps have no visible effect.
                holder.dateText.setVisibility(View.GONE); // 禁用
                holder.introText = (TextView) vi.findViewById(R.id.jieshao);
                holder.callIcon = (ImageView) vi.findViewById(R.id.ye_call);
                holder.onTopText = (TextView) vi.findViewById(R.id.on_be_top);
                holder.verifiedIcon = (ImageView) vi.findViewById(R.id.img_v);
                holder.reminderText = (TextView) vi.findViewById(R.id.tv_tixing);
                holder.videoFlag = (ImageView) vi.findViewById(R.id.iv_video_flag);
                String title = item.getTitle();

                holder.dateText.setText(BaseUtils.formatUpdatedAt(item.getChanged()));
                // companyname is compared with the literal string "null" and shown as blank in
                // that case. A real null value throws here, and the outer catch then ends binding
                // for this row.
                if (item.getCompanyname().equals("null")) {
                    holder.introText.setText("");
                } else {
                    holder.introText.setText(item.getCompanyname());
                }

                // A video picture takes priority and shows the video flag. Without one, the first
                // photo is used if there is any. If there is neither, the image keeps the layout's
                // default. Errors in this block are only logged, and binding continues.
                try {
                    if (!BaseUtils.isEmptyOrNull(item.getVideopic())) {// 显示视频图片
                        holder.videoFlag.setVisibility(View.VISIBLE);
                        GlideHelper.with(context).load(item.getVideopic()).
                                placeholder(R.drawable.base_load_default_img).
                                error(R.drawable.base_load_default_img).
                                centerCrop().
                                into(holder.image);
                    } else {
                        if (item.getPhoto() != null && item.getPhoto().size() > 0) {
                            GlideHelper.with(context).load(item.getPhoto().get(0)).
                                    placeholder(R.drawable.base_load_default_img).
                                    error(R.drawable.base_load_default_img).
                                    centerCrop().
                                    into(holder.image);
                        }
                        holder.videoFlag.setVisibility(View.GONE);
                    }
                }catch (Exception ee){
                    DebugLog.logMessage(TAG, "error videoflag"+ee.getMessage());
                }

                String sticky = item.getSticky();
                DebugLog.logEvent(TAG, "position", position+"","sticky",sticky,"title",item.getTitle());
                // Sticky "0" or empty shows the reminder text, and any other value hides it. The
                // topCount block and the abn check below can overwrite this visibility.
                if (BaseUtils.isEmptyOrNull(sticky) || sticky.equals("0")) {//顶级帖
                    holder.reminderText.setVisibility(View.VISIBLE);
                } else if (sticky.equals("1")) {//推荐帖
                    holder.reminderText.setVisibility(View.GONE);
                } else {
                    holder.reminderText.setVisibility(View.GONE);
                }

                // The verified icon is hidden on every normal row.
                holder.verifiedIcon.setVisibility(View.GONE);

                // The grey icon is used only when both numbers are empty. The icon stays
                // clickable: confirming the dialog in that case shows the no-contact toast.
                if (BaseUtils.isEmptyOrNull(item.getMobile()) && BaseUtils.isEmptyOrNull(item.getTelephone())) {
                    holder.callIcon.setBackgroundResource(R.drawable.yellow_callhui);
                } else {
                    holder.callIcon.setBackgroundResource(R.drawable.yellow_call);
                }
                // The position goes into the tag, and the listener reads the item from the current
                // items at click time. If the list is replaced without a rebind, the same tag
                // indexes into the new list.
                holder.callIcon.setTag(Integer.valueOf(position));
                holder.callIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        YellowListBean listItem = items.get((Integer) view.getTag());
                        mobile = listItem.getMobile();
                        mTelephone = listItem.getTelephone();
                        // Without the permission, a request is made with code 64 and callPhone is
                        // not run on this tap. The stored numbers stay in the fields. The cast
                        // requires the context to be an Activity, or the click throws.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // 申请拨号的权限
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 64);
                        } else {
                            callPhone();
                        }
                    }
                });
                // The id string is parsed as a long, so a non-numeric id throws and the outer
                // catch ends binding here. Favourited rows get a grey title and date; other rows
                // keep the layout colour, since each row is freshly inflated.
                if (FavoriteStore.getInstance(this.context).isFavorite(Long.parseLong(item.get_id()), 1)) {
                    holder.titleText.setTextColor(Color.GRAY);
                    holder.dateText.setTextColor(Color.GRAY);
                }

                /**设置顶级帖，置顶贴**/
                if (topCount == 0) {//0 代表非顶级帖

                    holder.reminderText.setVisibility(View.VISIBLE);
                    holder.onTopText.setVisibility(View.GONE);
                    BaseUtils.setTopLabelText(context, holder.titleText, title, false);
                } else {
                    if (position < topCount) {//顶级贴
                        holder.reminderText.setVisibility(View.GONE);
                        holder.onTopText.setVisibility(View.GONE);
                        BaseUtils.setTopLabelText(context, holder.titleText, title, true);
                    } else { //推荐贴
                        holder.reminderText.setVisibility(View.VISIBLE);
                        holder.onTopText.setVisibility(View.GONE);
                        BaseUtils.setTopLabelText(context, holder.titleText, title, false);
                    }
                }

                // abn "2" hides the reminder whatever the steps above decided.
                if (item.getAbn().equals("2")) // 企业帖
                {
                    holder.reminderText.setVisibility(View.GONE);
                }

            } else if (showType.equals("5097")) { // 广告大图
                YellowViewHolder holder = new YellowViewHolder();
                vi = LayoutInflater.from(context).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
                // An ad with no photos is still inflated but returned hidden.
                if(item.getPhoto().size() == 0){
                    vi.setVisibility(View.GONE);
                }else {
                    holder.image = (ImageView) vi.findViewById(R.id.imageAds);
                    holder.titleText = (TextView) vi.findViewById(R.id.ads_title);
                    LinearLayout llAds = (LinearLayout) vi.findViewById(R.id.llAds);
                    // One photo shows the single large image. Two or more switch to the strip of
                    // up to three small images.
                    if( item.getPhoto().size() == 1) {// 显示大图
                        holder.image.setVisibility(View.VISIBLE);
                        llAds.setVisibility(View.GONE);
                        GlideHelper.with(context).load(item.getPhoto().get(0)).
                                placeholder(R.drawable.base_load_default_list_banner).
                                error(R.drawable.base_load_default_list_banner).fitCenter().
                                into(holder.image);
                    }else { // 显示小图

                        holder.image.setVisibility(View.GONE);
                        llAds.setVisibility(View.VISIBLE);
                        // 初始化小图
                        ImageView image1 = vi.findViewById(R.id.news_item_image);
                        ImageView image2 = vi.findViewById(R.id.news_item_image_2);
                        ImageView image3 = vi.findViewById(R.id.news_item_image_3);

                        GlideHelper.with(context).load(item.getPhoto().get(0)).
                                placeholder(R.drawable.base_load_default_list_banner).
                                error(R.drawable.base_load_default_list_banner).fitCenter().
                                into(image1);
                        GlideHelper.with(context).load(item.getPhoto().get(1)).
                                placeholder(R.drawable.base_load_default_list_banner).
                                error(R.drawable.base_load_default_list_banner).fitCenter().
                                into(image2);
                        // With exactly two photos, the third slot becomes INVISIBLE, so it keeps
                        // its space but shows nothing.
                        if(item.getPhoto().size() > 2){
                            GlideHelper.with(context).load(item.getPhoto().get(2)).
                                    placeholder(R.drawable.base_load_default_list_banner).
                                    error(R.drawable.base_load_default_list_banner).fitCenter().
                                    into(image3);
                        }else {
                            image3.setVisibility(View.INVISIBLE);
                        }

                    }
                    // Text binding runs after the image branch and receives the photo count along
                    // with the investor and comment count.
                    AdsFixTextBinder.bindFixText(vi,item.getInvestor(),item.getComm_nums(),item.getPhoto().size());
                    holder.titleText.setText(item.getTitle());
                }
            } else if (showType.equals("5096")) { // 广告小图
                YellowViewHolder holder = new YellowViewHolder();
                vi = LayoutInflater.from(context).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
                holder.dateText = (TextView) vi.findViewById(R.id.ads_date);
                holder.image = (ImageView) vi.findViewById(R.id.imageAds);
                holder.titleText = (TextView) vi.findViewById(R.id.ads_title);
                // With no photos, the small ad keeps the image view's default content, but title
                // and source are still bound.
                if (item.getPhoto().size() > 0) {
                    GlideHelper.with(context).load(item.getPhoto().get(0)).
                            placeholder(R.drawable.base_load_default_img).
                            error(R.drawable.base_load_default_img).
                            centerCrop().
                            into(holder.image);
                }
                AdsSourceHelper.bindSourceAndComments(vi,holder.dateText,item.getInvestor(),item.getComm_nums());
                holder.titleText.setText(item.getTitle());
            } else if (showType.equals("5098")) { // Google 广告
                // The Google ad row is inflated and then hidden. No ad content is bound in this
                // adapter.
                vi = LayoutInflater.from(this.context).inflate(R.layout.item_list_rl_googlead, parent, false);
                try{
                    vi.setVisibility(View.GONE);
                }catch (Exception ee){
                    DebugLog.logWarning(TAG, "异常 getView e", ee.getMessage());
                }
            }

        } catch (Exception e) {
            DebugLog.logWarning(TAG, "异常 getView e", e.getMessage());
        }

        if (vi == null) {
            vi = new View(this.context);
            vi.setVisibility(View.GONE);
        }
        return vi;
    }

    /**
     * Shows a confirm dialog. On confirm, it dials the mobile number, or the telephone number only
     * when the mobile is empty. For example, mobile "" and telephone "123" give tel:123, and when
     * both are set the mobile wins. ACTION_CALL places the call directly rather than opening the
     * dialler.
     */
    public void callPhone() {//拨打电话
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle("系统提示").setMessage("请问是否要拨打号码？").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // When both numbers are empty, a toast is shown and no intent is sent.
                        if (BaseUtils.isEmptyOrNull(mobile) && BaseUtils.isEmptyOrNull(mTelephone)) {
                            Toast.makeText(context, "没有联系方式", Toast.LENGTH_LONG).show();
                        } else {
                            if (BaseUtils.isEmptyOrNull(mobile) && !BaseUtils.isEmptyOrNull(mTelephone)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + mTelephone));
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + mobile));
                                context.startActivity(intent);
                            }
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog. The stored numbers stay until the next
                        // tap.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * A plain bundle of row views. Each branch fills only the fields its layout has, and the rest
     * stay null.
     */
    public static class YellowViewHolder {
        public TextView titleText;
        public TextView dateText;
        public ImageView image;
        public ImageView callIcon;
        public ImageView verifiedIcon;
        public TextView introText;
        public TextView onTopText;
        public TextView reminderText;
        public ImageView videoFlag;
    }
}
