/*
 * Main screen activity that runs startup work, keeps navigation and config data in static lists
 * shared by every instance, and routes ads and external links. loadInitialData runs the startup
 * steps: it sends the user's tags to the push library, starts the caches, prefetches remote config
 * files, and forwards parsed yellow-page data to Flutter through ChannelServiceInit events.
 * initNaviBean rebuilds the static news menus from SharedPreferences, falling back to built-in
 * defaults. updateToolbarForTab reloads user state at most once per 30 seconds, using
 * lastClickTime, which loadInitialData sets first. It also reloads config lists that are still
 * empty. showSupperGuideDialog shows the popup ad only after its bitmap has loaded.
 */
package au.com.valtevio.today;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service.ChannelServiceInit;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.beans.LifeTidBean;
import au.com.valtevio.today.beans.life.PublishBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.StatsRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AnalyticsHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.views.MenuView;
import au.com.valtevio.today.views.UPMarqueeView;
import cache.CacheManager;
import com.bumptech.glide.request.target.n_2;
import com.bumptech.glide.request.transition.f_2;
import com.onesignal.v2_2;
import com.tencent.imsdk.TIMCallBack;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.l_2;
import io.reactivex.schedulers.b_2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.fireking.app.imagelib.tools.ImageConfig;
import org.json.JSONArray;
import org.json.JSONObject;

import permission.declare.h_2;

import y5.g_2;
import y5.o_2;

