/*
 * Hosts the life section's bottom-tab navigation: initBottomMenu loads the tab config and opens
 * tab 101, and onTabSelected then creates at most one child fragment per tab type (100–104),
 * hiding the others and showing the chosen one in a single transaction. Tabs 102–104 need a valid
 * login; without one, the requested tab is kept in the pending fields, the login screen is started
 * with request code 327, and onActivityResult replays the choice on success. onViewCreated also
 * fetches a popup ad into indexPop and guideAd for a full-screen guide dialog, and sets up a
 * location-settings prompt throttled through shared preferences.
 */
package au.com.valtevio.today.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SelfFragment;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.activity.life.AllServiceFragment;
import au.com.valtevio.today.beans.comment.MenuItemBeans;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.fragment.favorite.FavoritePagerFragment;
import au.com.valtevio.today.fragment.life.LifeHomeFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MenuView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.timchat.ui.MessageFragment;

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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the TabListener for bottomMenu, so every tab tap lands in onTabSelected, and reports its
 * own bottom type through BottomTypeBindable.
 */
public class MainLifeFragment extends Fragment implements BottomTypeBindable, MenuView.TabListener {

    public static final String TAG = "MainLifeActivity";
    /**
     * Used as a string key into the menu config JSON, so 2113 reads the array stored under "2113";
     * changing it only takes effect if done before onViewCreated builds the menu.
     */
    public int configKey = 2113;
    /**
     * The pending fields are written only when a login-gated tab is chosen while logged out, and
     * onActivityResult reads them back; pendingTitle is set only when a menu bean is supplied.
     */
    int pendingCode;
    int pendingIndex;
    String pendingTitle;
    int pendingType;
    private MenuView bottomMenu;
    /**
     * Null when the server sent an empty object; if the response has no indexPop key at all, the
     * previous value is kept.
     */
    private JSONObject indexPop;
    /**
     * Parsed from indexPop; showGuideDialog returns at once while this is null.
     */
    private GuideAdBean guideAd;
    /**
     * Created on the first tab selection and appended to in creation order; it never holds two
     * fragments that report the same bottom type, because onTabSelected looks one up before
     * creating another.
     */
    private List<Fragment> fragments;

