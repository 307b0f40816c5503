package au.com.valtevio.today;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.activity.SkipBrowserActivity;
import au.com.valtevio.today.beans.comment.MenuItemBeans;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.fragment.BottomTypeBindable;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.repository.StatsRepository2;
import au.com.valtevio.today.repository.UserRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AnalyticsHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChannelUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DownloadUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.views.MenuView;
import au.com.valtevio.today.views.UPMarqueeView;
import com.blankj.utilcode.util.z0_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.l_2;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permission.declare.h_2;

@h_2
public class MainActivity extends BaseActivity implements View.OnClickListener, TIMCallBack, MenuView.TabListener {
    public static final String TAG = "MainActivity";
    public int requestCode = 2113;
    public static JSONArray bottomConfigArray;
    public static String pendingPushContent;
    private GuideAdBean guideAd;
    public int currentTab = 1;
    public int newsOpt = 0;
    public int defaultTab = 1;
    private ImageView adImage;
    private JSONObject extraData;
    private String apkUrl = null;
    private UserRepository userRepository;
    private String imUserId;
    private TextView actionBarTitle;
    private ImageView cityIcon;
    private StartRepository homeRepository;
    private Toolbar toolbar;
    private LinearLayout contentLayout;
    private LinearLayout bottomBarLayout;
    private NewsTabFragment newsFragment;
    private MenuView menuView;
    private FrameLayout fragmentContainer;
    private View divider;
    private View bottomBar;
    private View contentView;
    String hasPushTag;
    private DownloadUtils apkDownloader;
    private boolean isFirstLaunch;
    private boolean isAdEnabled;
    private String flutterRoute;
    private String routeParam;
    private String routeExtra;
    private JSONObject bottomTitles;
    public static int cityIndex = 1;
    public static int colorPrimary = R.color.sydney_color_new;
    public static int colorPrimaryDark = R.color.sydney_color_dark_new;
    public static int tabTitleColor = R.color.tab_title_sydney_color;
    public static int halfRoundBgRes = R.drawable.half_round_sydney_solid_bg;
    public static int buttonBgRes =R.drawable.button_sydney_nosolid_bg;
    public static List<NewsNaviBean> newsNaviList = new ArrayList<>();
    public static List<NewsNaviBean> recomNaviList = new ArrayList<>();
    public static boolean isResumed = false;
    private List<Fragment> fragments;
    private boolean hasMenuFlag;
    public UPMarqueeView marqueeView;
    private TextView cityText2;