@h_2
public class MainActivity extends BaseActivity implements View.OnClickListener, TIMCallBack,
        MenuView.TabListener {

    /**
     * Used as the log tag and passed to UserSession calls as the caller name.
     */
    public static final String TAG = "MainActivity";
    // 初始化状态栏颜色
    public static int colorPrimaryDark = R.color.sydney_color_dark_new;
    public static int buttonBgRes = R.drawable.button_sydney_nosolid_bg;
    // 存储读写权限
    private static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Converted to the string "2113" and used as the key looked up in bottomTitles by
     * updateToolbarForTab.
     */
    public int requestCode = 2113;
    public int currentTab = 1;
    /**
     * Static lists outlive any one activity instance; initNaviBean clears both news lists and
     * assigns them again.
     */
    public static List<NewsNaviBean> newsNaviList = new ArrayList<>(); // 新闻导航菜单
    public static List<NewsNaviBean> recomNaviList = new ArrayList<>(); // 推荐新闻顶部导航菜单
    /**
     * When either life list is still empty, updateToolbarForTab loads its config file again on the
     * next tab change.
     */
    public static List<LifeTidBean> lifeTidList = new ArrayList<>();
    public static List<LifeTidBean> lifeTidList2 = new ArrayList<>();
    /**
     * An empty object (length 0) makes updateToolbarForTab load its config file again.
     */
    public static JSONObject optionsConfig = new JSONObject();
    public PublishBean publishBean;
    public UPMarqueeView marqueeView;
    public int newsOpt = 0;
    public int liveOpt = 0;
    public int defaultTab = 1;
    public static JSONArray bottomConfigArray;
    String apkUrlCache;
    private LinearLayout contentLayout;
    private LinearLayout bottomBarLayout;
    private View divider;
    private View bottomBar2;
    private Dialog currentDialog;
    private MenuView menuView;
    private TextView cityText2;
    private ImageView adImage;
    private View contentView;
    private RelativeLayout bannerLayout;
    private Toolbar toolbar;
    private JSONObject bottomTitles;
    private NewsTabFragment newsFragment;
    /**
     * Time in milliseconds of the last user-state reload, not of a click; it is compared against a
     * 30000 ms window in updateToolbarForTab.
     */
    private long lastClickTime = 0;
    private SharedPreferences dingPrefs;
    /**
     * Source of the "country" push tag; when it is null, an empty country is sent.
     */
    private JSONObject configJson;
    private List<Fragment> fragments;
    /**
     * Holds the country read from configJson, or "" when that key is missing.
     */
    private String cachedKey;
    private boolean isFirstLaunch;
    private String imUserId;
    /**
     * Popup ad data; while it is null, showSupperGuideDialog does nothing.
     */
    private GuideAdBean guideAd;
    private boolean firstLaunch2;

    /**
     * Copies four unread counts from result.data into "user_login_info" as strings; for example, a
     * comm_reply of 3 is stored as "3". Each (int) cast on an Object needs an Integer, so a
     * missing key, a missing "data" object, or a value of another type throws. The catch then logs
     * the error and nothing is written, because apply runs only after all four reads succeed.
     */
    private void saveReplyCounts(JSONObject result) {
        try {
            int commReplyCount = (int) result.getJSONObject("data").get(
                    "comm_reply");
            int topicReplyCount = (int) result.getJSONObject("data").get(
                    "topic_reply");
            int informCount = (int) result.getJSONObject("data").get(
                    "inform_total");
            int likeCount = (int) result.getJSONObject("data").get(
                    "like_total");
            SharedPreferences shareprefs = getSharedPreferences("user_login_info",
                    Context.MODE_PRIVATE);
            shareprefs.edit().putString("sp_new_reply_count", commReplyCount + "")
                    .putString("sp_life_reply_count", topicReplyCount + "")
                    .putString("sp_like_count", likeCount + "")
                    .putString("sp_inform_count", informCount + "").apply();
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "editor 保存评论未读信息失败 e", e.getMessage());
        }
    }

    /**
     * 启动后执行的耗时操作：后台网络请求、缓存加载、统计上报等
     */
    private void loadInitialData() {
        // 5秒后若已登录，把token通知给Flutter端
        l_2.w7(5, TimeUnit.SECONDS, b_2.d())
                .m4(AndroidSchedulers.mainThread())
                .e(new ErrorToastSubscriber<Long>() {
                    // The login check is repeated when the callback fires, so a user who logged
                    // out in the meantime does not have a token sent.
                    @Override
                    protected void active(Long o) {
                        if (BaseUtils.isLoginValid(MainActivity.this)) {
                            Map<String, Object> paras = new HashMap<>();
                            paras.put("token", UserSession.token);
                            ChannelServiceInit.getInstance().sendEvent("event_native_user_login", paras);
                        }
                    }
                });
        uploadStartInfo(false);
        // Tag object for the push library. Exceptions in the block below are swallowed, so jo
        // keeps whatever keys were added before a failure and is still passed on.
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", UserSession.currentUser.getUid());
            jo.put("role", UserSession.currentUser.getRole());
            jo.put("domain_id", AppSettings.currentThemeId+"");
            jo.put("app_ver", "3.41.7");
            jo.put("version", "202211263");
            jo.put("sbID", BaseUtils.getImei(this));
            // 用户生日、性别、国籍等信息作为推送标签
            if (BaseUtils.isEmptyOrNull(UserSession.currentUser.getBirthday())) {
                jo.put("birthday", "");
            } else {
                try {
                    // Only month and day are kept; a birthday of 1990-07-04 becomes "07-04".
                    // SimpleDateFormat.format accepts only a Date or a Number, and any failure
                    // falls back to "".
                    SimpleDateFormat sdf8 = new SimpleDateFormat("MM-dd");
                    jo.put("birthday", sdf8.format(UserSession.currentUser.getBirthday()));
                } catch (Exception e) {
                    jo.put("birthday", "");
                }
            }
            if (BaseUtils.isEmptyOrNull(UserSession.currentUser.getGender())) {
                jo.put("sex", "");
            } else {
                // A gender of "260" maps to "女"; every other non-empty value maps to "男".
                jo.put("sex", UserSession.currentUser.getGender().equals(
                        "260") ? "女" : "男");
            }
            if (configJson == null) {
                jo.put("country", "");
            } else {
                try {
                    // A missing "country" key throws JSONException, which is caught here so the
                    // tag becomes "" instead of leaving the outer block.
                    cachedKey = configJson.getString("country");
                } catch (Exception e) {
                    cachedKey = "";
                }
                jo.put("country", cachedKey);
            }
        } catch (Exception e) {
        }
        v2_2.K2(UserSession.currentUser.getUid());
        v2_2.B2(jo);
        String prtL = v2_2.n0().g();
        openWebLink(prtL);
        // When the login is not valid, a stored session is restored before the login-dependent
        // steps below check it again.
        if (!BaseUtils.isLoginValid(this)) {
            UserSession.restoreLogin(this, TAG);
        }
        // Sets the throttle time so updateToolbarForTab does not reload user state in the first 30
        // seconds after startup.
        lastClickTime = System.currentTimeMillis();
        // Limits image selection to between 1 and 8 images.
        ImageConfig.setMaxCount(8);
        ImageConfig.setMinCount(1);
        CacheManager cacheManager = CacheManager.with(MediaTodayApp.getAppContext());
        cacheManager.start();
        loadNodeFields();
        dingPrefs = getSharedPreferences("ding", Context.MODE_PRIVATE);
        LifeUtils.openAfterPublish(this);
        if (BaseUtils.isLoginValid(this)) {
            checkBindingStatus();
        }
        // 预加载配置文件
        ContentCache cc = ContentCache.getInstance();
        // These five files are only warmed into the cache here; nothing on this screen reads the
        // results.
        cc.prefetch("https://cdn.newsapp.example/config/appInfo/lifeIndex.json", this);
        cc.prefetch("https://cdn.newsapp.example/config/appInfo/sectionType.json", this);
        cc.prefetch("https://cdn.newsapp.example/config/appInfo/sortDtdata.json", this);
        cc.prefetch("https://cdn.newsapp.example/config/appInfo/posts700.json", this);
        cc.prefetch("https://cdn.newsapp.example/config/appInfo/yellowDD.json", this);
        // The file body is turned into a map by buildYellowpageParams, and the map is sent to
        // Flutter as event_refresh_nativedata. The postYellowpage load below sends its result
        // under the same event name.
        cc.load("https://cdn.newsapp.example/config/appInfo/yellowpageIndex.json", this)
                .L3(body -> buildYellowpageParams((String) body))
                .m6(b_2.d())
                .m4(AndroidSchedulers.mainThread())
                .e(new ErrorToastSubscriber<Map<String, Object>>() {
                    @Override
                    protected void active(Map<String, Object> o) {
                        ChannelServiceInit.getInstance().sendEvent("event_refresh_nativedata", o);
                    }
                });
        cc.load("https://cdn.newsapp.example/config/appInfo/postYellowpage.json", this)
                .L3(body -> buildPostYellowpageParams((String) body))
                .m6(b_2.d())
                .m4(AndroidSchedulers.mainThread())
                .e(new ErrorToastSubscriber<Map<String, Object>>() {
                    @Override
                    protected void active(Map<String, Object> o) {
                        ChannelServiceInit.getInstance().sendEvent("event_refresh_nativedata", o);
                    }
                });
        // 检查优惠信息是否有更新
        cc.load("https://cdn.newsapp.example/config/appInfo/jinriConfig.json", this)
                .L3(new o_2<String, Boolean>() {
                    // Returns true only when the remote DiscountUptime is strictly greater than
                    // the stored LAST_DESCOUNT, which defaults to "0". For example, a stored "0"
                    // and a remote "1669000000" give true. Non-numeric text makes Long.parseLong
                    // throw, which reaches the subscriber as an error instead of a value. A config
                    // without DiscountUptime gives false.
                    @Override
                    public Boolean apply(@NonNull String result) throws Exception {
                        JSONObject resultObj = new JSONObject(result);
                        if (resultObj.has("DiscountUptime")) {
                            String uptimeNew = resultObj.getString("DiscountUptime");
                            SharedPreferences shared = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                            String uptime = shared.getString("LAST_DESCOUNT", "0");
                            long uptimeOld = Long.parseLong(uptime);
                            long uptimeI = Long.parseLong(uptimeNew);
                            if (uptimeI > uptimeOld) {
                                // Saves the new stamp under the DiscountUptime key before
                                // reporting true.
                                shared.edit().putString("DiscountUptime",
                                        uptimeNew).apply();
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                })
                .m4(AndroidSchedulers.mainThread())
                .e(new ErrorToastSubscriber<Boolean>() {
                    @Override
                    protected void active(Boolean aBoolean) {
                        if (aBoolean) {
                            // menuView may not be set yet when the result arrives, so the badge is
                            // set only when it exists.
                            if (menuView != null) {
                                menuView.setDescountNews(true);
                            }
                        }
                    }
                });
        // Both user loads need a valid session; loadUserDetail takes the current uid.
        if (BaseUtils.isLoginValid(this)) {
            loadUserInfo();
            loadUserDetail(UserSession.currentUser.getUid());
        }
        loadNavigation2(false);
        requestBirthdayAd();
        // 语言环境统计开始
        Map<String, String> map = new HashMap<>();
        // Language type 0 is reported as "1", type 1 as "3", and any other value as "2". This is
        // sent as standby_b with event_name language_env.
        int languageType = BaseUtils.getLanguageType(this);
        String val;
        if (languageType == 0) {
            val = "1";
        } else if (languageType == 1) {
            val = "3";
        } else {
            val = "2";
        }
        map.put("standby_b", val);
        map.put("event_name", "language_env");
        new StatsRepository2().reportAppEvent(map);
        // 语言环境统计结束
    }

    /**
     * 首页弹窗广告
     */
    private void showSupperGuideDialog() {
        if (guideAd == null) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.home_supper_guide_dialog, null);
        dialog.setContentView(dialogView);
        ImageView ivContent = dialogView.findViewById(R.id.iv_content);
        RelativeLayout rlClose = dialogView.findViewById(R.id.rl_close);
        // With no photo URL the dialog is built but never shown, though the click listeners below
        // are still attached.
        if (!BaseUtils.isEmptyOrNull(guideAd.getPhotoUrl())) {
            // GIF images are handed to showImageDialog together with the dialog; other formats are
            // loaded as a bitmap below.
            if (guideAd.getPhotoUrl().endsWith(".gif")) {
                showImageDialog(guideAd.getPhotoUrl(), ivContent, dialog);
            } else {
                if (!isDestroyed()) {
                    GlideHelper.with(this)
                            .asBitmap()
                            .load(guideAd.getPhotoUrl())
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .into(new n_2<Bitmap>() {
                                @Override
                                public void j(@NonNull Bitmap resource,
                                              @Nullable f_2<? super Bitmap> transition) {
                                    // Scales the image to the full screen width and keeps its
                                    // aspect ratio. A 600x900 bitmap on a 1080 px wide screen gets
                                    // height 1080 × 1.5 = 1620. The width > 0 check avoids
                                    // dividing by zero; for a zero-width bitmap the layout size is
                                    // left unchanged.
                                    int width = resource.getWidth();
                                    int height = resource.getHeight();
                                    if (width > 0) {
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                                ivContent.getLayoutParams();
                                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                                        params.width = screenWidth;
                                        params.height = (int) (screenWidth * (height / (float) width));
                                        ivContent.setLayoutParams(params);
                                    }
                                    ivContent.setImageBitmap(resource);
                                    // The bitmap arrives later, so the activity may have closed by
                                    // then; showing a dialog on a finishing window would fail.
                                    if (!isDestroyed() && !isFinishing()) {
                                        dialog.show();
                                    }
                                }
                            });
                }
            }
        }
        // A tap dismisses the dialog, logs an "广告" event with the ad id and channel, and then
        // opens the ad's target from the "index" position.
        ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id", guideAd.get_id());
                bundle.putString("channel", "弹窗广告");
                AnalyticsHelper.getInstance(MediaTodayApp
                        .getAppContext())
                        .logEvent("广告", bundle);
                NewsUtils.openAd(MainActivity.this, guideAd, "index");
            }
        });
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams wlp =
                dialog.getWindow().getAttributes();
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wlp);
        StatusBarHelper.setDialogStatusBarColor(this, dialog,
                colorPrimaryDark);
        // The back key cannot dismiss the popup; only the close area or a tap on the image closes
        // it.
        dialog.setCancelable(false);
    }

    /**
     * Only logs the change; no state is updated here.
     */
    private void onLoginStateChanged() {
        DebugLog.logMessage(TAG, "用户登录状态改变");
    }

    private void updateToolbarForTab(int pos) {
        try {
            // The result is discarded. If bottomTitles is null or has no "2113" array, this throws
            // and the catch skips every step below.
            bottomTitles.getJSONArray("" + requestCode);
            // Tab positions 3 and 6 hide the toolbar; every other position shows it.
            if (pos == 3 || pos == 6) {
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
            }
            // Reloads user state at most once per 30 seconds. With the last reload at t, a switch
            // at t+20s does nothing, while one at t+31s reloads and restarts the window.
            if (System.currentTimeMillis() - lastClickTime > 30000) {
                lastClickTime = System.currentTimeMillis();
                reloadUserState();
            }
            // Each config file is fetched again only while its list is still empty, so once
            // filled, tab switches trigger no fetch.
            if (lifeTidList2.size() <= 0) {
                loadConfig("https://cdn.newsapp.example/config/appInfo/sortDtdata.json");
            }
            if (lifeTidList.size() <= 0) {
                loadConfig("https://cdn.newsapp.example/config/appInfo/tidVsName.json");
            }
            if (optionsConfig.length() <= 0) {
                loadConfig("https://cdn.newsapp.example/config/appInfo/vidVsTid.json");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Calls loadUserInfo first, then clears the stored user, then calls
     * UserSession.downloadUserPhoto.
     */
    private void logout() {
        loadUserInfo();
        UserUtils.clearUser(getApplicationContext());
        UserSession.downloadUserPhoto(this, TAG);
    }

    /**
     * Both static lists are cleared first so repeated calls do not add duplicate channels. A JSON
     * error leaves them empty or only partly filled, and the error is only logged.
     */
    private void initNaviBean(boolean firstStart) {
        try {
            newsNaviList.clear();
            recomNaviList.clear();
            DebugLog.logMessage(TAG, "initNaviBean 新闻导航栏初始化，从本地获取新闻频道");
            SharedPreferences shared = getSharedPreferences("home_news_navigation_bar",
                    Context.MODE_PRIVATE);
            // The default array is used only when the preference key is absent; a stored value
            // always takes precedence.
            String sortStr = shared.getString("news_navigation_channel", "[{\"is_fixed\":\"2\",\"name\":\"热门\",\"seo\":\"popular\",\"tid\":\"1534124754\"},{\"is_fixed\":\"2\",\"name\":\"头条\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"澳洲\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"折扣\",\"seo\":\"discount\",\"tid\":\"6848\"},{\"is_fixed\":\"2\",\"name\":\"话题\",\"seo\":\"gambit\",\"tid\":\"1509604812\"},{\"is_fixed\":\"2\",\"name\":\"视频\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"1\",\"name\":\"中国\",\"seo\":\"society-news\",\"tid\":\"2095\"},{\"is_fixed\":\"1\",\"name\":\"国际\",\"seo\":\"international-news\",\"tid\":\"2011\"},{\"is_fixed\":\"2\",\"name\":\"专题\",\"seo\":\"zhuanti\",\"tid\":\"1533102656\"},{\"is_fixed\":\"1\",\"name\":\"娱乐\",\"seo\":\"entertainment\",\"tid\":\"2093\"},{\"children\":[{\"name\":\"地产观点\",\"seo\":\"experts-opinions\",\"tid\":\"2177\"}],\"is_fixed\":\"1\",\"name\":\"地产\",\"seo\":\"realestate-news\",\"tid\":\"2175\"},{\"is_fixed\":\"1\",\"name\":\"财经\",\"seo\":\"finance\",\"tid\":\"2015\"},{\"children\":[{\"name\":\"美食文化\",\"seo\":\"Food-culture\",\"tid\":\"2022\"}],\"is_fixed\":\"1\",\"name\":\"美食\",\"seo\":\"gourmet\",\"tid\":\"2018\"},{\"is_fixed\":\"1\",\"name\":\"签证\",\"seo\":\"visa-guide\",\"tid\":\"2028\"},{\"is_fixed\":\"1\",\"name\":\"汽车\",\"seo\":\"moto\",\"tid\":\"6853\"},{\"is_fixed\":\"1\",\"name\":\"旅游\",\"seo\":\"tourism\",\"tid\":\"2034\"},{\"is_fixed\":\"1\",\"name\":\"时尚\",\"seo\":\"cn-fashion\",\"tid\":\"1486111920\"},{\"is_fixed\":\"1\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
            if (!BaseUtils.isEmptyOrNull(sortStr)) {
                JSONArray fixedArray = new JSONArray(sortStr);
                // parseNaviBeans fills the list just cleared and its result replaces the static
                // field; loadNaviAndAds runs only after the fixed list is built.
                newsNaviList = parseNaviBeans(fixedArray, newsNaviList);
                loadNaviAndAds();
            }
            String oppoPushStr = shared.getString("news_navigation_recom_channel", "[{\"is_fixed\":\"2\",\"name\":\"热门\",\"seo\":\"popular\",\"tid\":\"1534124754\"},{\"is_fixed\":\"2\",\"name\":\"头条\",\"seo\":\"headline\",\"tid\":\"1491534322\"},{\"is_fixed\":\"2\",\"name\":\"澳洲\",\"seo\":\"au-news\",\"tid\":\"2008\"},{\"is_fixed\":\"2\",\"name\":\"视频\",\"seo\":\"video\",\"tid\":\"1498208210\"},{\"is_fixed\":\"0\",\"name\":\"教育\",\"seo\":\"edu-news\",\"tid\":\"2024\"},{\"is_fixed\":\"0\",\"name\":\"科技\",\"seo\":\"tech\",\"tid\":\"6405\"},{\"is_fixed\":\"0\",\"name\":\"体育\",\"seo\":\"sport\",\"tid\":\"6408\"},{\"is_fixed\":\"0\",\"name\":\"两性\",\"seo\":\"relationships\",\"tid\":\"6413\"},{\"is_fixed\":\"0\",\"name\":\"军事\",\"seo\":\"war\",\"tid\":\"1486109056\"},{\"is_fixed\":\"0\",\"name\":\"历史\",\"seo\":\"history\",\"tid\":\"6414\"},{\"is_fixed\":\"0\",\"name\":\"健康\",\"seo\":\"healthy\",\"tid\":\"2020\"},{\"is_fixed\":\"0\",\"name\":\"人物\",\"seo\":\"interviews\",\"tid\":\"2013\"},{\"is_fixed\":\"0\",\"name\":\"健身\",\"seo\":\"body-build\",\"tid\":\"6401\"},{\"is_fixed\":\"0\",\"name\":\"宠物\",\"seo\":\"pet\",\"tid\":\"1486109263\"},{\"is_fixed\":\"0\",\"name\":\"情感\",\"seo\":\"emotion\",\"tid\":\"6412\"},{\"is_fixed\":\"0\",\"name\":\"星座\",\"seo\":\"constellation\",\"tid\":\"6416\"},{\"is_fixed\":\"0\",\"name\":\"视觉\",\"seo\":\"sight\",\"tid\":\"1486109183\"},{\"is_fixed\":\"0\",\"name\":\"游戏\",\"seo\":\"game\",\"tid\":\"6415\"},{\"is_fixed\":\"0\",\"name\":\"专栏\",\"seo\":\"column\",\"tid\":\"6855\"},{\"is_fixed\":\"0\",\"name\":\"社区\",\"seo\":\"community-news\",\"tid\":\"2009\"},{\"is_fixed\":\"0\",\"name\":\"-----\",\"seo\":\"\",\"tid\":\"\"}]");
            if (!BaseUtils.isEmptyOrNull(oppoPushStr)) {
                JSONArray oppoPush = new JSONArray(oppoPushStr);
                // The recommended list is rebuilt the same way but does not trigger
                // loadNaviAndAds.
                recomNaviList = parseNaviBeans(oppoPush, recomNaviList);
            }
            // App start config is loaded only on later calls, not when firstStart is true.
            if (!firstStart) {
                loadAppStartConfig();
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "initNaviBean e", e.getMessage());
        }
    }

    /**
     * link must not be null, because isEmpty would throw; an empty link does nothing.
     */
    private void openExternalAppLink(String link) {
        if (!link.isEmpty()) {
            // Default delay is 500 ms; links ending in "estate" or "topay" wait 1000 ms instead.
            long s = 500;
            if (link.endsWith("estate") || link.endsWith("topay")) {
                s = 1000;
            }
            l_2.w7(s, TimeUnit.MILLISECONDS, b_2.d())
                    .m4(AndroidSchedulers.mainThread())
                    .g6(new g_2<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // The activity may have finished during the delay, so nothing is
                            // started once it is finishing or destroyed.
                            if (!isFinishing() && !isDestroyed()) {
                                // Links containing "inwebview=1" open in WebActivity with the link
                                // as the "url" extra; all other links are routed by
                                // NewsUtils.parseTabType.
                                if (link.contains("inwebview=1")) {
                                    Intent intent = new Intent(MainActivity.this,
                                            WebActivity.class);
                                    intent.putExtra("url", link);
                                    startActivity(intent);
                                } else {
                                    NewsUtils.parseTabType(MainActivity.this, link, "外部applink打开");
                                }
                            }
                        }
                    });
        }
    }

}
