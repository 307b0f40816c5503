/*
 * Follows the app's activity lifecycle to run three timed behaviours: a daily eye-care window that
 * toggles a status on every EyeStatusView, a one-time prompt when that window starts, and a return
 * to the splash screen after eight minutes away. Lifecycle callbacks keep currentActivity and
 * lastActiveTime current. The first start of a session registers a screen-off receiver and runs
 * onEnterForeground, while screen-off or a pause not suppressed within 500 ms ends the session and
 * stores back_time. Eye-care state is cached as "true" or "false", with null meaning recompute.
 * Timers run on RxJava schedulers, deliver on the main thread and share one Subscription field.
 */
package au.com.valtevio.today.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.RequiresApi;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SplashAdsActivity;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.EyeStatusView;
import au.com.valtevio.today.activity.life.FlutterLifeDetailActivity;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.news.DiscountContentActivity;
import au.com.valtevio.today.activity.news.MorningPaperActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.PictureNewsActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.activity.news.VideoContentActivity;
import au.com.valtevio.today.activity.news.VoteContentActivity;
import au.com.valtevio.today.activity.user.SystemSettingActivity;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.repository.StatsRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;

import au.com.valtevio.today.PrivacyClauseDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import au.com.valtevio.today.event.NavigationEvent;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single process-wide instance whose state is shared by all activities and is touched mainly on
 * the main thread.
 */
public class EyeCareManager {
    private static EyeCareManager instance;

    /**
     * Returns true for every activity, so each guard that calls it passes and all activities are
     * tracked.
     */
    private boolean isTrackable(Activity activity){
        return true;
    }

    /**
     * Also returns true for every activity, so onActivityStopped always sets pendingSuspend.
     */
    private boolean isStoppable(Activity activity){
        return true;
    }

    /**
     * The activity most recently started, used as the context for preferences, dialogs, intents
     * and request parameters. It stays set after a pause, so it may refer to an activity that is
     * no longer in front.
     */
    private Activity currentActivity;

    /**
     * True until the first onActivityStarted of a session, and set back to true when the session
     * ends so the next start counts as a new foreground entry.
     */
    private boolean firstLaunch = true;
    private Context appContext;
    /**
     * Epoch milliseconds of the last start or back-time save; onEnterForeground compares it with
     * the stored back_time.
     */
    private long lastActiveTime;
    /**
     * Cached eye-care state, either "true" or "false"; null or empty makes isEyeCareActive
     * recompute it from preferences.
     */
    private String eyeCareState;

    /**
     * While set, the 500 ms pause timer does not end the session.
     */
    private boolean suppressed = false;
    /**
     * Set by onActivityStopped and consumed by setSuppressedForResume.
     */
    private boolean pendingSuspend = false;
    /**
     * Lets unregisterScreenOffReceiver act only after a registration, so ending a session twice
     * unregisters once.
     */
    private boolean receiverRegistered = false;

    /**
     * Receives ACTION_SCREEN_OFF while a session is in the foreground and ends that session at
     * once.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onScreenOff();
        }
    };

    /**
     * Kinds of LaunchTarget built in returnToSplash: TYPE_NEWS for NewsContentActivity,
     * TYPE_PUBLISH for LifePublishActivity, TYPE_OTHER for the other content pages.
     */
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_PUBLISH = 3;

    /**
     * Content page to reopen after the splash screen; set in returnToSplash or by setLaunchTarget
     * and read through getLaunchTarget.
     */
    private LaunchTarget launchTarget;
    private StartRepository adsRepository;
    /**
     * Handle of the latest eye-care timer chain, whose cancel() stops it. Only scheduleEyeCare
     * writes it.
     */
    private Subscription subscription;
    /**
     * Handle of the latest night prompt timer chain, written by scheduleNightDialog.
     */
    private Subscription nightSubscription;

    /**
     * In-memory copy of the night_dialog preference, so the prompt shows at most once per process.
     */
    private boolean nightDialogShown;
    private boolean restartPending = false;

    /**
     * Pairs a type constant with the intent of the content page that was on top when the app was
     * sent back to splash.
     */
    public class LaunchTarget {
        private int type;
        private Intent intent;

