/*
 * Base screen for a takeaway store or dish page, with the shared header, price bar, contact,
 * collect and share behaviour. onCreate sets the status bar colour, inflates a common frame and
 * binds its views; subclasses then add their own body with setContentLayoutRes or
 * setBaseContentView. Store data lives in the static orderBean and storeDetail, which every
 * instance shares, so a subclass fills them before calling bindStoreDetail or updatePrice, and
 * onClick reads contact and share data from them. Touches on the scroll view stretch the header
 * image and fade in the navigation background, and a polling runnable keeps the fade in step after
 * a fling.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.TakeawayOrderBean;
import au.com.valtevio.today.beans.life.TakeawayStoreDetailBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lxb.uploadwithprogress.tool.ImageBlurUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import au.com.valtevio.today.event.LoginEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Abstract because each subclass must supply getDishName, which is read only when the contact
 * button is tracked; the class also listens for touches on the scroll view and clicks on the
 * header and bottom-bar controls.
 */
public abstract class TakeawayBaseActivity extends SwipeActivity implements View.OnTouchListener, View.OnClickListener {

    public ImageView bigImage;
    public ImageView storeAvatar;

    public ScrollView scrollView;
    private RelativeLayout navBackground;
    private ImageView bigBackgroundImage;
    public TextView editText;
    public TextView deleteText;
    public TextView onTopText;
    private LinearLayout contentLayout;

    public LinearLayout confirmOrderLayout;
    public TextView choiceText;
    private ImageView backButton;
    private ImageView shareButton;
    public ImageView collectButton;
    private LinearLayout duanxinLayout;
    public LinearLayout deliveryLayout;
    public TextView workTimeTips;
    public TextView perPersonLabel;
    public TextView nameText;
    public TextView dishesText;
    public TextView deliveryTimeText;
    public TextView startFeeText;
    public TextView deliveryFeeText;
    public TextView perPersonText;
    public TextView totalPriceText;
    public TextView deliveryPriceText;
    private LinearLayout chatContactLayout;

    /**
     * Static, so these two beans are shared by every instance and outlive any single activity;
     * whichever screen fills them last decides what the collect, share, call and price code sees.
     */
    public static TakeawayOrderBean orderBean = new TakeawayOrderBean();
    public static TakeawayStoreDetailBean storeDetail = new TakeawayStoreDetailBean();

    /**
     * This key and dishesKey are used by bindStoreDetail to pick an option group out of
     * MainActivity.optionsConfig for buildSelectedText.
     */
    public final String sellCycleKey = "1490842632";
    public final String dishesKey = "1490842574";
    public final String serviceKey = "1490842599";
    public final String storeInfoKey = "store_info";
    public final String dishInfoKey = "dish_info";
    public final String publishStoreListKey = "publish_store_List";
    public final String publishStoreCompleteKey = "publish_store_complate";
    public final String newPublishStoreListKey = "new_publish_store_List";
    public final String publishDishListKey = "publish_dish_List";
    public final String newPublishDishListKey = "new_publish_dish_List";

    public static final String EXTRA_STORE_ID = "storeId";
    public static final String EXTRA_DISH_ID = "dishId";
    private String logTag = "TakeawayBaseActivity";

