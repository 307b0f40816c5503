/*
 * Shows a full-screen splash advert, either a still image or a muted video, taken from a JSON
 * array stored in preferences, and runs a countdown on a round progress bar before leaving.
 * Leaving means launching MainActivity when the intent carried FROMWELCOME, and finishing
 * otherwise. onCreate reads the stored JSON and loadCachedAds shows it if it was pulled today;
 * either way requestAds fetches a fresh startup response. Each response passes through
 * saveAdsSafely, which downloads or re-stores the ad, and then through handleAdsResponse, which
 * decides whether to show it or leave. For video ads the TextureView listener builds the
 * MediaPlayer, and the countdown starts only after preparation so it can use the video length.
 * adsJson is shared state read by showAds, saveAds, startCountdown and the click handlers.
 */
package au.com.valtevio.today;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.SubscriptionHolder;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.RoundProgressBar;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdsActivity extends Activity {

    /**
     * Static flag, set true in onCreate and cleared in onDestroy or when an ad is opened;
     * isRunning exposes it to other classes.
     */
    private static boolean running = false;
    public static final String TAG = "SplashAdsActivity";
    private static final int REQUEST_CODE_SPLASH = 343;
    private static final int REQUEST_CODE_SETTINGS = 344;

    private RoundProgressBar progressBar;
    /**
     * Read from the FROMWELCOME extra; every exit path uses it to choose between launching
     * MainActivity and plain finish().
     */
    private boolean fromWelcome;
    /**
     * Holds the countdown subscription so that startCountdown and onDestroy can cancel it with
     * cancelAll.
     */
    private SubscriptionHolder requestManager;

    /**
     * Video length in milliseconds; it stays 0 until the player is prepared, and startCountdown
     * divides it by 1000.
     */
    private int videoDuration = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private ImageView adImageView;
    /**
     * The ad currently being shown, which is the first entry of the stored array or of a fresh
     * response.
     */
    private volatile JSONObject adsJson;

    private MediaPlayer videoPlayer;
    private Surface videoSurface;

    private TextureView videoTextureView;

    /**
     * Raw string from BaseUtils.getSplashAdsJson; the values "false" and "[]" are treated as
     * meaning there is no ad.
     */
    private String cachedAdsJson;
    /**
     * Used only to post the one-second video watchdog from showAds.
     */
    private Handler handler = new Handler();
    /**
     * Set once the countdown subscribes, so later calls to startCountdown return early and the
     * countdown never runs twice.
     */
    private boolean subscribed = false;

    /**
     * Installed only for video ads; the player can only be built once the TextureView has a
     * SurfaceTexture.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Wraps the texture in a Surface so the MediaPlayer can render straight into the
            // TextureView.
            videoSurface = new Surface(surface);
            try {
                videoPlayer = new MediaPlayer();
                videoPlayer.reset();

                // Video files are looked up by the bare file name of the photo URL, because
                // saveAds downloads mp4 ads under the raw photo value without the photo suffix.
                Uri uri = Uri.parse(BaseUtils.getCacheDirectory(SplashAdsActivity.this).getAbsolutePath() + "/" + BaseUtils.getUrlFileName(BaseUtils.getFieldStr(adsJson, "photo")));
                DebugLog.d(TAG, "uri value" + uri.toString());
                videoPlayer.setDataSource(SplashAdsActivity.this, uri);
                videoPlayer.setSurface(videoSurface);
                videoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Zero volume on both channels mutes the advert.
                videoPlayer.setVolume(0, 0);

                videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        videoDuration = videoPlayer.getDuration();
                        DebugLog.d(TAG, "playerDuration value" + videoDuration);
                        DebugLog.d(TAG, "mMediaPlayer width" + videoPlayer.getVideoWidth() + "-----" + videoPlayer.getVideoHeight());
                        int videoWidth = videoPlayer.getVideoWidth();
                        int videoHeight = videoPlayer.getVideoHeight();
                        float viewWidth = videoTextureView.getWidth();
                        float viewHeight = videoTextureView.getHeight();

                        //创建矩阵类
                        Matrix matrix = new Matrix();
                        // Picks the larger of the two view/video ratios so the video covers the
                        // view and the overflow is cropped. Example: 1280x720 video in a 1080x1920
                        // view gives max(0.84, 2.67) = 2.67.
                        float max = Math.max(viewWidth / (float) videoWidth, viewHeight / (float) videoHeight);
                        //进行缩放
                        matrix.preTranslate((videoTextureView.getWidth() - videoWidth) / 2, (videoTextureView.getHeight() - videoHeight) / 2); //把视频居中
                        // The TextureView stretches the frame to its own size, so this pre-scale
                        // undoes the stretch back to native pixels; the translate then centres it
                        // and the post-scale about the view centre enlarges it by max (720 x 2.67
                        // = 1920 tall).
                        matrix.preScale(videoWidth / (float) videoTextureView.getWidth(), videoHeight / (float) videoTextureView.getHeight());  //让视频根据比例缩放到跟它目前的大小
                        matrix.postScale(max, max, videoTextureView.getWidth() / 2, videoTextureView.getHeight() / 2); //放大对应的倍数
                        videoTextureView.setTransform(matrix);
                        //开启
                        try {
                            // A failing start is ignored so the countdown below still runs and the
                            // screen still leaves on time.
                            videoPlayer.start();
                        } catch (Exception e) {
                        }

                        // Called here rather than in showAds because the countdown length for
                        // video needs videoDuration from the prepared player.
                        startCountdown();
                    }
                });
                // Any exception while setting the source or preparing lands in the catch below,
                // which leaves the screen instead of showing a blank view.
                videoPlayer.prepare();

            } catch (Exception e) {
                jumpToHome();
                DebugLog.d(TAG,"onSurfaceTextureAvailable e" + e.getMessage());
            }

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Releases the player when the texture goes away; returning true lets the TextureView
            // release the SurfaceTexture itself.
            if (videoPlayer != null) {
                videoPlayer.stop();
                videoPlayer.release();
                videoPlayer = null;
            }
            if (videoSurface != null) {
                videoSurface.release();
            }
            videoSurface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            DebugLog.d(TAG, "textview onSurfaceTextureUpdated");
        }
    };

    /**
     * Shows the ad according to adstype: "0", empty or unreadable means image and "1" means video.
     * Any other value shows nothing and starts no countdown.
     */
    private void showAds(JSONObject jsonObject) {
        adsJson = jsonObject;

        final String articleTitle = BaseUtils.getFieldStr(jsonObject, "title");
        final String articleId = BaseUtils.getFieldStr(jsonObject, "url");

        String picturePath = BaseUtils.getFieldStr(jsonObject, "photo");
        LogUtils.d("photo = " + picturePath);
        String duration = BaseUtils.getFieldStr(jsonObject, "duration");

        String adstype;
        try {
            adstype = BaseUtils.getFieldStr(jsonObject, "adstype");
            if (BaseUtils.isEmptyOrNull(adstype)) {
                adstype = "0";
            }
        } catch (Exception e) {
            adstype = "0";// default ads image
        }

        // The extension comes from the photo URL's suffix and falls back to ".jpg". For example
        // "x/banner.gif" gives ".gif" and "x/banner" gives ".jpg".
        String extensionString = ".png";
        if (picturePath.endsWith(".png")) {
            extensionString = ".png";
        } else if (picturePath.endsWith(".jpg")) {
            extensionString = ".jpg";
        } else if (picturePath.endsWith(".jpeg")) {
            extensionString = ".jpeg";
        } else if (picturePath.endsWith(".gif")) {
            extensionString = ".gif";
        } else if (picturePath.endsWith(".mp4")) {
            extensionString = ".mp4";
        } else {
            extensionString = ".jpg";
        }

        LogUtils.d("adstype =" + adstype);

         if (adstype.equals("0")) {//图片

            videoTextureView.setVisibility(View.GONE);
             adImageView.setVisibility(View.VISIBLE);
            // 显示图片
            picturePath = picturePath + BaseUtils.getScreenSizeSuffix(this) + extensionString;
            LogUtils.d("photo2 =" + picturePath);
            showSplashImage(picturePath);

             // 开始倒计时
             startCountdown();

        } else if (adstype.equals("1")) {//视频

            adImageView.setVisibility(View.GONE);
            try {

                // The listener is set before the view becomes visible so onSurfaceTextureAvailable
                // fires when the surface is created.
                videoTextureView.setSurfaceTextureListener(surfaceListener);
                videoTextureView.setVisibility(View.VISIBLE);

                // 防止界面一直不播出视频 直接跳转到主页
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoPlayer == null && !SplashAdsActivity.this.isFinishing()) {
                            jumpToHome();
                        }
                    }
                },1000L);

            } catch (Exception e) {
                DebugLog.d(TAG,"surface holder" + e.getMessage());
            }


        }


    }

    /**
     * Uses only the first element of "data". If its file is already on disk and its photo matches
     * the shown ad, the array is simply re-stored in preferences. Otherwise the ad is downloaded:
     * images under the suffixed name and mp4 files under the raw photo value. A missing "data" or
     * "photo" throws JSONException.
     */
    private void saveAds(JSONObject startupJson) throws JSONException {

        final JSONArray startupJsonArray = startupJson.getJSONArray("data");
        LogUtils.e("1111  saveAds");
        if (startupJsonArray.length() > 0) {
            final JSONObject startupJsonObject = startupJsonArray.getJSONObject(0);

            final String photo = startupJsonObject.getString("photo");
            String extensionString = ".png";
            if (photo.endsWith(".png")) {
                extensionString = ".png";
            } else if (photo.endsWith(".jpg")) {
                extensionString = ".jpg";
            } else if (photo.endsWith(".jpeg")) {
                extensionString = ".jpeg";
            } else if (photo.endsWith(".gif")) {
                extensionString = ".gif";
            } else if (photo.toLowerCase().endsWith(".mp4")) {
                extensionString = ".mp4";
            } else {
                extensionString = ".jpg";
            }

            String fileString = photo + BaseUtils.getScreenSizeSuffix(this) + extensionString;
            boolean isExists = adFileExists(fileString);
            if (isExists && (BaseUtils.getFieldStr(adsJson,"photo")).equals(BaseUtils.getFieldStr(startupJsonObject,"photo"))) {
                SharedPreferences sharedPreferences = getSharedPreferences("splash_ads_json", MODE_PRIVATE);
                // Stores under the same preference key that BaseUtils.getSplashAdsJson later
                // returns to onCreate and handleAdsResponse.
                sharedPreferences.edit().putString("splash_ads", startupJson.getJSONArray("data").toString()).apply();
                return;
            }

            if (!extensionString.equals(".mp4")) {
                BaseUtils.downloadSplashAd(SplashAdsActivity.this, fileString, startupJson);
            } else {
                BaseUtils.downloadSplashAd(SplashAdsActivity.this, photo, startupJson);
            }
        }


    }

    /**
     * Resolves the image in the ads cache directory, leaves when it is missing or zero-length,
     * records a display event, then decodes and shows it.
     */
    private void showSplashImage(String imageFileName) {
        try {
            String imageFilePath = BaseUtils.getCacheDirectory(this).getAbsolutePath() + "/" + BaseUtils.getUrlFileName(imageFileName);
            new StringBuilder().append("SplashAdsActivity, showSplashAds imageFilePath = ").append(imageFilePath);
            File imageFile = new File(imageFilePath);
            if (!imageFile.exists()) {
                DebugLog.d(TAG,"开屏广告图片文件不存在");

                jumpToHome();
            } else {
                if (imageFile.length() == 0) {
                    DebugLog.d(TAG,"开屏广告图片文件为空");
                    jumpToHome();
                }
            }

            try {
                JSONObject eventProps = new JSONObject();
                // Event properties are the current city name and the ad title; a failure here only
                // hides the progress bar.
                eventProps.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                eventProps.put("广告标题", BaseUtils.getFieldStr(adsJson, "title"));
                UserUtils.trackEvent(this, "显示开屏广告", eventProps);

            } catch (Exception e) {
                if(progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }


            BitmapFactory.Options options = new BitmapFactory.Options();

            // RGB_565 uses 2 bytes per pixel without alpha, half of ARGB_8888, which keeps large
            // full-screen images small in memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bm = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            adImageView.setImageDrawable(new BitmapDrawable(getResources(), bm));
        } catch (Exception e) {
            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            DebugLog.logWarning(TAG, "showSplashAds e", e.getMessage());
        }

    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Runs when the countdown completes; SINGLE_TOP reuses an existing MainActivity at the top
     * instead of stacking a new one.
     */
    private void openMainOrFinish() {
        if (fromWelcome) {
            Intent intent = getIntent();
            intent.setClass(SplashAdsActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivityWithAnimAndFinish(SplashAdsActivity.this, intent, true);
        } else {
            finish();
        }
    }

    /**
     * Only the file name part of the given value is used, resolved under the ads cache directory.
     */
    private boolean adFileExists(String photo) {
        String filePath = BaseUtils.getCacheDirectory(this).getAbsolutePath() + "/" + BaseUtils.getUrlFileName(photo);
        File imageFile = new File(filePath);
        return imageFile.exists();
    }

    private boolean hasCachedAdFile(JSONObject jsonObject) throws JSONException {
        String photo = jsonObject.getString("photo");
        String extensionString = ".png";
        if (photo.endsWith(".png")) {
            extensionString = ".png";
        } else if (photo.endsWith(".jpg")) {
            extensionString = ".jpg";
        } else if (photo.endsWith(".jpeg")) {
            extensionString = ".jpeg";
        } else if (photo.endsWith(".gif")) {
            extensionString = ".gif";
        } else if (photo.toLowerCase().endsWith(".mp4")) {
            extensionString = ".mp4";
        } else {
            extensionString = ".jpg";
        }
        String fileString = photo + BaseUtils.getScreenSizeSuffix(this) + extensionString;
        return adFileExists(fileString);
    }

    /**
     * A response arriving 1500 ms or more after the request shows nothing new. Example: sent at t,
     * answered at t+1600, so with opendownload false the screen is left. A faster, non-exclusive
     * response (is_exclusive missing counts as "0") reloads the stored array, possibly just
     * updated by saveAds, and shows its first entry.
     */
    private void handleAdsResponse(JSONObject jsonObject, long startTime, boolean opendownload) throws JSONException {
        if (System.currentTimeMillis() - startTime >= 1500) {
            DebugLog.d(TAG, "testfinal 1111111");
            if (!opendownload) {
                jumpToHome();
            }
        } else {
            String isExclusive = "0";
            try {
                isExclusive = jsonObject.getString("is_exclusive");
            } catch (Exception e) {

            }

            if (!isExclusive.equals("1")) {

                DebugLog.d(TAG, "testfinal 2222222");

                String sharedString = BaseUtils.getSplashAdsJson(this);
                JSONArray sharedJsonArray = new JSONArray(sharedString);
                JSONObject sharedJsonObj = sharedJsonArray.getJSONObject(0);
                // This may repeat showAds for an ad already on screen; the subscribed flag stops
                // the countdown from restarting.
                showAds(sharedJsonObj);
            } else {
                DebugLog.d(TAG, "testfinal 33333333");
                if (!opendownload) {
                    jumpToHome();
                }

            }
        }
    }

    /**
     * The length in seconds comes from the "duration" field, which must parse as an integer even
     * for video ads. Video then uses videoDuration/1000 with a floor of 3. Ticks run every 10 ms
     * from 0 to progressMax-1, so "5" gives 500 ticks over 5 s, and a 2400 ms video gives 2,
     * raised to 3, for 300 ticks.
     */
    private void startCountdown() {

        if (subscribed) {
            return;
        }

        String duration = BaseUtils.getFieldStr(adsJson, "duration");
        int downloadingDuration = Integer.parseInt(duration);

        String adstype = "0";
        try{
            adstype = BaseUtils.getFieldStr(adsJson, "adstype");
            if (BaseUtils.isEmptyOrNull(adstype)) {
                adstype = "0";
            }
        }catch(Exception e){}


        if (adstype.equals("1")) {
            downloadingDuration = videoDuration / 1000;
            if (downloadingDuration <= 3) {
                downloadingDuration = 3;
            }
        }
        final int progressMax = downloadingDuration * 100;
        progressBar.setMax(progressMax);

        // Drops any earlier subscriptions held by the manager before the new countdown is added.
        requestManager.cancelAll();
        Flowable.intervalRange(0, progressMax, 0, 10, TimeUnit.MILLISECONDS).onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Long>(SplashAdsActivity.this, requestManager) {
                    @Override
                    protected void active(Long aLong) {

                        progressBar.setProgress(aLong.intValue());
                    }

                    @Override
                    public void onError(Throwable t) {

                        super.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Leaving happens only when all ticks have been emitted; cancelling the
                        // subscription first prevents this.
                        openMainOrFinish();
                    }

                    @Override
                    public void onSubscribe(org.reactivestreams.Subscription s) {
                        super.onSubscribe(s);
                        // Set on subscription rather than on completion, so a second showAds call
                        // cannot start another countdown while this one runs.
                        subscribed = true;
                    }
                });
    }

    /**
     * Shares the exit path used by the skip button, passing no view.
     */
    private void jumpToHome() {
        skipAdsToHome(null);
    }

    /**
     * Gates the ad click; an empty-marker string means there is no ad to open.
     */
    private boolean hasSplashAds() {
        return !cachedAdsJson.equals("false") && !cachedAdsJson.equals("[]");
    }

    /**
     * JSON errors from saveAds are logged and swallowed so that the response still reaches
     * handleAdsResponse; other exceptions propagate to the stream.
     */
    private void saveAdsSafely(JSONObject startupJson) throws Exception {
        try {
            saveAds(startupJson);
        } catch (JSONException e) {
            LogUtils.e("2222");
            e.printStackTrace();
        }
    }

    /**
     * When the stored ad's pulltime falls on today's date in yyyy-MM-dd form, it is shown at once
     * and requestAds(true) only refreshes it. Otherwise requestAds(false) lets the response decide
     * between showing and leaving. With an empty marker nothing is shown and no request is made
     * from here.
     */
    private void loadCachedAds() {
        if (!cachedAdsJson.equals("false") && !cachedAdsJson.equals("[]")) {
            try {
                JSONArray sharedJsonArray = new JSONArray(cachedAdsJson);
                new StringBuilder().append("SplashAdsActivity, splashAdsJsonAry length = ").append(sharedJsonArray.length());
                adsJson = sharedJsonArray.getJSONObject(0);
                String pulltime = adsJson.getString("pulltime");
                try {
                    String isToday = BaseUtils.formatTimestamp(pulltime, "yyyy-MM-dd");
                    String presentTime = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
                    new StringBuilder().append("SplashAdsActivity, 是否当天 = ").append(isToday).append("  ").append(presentTime);
                    if (isToday.equals(presentTime)) {//当天的开屏广告
                        showAds(adsJson);
                        requestAds(true);
                    } else {
                        requestAds(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                DebugLog.d(TAG,"hasAdsSharedString" + e.getMessage());
            }
        }
    }

    /**
     * The vsion parameter is "bat" for the au.com.almenex.today package and "standard" otherwise.
     * startTime is captured before the request so handleAdsResponse can measure the 1500 ms
     * window.
     */
    private void requestAds(final boolean opendownload) {
        String vsion = "standard";
        if (!BaseUtils.isEmptyOrNull(BaseUtils.getCurrentProcessName(SplashAdsActivity.this))) {
            if (BaseUtils.getCurrentProcessName(SplashAdsActivity.this).equals("au.com.almenex.today")) {
                vsion = "bat";
            }
        }
        final long startTime = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        params.put("domain_id", BaseUtils.getSavedCityId(SplashAdsActivity.this) + "");
        params.put("sbID", BaseUtils.getClientId(SplashAdsActivity.this));
        params.put("token", UserSession.token);
        params.put("version", "202211263");
        params.put("os", BaseUtils.getDeviceModel());
        params.put("uid", UserSession.currentUser.getUid());
        params.put("push", "");
        params.put("vsion", vsion);

        final SplashAdsActivity sself = this;

        StartRepository repository = new StartRepository();

        Flowable<JSONObject> startupFlowable = repository.fetchStartup(params);
        startupFlowable.doOnNext(jsonObject -> {
                    // Every startup response is passed to saveAdsSafely before the subscriber
                    // below receives it.
                    sself.saveAdsSafely(jsonObject);
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject jsonObject) {
                if (SplashAdsActivity.this.isFinishing()) {
                    return;
                }
                try {
                    handleAdsResponse(jsonObject, startTime, opendownload);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (!opendownload && !SplashAdsActivity.this.isFinishing()) {
                    jumpToHome();
                }
            }
        });
    }

    /**
     * Hides the status and navigation bars and lays the content out beneath them; on API 19+
     * IMMERSIVE_STICKY keeps them hidden, with bars shown only briefly after a swipe.
     */
    public void setFullscreen(Window window) {
        int systemUiHide = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Android 4.4以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemUiHide = systemUiHide | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(systemUiHide);
    }

    /**
     * Order matters: views must exist and initViews must set progressBar before loadCachedAds can
     * call showAds and startCountdown. Any exception during setup leaves the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestManager = new SubscriptionHolder();
        running = true;

        try {
            setContentView(R.layout.activity_splash_ads);
            setFullscreen(getWindow());
            com.smarx.notchlib.NotchScreenManager.getInstance().setDisplayInNotch(this);

            fromWelcome = getIntent().getBooleanExtra("FROMWELCOME", false);
            cachedAdsJson = BaseUtils.getSplashAdsJson(this);

            adImageView = (ImageView) findViewById(R.id.ads_image);
            videoTextureView = (TextureView) findViewById(R.id.textureview);

            new StringBuilder().append("SplashAdsActivity, onCreate splashAds = ").append(cachedAdsJson);

            initViews();

            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;

            loadCachedAds();
        } catch (Exception e) {

            e.printStackTrace();
            jumpToHome();

            DebugLog.logWarning(TAG, "开屏广告 e", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the countdown's onComplete from navigating after the activity is
        // gone.
        requestManager.cancelAll();
        running = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Opens the ad only when one exists. From the welcome flow the ad JSON is handed to
     * MainActivity as the "adsjson" extra; otherwise NewsUtils opens it with source "start" and
     * the countdown is cancelled. The activity always finishes afterwards.
     */
    public void openSplashAdsWebview(View v) {
        if (!hasSplashAds()) {
            return;
        }

        try {

            if (fromWelcome) {
                Intent intent = getIntent();
                intent.setClass(SplashAdsActivity.this, MainActivity.class);
                intent.putExtra("adsjson", adsJson.toString());
                BaseUtils.startActivityWithAnimAndFinish(SplashAdsActivity.this, intent, true);
            } else {
                NewsUtils.openAdFromJson(this, adsJson, "start");

                requestManager.cancelAll();
                running = false;
            }

        } catch (Exception e) {
            DebugLog.d(TAG,"openSplashAdsWebview error");
            jumpToHome();
        }

        finish();

    }


    /**
     * Same exit as openMainOrFinish but without SINGLE_TOP; it also serves as the target of
     * jumpToHome.
     */
    public void skipAdsToHome(View v) {

        if (fromWelcome) {
            Intent intent = getIntent();
            intent.setClass(SplashAdsActivity.this, MainActivity.class);
            BaseUtils.startActivityWithAnimAndFinish(SplashAdsActivity.this, intent, true);
        } else {
            finish();

        }


    }

    /**
     * The bottom image spans the screen width at a 1080:383 ratio, so a 1440-pixel-wide screen
     * gives 1440*383/1080 = 510 in integer division. Tapping the progress bar logs a skip event
     * with the city and leaves.
     */
    public void initViews() {


        ImageView bottom = (ImageView) findViewById(R.id.img_bottom);
        LinearLayout.LayoutParams parmas = (LinearLayout.LayoutParams) bottom.getLayoutParams();

        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width * 383 / 1080;
        parmas.width = width;
        parmas.height = height;
        bottom.setLayoutParams(parmas);

        progressBar = (RoundProgressBar) findViewById(R.id.round_progressbar);
        progressBar.setTextSize(14);

        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle params = new Bundle();
                params.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));

                AnalyticsTracker.getInstance(getApplicationContext())
                        .logEvent("开屏广告_跳过", params);

                if (fromWelcome) {
                    Intent intent = getIntent();
                    intent.setClass(SplashAdsActivity.this, MainActivity.class);
                    BaseUtils.startActivityWithAnimAndFinish(SplashAdsActivity.this, intent, true);
                } else {

                    finish();
                }
            }
        });

    }

}