        public LaunchTarget(int type, Intent intent) {
            this.type = type;
            this.intent = intent;
        }

        public int getType() {
            return type;
        }

        public Intent getIntent() {
            return intent;
        }
    }

    // 单例模式
    public static EyeCareManager getInstance(Context context) {
        // Double-checked locking: only the first call creates the instance, and later calls ignore
        // their context argument.
        if (instance == null) {
            synchronized (EyeCareManager.class) {
                if (instance == null) {
                    instance = new EyeCareManager(context);
                }
            }
        }
        return instance;
    }


    private EyeCareManager(Context context) {
        // Keeps the application context so the receiver registration outlives any one activity.
        appContext = context.getApplicationContext();
        lastActiveTime = System.currentTimeMillis();
        adsRepository = new StartRepository();
        // Feature flags live in the "first_pref" file: eyecareenable, eyecaretime, night_dialog
        // and clauee_check.
        SharedPreferences preferences = context.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        boolean enabled = preferences.getBoolean("eyecareenable", false);
        // With eye care disabled the state is fixed to "false", so isEyeCareActive returns false
        // without reading preferences again.
        if (!enabled) {
            eyeCareState = "false";
        } else {
            // 按护眼时段定时切换
            scheduleEyeCare((Activity) context);
        }
        // The start-of-window prompt is scheduled only until the user has answered it once, which
        // stores night_dialog as true.
        boolean dialogShown = preferences.getBoolean("night_dialog", false);
        if (!dialogShown) {
            scheduleNightDialog((Activity) context);
        }
    }

    /**
     * Only records that a stop happened; setSuppressedForResume turns this into suppression of the
     * next pause.
     */
    public void onActivityStopped(Activity activity) {
        if (!isTrackable(activity)) {
            return;
        }
        if (!isStoppable(activity)) {
            return;
        }
        pendingSuspend = true;
    }

    public void onActivityCreated(Activity activity) {
        activity.getLocalClassName();
        // 在Activity创建时初始化护眼状态
        if (activity instanceof EyeStatusView) {
            // Newly created screens receive the cached status; only true is pushed here, and false
            // leaves the view as it was created.
            if (isEyeCareActive(activity)) {
                ((EyeStatusView) activity).setEyeStatus(true);
            }
        }
        if (isTrackable(activity)) {
        }
        // Creating the main or splash screen stamps back_time, so the absence timer starts again
        // from a cold start.
        if (activity instanceof MainActivity ||
                activity instanceof SplashAdsActivity) {
            saveBackTime();
        }
    }


    @SuppressLint("CheckResult")
    public void onActivityStarted(Activity activity) {
        // currentActivity is updated on every start, but onFirstStart runs once per session
        // because firstLaunch is cleared before the call.
        if (isTrackable(activity)) {
            currentActivity = activity;
            if (firstLaunch) {
                firstLaunch = false;
                onFirstStart();
            }
        }
        // 记录最近活动时间
        lastActiveTime = System.currentTimeMillis();
    }

