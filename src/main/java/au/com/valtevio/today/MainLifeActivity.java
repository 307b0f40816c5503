/*
 * Hosts the life section's bottom-tab screen: a MenuView built from a cached or bundled JSON menu
 * config reports taps to onTabSelected, which creates one fragment per tab code (100 to 104) on
 * first use, keeps it in the fragments list, and shows only the chosen one. Tabs 102, 103 and 104
 * need a valid login; otherwise the choice is parked in the pending fields, the login screen opens
 * with request code 327, and onActivityResult replays the choice when login succeeds. On create it
 * may also offer a location-permission dialog and fetches an index popup whose parsed GuideAdBean
 * drives a full-screen ad dialog. finish() goes back to the first menu item before it really
 * closes.
 */
package au.com.valtevio.today;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.life.AllServiceFragment;
import au.com.valtevio.today.beans.comment.MenuItemBeans;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.fragment.BottomTypeBindable;
import au.com.valtevio.today.fragment.favorite.FavoritePagerFragment;
import au.com.valtevio.today.fragment.life.LifeHomeFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.views.MenuView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.timchat.ui.MessageFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.functions.Function;

public class MainLifeActivity extends SwipeActivity implements MenuView.TabListener {

    public static final String TAG = "MainLifeActivity";
    /**
     * Its decimal string is the key of the JSON array inside the menu config that initBottomMenu
     * hands to loadLifeMenu; the cached and the bundled-asset parse paths both use it.
     */
    public int configKey = 2113;


    /**
     * 底部菜单
     */
    private MenuView bottomMenu;
    /**
     * Tab code of the last tab that onTabSelected actually showed; it stays 0 until then, and
     * finish() treats 100 as the home tab.
     */
    private int currentTabId;
    /**
     * Parsed popup, set only by the mapper in fetchIndexPopup; showGuideDialog does nothing while
     * it is null.
     */
    private GuideAdBean guideAd;
    /**
     * Raw popup object from the server; the mapper sets it to null when the server sends an empty
     * object, and showGuideIfReady requires it to be non-null with at least one key.
     */
    private JSONObject guideAdJson;
    /**
     * Created on the first tab that needs a new fragment; onTabSelected adds only when
     * findBottomFragment finds nothing for that code, and both readers treat null as an empty
     * list.
     */
    private List<Fragment> fragments;


