/*
 * Shows a user's profile page: either the signed-in user's own page or another user's page, chosen
 * by the uid passed in the launch intent. onCreate resolves that uid and picks the tab set, and it
 * must do so before initView builds the pager, because the pager adapter reads naviList. After
 * that it fills the header in one of two ways: from UserSession.currentUser for one's own page, or
 * for someone else from a locally cached bean plus a remote fetch, which both end in
 * handleUserMessage and bindUserInfo. Header state such as avatarUrl, uidUser and relationLabel is
 * shared by the click handler, the avatar loaders and the tab labels. A receiver reloads the
 * avatar when a login succeeds, and the AppBar scroll offset fades the toolbar colour and shows
 * the title.
 */
package au.com.valtevio.today.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.activity.user.GrowupLevelDetailActivity;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.fragment.CommentFragment;
import au.com.valtevio.today.fragment.FavoriteFragment;
import au.com.valtevio.today.fragment.MyPublishFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LoginRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.NewsNaviListUtil;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.LoginConfirmDialog;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.lxb.uploadwithprogress.tool.ImageBlurUtils;
import com.tencent.imsdk.TIMManager;
import com.umeng.socialize.UMShareAPI;

import app.cache.CacheManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the tabs, avatar, back and message buttons, and as the
 * ViewPager page listener, so page swipes and tab taps both end in selectTab.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = "UserCenterActivity";
    /**
     * Only used as the what value that handleUserMessage checks; the Message is built and passed
     * directly rather than posted through a Handler.
     */
    private static final int MSG_USER_INFO = 0x179;
    private static final int CODE_145 = 0x91;
    private static final int CODE_1028 = 1028;
    private static final int CODE_1029 = 1029;
    public static final String LOGOUT_SUCCESS_ACTION = "au.com.valtevio.today.logout.success.ACTION";
    public static final String LOGIN_SUCCESS_ACTION = "au.com.valtevio.today.login.success.ACTION";


    private TextView postTab;
    private TextView commentTab;
    private TextView publishTab;
    private TextView levelText;
    private ImageView userAvatar;
    private ImageView backgroundAvatar;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TextView nickNameText;
    private TextView joinDaysText;
    private TextView headTitle;
    private ImageView editAboutmeIcon;
    private ImageView vIcon;
    private TextView aboutmeText;
    private TextView commentLabel;
    private TextView publishLabel;
    private TextView postLabel;
    private Toolbar toolbar;
    private MyPublishFragment myPublishFragment;


    /**
     * Set in onCreate by comparing the resolved uid with the session uid; when false, the post tab
     * is hidden and the reduced nav list is used.
     */
    boolean isSelf = true;// 是否是自己的个人中心
    /**
     * Stays empty until a non-empty photo URL is found; the avatar click opens the picture viewer
     * only when this is non-empty.
     */
    private String avatarUrl = "";
    private String position;
    private UidUserBean uidUser;
    /**
     * Resolved in onCreate from the extras, then the string extra, then the session user; other
     * methods compare it with the session uid to decide whose page this is.
     */
    private String uid = "";
    private boolean flagUnused = false;
    /**
     * Remembers the title's current visibility so showTitle and hideTitle change the view only on
     * a real transition, not on every scroll offset event.
     */
    private boolean titleVisible;
    /**
     * Pronoun shown in front of the tab labels and passed to MyPublishFragment; it stays "我"
     * unless bindUserInfo finds a different user.
     */
    private String relationLabel = "我";
    /**
     * Must be assigned before initView runs, because the TabPagerAdapter constructor iterates it
     * to build the fragments.
     */
    private List<NewsNaviBean> naviList;


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab header styling in sync when the user swipes pages instead of tapping tabs.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns whatever BitmapFactory.decodeFile gives, which is null when the file can't be
     * decoded.
     */
    private Bitmap loadBitmapFile(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }


    /**
     * Scales to the screen width and keeps the aspect ratio by using the same factor for the
     * height. For example, a 540x300 image on a 1080px-wide screen gives a factor of 2 and a
     * 1080x600 result.
     */
    private Bitmap scaleToScreenWidth(Bitmap bitmap) {
        float screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        // 计算图片的缩放比例
        float scaleWidth = screenWidth / imageWidth;
        float scaleHeight = scaleWidth;
        // 缩放图片
        return Bitmap.createScaledBitmap(bitmap, (int) (screenWidth), (int) (imageHeight * scaleHeight), false);
    }

    /**
     * Looks up the internal status_bar_height dimen through reflection, reads its resource id and
     * converts it to pixels; any failure along the way is swallowed.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            // The field value is a resource id and not a size, so it is passed to
            // getDimensionPixelSize.
            int resId = Integer.parseInt(field.get(dimen).toString());
            return getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
        }
        // Fallback value used when the reflective lookup throws.
        return 32;
    }

    //  渐变透明度
    public int blendColor(int color, float opacityRate) {
        // Keeps the RGB of the colour and scales only its alpha by opacityRate, which the AppBar
        // listener passes in as the collapsed fraction from 0 to 1.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // 获取原始颜色的 Alpha 值
        int alpha = Color.alpha(color);
        // 计算新的 Alpha 值
        int newAlpha = (int) (alpha * opacityRate);

        // For an opaque colour (alpha 255), the title appears only once the rate goes past about
        // 0.98. With a 400px scroll range, an offset of -200 gives alpha 127 and a hidden title,
        // and -396 gives alpha 252 and a shown title.
        if (newAlpha > 250) {
            showTitle();
        } else {
            hideTitle();
        }
        return Color.argb(newAlpha, red, green, blue);
    }

    /**
     * Works with showTitle as a pair that only touches the view when titleVisible actually flips.
     */
    private void hideTitle() {
        if (titleVisible) {
            headTitle.setVisibility(View.GONE);// 标题不显示
            titleVisible = false;
        }
    }

    private void showTitle() {
        if (!titleVisible) {
            headTitle.setVisibility(View.VISIBLE);
            titleVisible = true;// 标题已经显示
        }
    }

    /**
     * Wraps the cache read for this uid so it can be combined with the remote request in
     * requestUserInfo.
     */
    private Flowable<UidUserBean> loadUserObservable(final String uid) {
        return Flowable.just(uid).map(s -> loadUserFromCache(s)).subscribeOn(Schedulers.newThread());
    }

    /**
     * Reads the JSON stored under the uid key in FavoriteStore, the same key that requestUserInfo
     * writes after a remote fetch. When nothing is stored it returns a fresh empty bean, and Gson
     * parse errors propagate to the caller.
     */
    private UidUserBean loadUserFromCache(String uid) throws Exception {
        UidUserBean userBean;
        String content = CacheManager.getInstance(getApplication()).getString(uid);
        if (content != null) {
            userBean = new Gson().fromJson(content, UidUserBean.class);
        } else {
            userBean = new UidUserBean();
        }
        return userBean;
    }


    /**
     * Fetches another user's profile. The remote result is first saved as JSON under the uid, so
     * the next visit can show it from loadUserFromCache before the network answers.
     */
    private void requestUserInfo(final String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // The request carries the target uid, a device identifier from BaseUtils.loadClientId and the
        // session token.
        params.put("sbID", BaseUtils.getClientId(this));
        params.put("token", UserSession.token);

        LoginRepository repo = new LoginRepository();
        // This side effect writes each fetched bean to the cache before it reaches the subscriber,
        // so the cache holds the latest server copy.
        Flowable<UidUserBean> remoteObservable = repo.fetchUserInfo(params).doOnNext(new Consumer<UidUserBean>() {
            @Override
            public void accept(UidUserBean userBean) throws Exception {
                CacheManager.getInstance(getApplication()).put(uid, new Gson().toJson(userBean));
            }
        }).subscribeOn(Schedulers.io());
        // The cached and remote sources are both handed to one subscriber, whose active callback
        // binds each bean it receives on the Android scheduler; ErrorToastSubscriber handles the
        // error path.
        Flowable.merge(loadUserObservable(uid), remoteObservable).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<UidUserBean>() {
            @Override
            protected void active(UidUserBean userBean) {
                // Beans without a uid are skipped, so a cache-miss bean is bound only if it
                // carries a uid.
                if (userBean.getUid() != null) {
                    Message msg = new Message();
                    msg.what = MSG_USER_INFO;
                    msg.obj = userBean;
                    handleUserMessage(msg);
                }
            }
        });
    }

    /**
     * Index 0 is the comment tab, 1 the publish tab and 2 the post tab. The chosen tab is marked
     * selected at 16sp with fake bold, the others are reset to 14sp, and any other index leaves
     * the styling unchanged.
     */
    private void selectTab(int index) {
        if (index == 0) {
            commentTab.setSelected(true);
            commentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            commentTab.getPaint().setFakeBoldText(true);
            publishTab.setSelected(false);
            publishTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            publishTab.getPaint().setFakeBoldText(false);
            postTab.setSelected(false);
            postTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            postTab.getPaint().setFakeBoldText(false);
        } else if (index == 1) {
            publishTab.setSelected(true);
            publishTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            publishTab.getPaint().setFakeBoldText(true);
            commentTab.setSelected(false);
            commentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            commentTab.getPaint().setFakeBoldText(false);
            postTab.setSelected(false);
            postTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            postTab.getPaint().setFakeBoldText(false);
        } else if (index == 2) {
            postTab.setSelected(true);
            postTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            postTab.getPaint().setFakeBoldText(true);
            commentTab.setSelected(false);
            commentTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            commentTab.getPaint().setFakeBoldText(false);
            publishTab.setSelected(false);
            publishTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            publishTab.getPaint().setFakeBoldText(false);
        }
    }

    /**
     * Always loads the session user's photo, never the viewed user's, which is why
     * handleUserMessage has its own loading code for other users. It loads the photo twice: once
     * to feed the blurred background, and once cropped to a circle for the avatar view.
     */
    private void loadAvatar() {
        final String photo = UserSession.currentUser.getPhoto();

        if (!BaseUtils.isEmptyOrNull(photo)) {
            // The loaded bitmap is handed to ImageBlurUtils, which delivers the blurred result
            // through the Handler's msg.obj; only then is it set on the background view.
            GlideHelper.with(UserCenterActivity.this).asBitmap().load(photo).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            //  ---------- 设置模糊头像 --------------
                            ImageBlurUtils.blur(bitmap, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    Bitmap bitmap = (Bitmap) msg.obj;
                                    backgroundAvatar.setImageBitmap(bitmap);
                                    DebugLog.d(TAG, "setAvatar 设置大背景头像");
                                }
                            });
                        }
                    });

            // Here the circle transform gets a border of 0.5dp in white, which the transform draws
            // at alpha 100.
            GlideHelper.with(UserCenterActivity.this).
                    load(photo).centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .transform(new CircleBitmapTransform(this,
                            BaseUtils.dpToPx(this, 0.5f),
                            getResources().getColor(R.color.white)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(userAvatar);
        }
    }


    /**
     * Crops a bitmap to a centred circle and can add a translucent stroked ring inside its edge.
     */
    public static class CircleBitmapTransform extends BitmapTransformation {
        private Paint borderPaint;
        private float borderWidth;

        /**
         * With this constructor borderPaint stays null and borderWidth stays 0, so no ring is
         * drawn and the crop loses no pixels.
         */
        public CircleBitmapTransform(Context context) {
            super();
        }

        /**
         * The border width is kept as a float because makeCircle uses half of it both to shrink
         * the crop and to inset the ring.
         */
        public CircleBitmapTransform(Context context, int borderWidth, int borderColor) {
            super();
            this.borderWidth = borderWidth;
            borderPaint = new Paint();
            borderPaint.setDither(true);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            // The alpha is set after the colour, so it replaces the colour's own alpha and gives
            // the ring a fixed translucency whatever colour is passed in.
            borderPaint.setAlpha(100);
            borderPaint.setStrokeWidth(this.borderWidth);
        }

        /**
         * Ignores outWidth and outHeight, so the result size comes only from the source bitmap.
         */
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return makeCircle(pool, toTransform);
        }


        /**
         * Cuts the largest centred square from the source, paints it through a BitmapShader as a
         * filled circle on a pooled or new ARGB_8888 bitmap, and then draws the optional ring.
         */
        private Bitmap makeCircle(@NonNull BitmapPool pool, @NonNull Bitmap source) {
            if (source == null) return null;

            // Worked example: a 200x300 source with borderWidth 2 gives size 200 - 1 = 199. Then x
            // = (200 - 199) / 2 = 0 and y = (300 - 199) / 2 = 50, so the crop comes from the
            // vertical middle.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            // The offsets keep the square inside the source, because size is never more than the
            // smaller side.
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // A pooled bitmap is reused when the pool returns one; otherwise a new one of the same
            // size is created.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            //设置圆心和半径
            float r = size / 2f;
            // The radius is half of size, so with size 199 the circle has radius 99.5 and touches
            // all four edges of the result.
            canvas.drawCircle(r, r, r, paint);

            if (borderPaint != null) {
                // The ring is inset by half the stroke width so the whole stroke stays inside the
                // bitmap; with a width of 2 the radius becomes 98.5.
                canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
            }
            return result;
        }

        /**
         * Adds nothing to the cache key digest.
         */
        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }

    /**
     * Reacts only to LOGIN_SUCCESS_ACTION by reloading the session avatar; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private class SaveAvatarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(LOGIN_SUCCESS_ACTION)) {
                DebugLog.d(TAG, "SaveAvatarReceiver 登录成功");
                loadAvatar();
            }
        }
    }

    private SaveAvatarReceiver saveAvatarReceiver;

    /**
     * Keeps the receiver in a field so onDestroy can unregister the same instance.
     */
    private void registerLoginReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(LOGIN_SUCCESS_ACTION);
        saveAvatarReceiver = new SaveAvatarReceiver();
        registerReceiver(saveAvatarReceiver, mIntentFilter);
    }

    /**
     * Sets or clears only the translucent-status bit, so the window's other flags keep their
     * values.
     */
    @TargetApi(19)
    private void setStatusBarTranslucent(boolean compat) {
        Window window = getWindow();
        DebugLog.d(TAG, "状态栏高度 status height = " + getStatusBarHeight());
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (compat) winParams.flags |= bits;
        else winParams.flags &= ~bits;
        window.setAttributes(winParams);
    }

    /**
     * Returns true only when a running process has both this pid and the package name as its
     * process name, which means this code runs in the app's default process.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

        String mainProcessName = this.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts either a UidUserBean (another user) or a UserBean (the session user) and fills the
     * join time, level badge, gender icon, tab pronouns and about-me text; any other type returns
     * before changing anything. It must run after initView, since it writes to the views and to
     * myPublishFragment.
     */
    private void bindUserInfo(Serializable serializableUser) {
        long joinTime = 0;
        String sex;
        String levelTitle;

        // 加入天数
        if (serializableUser instanceof UidUserBean) {
            UidUserBean userBean = (UidUserBean) serializableUser;
            String created = userBean.getCreated();

            if (!TextUtils.isEmpty(created)) {
                // A non-numeric created string would throw NumberFormatException here; an empty
                // one leaves joinTime at 0.
                joinTime = Long.valueOf(created);
            }
            sex = userBean.getGender();
            BaseUtils.setImageFromName(userBean.getVitem(), this, vIcon);
            levelTitle = userBean.getLevel_title();
        } else if (serializableUser instanceof UserBean) {
            UserBean userBean = (UserBean) serializableUser;
            String created = userBean.getCreated();

            if (!TextUtils.isEmpty(created)) {
                joinTime = Long.valueOf(created);
            }
            sex = userBean.getGender();
            BaseUtils.setImageFromName(userBean.getVitem(), this, vIcon);
            levelTitle = userBean.getLevel_title();
        } else {
            return;
        }


        // Builds the join text from the app name and UserUtils.formatElapsedTime of the parsed
        // join time.
        String joinDaysText = "加入「"
                + getString(R.string.app_name)
                + "App」"
                + UserUtils.formatElapsedTime(joinTime);
        this.joinDaysText.setText(joinDaysText);


        BaseUtils.setRoundBackground(getApplicationContext(), levelText,
                "#FCF8EB",
                BaseUtils.dpToPx(getApplicationContext(), 20f));

        levelText.setText(levelTitle);

        levelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserCenterActivity.this, GrowupLevelDetailActivity.class);
                BaseUtils.startActivityWithAnim(UserCenterActivity.this, intent);
            }
        });


        // 性别
        String name = LifeTidUtils.getLabelsByTids(sex);
        // Every gender label other than "男" gets the woman icon, and later the "她" pronoun,
        // including an unknown or empty label.
        Drawable drawable = ContextCompat.getDrawable( this,R.drawable.sex_man);
        if (!name.equals("男")) {
            drawable = ContextCompat.getDrawable(this,R.drawable.sex_woman);
        }


        // The labels are rewritten only when viewing someone else. commentLabel, publishLabel and
        // postLabel are the same views as the tabs, so this changes the tab text itself.
        if (!uid.isEmpty()) {// 个人中心 我
            if (uid.equals(UserSession.currentUser.getUid())) {
                relationLabel = "我";
            } else {
                relationLabel = !name.equals("男") ? "她" : "他";// 他她
                commentLabel.setText(relationLabel+"的评论");

                publishLabel.setText(relationLabel+"的发布");

                postLabel.setText(relationLabel+"的帖子");
            }
        }

        // myPublishFragment is assigned only when naviList contains a tid of 1, in the
        // TabPagerAdapter constructor.
        myPublishFragment.setTitleName(relationLabel);

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        nickNameText.setCompoundDrawables(null, null, drawable, null);


        // A visible V icon, set earlier by setImageFromName, switches the text to the platform
        // certification wording. The edit icon is always hidden here, and initUserInfo shows it
        // again for one's own page.
        if (serializableUser instanceof UidUserBean) {
            if (vIcon.getVisibility() == View.VISIBLE) {
                editAboutmeIcon.setVisibility(View.GONE);
                aboutmeText.setText("平台认证:" + ((UidUserBean) serializableUser).getAboutme());
            } else {
                editAboutmeIcon.setVisibility(View.GONE);
                if (!BaseUtils.isEmptyOrNull(((UidUserBean) serializableUser).getAboutme())) {
                    aboutmeText.setText("简介:" + ((UidUserBean) serializableUser).getAboutme());
                } else {
                    aboutmeText.setText("TA什么都没说");
                }
            }
        } else if (serializableUser instanceof UserBean) {
            if (vIcon.getVisibility() == View.VISIBLE) {
                editAboutmeIcon.setVisibility(View.GONE);
                aboutmeText.setText("平台认证:" + ((UserBean) serializableUser).getAboutme());
            } else {
                editAboutmeIcon.setVisibility(View.GONE);
                if (!BaseUtils.isEmptyOrNull(((UserBean) serializableUser).getAboutme())) {
                    aboutmeText.setText("简介:" + ((UserBean) serializableUser).getAboutme());
                } else {
                    aboutmeText.setText("TA什么都没说");
                }
            }
        }
    }

    /**
     * Applies one colour state list to the post and comment tabs; the selected state set in
     * selectTab chooses between its colours.
     */
    private void setTabTextColor(int color) {
        ColorStateList colorStateListUnselected = getResources().getColorStateList(color);
        postTab.setTextColor(colorStateListUnselected);
        commentTab.setTextColor(colorStateListUnselected);
    }

    /**
     * Finds the views, wires the click listeners and builds the pager, so it needs uid, naviList
     * and position to be set already, and it must run before any binding method.
     */
    private void initView() {
        postTab = (TextView) findViewById(R.id.tab_post_title);
        commentTab = (TextView) findViewById(R.id.tab_comment_title);
        publishTab = (TextView) findViewById(R.id.tab_my_publish);
        TextView sendMessage = (TextView) findViewById(R.id.send_message);

        // These ids are the same ones the tab fields use, so each label and its tab refer to the
        // same TextView.
        commentLabel = findViewById(R.id.tab_comment_title);
        publishLabel = findViewById(R.id.tab_my_publish);
        postLabel = findViewById(R.id.tab_post_title);

        headTitle = (TextView) findViewById(R.id.head_title);

        levelText = (TextView) findViewById(R.id.tv_growup);

        postTab.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        publishTab.setOnClickListener(this);

        nickNameText = (TextView) findViewById(R.id.nicky_name);
        nickNameText.setOnClickListener(this);
        // The message button is hidden only on one's own page; INVISIBLE keeps its layout space.
        if (uid.equals(UserSession.currentUser.getUid())) {
            sendMessage.setVisibility(View.INVISIBLE);
        } else {
            sendMessage.setVisibility(View.VISIBLE);
        }
        sendMessage.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);

        userAvatar = (ImageView) findViewById(R.id.userAvatar);
        userAvatar.setOnClickListener(this);
        backgroundAvatar = (ImageView) findViewById(R.id.user_backgrounds_avatar);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all pages alive, since the adapter builds at most three fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);

        joinDaysText = (TextView) findViewById(R.id.tv_join_days);
        aboutmeText = (TextView) findViewById(R.id.tv_aboutme);

        editAboutmeIcon = (ImageView) findViewById(R.id.iv_edit_aboutme);
        editAboutmeIcon.setOnClickListener(this);

        vIcon = (ImageView) findViewById(R.id.iv_v);
        vIcon.setVisibility(View.GONE);


        // A missing or unknown position falls back to the first page; only "0", "1" and "2" are
        // recognised.
        if (BaseUtils.isEmptyOrNull(position)) {
            position = "0";
        }

        if (position.equals("0")) {
            viewPager.setCurrentItem(0);
        } else if (position.equals("1")) {
            viewPager.setCurrentItem(1);
        } else if (position.equals("2")) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(0);
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);


        // The offset i is 0 when the bar is fully expanded and goes down to minus the total scroll
        // range when it is collapsed. Dividing its absolute value by that range gives the 0 to 1
        // fraction that blendColor uses.
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int color_sydney = getResources().getColor(R.color.sydney_color);
                // The returned colour also drives showTitle and hideTitle as a side effect of
                // blendColor.
                int newColor = blendColor(color_sydney, Math.abs((verticalOffset) * 1.0f) / appBarLayout.getTotalScrollRange());
                toolbar.setBackgroundColor(newColor);
            }
        });

    }

    // 初始化“用户头像”、“昵称”以及“加入的天数”
    public void initUserInfo() {
        // Does nothing unless BaseUtils.refreshLoginState passes, so a logged-out session leaves the
        // header at its layout defaults.
        DebugLog.e(TAG, "initUserInfo 用户头像 path", UserSession.currentUser.getPhoto());
        if (BaseUtils.refreshLoginState(this)) {
            if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getNickyname())) {
                nickNameText.setText(UserSession.currentUser.getNickyname());
                headTitle.setText(UserSession.currentUser.getNickyname());
            }
            if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getPhoto())) {
                avatarUrl = UserSession.currentUser.getPhoto();
            }
            if (!BaseUtils.isEmptyOrNull(avatarUrl)) {
                loadAvatar();
            }

            // bindUserInfo runs first, and the block below then overrides its about-me text and
            // re-shows the edit icon, which own profiles are allowed to use.
            bindUserInfo(UserSession.currentUser);

            // On one's own page, an empty about-me still gets the edit prompt prefix instead of
            // the placeholder shown to other viewers.
            if (vIcon.getVisibility() == View.VISIBLE) {
                editAboutmeIcon.setVisibility(View.GONE);
                aboutmeText.setText("平台认证:" + UserSession.currentUser.getAboutme());
            } else {
                editAboutmeIcon.setVisibility(View.VISIBLE);
                if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getAboutme())) {
                    aboutmeText.setText("简介:" + UserSession.currentUser.getAboutme());
                } else {
                    aboutmeText.setText("编辑简介:" + UserSession.currentUser.getAboutme());
                }
            }
        }
    }


    /**
     * Request code 1638 is the about-me editor started from onClick. Only a non-empty returned
     * text replaces the label, so an empty or cleared result leaves the old text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1638 && resultCode == RESULT_OK) {
            String aboutme = data.getStringExtra("aboutme");
            if (!BaseUtils.isEmptyOrNull(aboutme)) {
                aboutmeText.setText("简介:" + aboutme);
            }
        } else {
            // Every other result, including a cancelled 1638, goes to UMShareAPI so the share SDK
            // can finish its own activity flows.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Tab clicks style the header right away and then scroll the pager smoothly; the resulting
     * onPageSelected calls selectTab again with the same index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_aboutme:
                Intent intent = new Intent(this, UserEditAboutmeActivity.class);
                startActivityForResult(intent, 1638);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tab_comment_title:
                selectTab(0);
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tab_my_publish:
                selectTab(1);
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.tab_post_title:
                selectTab(2);
                viewPager.setCurrentItem(2, true);
                break;
            case R.id.userAvatar:
                // The viewer gets a one-item list holding the current avatarUrl and pos 1.
                if (!BaseUtils.isEmptyOrNull(avatarUrl)) {
                    Intent intentPic = new Intent(this, MaxPictureActivity.class);
                    int pos = 1;
                    intentPic.putExtra("pos", pos);//查看那张图，在第几张
                    List<String> imageList = new ArrayList<>();
                    imageList.add(avatarUrl);
                    intentPic.putStringArrayListExtra("imageAddress", (ArrayList<String>) imageList);
                    BaseUtils.startActivityWithAnim(this, intentPic);
                }
                break;
            case R.id.send_message:
                // Without a valid login, a LoginConfirmDialog is shown instead. With a valid
                // login, nothing happens until a remote or cached bean has set uidUser.
                if (BaseUtils.refreshLoginState(this)) {
                    if (uidUser != null) {
                        if (uidUser.getUid() != null) {
                            String uid = uidUser.getUid();
                            List<ChatBean> chatBeans = LifeUtils.loadChatBeans(this);
                            // The contact is added to the saved chat list only once, so repeated
                            // taps don't create duplicates; the list is reloaded before adding.
                            boolean hasChat = LifeUtils.hasChatBean(chatBeans, uid);
                            if (!hasChat) {
                                ChatBean chatBean = new ChatBean();
                                chatBean.setMemberUid(uidUser.getUid());
                                chatBean.setMemberName(uidUser.getNickyname());
                                chatBean.setMemberPhoto(uidUser.getPhoto());
                                LifeUtils.addChatContact(this, LifeUtils.loadChatBeans(this), chatBean);
                            }

                            // The chat screen opens only when the IM SDK reports a logged-in user;
                            // otherwise the tap only records the contact.
                            String loginUser = TIMManager.getInstance().getLoginUser();
                            if (!BaseUtils.isEmptyOrNull(loginUser)) {
                                ChatUtils.openChat(this, uidUser.getUid(),
                                        uidUser.getNickyname(),
                                        uidUser.getPhoto(),
                                        "UserCenterActivity");
                            }
                        }
                    }
                } else {

                    // 未登录或者登录过期弹出对话框
                    LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * On API 19 and 20 the status bar is made translucent and the root view stops fitting system
     * windows. From API 21 the flag is cleared again and content is laid out behind a transparent
     * status bar; any exception is swallowed.
     */
    protected void setupStatusBar() {
        try {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup ly_root = (ViewGroup) findViewById(android.R.id.content);
                ViewGroup view_root = (ViewGroup) ly_root.getChildAt(0);
                ViewCompat.setFitsSystemWindows(view_root, false);
                view_root.setClipToPadding(true);
            }
            // Both branches run on API 21 and later, so the 19 branch's root view setup still
            // applies there.
            if (sdk >= 21) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception xp) {

        }
    }

    /**
     * The order matters. The uid is resolved before isSelf and naviList are chosen, naviList is
     * set before initView builds the adapter, and the views exist before either loading path fills
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_center);
        setupStatusBar();
        StatusBarUtils.clearDarkIcon(this);
        // The Bundle lookup defaults to an empty string, so the next two checks fall through to
        // getStringExtra and then to the session uid.
        if (getIntent().getExtras() != null) {
            uid = getIntent().getExtras().getString("uid", "");
        }

        if (BaseUtils.isEmptyOrNull(uid)) {
            uid = getIntent().getStringExtra("uid");
        }

        if (BaseUtils.isEmptyOrNull(uid)) {
            uid = UserSession.currentUser.getUid();
        }

        // A missing position extra leaves the field null, and initView maps null to page 0.
        if (getIntent() != null) {
            position = getIntent().getStringExtra("position");
        }
        if (uid.equals(UserSession.currentUser.getUid())) {
            isSelf = true;
            naviList = NewsNaviListUtil.getMyNavItems();
        } else {
            isSelf = false;
            naviList = NewsNaviListUtil.getCommentAndPublishNavItems();
        }
        // The receiver is registered only on one's own page, so a login while the page is open
        // reloads the session avatar there.
        if (isSelf) {
            registerLoginReceiver();
        }
        initView();
        setTabTextColor(MainActivity.tabTitleColor);

        // Another user's page loads through the cache and network; one's own page binds directly
        // from the session.
        if (!uid.equals(UserSession.currentUser.getUid())) {
            requestUserInfo(uid);
        } else {
            initUserInfo();
        }

        // Done after initView, so the post tab view exists.
        if (!isSelf) {
            postTab.setVisibility(View.GONE); // 他的中心仅有评论列表和发布列表
        }
    }

    /**
     * Unregisters the receiver registered in onCreate; the null check covers the case where it was
     * never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveAvatarReceiver != null) {
            unregisterReceiver(saveAvatarReceiver);
        }
    }

    /**
     * selectTab is run again with the pager's current item, and the V icon is refreshed from the
     * session for one's own page, in case either changed while the page was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        selectTab(viewPager.getCurrentItem());
        if (uid.equals(UserSession.currentUser.getUid())) {
            BaseUtils.setImageFromName(UserSession.currentUser.getVitem(), this, vIcon);
        } else {
            vIcon.setVisibility(View.GONE);
            editAboutmeIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Binds a fetched or cached user. It can run once for the cached bean and again for the remote
     * one, and each call overwrites uidUser and the header.
     */
    public void handleUserMessage(Message msg) {
        // Results that arrive after the activity has started finishing are dropped, so views are
        // not touched while it is closing.
        if (isFinishing()) return;

        if (msg.what == MSG_USER_INFO) {
            uidUser = (UidUserBean) msg.obj;
            bindUserInfo(uidUser);

            if (!BaseUtils.isEmptyOrNull(uidUser.getNickyname())) {
                nickNameText.setText(uidUser.getNickyname());
                headTitle.setText(uidUser.getNickyname());
            }

            if (!BaseUtils.isEmptyOrNull(uidUser.getPhoto())) {
                avatarUrl = uidUser.getPhoto();
            }

            // Unlike loadAvatar, this uses the viewed user's photo and the one-argument transform
            // without a ring, and it puts the result into the avatar view and, once blurred, into
            // the background.
            if (!BaseUtils.isEmptyOrNull(avatarUrl)) {
                GlideHelper.with(UserCenterActivity.this).asBitmap().load(avatarUrl)
                        .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleBitmapTransform(UserCenterActivity.this))
                        .into(
                                new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap bitmap,
                                                  @Nullable Transition<? super Bitmap> transition) {
                                        // The bitmap arrives already circle-cropped, so it is set
                                        // directly instead of through a view target.
                                        userAvatar.setImageBitmap(bitmap);  // 设置圆形头像

                                        // ---------- 设置模糊头像 ---------------------
                                        ImageBlurUtils.blur(bitmap, new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                Bitmap bitmap = (Bitmap) msg.obj;
                                                backgroundAvatar.setImageBitmap(bitmap);
                                                DebugLog.d(TAG, "mUserBackgroundsAvatar 设置大背景头像");
                                            }
                                        });

                                    }

                                });
            }
        }
    }

    /**
     * Builds the fragment list once, from naviList, when the activity creates the adapter; the
     * fragments are kept in memory for the adapter's lifetime.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<Fragment>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            // Each tid is parsed as an int. 0 gives a CommentFragment for this uid, 1 gives a
            // MyPublishFragment that is stored in the field for bindUserInfo, and 2 gives a
            // FavoriteFragment; any other value adds no page.
            for (int i = 0; i < naviList.size(); i++) {
                NewsNaviBean naviBean = naviList.get(i);
                String tid = naviBean.getTid();
                // A non-numeric tid throws NumberFormatException here, inside onCreate.
                int tidInt = Integer.parseInt(tid);
                switch (tidInt) {
                    case 0:
                        CommentFragment commentFragment = new CommentFragment();
                        commentFragment.setCurrentUid(uid);
                        fragments.add(commentFragment);
                        break;
                    case 1:
                        myPublishFragment = new MyPublishFragment();
                        myPublishFragment.setUserId(uid);
                        fragments.add(myPublishFragment);
                        break;
                    case 2:
                        FavoriteFragment favoriteFragment = new FavoriteFragment();
                        fragments.add(favoriteFragment);
                        break;
                }
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * The title comes from naviList by position, and the modulo keeps the index in range of
         * that list.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return naviList.get(position % naviList.size()).getName();
        }

        /**
         * super is not called, so FragmentPagerAdapter never detaches a page that leaves the
         * offscreen window.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


}