    /**
     * Turns share results into toasts; the board opened from the share button in onClick reports
     * back here.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            DebugLog.logWarning(logTag, "onStart 开始分享 platform", "" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(logTag, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(TakeawayBaseActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            // Only a failure whose message contains both the error-code marker and 2008 gets the
            // separate "app not installed" toast; every other failure, including a null throwable,
            // gets the generic failure toast.
            if (throwable != null) {

                DebugLog.logMessage(logTag, "onError 分享失败 throw" + throwable.getMessage());

                String errorMessage = throwable.getMessage();

                if (errorMessage != null && errorMessage.contains("错误码") && errorMessage.contains("2008")) {

                    Toast.makeText(TakeawayBaseActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(TakeawayBaseActivity.this, "分享失败", Toast.LENGTH_SHORT).show();

                }
            } else {

                Toast.makeText(TakeawayBaseActivity.this, "分享失败", Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(TakeawayBaseActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(logTag, "onCancel 分享取消 platform", "" + share_media);

            if (SHARE_MEDIA.QQ.equals(share_media)) {
            } else if (SHARE_MEDIA.QZONE.equals(share_media)) {
            }

        }
    };

    /**
     * Must run after setContentView(R.layout.activity_takeaway_base), since every lookup here
     * reads that layout; many fields are public so subclasses can fill them later.
     */
    private void bindViews() {
        //以下是编辑按钮
        editText = (TextView) findViewById(R.id.tv_edit);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        onTopText = (TextView) findViewById(R.id.tv_on_top);

        //下面是文本
        nameText = (TextView) findViewById(R.id.tv_name);
        dishesText = (TextView) findViewById(R.id.tv_dishes);
        deliveryTimeText = (TextView) findViewById(R.id.tv_peisong_time);
        startFeeText = (TextView) findViewById(R.id.tv_qisong);
        deliveryFeeText = (TextView) findViewById(R.id.tv_peisong);
        perPersonText = (TextView) findViewById(R.id.tv_renjun);

        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        deliveryPriceText = (TextView) findViewById(R.id.tv_peisong_price);

        //设置渐变背景
        navBackground = (RelativeLayout) findViewById(R.id.rl_nav_bg);
        // The navigation background starts fully transparent and is faded in by onTouch and
        // scrollRunnable as the page scrolls.
        Drawable colorPrimaryHightlight =
                ContextCompat.getDrawable(this, MainActivity.colorPrimaryDark);
        navBackground.setBackground(colorPrimaryHightlight);
        navBackground.setAlpha(0f);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);

        bigImage = (ImageView) findViewById(R.id.iv_big);
        bigBackgroundImage = (ImageView) findViewById(R.id.iv_big_bg);
        collectButton = (ImageView) findViewById(R.id.iv_coll);
        collectButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        duanxinLayout = (LinearLayout) findViewById(R.id.ll_duanxin);
        duanxinLayout.setOnClickListener(this);
        chatContactLayout = (LinearLayout) findViewById(R.id.ll_chat_contcat);
        chatContactLayout.setOnClickListener(this);

        perPersonLabel = (TextView) findViewById(R.id.tv_renjun_text);
        workTimeTips = (TextView) findViewById(R.id.tv_work_time_tips);

        deliveryLayout = (LinearLayout) findViewById(R.id.ll_peisong);
        storeAvatar = (ImageView) findViewById(R.id.iv_store_avatar);

        confirmOrderLayout = (LinearLayout) findViewById(R.id.ll_confirm_order);
        confirmOrderLayout.setOnClickListener(this);
        choiceText = (TextView) findViewById(R.id.tv_choice);

        // Sizes the header image and its background to screen width at 16:9, e.g. 1080 px wide
        // gives 1080 * 9 / 16 = 607 px tall with integer division; onTouch and animateImageResize
        // use the same formula for their resting size.
        ViewGroup.LayoutParams param = bigImage.getLayoutParams();
        param.width = getResources().getDisplayMetrics().widthPixels;
        param.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;