    /**
     * Returns true as soon as an entry counts as denied while the system offers no rationale for
     * it, and false for an empty array; checkLocationPermission calls it with a single-permission
     * array.
     */
    private boolean isPermissionPermanentlyDenied(String[] permissions) {
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search that matches a tab code against BottomTypeBindable.getBindBottomType(); a null
     * result tells onTabSelected to create and add a new fragment.
     */
    private Fragment findBottomFragment(int bottomType) {
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BottomTypeBindable && ((BottomTypeBindable) fragment).getBindBottomType() == bottomType) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Used for photo URLs ending in ".gif": the file path is "ads.gif" in the app's cache
     * directory, given both to downloadFile and to the image load in the success callback. onError and onProgress do
     * nothing, so on a failed request the dialog is never shown.
     */
    private void loadGuideAd(String aUrl, final ImageView contentImage, final Dialog dialog) {
        final String picUrl = getCacheDir().getAbsolutePath() + "/ads.gif";
        NetworkRequest request = new NetworkRequest(NetworkRequest.HttpMethod.GET, aUrl);
        request.setStringCallback(new NetworkRequest.StringCallback() {
            @Override
            public void onSuccess(String response) {
                GlideHelper.with(MainLifeActivity.this).load(picUrl).into(contentImage);
                // The callback arrives after the request finishes, so the activity may already be
                // closing; showing a dialog on a finishing activity's window can fail.
                if (!isFinishing()) {
                    dialog.show();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onProgress(double progress) {

            }
        });
        request.downloadFile(picUrl);
    }

    /**
     * Maps tab codes 100 to 104 to an event name and label, tagged with the current city name; any
     * other code sends nothing, and any exception is only logged, so statistics can never break a
     * tab switch.
     */
    private void reportTabStat(int i, int targetTaId) {

        try {
            if (i == 100) {
                UserUtils.sendEvent("生活底部板块选择", "首页", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            } else if (i == 101) {
                UserUtils.sendEvent("生活底部板块选择", "黄页", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            } else if (i == 102) {
                UserUtils.sendEvent("底部板块选择", "记录", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            } else if (i == 103) {
                UserUtils.sendEvent("底部板块选择", "消息", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            } else if (i == 104) {
                UserUtils.sendEvent("底部板块选择", "我的", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "底部板块选择j统计出错");
        }
    }


    /**
     * 加载活动引导地址
     */
    private void fetchIndexPopup() {
        // The token is sent only when the user session has one. The mapper stores guideAd and
        // guideAdJson as side effects, and the subscriber then reads those fields through
        // showGuideIfReady rather than the emitted value.
        Map params = new HashMap<>();
        params.put("sbtype", "2");
        params.put("sbID", BaseUtils.loadClientId(MainLifeActivity.this));
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("version", "202211263");
        if (!TextUtils.isEmpty(UserSession.token)) {
            params.put("token", UserSession.token);
        }
        params.put("type", "life");//生活底部板块
        params.put("tid", "90001");//hard code 这个是生活板块的顶层tid
        new StartRepository().fetchPop(params).map(new Function<JSONObject, JSONObject>() {
            @Override
            public JSONObject apply(JSONObject jsonObjects) throws Exception {
                JSONObject data = jsonObjects.getJSONObject("data");
                // When "indexPop" is missing, guideAdJson keeps its earlier value, which is null
                // on first load, so no dialog appears.
                if (data.has("indexPop")) {
                    guideAdJson = (data.getJSONObject("indexPop"));
                    // An empty object means there is no popup; nulling the field makes
                    // showGuideIfReady skip the dialog, while guideAd keeps any value it already
                    // had.
                    if (!guideAdJson.toString().equals("{}")) {
                        Type type = new TypeToken<GuideAdBean>() {
                        }.getType();
                        guideAd = new Gson().fromJson(guideAdJson.toString(), type);
                        DebugLog.logWarning(TAG, "活动引导信息 resultjson", guideAdJson.toString());
                    } else {
                        guideAdJson = null;
                    }
                }
                return guideAdJson != null ? guideAdJson : new JSONObject();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            // Triggers showGuideIfReady with results delivered through the main-thread scheduler,
            // since building the dialog touches views.
            @Override
            protected void active(final JSONObject json) {
                showGuideIfReady();
            }

        });
    }

    /**
     * Builds and wires the dialog but never shows it directly: only the image-load callbacks call
     * show(), so a popup with no photo URL, or whose image never loads, stays hidden.
     */
    private void showGuideDialog() {
        if (guideAd == null) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
        View dlgView = LayoutInflater.from(this).inflate(R.layout.home_guide_dialog, null);
        dialog.setContentView(dlgView);
        final ImageView contentImage = dlgView.findViewById(R.id.iv_content);
        TextView inviteBtn = dlgView.findViewById(R.id.tv_invite);
        RelativeLayout close = dlgView.findViewById(R.id.rl_close);
        if (!BaseUtils.isEmptyOrNull(guideAd.getPhotoUrl())) {
            if (guideAd.getPhotoUrl().endsWith(".gif")) {
                loadGuideAd(guideAd.getPhotoUrl(), contentImage, dialog);
            } else if (!isDestroyed()) {
                GlideHelper.with(this).asBitmap().load(guideAd.getPhotoUrl())
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                contentImage.setImageBitmap(resource);
                                if (!isFinishing()) {
                                    dialog.show();
                                }

                            }

                        });
            }
        }

        // The invite button appears only when the popup supplies button text.
        if (!BaseUtils.isEmptyOrNull(guideAd.getButn())) {
            inviteBtn.setVisibility(View.VISIBLE);
            inviteBtn.setText(guideAd.getButn());
        } else {
            inviteBtn.setVisibility(View.GONE);
        }

        try {
            if (!BaseUtils.isEmptyOrNull(guideAd.getBgcolor())) {

                // The server writes colors with a "0x" prefix, which Color.parseColor rejects, so
                // "0xFF5722" becomes "#FF5722". A malformed value throws, is caught below, and
                // also skips the text color, because both sit in one try.
                String bgColorName = guideAd.getBgcolor().replace("0x", "#");
                // A 4 dp corner radius is converted to pixels for the current screen density.
                int radius = BaseUtils.dpToPx(this, 4.0F);
                int color = Color.parseColor(bgColorName);
                GradientDrawable drawable = new GradientDrawable();//创建drawable
                drawable.setColor(color);
                drawable.setCornerRadius(radius);
                inviteBtn.setBackground(drawable);
            }
            if (!BaseUtils.isEmptyOrNull(guideAd.getBtcolor())) {
                inviteBtn.setTextColor(Color.parseColor(guideAd.getBtcolor().replace("0x", "#")));
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "颜色转换异常");
        }
        // Shared by the image and the invite button: it dismisses the dialog, logs an ad event
        // with the popup's id, and opens the ad through NewsUtils.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id", guideAd.get_id());
                bundle.putString("channel", "弹窗广告");
                AnalyticsTracker.getInstance(MediaTodayApp.getAppContext()).logEvent("广告", bundle);
                NewsUtils.openAd(MainLifeActivity.this, guideAd, "index");
            }
        };
        View[] viewGroup = new View[]{contentImage, inviteBtn};
        for (int i = 0; i < viewGroup.length; i++) {
            viewGroup[i].setOnClickListener(onClickListener);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Stretches the dialog window to the full screen in both directions; this relies on the
        // Dialog already having a window after setContentView.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        StatusBarHelper.setDialogStatusBarColor(this, dialog, MainActivity.colorPrimaryDark);

        // Back presses and outside taps do not dismiss the dialog; only the close area, the image
        // or the invite button do.
        dialog.setCancelable(false);

    }

    /**
     * For a JSONObject, length() counts keys, so both null and "{}" skip the dialog.
     */
    private void showGuideIfReady() {
        if (guideAdJson != null && guideAdJson.length() > 0) {
            showGuideDialog();
        }
    }

    /**
     * The tracking event is best-effort, and failures are only logged. Request code 327 is the
     * value onActivityResult checks, and CLEAR_TOP with SINGLE_TOP reuses an existing login
     * activity instead of stacking a new one.
     */
    public void openLoginPage() {
        try {
            JSONObject params = new JSONObject();
            params.put("位置", "生活首页");
            UserUtils.trackEvent(this, "进入登录界面", params);

        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(this, UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 327);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

    }

    /**
     * 隐藏掉所有的Fragment
     */
    public void hideAllFragments(FragmentTransaction ft) {
        // Clears the visible hint and hides every created fragment within the caller's
        // transaction; onTabSelected then shows the target in the same transaction, so after the
        // commit exactly one tab is visible.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.setUserVisibleHint(false);
                ft.hide(fragment);
            }
        }
    }

    // 未登录时选中的底部菜单项，登录成功后恢复
    int pendingTabId, pendingTabSubId, pendingTabExtra;
    String pendingTabTitle;

    /**
     * Must run after setContentView because it reads the first child of the content frame; before
     * that the child is null and the styling silently fails. From KitKat the content view stops
     * fitting system windows; from Lollipop the translucent flags give way to a transparent,
     * app-drawn status bar with a fullscreen layout; from M a light-status-bar flag gives dark
     * icons, and older versions use StatusBarUtils.setDarkIcon instead.
     */
    protected void applyStatusBarStyle() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup contentLayout = findViewById(android.R.id.content);
                ViewGroup mContentView = (ViewGroup) contentLayout.getChildAt(0);
                ViewCompat.setFitsSystemWindows(mContentView, false);
                mContentView.setClipToPadding(true);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Translucent status bar
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                StatusBarUtils.setDarkIcon(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts only on M and above, when fine location is not granted and counts as permanently
     * denied. It is throttled through the "time" key in the "__homelife__" preferences, and the
     * timestamp is written before the dialog shows, so simply dismissing it still counts. For
     * example, if it was shown at day 0, a call at day 3 returns early, while a call at day 6
     * stores the new time and shows it.
     */
    public void checkLocationPermission() {
        final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !isPermissionGranted(permissions[0]) && isPermissionPermanentlyDenied(permissions)) {
            SharedPreferences preferences = getSharedPreferences("__homelife__", MODE_PRIVATE);
            long lastPromptTime = preferences.getLong("time", 0);
            if (lastPromptTime == 0 || System.currentTimeMillis() - lastPromptTime > TimeUnit.DAYS.toMillis(5)) {
                getSharedPreferences("__homelife__", MODE_PRIVATE).edit().putLong("time", System.currentTimeMillis()).apply();
            } else {
                return;
            }
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.abn_location_dialog);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View view) {
                    // Opens this app's details page in system settings so the user can grant
                    // location there; if starting that activity throws, the general settings
                    // screen opens instead.
                    Intent intent = new Intent();
                    try {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(settingsIntent);
                    }

                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**
     * Below M it returns true, since permissions are granted at install time. On M and above it
     * reads the app's targetSdkVersion, which stays 0 if the package lookup fails: a target of M
     * or later uses checkSelfPermission, while a lower target uses PermissionChecker, which also
     * looks at the app-op state kept for legacy apps.
     */
    public boolean isPermissionGranted(String perm) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = 0;
            try {
                final PackageInfo info = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                int result = checkSelfPermission(perm);
                hasPermission = (result == PackageManager.PERMISSION_GRANTED);
                new StringBuilder().append("OPOP").append(hasPermission);
            } else {
                hasPermission = (PermissionChecker
                        .checkSelfPermission(this, perm) == PermissionChecker.PERMISSION_GRANTED);
                new StringBuilder().append("OPOP1212").append(hasPermission);

            }
        }
        return hasPermission;
    }

    /**
     * Closes only from tab 100. From any other tab it selects the first menu item instead, so the
     * first back press after launch, which shows tab 101, leaves the activity open.
     */
    @Override
    public void finish() {
        if (currentTabId != 100) {
            bottomMenu.selectItemAt(0);
        } else {
            super.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 327 matches openLoginPage, and RESULT_OK means the login succeeded. The saved tab is
        // selected in the menu and onTabSelected is replayed with the saved values; a null beans
        // argument leaves pendingTabTitle unchanged.
        if (requestCode == 327 && resultCode == Activity.RESULT_OK) {
            bottomMenu.setMenuSelect(pendingTabId);
            onTabSelected(pendingTabId, pendingTabExtra, pendingTabSubId, null);
        }
    }

    /**
     * The order matters: the content view must exist before the status-bar styling and before
     * initBottomMenu looks up the menu view. The location check runs only if the window already
     * has focus at this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_life);
        this.applyStatusBarStyle();
        initBottomMenu();
        if (hasWindowFocus()) {
            checkLocationPermission();
        }
        fetchIndexPopup();
    }


    /**
     * 初始化底部菜单
     */
    public void initBottomMenu() {
        // Reads the menu config through ContentCache, shows tab 101 first, then loads the array
        // keyed by configKey. On any exception it re-reads the bundled asset named by the URL's
        // last path segment and parses it the same way. A TABID extra of 2 selects menu item 1
        // after 300 ms; the default is 1.
        bottomMenu = (MenuView) findViewById(R.id.bootom_menu);
        bottomMenu.setListener(this);
        ContentCache sInstance = ContentCache.getInstance();
        String string = "http://cdn.example/config/appInfo/bottomlifeaz700.json";
        string = sInstance.readCachedOrAsset(string, this);

        int intExtra = getIntent().getIntExtra("TABID", 1);
        try {
            // Runs before the config is parsed, so tab 101 shows even when the config is bad, and
            // currentTabId starts as 101; if this call throws, the asset fallback runs too.
            onTabSelected(101, 101, 0, null);
            JSONObject jsonObject = new JSONObject(string);
            JSONArray objectName = jsonObject.getJSONArray("" + configKey);
            bottomMenu.loadLifeMenu(objectName, 0);
        } catch (Exception e) {
            //提前捕获 不然json错误直接崩溃
            try {
                // 解析fileurl 得到相对路径去获取asset的内容
                String filePath = "http://cdn.example/config/appInfo/bottomlifeaz700.json";
                // The part after the final '/' is the file name, here "bottomlifeaz700.json",
                // opened from the app's assets.
                String[] split = filePath.split("/");
                String localSite = split[split.length - 1];
                InputStream inputStream = getApplicationContext().getAssets().open(localSite);
                string = sInstance.readStream(inputStream);
                JSONObject jsonObject = new JSONObject(string);
                JSONArray objectName = jsonObject.getJSONArray("" + configKey);
                bottomMenu.loadLifeMenu(objectName, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (intExtra == 2) {
            // Posted 300 ms later on the main looper, after the menu above has been loaded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMenu.selectItemAt(1);

                }
            }, 300);
        }
    }

    @Override
    public boolean onTabSelected(int tabIndex, int tabExtra, int targetTaId, MenuItemBeans beans) {
        // Codes 102, 103 and 104 need a valid login; the request is saved so onActivityResult can
        // replay it.
        if (tabIndex == 102 || tabIndex == 103 || tabIndex == 104) {
            if (!BaseUtils.refreshLoginState(this)) {
                pendingTabId = tabIndex;
                pendingTabExtra = tabExtra;
                pendingTabSubId = targetTaId;
                if (beans != null) {
                    pendingTabTitle = beans.getTitle();
                }
                openLoginPage();
                return false;
            }
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragments(ft);
        Fragment fragment = null;
        String tabTitle = "";
        if (tabIndex == 100) {
            tabTitle = "首页";
        } else if (tabIndex == 101) {
            tabTitle = "黄页";
        } else if (tabIndex == 102) {
            tabTitle = "足迹";
        } else if (tabIndex == 103) {
            tabTitle = "消息";
        } else if (tabIndex == 104) {
            tabTitle = "我的";
        }
        Bundle bundle = new Bundle();
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("生活_" + tabTitle, bundle);
        // Each tab's fragment is reused after its first creation, so it keeps its state across tab
        // switches.
        fragment = findBottomFragment(tabIndex);

        if (fragment == null) {
            if (fragments == null) {
                fragments = new ArrayList<>();
            }
            if (tabIndex == 100) {
                //首页
                fragment = new LifeHomeFragment();
                fragments.add(fragment);
            } else if (tabIndex == 101) {
                //黄页
                fragment = new AllServiceFragment();
                fragments.add(fragment);
            } else if (tabIndex == 102) {
                //足迹
                fragment = new FavoritePagerFragment();
                fragments.add(fragment);
            } else if (tabIndex == 103) {
                fragment = new MessageFragment();
                fragments.add(fragment);
            } else if (tabIndex == 104) {
                //个人页
                fragment = new SelfFragment();
                fragments.add(fragment);
            }
            if (fragment != null) {
                ft.add(R.id.fragment_container, fragment);
            }
        }
        if (null != fragment) {
            fragment.setUserVisibleHint(true);
            ft.show(fragment);
            // Allows the commit after the state has been saved, such as when a tab is replayed
            // from onActivityResult or from the posted Handler, where a plain commit() would
            // throw.
            ft.commitAllowingStateLoss();
            // Recorded only after a fragment is actually shown, so finish() sees the tab the user
            // is really on.
            currentTabId = tabIndex;
            reportTabStat(tabIndex, targetTaId);

        }

        return true;
    }


    @Override
    public void onExtraTabChanged(boolean visible) {

    }
}