    private void checkNotificationStatus() {
        boolean notifiStatus = BaseUtils.areNotificationsEnabled2(getApplicationContext());
        SharedPreferences prefs = getSharedPreferences("first_pref", 0);
        boolean lastEnabled = prefs.getBoolean("notifi_status", false);
        long lastqueryTime = prefs.getLong("notifi_enabled", 0);
        if (lastEnabled != notifiStatus || lastqueryTime == 0) {
            prefs.edit().putBoolean("notifi_status", notifiStatus).apply();
            Map<String, String> query = new HashMap<>();
            query.put("domain_id", "" + AppSettings.currentThemeId);
            query.put("status", notifiStatus ? "1" : "2");
            new StatsRepository2().reportNotifStatus(query);
        }
        long diff = System.currentTimeMillis() - lastqueryTime;
        // Prompt at most once every five days
        if (diff < TimeUnit.DAYS.toMillis(5)) return;

        if (!notifiStatus) {
            prefs.edit().putLong("notifi_enabled", System.currentTimeMillis()).apply();
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.abn_notifi_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", getPackageName());
                            try {
                                int uid = getPackageManager().getPackageUid(getPackageName(), 1);
                                intent.putExtra("app_uid", uid);
                                startActivity(intent);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                openAppSettings();
                            }
                        } else {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                                openAppSettings();
                            } else {
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void trackBottomClick(String bName) {
        Bundle params = new Bundle();
        params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsHelper.getInstance(this).logEvent("底部按钮_" + bName, params);
    }

    private void updateTitleBar(int currentTab) {
        try {
            adImage.setVisibility(currentTab== 5? View.VISIBLE:View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            toolbar.setVisibility(currentTab==1 ? View.GONE : View.VISIBLE);
            actionBarTitle.setVisibility(View.GONE);
            updateAvatar();
            if(currentTab == 1){
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                if(defaultTab == 1) bottomBarLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(hasMenuFlag?View.VISIBLE:View.GONE);
                contentView.setVisibility(View.VISIBLE);
                actionBarTitle.setVisibility(View.VISIBLE);
                actionBarTitle.setText("同城生活");
            }else if (currentTab > 3 && currentTab < 6) {
                contentLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                actionBarTitle.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                actionBarTitle.setText(getBottomTitle(currentTab));
                fragmentContainer.setVisibility(View.GONE);
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
                fragmentContainer.setVisibility(View.GONE);
            }  else if(currentTab == 7) {
                fragmentContainer.setVisibility(View.VISIBLE);
                cityIcon.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                if(defaultTab == 1) bottomBarLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(hasMenuFlag?View.VISIBLE:View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }else if (currentTab == 0)  {
                fragmentContainer.setVisibility(View.VISIBLE);
                cityIcon.setVisibility(View.VISIBLE);

                contentLayout.setVisibility(View.VISIBLE);
                if(defaultTab == 1) bottomBarLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(hasMenuFlag?View.VISIBLE:View.GONE);

                bottomBar.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            } else if(currentTab == 6){
                toolbar.setVisibility(View.GONE);
            }else{
                contentLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                actionBarTitle.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                actionBarTitle.setText(getBottomTitle(currentTab));
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
            }
            if(currentTab == 98){
                contentLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                actionBarTitle.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);
                actionBarTitle.setText("折扣");
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
            }
            if(currentTab == 99){
                contentLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                actionBarTitle.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);

                actionBarTitle.setText("机票");
                findViewById(R.id.title_down_img).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private boolean isConfigUpdated(String key, int newVersion) {
        SharedPreferences sp = getSharedPreferences("config_version", 0);
        int oldVersion = sp.getInt(key, 0);
        return newVersion > oldVersion;
    }

    private void openWechatOrUrl(MenuItemBeans beans) {
        if (TextUtils.isEmpty(beans.getWechat_id())) {
            openUrl(beans);
        } else {
            String APP_ID = "YOUR_WECHAT_APP_ID";
            IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, APP_ID);

            if (api.isWXAppInstalled()) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                //原始ID
                req.userName = beans.getWechat_id();
                //拉起小程序页面的路径
                req.path = beans.getWechat_path();
                //可选打开 开发版，体验版和正式版
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                //发送请求
                api.sendReq(req);
            } else {
                if (!TextUtils.isEmpty(beans.getUrl())) {
                    openUrl(beans);
                }
            }
        }
    }

    private void checkAppVersion(JSONObject data) {
        if (data != null) {
            try {
                int vCode = data.getInt("version");
                LogUtils.logEvent("MainActivity", "version code", "" + data.getInt("version"),
                        "getVersionCode", "" + BaseUtils.getVersionCode(this)
                );
                String str_apkurl = data.getString("link");

                LogUtils.logWarning("MainActivity", "apkurl link", str_apkurl);
                if (vCode > BaseUtils.getVersionCode(this)) {

                    apkUrl = data.getString("link");
                    if (apkUrl != null) {
                        try {
                            File file = ContentCache.getInstance().getDownloadApkDir(getApplicationContext());

                            apkDownloader = DownloadUtils.getInstance(this, data);
                            File apkFile = new File(file, "mediatoday_" +vCode + ".apk");
                            if (apkFile.exists()) {
                                boolean validApk = BaseUtils.validateApk(this, apkFile.getAbsolutePath(), vCode);
                                if (validApk) {
                                    apkDownloader.showUpdateDialog(apkFile);
                                } else {
                                    try {
                                        deleteAllFiles(file);
                                    } catch (Exception e) {
                                        LogUtils.logMessage("MainActivity", "delete apkfile ");
                                    }
                                    apkDownloader.startDownload(apkUrl, "mediatoday_"+vCode+".apk");
                                }
                            } else {
                                apkDownloader.startDownload(apkUrl, "mediatoday_" +vCode + ".apk");
                            }


                        } catch (Exception e) {
                            LogUtils.logMessage("MainActivity", "download apk error");
                            e.printStackTrace();
                        }
                    }
                } else {
                    LogUtils.logMessage("MainActivity", "deleteAllFiles 000000");
                    File file = ContentCache.getInstance().getDownloadApkDir(getApplicationContext());
                    if (file.exists()) {
                        deleteAllFiles(file);
                    }
                }

            } catch (Exception e) {
                LogUtils.logWarning("MainActivity", "version e", e.getMessage());
            }

        }
    }

    private void deleteAllFiles(File file) {
        try {
            // 删除文件列表
            File[] files = file.listFiles();
            if (files != null) {
                for (final File f : files) {
                    if (f.exists()) {
                        try {
                            f.delete();
                        } catch (Exception e) {
                            LogUtils.logMessage("MainActivity", "deleteAllFiles 111111");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logMessage("MainActivity", "deleteAllFiles 222222");
        }

    }

    private void openUrl(MenuItemBeans beans) {
        Intent intent = new Intent(MainActivity.this, SkipBrowserActivity.class);
        intent.putExtra("url", beans.getUrl());
        startActivity(intent);
    }

    // Closes the popup eight seconds later if it is still showing
    private void dismissAfterDelay(PopupWindow pop) {
        l_2
                .w7(8L, TimeUnit.SECONDS, Schedulers.d())
                .m4(AndroidSchedulers.b())
                .e(new ErrorToastSubscriber<Long>() {
                    @Override
                    protected void active(Long aLong) {
                        if (pop != null && pop.isShowing()) {
                            pop.dismiss();
                        }
                    }
                });

    }

    private void uploadDeviceInfo() {
        String currentProcessName = BaseUtils.getCurrentProcessName(MainActivity.this);
        String version = "standard";
        if (!BaseUtils.isEmptyOrNull(currentProcessName) && currentProcessName.equals("au.com.almenex.today")) {
            version = "bat";
        }
        final Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("sbID", BaseUtils.getImei(this));
        params.put("token", UserSession.token);
        params.put("version", "202211263");
        params.put("os", BaseUtils.getDeviceModel());
        params.put("uid", UserSession.currentUser.getUid());
        params.put("push", "");
        params.put("vsion", version);
        homeRepository.fetchStartup(
                params
        ).e(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject jsonObject) {
                try {
                    saveSplashAds(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void handleLoginState() {
        String estatelogin = z0_2.i().r("estatelogin", "");
        if (estatelogin.equals("noLogin")) {
            z0_2.i().B("estatelogin", "");
            l_2.w3("").D1(1000L, TimeUnit.MILLISECONDS).m6(Schedulers.d())
                    .m4(AndroidSchedulers.b())
                    .g6((value) -> {
                        openSelfActivity(value);
                    });

        }

    }

    private void loadIndexPop() {
        SharedPreferences sp = getSharedPreferences("first_pref", 0);
        long lastStartTime = sp.getLong("last_start_up", 0);
        if (lastStartTime == 0) return;
        Map<String, String> params = new HashMap<>();
        params.put("sbtype", "2");
        params.put("sbID", BaseUtils.getImei(this));
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("version", "202211263");
        if (!TextUtils.isEmpty(UserSession.token)) {
            params.put("token", UserSession.token);
        }
        params.put("type", "news");

        homeRepository.fetchPop(params).L3(new y5.o_2<JSONObject, JSONObject>() {
            @Override
            public JSONObject apply(JSONObject response) throws Exception {
                JSONObject resultJson = response.getJSONObject("data");

                if (resultJson.has("indexPop")) {
                    extraData = resultJson.getJSONObject("indexPop");
                    if (!extraData.toString().equals("{}")) {
                        Type type = new TypeToken<GuideAdBean>() {
                        }.getType();
                        Gson gson = new Gson();
                        guideAd = gson.fromJson(extraData.toString(), type);
                        LogUtils.logWarning("MainActivity", "活动引导信息 resultjson", extraData.toString());
                    } else {
                        extraData = null;
                    }
                }

                return new JSONObject();
            }
        }).m4(AndroidSchedulers.b())
                .e(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject data) {
                        handleAdResponse(extraData);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        isAdEnabled = false;
                    }
                });
    }

    private String getCountryCode(LatLng latLng) {
        Geocoder geocoder = new Geocoder(this);
        String countryCode = "";
        try {
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                if (!BaseUtils.isEmptyOrNull(address.getCountryCode())) {
                    countryCode = address.getCountryCode();
                }
            }
        } catch (IOException e) {
            LogUtils.logMessage("MainActivity", "error getAddress");
        }
        LogUtils.logMessage("MainActivity", "getaddress" + countryCode);
        return countryCode;
    }

    private void loadUserInfo(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("sbID", BaseUtils.getImei(this));
        params.put("token", UserSession.token);

        userRepository.fetchCommentLookcount(params).e(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject resultJson) {
                saveReplyCounts(resultJson);
            }
        });
    }

    private void downloadFile(String url) {
        ContentCache
                .getInstance()
                .load(url, this)
                .e(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String data) {
                        parseStartConfig(data);
                    }
                });
    }

    private String getBottomTitle(int currentTab) {
        if (bottomTitles == null) return "";
        try {
            JSONArray array = bottomTitles.getJSONArray(requestCode + "");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                int typeIndex = item.getInt("bottom_type");

                if (typeIndex == currentTab) {
                    String title = item.getString("title");
                    return title;
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    private void uploadStartInfo(boolean isDn) {
        String channel = ChannelUtils.getChannel(this);
        Map<String, String> params = new HashMap<>();
        params.put("port", channel);
        params.put("sbID", BaseUtils.getImei(this));
        if (BaseUtils.isLoginValid(this)) {
            params.put("token", UserSession.token);
        }
        params.put("version", "202211263");
        String format = "3.41.7";
        params.put("app_ver", format);
        params.put("mb_type", Build.BRAND + " " + Build.MODEL);
        params.put("os_version", "Android " + Build.VERSION.RELEASE);
        homeRepository.fetchIpInfo(params).L3(rootJson -> applyConfig(isDn, rootJson)).e(new ErrorToastSubscriber<Boolean>() {
            @Override
            protected void active(Boolean isDnLoadLink) {
                if (isDnLoadLink) {
                    loadMenuData();
                }
                if (isDn) {
                    loadNavigation2(false);
                }

            }
        });
    }

    private Fragment findFragmentByBottomType(int bottomType) {
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f instanceof BottomTypeBindable) {
                    if (((BottomTypeBindable) f).getBindBottomType() == bottomType) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    private void loadAppStartConfig() {
        String url = "http://cdn.example/config/appInfo/appStart.json";
        ContentCache cache = ContentCache.getInstance();
        cache.loadObservable(url, this)
                .e(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String data) {
                        handleStartList(data);
                    }
                });
        cache.prefetch(url, this);
    }

    private void loadNavigation2(boolean refresh) {
        if (newsOpt == 0) return;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("vsion", "1");
        params.put("domain_id", "" + requestCode);
        params.put("sbID", BaseUtils.getImei(this));
        params.put("version", "202211263");
        params.toString();
        userRepository.fetchNavi(params).e(new ErrorToastSubscriber<JSONObject>() {

            @Override
            protected void active(JSONObject obj) {
                try {
                    newsNaviList.clear();
                    recomNaviList.clear();
                    JSONArray arr = obj.getJSONObject("data").getJSONArray("info");
                    cityIndex = obj.getJSONObject("data").getInt("iscustomize");
                    String country = obj.getJSONObject("data").optString("country");
                    getLastNavCountry();
                    saveLastNavCountry(country);
                    newsNaviList = parseNaviBeans(arr, newsNaviList);
                    if (newsNaviList.size() > 0) {
                        AppSettings.dataYear = newsNaviList.get(0).getTid();
                    }
                    JSONArray arrrecom = obj.getJSONObject("data").getJSONArray("rows");
                    recomNaviList = parseNaviBeans(arrrecom, recomNaviList);
                    SharedPreferences p = getSharedPreferences("home_news_navigation_bar", 0);
                    p.edit().putString("news_navigation_channel", arr.toString())
                            .putString("news_navigation_recom_channel", arrrecom.toString())
                            .apply();
                    saveNaviPrefs(false, cityIndex);
                    NewsTabFragment ntf = getNewsFragment();
                    if (ntf != null) ntf.updateChannels(newsNaviList,refresh);

                } catch (Exception e) {
                }
            }
        });
    }

    private String getLastNavCountry() {
        SharedPreferences sp = getSharedPreferences("first_pref", 0);
        String country = sp.getString("LastNavCountry", "");
        return country;
    }

}