    // True when the permission is denied and the system no longer shows a rationale for it
    private boolean isPermanentlyDenied(String[] permissions) {
        // Returns on the first match; an empty array yields false.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches a tab type against each fragment's getBindBottomType. Only fragments implementing
     * BottomTypeBindable can match, so a tab fragment must report its type this way to be reused
     * instead of recreated on every selection.
     */
    private Fragment findFragmentByType(int type) {
        if (fragments == null) return null;
        for (Fragment fragment : fragments) {
            if (fragment instanceof BottomTypeBindable) {
                int bindBottomType = ((BottomTypeBindable) fragment).getBindBottomType();
                if (bindBottomType == type) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * The guide image is downloaded to "ads.gif" in the app's cache directory and loaded from
     * there. The dialog is shown only from onSuccess and only while the activity is not
     * finishing, so a failed request leaves the dialog hidden; onProgress and onError do nothing.
     */
    private void showGifAd(final String url, final ImageView iv, final Dialog dialog) {
        String gifUrl = getActivity().getCacheDir().getAbsolutePath() + "/ads.gif";
        NetworkRequest request = new NetworkRequest(NetworkRequest.HttpMethod.GET, url);
        request.setStringCallback(new NetworkRequest.StringCallback() {
            @Override
            public void onSuccess(String result) {
                GlideHelper.with(getActivity()).load(gifUrl).into(iv);
                if (!getActivity().isFinishing()) dialog.show();
            }

            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onError() {

            }
        });
        request.downloadFile(gifUrl);
    }

    /**
     * Sends one analytics event per tab type 100–104, tagged with the city for the current theme
     * id; other types send nothing. Types 100 and 101 use one event category and 102–104 another.
     * Any exception is only logged, so analytics can never break a tab switch.
     */
    private void reportTabClick(int type, int index) {
        try {
            if (type == 100) {
                UserUtils.sendEvent("生活底部板块选择", "首页", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            } else if (type == 101) {
                UserUtils.sendEvent("生活底部板块选择", "黄页", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            } else if (type == 102) {
                UserUtils.sendEvent("底部板块选择", "记录", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            } else if (type == 103) {
                UserUtils.sendEvent("底部板块选择", "消息", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            } else if (type == 104) {
                UserUtils.sendEvent("底部板块选择", "我的", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "底部板块选择j统计出错");
        }
    }

    /**
     * Builds the popup request from the device id, the current theme id as domain, fixed version
     * and tid values, and the session token only when one exists.
     */
    private void loadIndexPop() {
        Map<String, String> params = new HashMap<>();
        params.put("sbtype", "2");
        params.put("sbID", BaseUtils.loadClientId(getActivity()));
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("version", "202211263");
        if (!TextUtils.isEmpty(UserSession.token))
            params.put("token", UserSession.token);
        params.put("tid", "90001");
        params.put("type", "life");
        new StartRepository().fetchPop(params)
                .map(new Function<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject apply(JSONObject json) throws Exception {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("indexPop")) {
                            indexPop = data.getJSONObject("indexPop");
                            if (!indexPop.toString().equals("{}")) {
                                Type type = new TypeToken<GuideAdBean>() {
                                }.getType();
                                Gson gson = new Gson();
                                guideAd = gson.fromJson(indexPop.toString(), type);
                                DebugLog.logWarning(TAG, "活动引导信息 resultjson", indexPop.toString());
                            } else {
                                indexPop = null;
                            }
                        }
                        return indexPop != null ? indexPop : new JSONObject();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            // Calls showGuideIfNeeded, which checks the indexPop field itself and ignores the
            // emitted value.
            @Override
            protected void active(JSONObject object) {
                showGuideIfNeeded();
            }
        });
    }

    /**
     * Builds and configures the dialog but never shows it directly: showing happens only in the
     * image-load callbacks. With an empty photo URL, or a destroyed activity for non-gif images,
     * the dialog stays unshown.
     */
    private void showGuideDialog() {
        if (guideAd == null)
            return;
        final Dialog dialog = new Dialog(getActivity(), R.style.MediaTodayDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_guide_dialog, null);
        dialog.setContentView(view);
        final ImageView iv_content = view.findViewById(R.id.iv_content);
        final TextView tv_invite = view.findViewById(R.id.tv_invite);
        RelativeLayout rl_close = view.findViewById(R.id.rl_close);

        if (!BaseUtils.isEmptyOrNull(guideAd.getPhotoUrl())) {
            // URLs ending in ".gif" go through showGifAd; every other URL is loaded as a bitmap,
            // with the default image used as placeholder.
            if (guideAd.getPhotoUrl().endsWith(".gif")) {
                showGifAd(guideAd.getPhotoUrl(), iv_content, dialog);
            } else if (!getActivity().isDestroyed()) {
                GlideHelper.with(getActivity()).asBitmap().load(guideAd.getPhotoUrl())
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The dialog appears only after the bitmap is ready, so the user never
                        // sees an empty frame.
                        iv_content.setImageBitmap(resource);
                        if (!getActivity().isFinishing()) dialog.show();
                    }
                });
            }
        }

        // The action button is shown only when the server supplies its text.
        if (!BaseUtils.isEmptyOrNull(guideAd.getButn())) {
            tv_invite.setVisibility(View.VISIBLE);
            tv_invite.setText(guideAd.getButn());
        } else {
            tv_invite.setVisibility(View.GONE);
        }

        // Colours arrive in a "0x" form, so "0xFF8800" becomes "#FF8800" before Color.parseColor.
        // A bad value throws, is caught and logged. Because the background is parsed first, a bad
        // bgcolor also skips btcolor.
        try {
            if (!BaseUtils.isEmptyOrNull(guideAd.getBgcolor())) {
                String colorString = guideAd.getBgcolor().replace("0x", "#");
                // The 4 dp corner radius is converted to pixels for the current screen density.
                int radius = BaseUtils.dpToPx(getActivity(), 4.0F);
                int color = Color.parseColor(colorString);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(color);
                bg.setCornerRadius(radius);
                tv_invite.setBackground(bg);
            }
            if (!BaseUtils.isEmptyOrNull(guideAd.getBtcolor())) {
                tv_invite.setTextColor(Color.parseColor(guideAd.getBtcolor().replace("0x", "#")));
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "颜色转换异常");
        }

        // Shared by the image and the button: it dismisses the dialog, logs an ad event with the
        // ad's id, then opens the ad target.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id", guideAd.get_id());
                bundle.putString("channel", "弹窗广告");
                AnalyticsTracker.getInstance(getContext()).logEvent("广告", bundle);
                NewsUtils.openAd(getActivity(), guideAd, "index");
            }
        };
        iv_content.setOnClickListener(listener);
        tv_invite.setOnClickListener(listener);

        // Closing only dismisses the dialog; no analytics event is sent.
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Window size, status bar colour and non-cancelable mode are applied here synchronously,
        // while show happens later in a load callback. Because the dialog is not cancelable, back
        // presses are ignored and only the close area, the image or the button dismisses it.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        StatusBarHelper.setDialogStatusBarColor(getActivity(), dialog, MainActivity.colorPrimaryDark);
        dialog.setCancelable(false);
    }

    private void showGuideIfNeeded() {
        // length() > 0 filters out a non-null but empty object.
        if (null != indexPop && indexPop.length() > 0) {
            showGuideDialog();
        }
    }

    /**
     * Tracks the login entry first; a tracking failure is only logged and never blocks login.
     * Result code 327 is what onActivityResult matches to replay the pending tab.
     */
    public void goToLogin() {
        try {
            JSONObject event = new JSONObject();
            event.put("位置", "生活首页");
            UserUtils.trackEvent(getActivity(), "进入登录界面", event);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(getContext(), UserLoginActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a login activity already at the top instead of
        // stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 327);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Called at the start of every tab switch so that, once committed, only the selected fragment
     * stays visible; it does nothing before any fragment exists.
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        if (fragments == null)
            return;
        for (Fragment fragment : fragments) {
            fragment.setUserVisibleHint(false);
            transaction.hide(fragment);
        }
    }

    /**
     * Reads the menu config from the content cache or a bundled asset. Tab 101 is selected before
     * parsing, so the default tab appears even when the config cannot be parsed.
     */
    public void initBottomMenu(View fragmentView) {
        bottomMenu = (MenuView) fragmentView.findViewById(R.id.bootom_menu);
        bottomMenu.setListener(this);
        ContentCache contentCache = ContentCache.getInstance();

        String lifeConfigUrl = "http://cdn.lifeapp.example/config/appInfo/bottomlifeaz700.json";
        String lifeJson = contentCache.readCachedOrAsset(lifeConfigUrl, getActivity());
        try {
            onTabSelected(101, 101, 0, null);
            JSONObject jsonObject = new JSONObject(lifeJson);
            JSONArray jsonArray = jsonObject.getJSONArray("" + configKey);
            bottomMenu.loadLifeMenu(jsonArray, 0);
        } catch (Exception e) {
            // Fall back to the bundled asset named after the config file
            try {
                // Takes the last path segment of the config URL, here "bottomlifeaz700.json", as
                // the asset name. If this also fails, the error is only printed and the menu stays
                // unloaded.
                String[] split = lifeConfigUrl.split("/");
                lifeConfigUrl = split[split.length - 1];
                InputStream openAssetJson = getActivity().getAssets().open(lifeConfigUrl);
                lifeJson = contentCache.readStream(openAssetJson);
                JSONObject jsonObject = new JSONObject(lifeJson);
                JSONArray jsonArray = jsonObject.getJSONArray("" + configKey);
                bottomMenu.loadLifeMenu(jsonArray, 0);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * No-op: extra tab changes need no handling here.
     */
    @Override
    public void onExtraTabChanged(boolean show) {

    }

    /**
     * Below API 23 permissions are granted at install, so this returns true. On 23+ the app's
     * target SDK decides the path; if the package lookup fails, targetSdkVersion stays 0 and the
     * PermissionChecker path is taken, which also accounts for app-op state.
     */
    public boolean checkPermission(String permission) {
        boolean checkPermission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            PackageManager pack = getActivity().getPackageManager();
            int targetSdkVersion = 0;
            try {
                targetSdkVersion = pack.getPackageInfo(getActivity().getPackageName(), 0).applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                checkPermission = getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                new StringBuilder().append("OPOP").append(checkPermission);
            } else {
                checkPermission = PermissionChecker.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
                new StringBuilder().append("OPOP1212").append(checkPermission);
            }
        }

        return checkPermission;
    }


    /**
     * Never requests the permission; it only sends the user to settings, and only on API 23+ when
     * fine location is denied and no rationale would be shown.
     */
    public void showLocationDialog() {
        final String[] needPermission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermission(needPermission[0])) {
            if (isPermanentlyDenied(needPermission)) {
                // The stored value 0 means the prompt was never shown. 72 hours is 72·60·60·1000 =
                // 259,200,000 ms, which fits in an int. The new time is saved before the dialog
                // appears, so merely dismissing it still starts the 72-hour wait.
                long time = getActivity().getSharedPreferences("__homelife__", Context.MODE_PRIVATE).getLong("time", 0);
                // Show the prompt at most once every 72 hours
                if (time == 0 || (System.currentTimeMillis() - time > 72 * 60 * 60 * 1000)) {
                    getActivity().getSharedPreferences("__homelife__", Context.MODE_PRIVATE).edit().putLong("time", System.currentTimeMillis()).apply();
                    Dialog dialog = new Dialog(getActivity());
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.abn_location_dialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onClick(View v) {
                            // Opens this app's details page in system settings. Because the dialog
                            // is only built on API 23+, the first branch is the one taken; if
                            // starting the intent throws, the general settings screen opens
                            // instead.
                            Intent appIntent = new Intent();
                            try {
                                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= 9) {
                                    appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    appIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= 8) {
                                    appIntent.setAction(Intent.ACTION_VIEW);
                                    appIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                    appIntent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                                }
                                startActivity(appIntent);
                            } catch (Exception e) {
                                e.getLocalizedMessage();
                                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(settingsIntent);
                            }
                            // The dialog is dismissed whichever settings screen opened.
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replays a tab choice only after a successful login: the menu highlight is set first,
        // then onTabSelected runs again and now passes the login check. A cancelled login leaves
        // the earlier tab showing.
        if (requestCode == 327 && resultCode == Activity.RESULT_OK) {
            bottomMenu.setMenuSelect(pendingType);
            onTabSelected(pendingType, pendingCode, pendingIndex, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain the bootom_menu view and the fragment_container that the tab
        // fragments are added into.
        return inflater.inflate(R.layout.content_life, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View fragmentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        // The menu goes first so a tab is visible at once; the location prompt and popup fetch
        // then run asynchronously.
        initBottomMenu(fragmentView);
        Flowable.timer(2, TimeUnit.MINUTES, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Long>() {
                    @Override
                    protected void active(Long tick) {
                        // Checks that the fragment is still attached and the activity has window
                        // focus before prompting, so the dialog never opens over another window or
                        // after detach.
                        if (MainLifeFragment.this.isAdded() && getActivity() != null && getActivity().hasWindowFocus()) {
                            showLocationDialog();
                        }
                    }
                });
        loadIndexPop();
    }

    @Override
    public boolean onTabSelected(int type, int code, int mid, MenuItemBeans bean) {
        // Returns false when redirected to login and true otherwise. For example, tapping 103
        // while logged out stores 103 and its code and index, starts login, and on RESULT_OK
        // onActivityResult calls back here so a MessageFragment is created.
        if ((type == 102
                || type == 103
                || type == 104) && !BaseUtils.refreshLoginState(getActivity())) {
            pendingType = type;
            pendingCode = code;
            pendingIndex = mid;
            if (bean != null)
                pendingTitle = bean.getTitle();
            goToLogin();
            return false;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideAllFragments(transaction);
        Fragment selectedFragment = null;

        String page = "";
        String city = LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId);
        String mode = "生活_";
        // For an unknown type, page stays empty and the event is logged with only the mode prefix.
        switch (type) {
            case 100:
                page = "首页";
                break;
            case 101:
                page = "黄页";
                break;
            case 102:
                page = "足迹";
                break;
            case 103:
                page = "消息";
                break;
            case 104:
                page = "我的";
                break;
        }
        Bundle eventBundle = new Bundle();
        eventBundle.putString("城市", city);
        AnalyticsTracker.getInstance(getActivity()).logEvent(mode + page, eventBundle);

        // Reuses an existing fragment for the type; a new one is created and added to the
        // container only when none matches.
        selectedFragment = findFragmentByType(type);
        if (selectedFragment == null) {
            if (fragments == null)
                fragments = new ArrayList<Fragment>();

            if (type == 100) {
                selectedFragment = new LifeHomeFragment();
                fragments.add(selectedFragment);
            } else if (type == 101) {
                selectedFragment = new AllServiceFragment();
                fragments.add(selectedFragment);
            } else if (type == 102) {
                selectedFragment = new FavoritePagerFragment();
                fragments.add(selectedFragment);
            } else if (type == 103) {
                selectedFragment = new MessageFragment();
                fragments.add(selectedFragment);
            } else if (type == 104) {
                selectedFragment = new SelfFragment();
                fragments.add(selectedFragment);
            }

            if (selectedFragment != null)
                transaction.add(R.id.fragment_container, selectedFragment);
        }

        // For an unknown type no fragment is found or created, so nothing is committed and the
        // hide operations never take effect.
        if (selectedFragment != null) {
            selectedFragment.setUserVisibleHint(true);
            transaction.show(selectedFragment);
            // commitAllowingStateLoss lets a tab switch happen even after the activity has saved
            // its state, such as on return from login, at the cost of that change being lost if
            // the activity is recreated.
            transaction.commitAllowingStateLoss();
            reportTabClick(type, mid);
        }

        return true;
    }

    @Override
    public int getBindBottomType() {
        return 1;
    }
}