    @SuppressLint("CheckResult")
    public void onActivityPaused(Activity activity) {
        if (!isTrackable(activity)) {
            return;
        }
        // Only a pause of the current activity can end the session; pauses of other activities are
        // ignored.
        if (currentActivity != null && currentActivity.equals(activity)) {
            // Waits 500 ms on a computation thread. Unless suppressed was set within that window,
            // the session ends and firstLaunch is reset, so the next start runs onFirstStart
            // again.
            Flowable.timer(500, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long tick) throws Exception {
                            if (!suppressed) {
                                firstLaunch = true;
                                onSessionEnd();
                            }
                        }
                    });
        }
    }

    /**
     * Sets suppressed to value while there is a current activity. If a stop was recorded and value
     * is false, the stop is consumed and suppressed is forced to true. Example: stop, then
     * setSuppressedForResume(a, false) gives pendingSuspend false and suppressed true.
     */
    public void setSuppressedForResume(Activity activity, boolean value) {
        if (isTrackable(activity) && currentActivity != null) {
            suppressed = value;
            if (pendingSuspend && !value) {
                pendingSuspend = false;
                suppressed = true;
            }
        }
    }

    /**
     * Returns the three session flags to the values they have at creation.
     */
    public void resetState() {
        firstLaunch = true;
        suppressed = false;
        pendingSuspend = false;
    }

    /**
     * Screen-off ends the session without the 500 ms wait and clears the flags, so the next start
     * is a first start.
     */
    public void onScreenOff() {
        resetState();
        onSessionEnd();
    }

    public void setLaunchTarget(LaunchTarget target) {
        launchTarget = target;
    }

    /**
     * Any running timer is cancelled first. Disabling writes "false" and notifies only when the
     * state was "true". Enabling clears the cache, recomputes it from the time window, notifies
     * views and schedules the next switch.
     */
    public void onEyeCareToggled(boolean enabled, Activity activity) {
        // 切换护眼时取消任何先前的定时器
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
        if (!enabled) {
            if (eyeCareState.equals("true")) {
                eyeCareState = "false";
                notifyEyeStatus();
            }
        } else {
            // Clearing the cache makes isEyeCareActive read the window instead of returning the
            // old value.
            eyeCareState = null;
            boolean active = isEyeCareActive(activity);
            eyeCareState = active ? "true" : "false";
            notifyEyeStatus();
            scheduleEyeCare(activity);
        }
    }

    /**
     * Same steps as the enabled branch of onEyeCareToggled, for when eye care is turned on
     * directly.
     */
    public void onEyeCareEnabled(Activity activity) {
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
        eyeCareState = null;
        boolean active = isEyeCareActive(activity);
        eyeCareState = active ? "true" : "false";
        notifyEyeStatus();
        scheduleEyeCare(activity);
    }

    public LaunchTarget getLaunchTarget() {
        return launchTarget;
    }

    private void onFirstStart() {
        if (restartPending) {
            restartPending = false;
        }
        // Registering once per session pairs with onSessionEnd, which unregisters.
        registerScreenOffReceiver();
        onEnterForeground();
    }

    /**
     * Stores the time the app left the foreground for the 480 s check in onEnterForeground.
     */
    private void onSessionEnd() {
        unregisterScreenOffReceiver();
        saveBackTime();
    }

    // 返回到启动页
    private void returnToSplash() {
        // CLEAR_TOP together with SINGLE_TOP reuses a splash instance already on the stack instead
        // of stacking a new one.
        Intent splashIntent = new Intent(currentActivity, SplashAdsActivity.class);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithAnim(currentActivity, splashIntent);
        // Stops voice playback before the current screens are closed.
        VoicePlayer.getInstance().stop();
        // fetchSplashConfig refreshes the cached splash data, and loadSplashAds reports the app
        // start.
        fetchSplashConfig();// 调用API更新本地缓存
        loadSplashAds();

        Stack<Activity> activityStack = ActivityStack.getInstance().getActivities();
        if (activityStack != null) {
            if (activityStack.size() > 0) {
                // The stack is copied to a list whose last index is the top. The loop stops before
                // index 0, so the bottom activity is never chosen.
                List<Activity> activities = new ArrayList<>(activityStack);
                // 从栈顶向下查找需要恢复的内容页，跳过栈底
                for (int i = activities.size() - 1; i > 0; i--) {
                    // Only the topmost matching content page is taken; the break keeps older pages
                    // from overwriting launchTarget.
                    Activity activity = activities.get(i);
                    if (activity instanceof NewsContentActivity || activity instanceof LifeContentActivity ||
                            activity instanceof LifeContentNewActivity || activity instanceof FlutterLifeDetailActivity ||
                            activity instanceof LifePublishActivity || activity instanceof VideoContentActivity ||
                            activity instanceof VoteContentActivity || activity instanceof MorningPaperActivity ||
                            activity instanceof SpecialTopicActivity || activity instanceof TopicDetailActivity || activity instanceof PictureNewsActivity || activity instanceof DiscountContentActivity) {
                        Intent intent = activity.getIntent();
                        // The publish page saves its draft, and its intent is tagged with
                        // fromreback set to true before it is stored as TYPE_PUBLISH.
                        if (activity instanceof LifePublishActivity) {
                            ((LifePublishActivity) activity).saveDraft();
                            intent.putExtra("fromreback", true);
                            launchTarget = new LaunchTarget(TYPE_PUBLISH, intent);
                        } else {
                            launchTarget = new LaunchTarget(activity instanceof NewsContentActivity ? TYPE_NEWS : TYPE_OTHER, intent);
                        }
                        break;
                    }
                }
            }
        }
        // Finishing everything but MainActivity comes after the target's intent has been captured.
        ActivityStack.getInstance().finishAllExcept(MainActivity.class);
        // Posts NavigationEvent(2, 0) to subscribers on the default EventBus.
        EventBus.getDefault().post(new NavigationEvent(2, 0));
    }

    private void onEnterForeground() {
        refreshNightDialog();
        checkClipboardUnlock();

        String name = currentActivity.getLocalClassName();
        if (currentActivity != null) {
            try {
                // Shows the privacy dialog when clauee_check is true. Any exception from it is
                // swallowed so the absence check below still runs.
                SharedPreferences prefs = currentActivity.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
                boolean checked = prefs.getBoolean("clauee_check", false);
                if (checked) {
                    PrivacyClauseDialog.show(currentActivity);
                }
            } catch (Exception e) {
            }
            SharedPreferences sp = currentActivity.getSharedPreferences("splash_ads_json", Context.MODE_PRIVATE);
            // back_time falls back to lastActiveTime when absent, and the later of the two is
            // used. Example: stored 1,000,000 and lastActiveTime 1,200,000 give backTime
            // 1,200,000; at 1,800,000 elapsed is 600,000.
            long saved = sp.getLong("back_time", lastActiveTime);
            long backTime = saved < lastActiveTime ? lastActiveTime : saved;
            lastActiveTime = System.currentTimeMillis();
            long elapsed = lastActiveTime - backTime;
            // 480 * 1000 ms is eight minutes. In the example, 600,000 > 480,000, so the splash
            // check runs unless MainActivity.skipSplashAds is set.
            if (elapsed > 480 * 1000 && !MainActivity.skipSplashAds) {
                String cached = BaseUtils.getSplashAdsJson(currentActivity);
                // An empty cache, "false" or "[]" means there is no ad, so the app does not return
                // to splash.
                if (!TextUtils.isEmpty(cached) && !cached.equals("false") && !cached.equals("[]")) {
                    try {
                        JSONArray array = new JSONArray(cached);
                        JSONObject obj = array.getJSONObject(0);
                        // The first ad's enddate is in seconds and is scaled to ms, so "1000"
                        // becomes 1,000,000. Splash returns only while the ad is unexpired; parse
                        // errors are ignored.
                        Long end = Long.parseLong(obj.getString("enddate")) * 1000;
                        Long now = new Date().getTime();
                        if (end > now) {
                            returnToSplash();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // The skip flag covers a single foreground entry and is cleared whether or not the
            // check ran.
            MainActivity.skipSplashAds = false;
        }
    }

    /**
     * Reads eyecareenable first and returns without scheduling when it is false. Otherwise it
     * computes the delay on an io thread and waits on a timer. On the main thread, doAfterNext starts
     * the next cycle after the subscriber flips eyeCareState and notifies views. A Long.MAX_VALUE
     * delay keeps the timer from firing in practice.
     */
    @SuppressLint("CheckResult")
    private void scheduleEyeCare(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        boolean enabled = prefs.getBoolean("eyecareenable", false);
        if (!enabled) {
            return;
        }
        Flowable.just(1)
                .map(new Function<Integer, Long>() {
                    @Override
                    public Long apply(Integer seed) throws Exception {
                        return calcEyeCareDelay(activity, seed);
                    }
                })
                .flatMap(new Function<Long, Publisher<Long>>() {
                    @Override
                    public Publisher<Long> apply(Long delay) throws Exception {
                        return timerAfter(delay);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long delay) throws Exception {
                        restartEyeCare(activity, delay);
                    }
                })
                .subscribe(new ErrorToastSubscriber<Long>() {

                    @Override
                    protected void active(Long tick) {
                        // Flips to the other value rather than recomputing from the clock, so each
                        // firing moves the state across a window edge.
                        eyeCareState = eyeCareState.equals("true") ? "false" : "true";
                        notifyEyeStatus();
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // Stored so onEyeCareToggled and onEyeCareEnabled can cancel it.
                        subscription = s;
                    }
                });
    }

    /**
     * The Integer from Flowable.just is ignored; the delay depends on the current state and the
     * eyecaretime window.
     */
    private Long calcEyeCareDelay(Activity activity, Integer seed) throws Exception {
        return eyeCareDelay(isEyeCareActive(activity), activity);
    }

    private static Publisher<Long> timerAfter(Long delay) throws Exception {
        return Flowable.timer(delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds a new chain, which computes its own delay afresh.
     */
    private void restartEyeCare(Activity activity, Long delay) throws Exception {
        scheduleEyeCare(activity);
    }

    /**
     * Waits until the eye-care window next starts, then shows the prompt on the main thread in
     * whatever activity is current at that moment.
     */
    @SuppressLint("CheckResult")
    private void scheduleNightDialog(Activity activity) {
        Flowable.just(1)
                .map(new Function<Integer, Long>() {
                    @Override
                    public Long apply(Integer seed) throws Exception {
                        return calcNightDelay(activity, seed);
                    }
                })
                .flatMap(new Function<Long, Publisher<Long>>() {
                    @Override
                    public Publisher<Long> apply(Long delay) throws Exception {
                        return nightTimer(delay);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Long>() {

                    @Override
                    protected void active(Long tick) {
                        showNightModeDialog(currentActivity);
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // Kept apart from the eye-care handle so each can be cancelled alone.
                        nightSubscription = s;
                    }
                });
    }

    /**
     * The Integer is ignored; the delay is the time until the window starts.
     */
    private Long calcNightDelay(Activity activity, Integer seed) throws Exception {
        return millisUntilEyeCare(activity);
    }

    private static Publisher<Long> nightTimer(Long delay) throws Exception {
        return Flowable.timer(delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds the startup request from the theme id, device id, session token and user id. The
     * response goes to handleSplashResponse, and JSON errors are only printed.
     */
    @SuppressLint("CheckResult")
    private void fetchSplashConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", AppSettings.currentThemeId + "");
        params.put("sbID", BaseUtils.getClientId(currentActivity));
        params.put("token", UserSession.token);
        params.put("version", "202211263");
        params.put("os", BaseUtils.getDeviceModel());
        params.put("uid", UserSession.currentUser.getUid());
        params.put("push", "");
        params.put("vsion", "standard");
        adsRepository.fetchStartup(params)
                .subscribe(new ErrorToastSubscriber<JSONObject>() {

                    @Override
                    protected void active(JSONObject jsonObject) {
                        try {
                            handleSplashResponse(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @SuppressLint("CheckResult")
    private void loadSplashAds() {
        adsRepository.reportAppStart(currentActivity, null);
    }

    private void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        appContext.registerReceiver(screenOffReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Stores the first ad's media through BaseUtils.downloadSplashAd. An empty data array instead
     * stores "[]" under splash_ads.
     */
    private void handleSplashResponse(JSONObject response) throws JSONException {
        SharedPreferences sp = currentActivity.getSharedPreferences("splash_ads_json", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        JSONArray array = response.getJSONArray("data");
        String suffix;
        if (array.length() > 0) {
            JSONObject first = array.getJSONObject(0);
            String photo = first.getString("photo");
            // Image suffixes are matched case-sensitively, and only .mp4 is checked in lower case.
            // For example, "a.PNG" falls to ".jpg" while "a.MP4" gets ".mp4".
            if (photo.endsWith(".png")) {
                suffix = ".png";
            } else if (photo.endsWith(".jpg")) {
                suffix = ".jpg";
            } else if (photo.endsWith(".jpeg")) {
                suffix = ".jpeg";
            } else if (photo.endsWith(".gif")) {
                suffix = ".gif";
            } else if (photo.toLowerCase().endsWith(".mp4")) {
                suffix = ".mp4";
            } else {
                suffix = ".jpg";
            }
            // Images get a screen-size suffix inserted: "x.png" becomes "x.png" plus the size
            // suffix plus ".png". Videos keep their URL unchanged.
            if (!suffix.equals(".mp4")) {
                BaseUtils.downloadSplashAd(currentActivity, photo + BaseUtils.getScreenSizeSuffix(currentActivity) + suffix, response);
            } else {
                BaseUtils.downloadSplashAd(currentActivity, photo, response);
            }
        } else {
            editor.putString("splash_ads", "[]").apply();
        }
    }

    /**
     * Also resets lastActiveTime, so onEnterForeground's max() sees this stamp even when no
     * activity was available to write the preference.
     */
    private void saveBackTime() {
        long now = System.currentTimeMillis();
        if (currentActivity != null) {
            currentActivity.getSharedPreferences("splash_ads_json", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("back_time", now)
                    .apply();
        }
        lastActiveTime = now;
    }

    /**
     * Pushes the cached state to every open EyeStatusView; eyeCareState must be set before this is
     * called.
     */
    private void notifyEyeStatus() {
        Stack<Activity> stack = ActivityStack.getInstance().getActivities();
        if (stack != null && stack.size() > 0) {
            boolean enabled = eyeCareState.equals("true");
            for (Activity act : stack) {
                if (act instanceof EyeStatusView) {
                    ((EyeStatusView) act).setEyeStatus(enabled);
                }
            }
        }
    }

    private void unregisterScreenOffReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            // The flag is cleared before unregistering, and any exception is ignored, so a failed
            // unregister is not retried.
            try {
                appContext.unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 重新计算倒计时提示
     */
    private void refreshNightDialog() {
        // Reschedules the start-of-window prompt on each foreground entry, cancelling the stored
        // timer first so the delay matches the current clock.
        if (currentActivity != null) {
            SharedPreferences prefs = currentActivity.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
            boolean dialogShown = prefs.getBoolean("night_dialog", false);
            if (!dialogShown) {
                if (nightSubscription != null) {
                    nightSubscription.cancel();
                }
                scheduleNightDialog(currentActivity);
            }
        }
    }

    private void showNightModeDialog(Activity activity) {
        // The in-memory flag is checked first, then the preference, so once answered the dialog
        // does not show again, even in a new process.
        if (nightDialogShown) {
            return;
        }
        final SharedPreferences prefs = activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        nightDialogShown = prefs.getBoolean("night_dialog", false);
        if (!nightDialogShown) {
            nightDialogShown = true;
            final Dialog dialog = new Dialog(activity);
            // Not cancelable, so the user must press one of the two buttons, each of which records
            // night_dialog as true.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.abn_nightmodel_dialog);
            Window window = dialog.getWindow();
            // The transparent background leaves only the layout's own background.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    prefs.edit().putBoolean("night_dialog", true).apply();
                    // The select button opens the settings screen with auto_index set to
                    // "eyecare".
                    Intent intent = new Intent(activity, SystemSettingActivity.class);
                    intent.putExtra("auto_index", "eyecare");
                    activity.startActivity(intent);
                }
            });
            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefs.edit().putBoolean("night_dialog", true).apply();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 读取剪切板解锁码
     */
    @SuppressLint("CheckResult")
    private void checkClipboardUnlock() {
        // Runs only when clauee_check is true, and reads the clipboard one second later on the
        // main thread.
        if (currentActivity == null) {
            return;
        }
        boolean enabled = currentActivity.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("clauee_check", false);
        if (!enabled) {
            return;
        }
        Flowable.timer(1, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Long>() {
                    @Override
                    protected void active(Long tick) {
                        if (currentActivity == null) {
                            return;
                        }
                        try {
                            ClipboardManager clipboard = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // A missing clip or a non-text item ends in an exception that the
                            // catch prints.
                            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
                            String clipContent = text.toString();
                            // Takes the first text between two ## marks, non-greedy: "see ##A1##
                            // and ##B2##" yields "A1". The clipboard is then cleared, so the same
                            // code is not sent again on the next foreground entry.
                            Pattern pattern = Pattern.compile("##(.*?)##");
                            if (!TextUtils.isEmpty(clipContent)) {
                                Matcher matcher = pattern.matcher(clipContent);
                                if (matcher.find()) {
                                    final String unlockCode = matcher.group(1);
                                    clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                                    sendUnlockCode(unlockCode);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reports an unlock_command event, then checks the code with the server. The dialog shows on
     * the main thread for any emitted value, since the Boolean is not inspected here.
     */
    @SuppressLint("CheckResult")
    public void sendUnlockCode(final String code) {
        Map<String, String> params = new HashMap<>();
        params.put("standby_a", "ktv");
        params.put("event_name", "unlock_command");
        StatsRepository2 repository = new StatsRepository2();
        repository.reportAppEvent(params);
        repository.checkCommand(code).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Boolean>(MediaTodayApp.getAppContext()) {
                    @Override
                    protected void active(Boolean data) {
                        showUnlockDialog(code);
                    }
                });
    }

    /**
     * Broadcasts the code in the extra "code", then shows a non-cancelable dialog that only its
     * select button closes.
     */
    private void showUnlockDialog(String code) {
        if (currentActivity == null) {
            return;
        }
        Intent broadcast = new Intent("au.com.valtevio.today.UNLOCKKTV");
        broadcast.putExtra("code", code);
        currentActivity.sendBroadcast(broadcast);
        final Dialog dialog = new Dialog(currentActivity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.code_ktv_dialog);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the cached answer when eyeCareState is set; otherwise it computes the state from
     * eyecareenable and eyecaretime and caches it. The default "22:00:00/6:00:00" splits into
     * start "22:00:00" and end "6:00:00", and the current time, e.g. "23:15:00", goes to
     * BaseUtils.isInTimeRange. A missing separator or failed check stores and returns false.
     */
    private boolean isEyeCareActive(Activity activity) {
        //如果已经记录了状态，直接返回
        if (TextUtils.isEmpty(eyeCareState)) {
            SharedPreferences prefs = activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
            boolean enabled = prefs.getBoolean("eyecareenable", false);
            if (!enabled) {
                eyeCareState = "false";
                return false;
            }
            String schedule = prefs.getString("eyecaretime", "22:00:00/6:00:00");
            if (!TextUtils.isEmpty(schedule)) {
                String[] parts = schedule.split("/");
                if (parts.length > 1) {
                    // A fixed locale keeps the formatted time independent of the device locale.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                    String currentTime = timeFormat.format(new Date());
                    try {
                        boolean inPeriod = BaseUtils.isInTimeRange(currentTime, parts[0], parts[1]);
                        eyeCareState = !inPeriod ? "false" : "true";
                        return inPeriod;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            eyeCareState = "false";
            return false;
        }
        boolean active = eyeCareState.equals("true");
        return active;
    }

    /**
     * 计算下次护眼切换的等待时间
     *
     * @param next 当前是否处于护眼状态
     */
    private long eyeCareDelay(boolean next, Activity activity) {

        // Passes the current state and the window bounds to BaseUtils.getMillisUntil. A
        // missing or unusable schedule gives Long.MAX_VALUE, so the timer does not fire in
        // practice.
        String schedule = activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getString("eyecaretime", "22:00:00/6:00:00");
        if (!TextUtils.isEmpty(schedule)) {
            String[] parts = schedule.split("/");
            if (parts.length > 1) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                String currentTime = timeFormat.format(new Date());
                try {
                    return BaseUtils.getMillisUntil(currentTime, parts[0], parts[1], next);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Long.MAX_VALUE;
                }
            }
        }
        return Long.MAX_VALUE;
    }

    /**
     * Parses the schedule the same way as eyeCareDelay, but asks BaseUtils.getMillisUntilStart for the
     * time until the window starts. It returns Long.MAX_VALUE when the schedule cannot be used.
     */
    private long millisUntilEyeCare(Activity activity) {
        String schedule = activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getString("eyecaretime", "22:00:00/6:00:00");
        if (!TextUtils.isEmpty(schedule)) {
            String[] parts = schedule.split("/");
            if (parts.length > 1) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                String currentTime = timeFormat.format(new Date());
                try {
                    return BaseUtils.getMillisUntilStart(currentTime, parts[0], parts[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    return Long.MAX_VALUE;
                }
            }
        }
        return Long.MAX_VALUE;
    }

}