        bigImage.setLayoutParams(param);
        bigBackgroundImage.setLayoutParams(param);
        // Registering this activity as the scroll view's touch listener is what drives the stretch
        // and fade in onTouch.
        scrollView.setOnTouchListener(this);
    }

    /**
     * Subclasses return the dish name reported with the "contact owner" tracking event.
     */
    public abstract String getDishName();

    private String storeSid = "";

    /**
     * Sends a collect/uncollect request for the store whose id is in orderBean; with an empty or
     * null id it returns without a request or any feedback.
     */
    private void collectStore() {

        storeSid = orderBean.getmSid();

        DebugLog.logMessage(logTag, "okHttpUserKeep" + storeSid);

        if (BaseUtils.isEmptyOrNull(storeSid)) {
            return;
        }

        // The request carries the session token, the device id from BaseUtils.loadClientId, the store
        // id as nid, and the fixed type "takeaway".
        Map<String, String> map = new HashMap();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("nid", storeSid);
        map.put("type", "takeaway");

        NewsRepository newsRepository = new NewsRepository();

        newsRepository.keepUserAdd(map, this).subscribe(new ErrorToastSubscriber<JSONObject>(getApplicationContext()) {
            @Override
            protected void active(JSONObject response) {

                // The response is wrapped in a Message and passed straight to handleCollectMessage
                // rather than posted to a Handler, so MSG_COLLECT only has to match what that
                // method checks.
                Message msg = new Message();
                msg.obj = response;
                msg.what = MSG_COLLECT;
                handleCollectMessage(msg);
                LoginEvent event = new LoginEvent(2183);
                EventBus.getDefault().post(event);
            }
        });

    }

    /**
     * Places a call to the given number, or asks for CALL_PHONE permission if it is missing; in
     * that case no call is made now and the user has to tap again once permission is granted.
     */
    private void callPhone(String phoneNumber) {

        String TAG = logTag;

        TAG += ", perform call phoneNumber = " + phoneNumber;

        TAG.toString();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager
                .PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    64);

        } else {
            // Spaces are stripped before building the tel: URI, e.g. " 02 9999 1234 " becomes
            // "tel:0299991234".
            Intent intent =
                    new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse(
                                    "tel:" + phoneNumber.trim().replace(" ", "")
                            )
                    );
            try {
                BaseUtils.startActivityWithAnim(this, intent);
                // The tracking call has its own try so a tracking failure is only logged and never
                // shows the "cannot make calls" toast meant for a failed start.
                try {
                    UserUtils.sendEvent("拨打电话", storeDetail.getTitle(), "");
                } catch (Exception e) {
                    DebugLog.logMessage(logTag, "打电话统计出错");
                }
            } catch (Exception e) {
                Toast.makeText(this, "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * False shows the detail bottom bar and true shows the order bottom bar; changed only through
     * setOrderMode.
     */
    private boolean orderMode = false;

    /**
     * Exactly one of the two bottom bars is visible at a time, chosen by orderMode.
     */
    private void updateBottomBar() {
        if (orderMode) {
            findViewById(R.id.ll_detail_bottom).setVisibility(View.GONE);
            findViewById(R.id.ll_order_bottom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_detail_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_order_bottom).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the running total with two decimals and the delivery fee, then enables the confirm
     * button only when the total reaches the store's starting fee.
     */
    public void updatePrice(double price, int deliveryPrice) {
        // "#0.00" always keeps a leading digit and two decimals, e.g. 5 gives "5.00" and 0.5 gives
        // "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        totalPriceText.setText("共 $" + df.format(price));
        deliveryPriceText.setText("另需付配送费" + "$" + deliveryPrice);

        String start_fee = storeDetail.getStart_fee();
        // With start_fee "20", a price of 19.5 leaves the button grey and disabled and 20.0 turns
        // it red and enabled; an empty or missing start_fee keeps it disabled whatever the price.
        if (!BaseUtils.isEmptyOrNull(start_fee) && price >= Double.parseDouble(start_fee)) {
            confirmOrderLayout.setEnabled(true);
            confirmOrderLayout.setBackgroundColor(Color.parseColor("#E1291D"));
            choiceText.setTextColor(Color.WHITE);
        } else {
            confirmOrderLayout.setEnabled(false);
            confirmOrderLayout.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.sydney_color_dark_new));
            choiceText.setTextColor(Color.GRAY);
        }
    }

    /**
     * Maps the selected option ids to their display text from the option group optionsConfig[key]
     * and joins them with commas, in the order of the selection rather than the order of the
     * group.
     */
    public String buildSelectedText(JSONObject optionsConfig, String key,
                                    ArrayList<String> selectStringArr) {

        ArrayList<String> allTitles = new ArrayList<>();

        String rtn = "";

        try {

            JSONObject options = optionsConfig.getJSONObject(key);


            // The group's keys are copied into allTitles so each selected id can be matched
            // exactly against them.
            Iterator<String> iterator = DataUtil.copyIterator(
                    options.keys()
            );
            while (iterator.hasNext()) {
                String temp = iterator.next();
                allTitles.add(temp);
            }


            // Joining the selections and splitting again means an entry that itself holds commas
            // counts as several ids, e.g. ["1,3", "2"] is treated as 1, 3, 2.
            String tempStr = "";

            for (int i = 0; i < selectStringArr.size(); i++) {

                tempStr = tempStr + selectStringArr.get(i) + ",";
            }

            String[] selectedIds = tempStr.split(",");

            rtn = "";

            // With options {"1":"Mon","2":"Tue"} and selections ["2","1"], this builds "Tue,Mon,";
            // an id not in the group is skipped, and a repeated id is added each time it appears.
            for (int i = 0; i < selectedIds.length; i++) {
                for (int j = 0; j < allTitles.size(); j++) {
                    if (allTitles.get(j).equals(selectedIds[i])) {
                        rtn += options.getString(
                                selectedIds[i].replaceAll(" ", "")
                        ) + ",";
                    }
                }
            }


            // Drops the trailing comma; with no matches, or an empty selection list, rtn stays ""
            // and is returned as is.
            int length = rtn.length();

            if (length > 0) {
                rtn = rtn.substring(
                        0, rtn.length() - 1
                );
            }

        } catch (Exception e) {

            DebugLog.logMessage(logTag, "errorMsg" + e.getMessage());

        }

        return rtn;
    }

    /**
     * Splits a comma-separated string into a list; null or "" gives an empty list, "a,,b" gives
     * ["a", "", "b"], and trailing empty pieces are dropped by String.split.
     */
    public ArrayList<String> splitToList(String requireService) {

        ArrayList<String> rtn = new ArrayList<>();

        if (requireService != null && requireService.length() > 0) {

            String[] arr = requireService.split(",");

            for (int i = 0; i < arr.length; i++) {
                rtn.add(arr[i]);
            }
        }

        return rtn;
    }

    /**
     * Equals 256; it is only compared with msg.what inside this class.
     */
    private final static int MSG_COLLECT = 1 << 8;

    /**
     * Expects msg.obj to be the collect response JSON, whose int "data" gives the new state (1
     * marks the store as collected) and whose "msg" is shown as a toast and tracked.
     */
    public void handleCollectMessage(Message msg) {

        if (msg.what == MSG_COLLECT) {
            /*收藏的情况*/
            try {
                JSONObject jsonObject = (JSONObject) msg.obj;

                int stat = jsonObject.getInt("data");

                // Any value other than 1 clears the button's selected state.
                collectButton.setSelected(stat == 1);

                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                /*统计*/
                try {
                    JSONObject property = new JSONObject();
                    property.put("店铺名", storeDetail.getTitle());
                    property.put("板块", "生活");
                    property.put("分类", "外卖服务");
                    property.put("收藏状态", jsonObject.getString("msg"));
                    UserUtils.trackEvent(TakeawayBaseActivity.this, "收藏店铺", property);
                } catch (
                        Exception e
                        ) {
                    DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
                }


            } catch (Exception e) {

                DebugLog.logMessage(logTag, "收藏失败" + e.getMessage());
            }

        }
    }

    /**
     * Animates the header image and its background from their current size back to screen width at
     * 16:9 over 200 ms; onTouch starts it when the finger lifts after a stretch.
     */
    public void animateImageResize() {

        final ViewGroup.LayoutParams params = bigImage.getLayoutParams();
        final float startValueWidth = bigImage.getLayoutParams().width;
        final float startValueHeight = bigImage.getLayoutParams().height;
        final float endWidth = getResources().getDisplayMetrics().widthPixels;
        // The target height is worked out in integer pixels before becoming a float, e.g. 1080 px
        // wide gives 607.
        final float endHeight = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        ValueAnimator anim = ObjectAnimator.ofFloat(0f, 1f).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percentage = (Float) (animation.getAnimatedValue());
                // Linear interpolation on the animated fraction, e.g. from 1200 to 1080 wide the
                // width is 1140 at fraction 0.5.
                params.width = (int) (startValueWidth - (startValueWidth - endWidth) * percentage);
                params.height =
                        (int) (startValueHeight - (startValueHeight - endHeight) * percentage);
                bigImage.setLayoutParams(params);
                bigBackgroundImage.setLayoutParams(params);
            }
        });
        anim.start();
    }


    /**
     * The layout is inflated without a parent, so its root's XML layout attributes are not
     * applied; it is then appended through setBaseContentView.
     */
    public void setContentLayoutRes(int res) {

        setBaseContentView(getLayoutInflater().inflate(res, null));

    }

    /**
     * Fills the header and info rows from the static storeDetail; call it after storeDetail has
     * been loaded, since the views are bound in onCreate.
     */
    public void bindStoreDetail() {

        if (storeDetail == null) {
            return;
        }

        workTimeTips.setVisibility(View.VISIBLE);
        perPersonLabel.setVisibility(View.VISIBLE);

        nameText.setText(storeDetail.getTitle());

        if (storeDetail.getDishes() != null && !storeDetail.getDishes().isEmpty()) {
            String content =
                    buildSelectedText(MainActivity.optionsConfig, dishesKey, storeDetail.getDishes());
            dishesText.setText(content);
        }

        if (
                storeDetail.getSell_cycle() != null &&
                        !storeDetail.getSell_cycle().isEmpty()
                ) {

            // Seven selected days are shown as "整周" (the whole week) followed by the opening hours
            // instead of listing each day.
            if (storeDetail.getSell_cycle().size() == 7) {

                deliveryTimeText.setText(
                        "整周" + "    " +
                                storeDetail.getBegin() + "-" + storeDetail.getEnd()
                );

            } else {

                deliveryTimeText.setText(
                        buildSelectedText(MainActivity.optionsConfig, sellCycleKey, storeDetail.getSell_cycle()) + "    " +
                                storeDetail.getBegin() + "-" + storeDetail.getEnd()
                );

            }
        }

        startFeeText.setText("起送$" + storeDetail.getStart_fee());
        deliveryFeeText.setText("配送$" + storeDetail.getSend_fee());
        perPersonText.setText("$" + storeDetail.getJiage());

        // With a photo, the first one is loaded as a circular avatar and a blurred copy becomes
        // the header image; with no photo, a blurred built-in user_center_bg image is used for the
        // header.
        if (!(storeDetail.getPhoto() == null || storeDetail.getPhoto().isEmpty())) {

            String photoUrl = storeDetail.getPhoto().get(0);

            try {
                GlideHelper.with(this)
                        .asBitmap()
                        .load(photoUrl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleTransform(this))
                        .into(
                                new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, @Nullable
                                            Transition<? super
                                                    Bitmap> transition) {
                                        storeAvatar.setImageBitmap(resource);
                                        // The blur runs asynchronously and delivers the blurred
                                        // Bitmap back as msg.obj through this Handler, which then
                                        // sets it on the header image.
                                        ImageBlurUtils.blurAsync(resource, new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);

                                                Bitmap bm = (Bitmap) msg.obj;
                                                bigImage.setImageBitmap(bm);
                                                DebugLog.logMessage(logTag,
                                                        "setAvatar 设置大背景头像");
                                            }
                                        });
                                    }
                                }
                        );


            } catch (
                    Exception e) {
                DebugLog.logMessage(logTag, "errorMsg phot" + e.getMessage());
            }

        } else {

            ImageBlurUtils.blurAsync(
                    BitmapFactory.decodeResource(
                            getResources(), R.drawable.user_center_bg
                    ),
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            Bitmap bm = (Bitmap) msg.obj;

                            bigImage.setImageBitmap(bm);
                            DebugLog.logMessage(logTag, "mUserBackgroundsAvatar 设置大背景头像");
                        }
                    }
            );

        }


    }

    /**
     * Updates the flag and swaps the bottom bars straight away, so subclasses can switch between
     * detail and order modes at any time after onCreate.
     */
    public void setOrderMode(boolean orderMode) {
        this.orderMode = orderMode;
        updateBottomBar();
    }

    /**
     * Phone and WeChat id are read from the shared orderBean up front, before the switch on the
     * clicked view.
     */
    @Override
    public void onClick(View v) {

        String phone = orderBean.getContactPhone();
        String weixin = orderBean.getWeixin();

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_coll:
                // Collecting needs a valid login; without one, the login dialog is shown and no
                // request is sent.
                if (BaseUtils.refreshLoginState(this)) {
                    collectStore();
                } else {
                    new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.iv_share:

                DebugLog.logMessage(logTag, "testShare");
                String shareImage = "";

                // The first store photo becomes the share image, or "" when there is none; the
                // share link is the store's path.
                if (!(storeDetail.getPhoto() == null || storeDetail.getPhoto().isEmpty())) {
                    shareImage = storeDetail.getPhoto().get(0);
                }
                //统计
                try {
                    JSONObject property = new JSONObject();
                    property.put("店铺名", storeDetail.getTitle());
                    property.put("板块", "生活");
                    property.put("分类", "外卖服务");
                    UserUtils.trackEvent(TakeawayBaseActivity.this, "分享店铺", property);
                } catch (
                        Exception e
                        ) {
                    DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
                }

                ShareUtils.showLinkShareBoard(
                        this, shareListener, storeDetail.getTitle(), "",
                        shareImage, storeDetail.getPath()
                );

                break;
            case R.id.ll_chat_contcat:
                //统计
                try {
                    JSONObject property = new JSONObject();
                    property.put("店铺名", storeDetail.getTitle());
                    property.put("板块", "生活");
                    property.put("分类", "外卖服务");
                    property.put("菜名", getDishName());
                    property.put("位置", "");
                    UserUtils.trackEvent(TakeawayBaseActivity.this, "联系店主", property);
                } catch (
                        Exception e
                        ) {
                    DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
                }

                // The contact event is tracked even when there is no phone number to call.
                if (!BaseUtils.isEmptyOrNull(phone)) {
                    callPhone(phone);
                } else {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_weixin:

                if (!weixin.trim().equals("")) {

                    ClipboardManager cmb =
                            (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("复制", weixin);

                    cmb.addPrimaryClipChangedListener(

                            new ClipboardManager.OnPrimaryClipChangedListener() {
                                @Override
                                public void onPrimaryClipChanged() {

                                    Toast.makeText(
                                            TakeawayBaseActivity.this,
                                            "微信号已经拷贝到粘贴板！",
                                            Toast.LENGTH_SHORT
                                    ).show();
                                    cmb.removePrimaryClipChangedListener(this);
                                }
                            }
                    );
                    cmb.setPrimaryClip(clipData);

                } else {
                    Toast.makeText(this, "没有微信号", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The status bar colour is set before super.onCreate, then the base layout is set and bound,
     * so subclasses must call super first and add their body afterwards.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        StatusBarHelper.setStatusBarColor(this, MainActivity.colorPrimaryDark);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takeaway_base);

        bindViews();

    }

    /**
     * touchStartY is the finger's Y when a stretch became possible; isDragMode stays true from the
     * first downward pull until the finger lifts.
     */
    private float touchStartY = 0f;
    private boolean isDragMode = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final ViewGroup.LayoutParams params = bigImage.getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                // The navigation background's alpha follows scroll distance over header height,
                // e.g. 300 px scrolled with a 607 px header gives about 0.49.
                float alpha = (float) ((scrollView.getScrollY()) / 1.0 / params.height);
                navBackground.setAlpha(alpha);

                // A drag only starts while the scroll view is at its top
                if (!isDragMode) {
                    // While not stretching, a page that is scrolled down returns false so the
                    // scroll view handles the move normally.
                    if (scrollView.getScrollY() != 0) {
                        return false;
                    }
                    touchStartY = event.getY();
                }

                // Only 60% of the finger's travel is used, e.g. pulling 100 px down from a 1080 px
                // width gives magnitude 60, so the image becomes 1140 by 641.
                int magnitude = (int) ((event.getY() - touchStartY) * 0.6);
                // A downward pull stretches the header and returns true so the scroll view does
                // not scroll too; an upward move falls through and lets it scroll.
                if (magnitude >= 0) {
                    isDragMode = true;
                    params.width = magnitude + getResources().getDisplayMetrics().widthPixels;
                    params.height = ((magnitude + getResources().getDisplayMetrics()
                            .widthPixels) * 9) / 16;
                    bigImage.setLayoutParams(params);
                    bigBackgroundImage.setLayoutParams(params);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragMode = false;
                animateImageResize();

                break;
            case MotionEvent.ACTION_UP:
                // On release, the stretch ends, the image animates back to its resting size, and
                // scrollRunnable starts tracking any fling that carries on after the finger is up.
                isDragMode = false;
                animateImageResize();
                new Handler().postDelayed(scrollRunnable, 5);
                break;
        }
        return false;
    }

    private int lastScrollY = 0;

    /**
     * Polls the scroll position every 5 ms and updates the navigation alpha until two polls in a
     * row see the same scrollY, then stops posting.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            final Handler handler = new Handler();

            // lastScrollY is kept across runs; if the page did not move since the last run, the
            // first poll stops at once.
            if ((scrollView.getScrollY() == lastScrollY)) {
                handler.removeCallbacks(this);
            } else {
                lastScrollY = scrollView.getScrollY();

                final ViewGroup.LayoutParams params = bigImage.getLayoutParams();
                lastScrollY = scrollView.getScrollY();
                float alpha = (float) ((lastScrollY) / 1.0 / params.height);

                DebugLog.logMessage(logTag, "mScrollViewY" + scrollView.getScrollY());

                navBackground.setAlpha(alpha);

                handler.postDelayed(this, 5);
            }
        }
    };

    /**
     * Appends the subclass body into ll_content of the base layout, so it only works after
     * onCreate has called setContentView; each call adds another child.
     */
    public void setBaseContentView(View v) {

        contentLayout = findViewById(R.id.ll_content);

        contentLayout.addView(v);

    }
}
