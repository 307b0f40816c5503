/*
 * Shows a live news item. It reads the launch extras, then fetches the item's JSON either from a
 * push URL through ContentCache or from NewsRepository with a form map. The JSON is parsed into a
 * media header and a three-tab pager of chat, news chat and related-news fragments. The header is
 * chosen from the item's videourl and isframe values: a cover image, a YouTube web player, or the
 * KTVideoPlayer. Chat tabs are built after joining a group through TIMGroupManager, or at once
 * when MainActivity.forceOffline is set; both groups are quit on destroy or on LoginEvent 1010.
 */
package au.com.valtevio.today.activity.news;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.PushTargetActivity;
import au.com.valtevio.today.adapters.news.LiveTabPagerAdapter;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.beans.news.RowsBean;
import au.com.valtevio.today.fragment.news.LiveChatFragment;
import au.com.valtevio.today.fragment.news.LiveNewsChatFragment;
import au.com.valtevio.today.fragment.topic.TopicFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.repository.StatsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NetworkUtils;
import au.com.valtevio.today.video.KTVideoPlayer;
import au.com.valtevio.today.video.YoutubePlayerView;
import au.com.valtevio.today.video.util.FullscreenOrientationUtils;
import au.com.valtevio.today.views.TabPageView;
import au.com.valtevio.today.views.dialog.LoadingDialog;
import au.com.valtevio.today.wxapi.WeChatHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;

import au.com.valtevio.today.event.LoginEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements WeChatHelper.WeChatCallback so that it can be passed to WeChatHelper.register in
 * onCreate; share results arrive in onShareResult, which does nothing with them.
 */
public class LiveNewsActivity extends PushTargetActivity implements WeChatHelper.WeChatCallback {
    public static final String TAG = "LiveNewsActivity";
    public static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/59UNpJw1gk8";
    /**
     * Inflated lazily by the chrome client's getVideoLoadingProgressView the first time it is
     * asked for, then reused for every later request.
     */
    private View loadingView;
    private ImageView backButton;
    // 视频播放  begin
    private KTVideoPlayer videoPlayer;
    private ImageView coverImage;
    private LinearLayout contentLayout;
    private ImageView reloadImage;
    private LinearLayout playerContainer;
    private NewsRepository newsRepository;
    /**
     * savedSystemUiVisibility and savedOrientation are captured when a web video enters fullscreen
     * and written back when it leaves, so they only hold meaningful values while customView is
     * non-null.
     */
    private int savedSystemUiVisibility;
    private int savedOrientation;
    /**
     * Handed over together with the fullscreen view. onHideCustomView notifies it and then clears
     * it, and exitFullscreenIfShowing needs it to be non-null before it will hide anything.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null exactly while a web video's fullscreen view is attached to the decor view;
     * onShowCustomView checks it to toggle out instead of adding a second view.
     */
    private View customView;
    /**
     * Looked up only in setupYoutubePlayer, so it stays null for other media types, and the
     * fullscreen callbacks null-check it before changing its visibility.
     */
    private View backView;
    /**
     * Created only in setupVideoPlayer, so it is null for items that use a cover image or the
     * YouTube player; onConfigurationChanged reads it inside a try block.
     */
    private FullscreenOrientationUtils orientationUtils;
    private View placeholderView;
    /**
     * Always the most recently created YouTube view; PlayerListener.onReady plays this view rather
     * than the listener's own player.
     */
    YoutubePlayerView youtubePlayer;
    /**
     * Every YouTube view created here, with the list created on first use; onPause, onDestroy and
     * PlayerListener walk it, and it stays null when no YouTube media was shown.
     */
    private List<YoutubePlayerView> youtubePlayers;
    // 视频播放 end
    public String newsId = "";
    /**
     * Selects both the data source in fetchNews and the JSON key ('pushinfo' or 'data') that
     * loadNewsContent reads the item from.
     */
    private boolean fromAvosPush =false;
    private String fromTag;
    /**
     * Set in onPause and cleared in onResume; while it is true, onConfigurationChanged does not
     * forward the new configuration to the player.
     */
    private boolean paused = false;
    /**
     * Network type sampled when the native player starts; checkPlayNet compares a fresh sample
     * against this value.
     */
    private int networkType=0;

    private String avosPushUrl = "";
    /**
     * Raw body from the last successful fetch, stored just before loadNewsContent parses it.
     */
    private String responseJson = "";
    /**
     * initView replaces this default with the extra, or with an empty string when the extra is
     * absent; any value other than '0', including that empty string, is passed to markPushRead.
     */
    private String pushNotificationId = "0";
    private String newsPositionFlag = "0";
    private String newsTabId = "";
    /**
     * List position taken from the 'position' extra, which is sent as 'itemid' in the detail
     * request.
     */
    private int itemPosition = 0;
    private ViewPager viewPager;
    private LiveTabPagerAdapter pagerAdapter;
    private TabPageView tabPageView;
    private View newsTabDivider;
    /**
     * Cleared and refilled by loadNewsContent before initChat hands it to the TopicFragment.
     */
    private List<RelatedNewsBean> relatedNews =new ArrayList<>();
    /**
     * Chat rows from the response's 'rows' array, refilled the same way and passed to
     * LiveChatFragment.initData.
     */
    private List<RowsBean> rows =new ArrayList<>();
    /**
     * The group joined in initChat and quit on destroy or logout. roomId is a second group handled
     * the same way, but only the groupId join result decides when the tabs are set up.
     */
    private String groupId ="";
    private String roomId ="";
    /**
     * String flag from 'is_page', passed through unchanged to LiveChatFragment.initData; it stays
     * '0' until a response sets it.
     */
    private String isPage="0";
    /**
     * Stamped in onStart; onStop turns the elapsed time into a millisecond duration for
     * StatsRepository.
     */
    private long startTime;

    /**
     * 检查当前网络状态
     */
    private void checkPlayNet(){
        // Acts only when the type differs from the sample taken in setupVideoPlayer. Type 0
        // pauses, 1 resumes, and 2 pauses then resumes the current player; any other value does
        // nothing. networkType is not updated here, so every call compares against that original
        // sample.
        int updateNetworkType = NetworkUtils.getNetworkType(MediaTodayApp.getAppContext());
        if(networkType!=updateNetworkType) {
            switch (updateNetworkType) {
                case 0:
                    videoPlayer.getCurrentPlayer().onVideoPause();
                    break;
                case 1:
                    videoPlayer.getCurrentPlayer().onVideoResume();
                    break;
                case 2:
                    videoPlayer.getCurrentPlayer().onVideoPause();
                    videoPlayer.getCurrentPlayer().onVideoResume();
                    break;
            }
        }
    }

    /**
     * Attaches the given fragments to the pager and styles the tab strip. With three fragments, an
     * offscreen limit of 3 keeps every page alive while the user swipes between tabs.
     */
    private void setupTabs(List<Fragment> fragments) {
        pagerAdapter = new LiveTabPagerAdapter(getSupportFragmentManager(), 3, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        tabPageView.setVisibility(View.VISIBLE);
        newsTabDivider.setVisibility(View.VISIBLE);
        tabPageView.setViewPager(viewPager);
        tabPageView.setIndicatorMode(TabPageView.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        // The ARGB value has zero alpha, so dividers keep their padding but are drawn invisibly.
        tabPageView.setDividerColor(Color.parseColor("#00000000"));
        tabPageView.setDividerPadding(BaseUtils.dpToPx(MediaTodayApp.getAppContext(), 10.0F));
        tabPageView.setIndicatorColor(getResources().getColor(MainActivity.colorPrimary));
        tabPageView.setTextColorSelected(getResources().getColor(MainActivity.colorPrimary));
        tabPageView.setTextColor(getResources().getColor(R.color.cursor_color));
        // The text size is converted from 15dp to pixels, so it scales with screen density.
        tabPageView.setTextSize(BaseUtils.dpToPx(MediaTodayApp.getAppContext(), 15.0F));
        tabPageView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any exception raised while fetching the selected page's fragment is logged and
                // otherwise ignored.
                try {
                    if(null!=pagerAdapter.getItem(position)) {
                        pagerAdapter.getItem(position);
                    }
                } catch(Exception e){
                    DebugLog.logWarning(TAG, "出错了 onPageSelected e", e.getMessage());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds the three tab fragments in a fixed order: live chat, news chat, topic. Online, tab
     * setup waits for the groupId join callback; offline, a loading dialog is shown and the tabs
     * are attached at once, without setGroupInfo or initData. Any exception is logged and leaves
     * the pager empty.
     */
    private void initChat() {
        try {
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(new LiveChatFragment());
            fragments.add(new LiveNewsChatFragment());
            TopicFragment topicFragment=new TopicFragment();
            topicFragment.setRelatedNews(relatedNews);
            fragments.add(topicFragment);
            // These casts depend on the indexes 1 and 0, so reordering the adds above would break
            // them.
            LiveNewsChatFragment chatFragment = (LiveNewsChatFragment) fragments.get(1);
            LiveChatFragment liveChatFragment = (LiveChatFragment) fragments.get(0);
            try {
                // Calls getInstance on both managers inside its own try, so a failure here is only
                // logged. The calls below call getInstance again outside this guard, where the
                // outer catch handles any failure.
                TIMManager.getInstance();
                TIMGroupManager.getInstance();
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "加入群出错" + e.toString());
            }
            if(!MainActivity.forceOffline) {
                // Only this join decides when the tabs appear. onSuccess, and an error with code
                // 10013, both configure the two chat fragments and call setupTabs; any other error
                // code is only logged, so the pager stays empty.
                TIMGroupManager.getInstance().applyJoinGroup(groupId, "somereason", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        DebugLog.logMessage(TAG, "TIMGroupManager onError" + code +" "+desc);
                        if(code==10013){
                            chatFragment.setGroupInfo(LiveNewsActivity.this, groupId, "直播小助手","http://cdn.avatar-host.example/avatar/default.jpg");
                            liveChatFragment.initData(roomId,rows,newsId,isPage);
                            setupTabs(fragments);
                        }
                    }
                    @Override
                    public void onSuccess() {
                        // Exceptions thrown while configuring the fragments on success are
                        // swallowed silently.
                        try {
                            DebugLog.logMessage(TAG, "TIMGroupManager join group");
                            chatFragment.setGroupInfo(LiveNewsActivity.this, groupId, "直播小助手","http://cdn.avatar-host.example/avatar/default.jpg");
                            liveChatFragment.initData(roomId,rows,newsId,isPage);
                            setupTabs(fragments);
                        } catch (Exception e) {
                        }
                    }
                });
                // The roomId join only logs its outcome; tab setup never waits on it.
                TIMGroupManager.getInstance().applyJoinGroup(roomId, "somereason", new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        DebugLog.logMessage(TAG, "TIMGroupManager onError" + code +" "+desc);
                    }
                    @Override
                    public void onSuccess() {
                        DebugLog.logMessage(TAG, "TIMGroupManager join group");
                    }
                });
            } else {
                LoadingDialog loadingDialog = new LoadingDialog(LiveNewsActivity.this, R.style.MediaTodayDialog);
                loadingDialog.show();
                setupTabs(fragments);
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "聊天出错" + e.toString());
        }
    }

    /**
     * 手机视频设置
     * @param url url
     */
    private void setupVideoPlayer(String url) {

        // Wires the native player for a direct stream. orientationUtils starts disabled with
        // backToProtVideo applied; the onStartPrepared callback enables it, and the onPrepared callback applies
        // backToProtVideo again.
        orientationUtils = new FullscreenOrientationUtils(this, videoPlayer);
        //设置旋转
        orientationUtils.setEnable(false);
        orientationUtils.backToProtVideo();
        // Finishes the activity directly instead of going through onBackPressed.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.logMessage(TAG, "getBackButton");
                finish();
            }
        });
        //设置tag
        videoPlayer.setTag(TAG);
        orientationUtils.setRotateWithSystem(true);
        videoPlayer.playUrl(url, "");
        videoPlayer.getCurrentState();
        // Only the onPrepared and onStartPrepared callbacks below do anything; all the other callbacks are empty.
        videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {
                DebugLog.logMessage(TAG, "onPrepared");
                // onPrepared logs and re-applies backToProtVideo, but only when orientationUtils exists.
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }

            @Override
            public void onStartPrepared(String url, Object... objects) {
                DebugLog.logMessage(TAG, "onStartPrepared");
                // Rotation handling stays off until onStartPrepared has fired for this player.
                orientationUtils.setEnable(true);
            }



            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onComplete(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }
        });
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The orientation helper resolves the click first, and then the player switches to
                // window fullscreen.
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(LiveNewsActivity.this, true, true);
            }
        });
        // Playback starts only after the callbacks and buttons are wired, so even the earliest
        // callbacks reach the listener above.
        videoPlayer.startPlayLogic();
        videoPlayer.setHideKey(true);
        // This sample becomes the baseline that checkPlayNet compares against.
        networkType = NetworkUtils.getNetworkType(MediaTodayApp.getAppContext());
    }
    // 视频播放end

    private void setupYoutubePlayer(String videoUrl){
        // Each call inflates a fresh YouTube view, appends it to ll_player_container and records
        // it in youtubePlayers, so youtubePlayer always points at the newest view.
        playerContainer = findViewById(R.id.ll_player_container);
        playerContainer.setVisibility(View.VISIBLE);
        // The id from getVideoId, a listener bound to this particular view, and the activity's
        // webChromeClient are all handed to initialize.
        String videoID = YoutubePlayerView.getVideoId(videoUrl);
        new StringBuilder().append("视频的ID是==").append(videoID);
        LayoutInflater inflater = LayoutInflater.from(LiveNewsActivity.this);
        View yvideoPlayerView = inflater.inflate(R.layout.layout_youtube_player, null);
        youtubePlayer = yvideoPlayerView.findViewById(R.id.youtubePlayerView);
        youtubePlayer.setAutoPlayerHeight(this);
        youtubePlayer.initialize(videoID, new PlayerListener(youtubePlayer), webChromeClient);
        // Looked up here so that the fullscreen callbacks can show and hide it.
        backView = findViewById(R.id.detail_video_back);

        if (youtubePlayers == null){
            youtubePlayers = new ArrayList<>();
        }
        playerContainer.addView(yvideoPlayerView);
        youtubePlayers.add(youtubePlayer);
    }
    // 视频播放
    private WebChromeClient webChromeClient = new WebChromeClient() {

        // Web-video fullscreen: showing a custom view saves the window state and lays the view
        // over everything in landscape, and hiding it restores that saved state.
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated only on the first request; every later request returns the same view.
            if (loadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(LiveNewsActivity.this);
                loadingView = inflater.inflate(R.layout.video_layout_loading, null);
            }
            return loadingView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while already fullscreen exits fullscreen instead, so the new
            // view is never added and its callback is never stored.
            if (customView != null) {
                // 已经在全屏模式了
                onHideCustomView();
                return;
            }
            // customView is set first, and the UI flags and requested orientation are saved before
            // anything else changes, so onHideCustomView can restore the exact prior state.
            customView = view;
            // 记录原来的状态
            savedSystemUiVisibility = getWindow().getDecorView()
                    .getSystemUiVisibility();
            savedOrientation = getRequestedOrientation();
            new StringBuilder().append("原来的屏幕方向是").append(savedOrientation);
            // Kept so onHideCustomView can tell the web view that its fullscreen view was
            // dismissed.
            customViewCallback = callback;
            // 添加自定义视图到最上层
            ((FrameLayout) (getWindow().getDecorView())).addView(customView,
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            // By this point the view has been added to the decor view at full size, covering the
            // whole activity; backView is then shown if it exists.
            if (backView != null) {
                backView.setVisibility(View.VISIBLE);
            }
            // The immersive flags hide both the status bar and the navigation bar while laying
            // content out beneath them; the orientation is then forced to landscape.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
            // 设置横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) (getWindow().getDecorView())).removeView(customView);
            // Clearing customView lets onShowCustomView enter fullscreen again and makes
            // exitFullscreenIfShowing return false.
            customView = null;
            if (backView != null){
                backView.setVisibility(View.GONE);
            }
            // Restores the UI flags and the orientation that onShowCustomView saved.
            getWindow().getDecorView().setSystemUiVisibility(
                    savedSystemUiVisibility);
            // 恢复原屏幕方向
            setRequestedOrientation(savedOrientation);
            // The callback is notified once and then cleared, so a repeated hide does not notify
            // it again.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        }
    };

    /**
     * Hides a showing web-video fullscreen view and returns true, but only when both the view and
     * its callback are present; otherwise it does nothing and returns false.
     */
    public boolean exitFullscreenIfShowing() {
        if (customView != null) {
            if (customViewCallback != null) {
                webChromeClient.onHideCustomView();
                return true;
            }
        }
        return false;
    }
    // 视频播放

    private void closeIfAlive(Long t) throws Exception {
        // Runs when the timer in showTipsDialog fires. The isFinishing and isDestroyed checks keep
        // it from acting on an activity that is already going away, and going through
        // onBackPressed leaves fullscreen first.
        if (!isFinishing() && !isDestroyed()) {
            onBackPressed();
        }
    }

    private void showLoadError() {
        // Hides the loading logo and shows the reload image, whose click handler calls fetchNews
        // again.
        LoadingLogoManager.getInstance().hide();
        reloadImage.setVisibility(View.VISIBLE);
        Toast.makeText(this, "读取新闻，网络信号不佳！", Toast.LENGTH_SHORT).show();
    }
    /**
     * Parses responseJson in a fixed order: chat ids, info into NewsContentBean, the media header,
     * xgnews, rows, then initChat. For example, a push body reads info, xgnews and rows under
     * 'pushinfo', while a detail body reads the same keys under 'data'. Any failure outside the
     * inner try blocks jumps to showLoadError, and whatever header was already set up stays in
     * place.
     */
    private void loadNewsContent() {
        String jsonBody = responseJson;
        try {

            Gson gson = new Gson();
            DebugLog.e(TAG, "8打开新闻成功 response", new JSONObject(jsonBody).toString());
            JSONObject jResult;
            if (fromAvosPush) {
                 jResult = new JSONObject(jsonBody).getJSONObject("pushinfo");
            } else {
                 jResult = new JSONObject(jsonBody).getJSONObject("data");
            }

            // group_id uses optString, so it becomes empty when the key is absent. room_id and
            // is_page use getString, so a missing key throws and skips every assignment after it,
            // and the exception is swallowed.
            try {
                groupId = jResult.optString("group_id");
                roomId =jResult.getString("room_id");
                isPage =jResult.getString("is_page");
            }catch (Exception e){}

            Type newsContentType = new TypeToken<NewsContentBean>() {
            }.getType();
            // city_title is removed from info before Gson maps the object to NewsContentBean.
            JSONObject jsonObject =jResult.getJSONObject("info");
            jsonObject.remove("city_title");
            NewsContentBean newsContent = gson.fromJson(jsonObject.toString(),newsContentType);

            // An empty videourl shows the first photo as the cover. Otherwise isframe selects the
            // header: '1' uses the YouTube player, '2' the native player and '0' the cover image,
            // while any other value leaves the views as the layout set them. An empty photo list
            // throws at get(0) and ends in showLoadError.
            if (newsContent.getVideourl().isEmpty()) {
                // 视频为空
                videoPlayer.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                GlideHelper.with(MediaTodayApp.getAppContext())
                        .load(ImageLoader.getGlideUrl(MediaTodayApp.getAppContext(), newsContent.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(coverImage);
            } else {
                if (newsContent.getIsframe().equals("1")) {//Youtube视频链接
                    try {
                        // A failure while setting up the YouTube player is swallowed, so the rest
                        // of the response still loads.
                        setupYoutubePlayer(newsContent.getVideourl());
                    }catch (Exception e){}
                } else if (newsContent.getIsframe().equals("2")) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    coverImage.setVisibility(View.GONE);
                    setupVideoPlayer(newsContent.getVideourl());
                } else if (newsContent.getIsframe().equals("0")) {//没有视频
                    videoPlayer.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);
                    GlideHelper.with(MediaTodayApp.getAppContext())
                            .load(ImageLoader.getGlideUrl(MediaTodayApp.getAppContext(), newsContent.getPhoto().get(0)))
                            .placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(coverImage);
                }
            }



            // xgnews and rows are required: getJSONArray throws when either array is missing, and
            // then initChat is never reached.
            JSONArray jsonArray = jResult.getJSONArray("xgnews");
            Type listType = new TypeToken<List<RelatedNewsBean>>() {
            }.getType();
            List<RelatedNewsBean> loadedRelatedNews = gson.fromJson(jsonArray.toString(), listType);
            // Each list is cleared before refilling, so a reload replaces the old contents rather
            // than appending to them.
            relatedNews.clear();
            relatedNews.addAll(loadedRelatedNews);
            // 直播聊天内容信息
            // 并推入List当中
            JSONArray rowsArray = jResult.getJSONArray("rows");

            Type rowsList = new TypeToken<List<RowsBean>>() {
            }.getType();
            List<RowsBean> loadedRows = gson.fromJson(rowsArray.toString(), rowsList);
            rows.clear();
            rows.addAll(loadedRows);

            // Runs only after both lists are filled, because it hands them to the fragments.
            initChat();
            // The loading logo is hidden here even though the tabs may still be waiting on the
            // group join callback.
            LoadingLogoManager.getInstance().hide();
        } catch (Exception e) {
            showLoadError();
            DebugLog.logWarning(TAG, "出错了 打开新闻失败 e", e.getMessage());
        }
    }
    /**
     * Reads every launch extra and binds the views. getExtras() is used without a null check, so
     * the activity must be started with extras, and onCreate must call this before fetchNews.
     */
    private void initView() {
        LoadingLogoManager.getInstance().show(this);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        fromAvosPush = extras.getBoolean("from_avos_push", false);
        avosPushUrl = extras.getString("avos_push_json_url", "");
        newsId = extras.getString("_id", "");
        fromTag = getIntent().getExtras().getString("from_tag","");
        pushNotificationId = extras.getString("push_notification_id", "0");
        // Any id other than '0', the default when no push id is given, is passed to markPushRead.
        if (!pushNotificationId.equals("0")) {
            markPushRead(pushNotificationId);
        }
        newsPositionFlag = extras.getString("news_position_flag", "");
        newsTabId = extras.getString("news_tab_id", "");
        // getInt returns 0 when the 'position' extra is absent.
        itemPosition = extras.getInt("position");
        DebugLog.logEvent(TAG, "fromAvosPush", "" + fromAvosPush, "pushNotifiId", pushNotificationId, "targeturl", avosPushUrl);
        videoPlayer = findViewById(R.id.videoView);
        viewPager = findViewById(R.id.viewpager);
        coverImage = findViewById(R.id.image);
        reloadImage = findViewById(R.id.reLoadImage);
        backButton = findViewById(R.id.backBtn);
        tabPageView = findViewById(R.id.indicator);
        newsTabDivider = findViewById(R.id.news_tab_divider_line);

        // Reload hides its own image, shows the loading logo again and repeats the whole fetch.
        reloadImage.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadImage.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().show(LiveNewsActivity.this);
                fetchNews();
            }
        }));

        backButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
    }

    /**
     * A push launch reports the click and loads the push URL through ContentCache. Any other
     * launch needs a non-empty newsId and sends a form to fetchNewsDetail. A ResultException shows
     * its message in a tips dialog that backs out after 3 seconds; any other error shows the
     * reload image.
     */
    private void fetchNews() {
        Flowable<String> observable;
        if (fromAvosPush) {
            // This runs on every fetch from a push, so pressing reload reports the click again.
            reportPushOpened();
            observable = ContentCache.getInstance().load(avosPushUrl, getApplicationContext());
        } else {
            if (BaseUtils.isEmptyOrNull(newsId)) {
                showLoadError();
                return;
            }
            // The form carries the id, domain_id from the current theme, the UserSession token,
            // the position flag, a device id from getImei, a fixed version string, classify from
            // the tab id, and itemid from the list position.
            Map<String, String> formMap = new HashMap<>();
            formMap.put("id", newsId);
            formMap.put("domain_id", "" + AppSettings.currentThemeId);
            formMap.put("token", UserSession.token);
            formMap.put("flag", newsPositionFlag);
            formMap.put("sbID", BaseUtils.loadClientId(this));
            formMap.put("version", "202211263");
            formMap.put("classify", newsTabId);
            formMap.put("itemid", "" + itemPosition);
            observable = newsRepository.fetchNewsDetail(formMap);
        }
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<String>() {
            @Override
            protected void active(String result) {
                // Stored first, because loadNewsContent reads the body from this field.
                responseJson = result;
                loadNewsContent();
            }

            @Override
            public void onError(Throwable t) {
                // ResultException messages are shown to the user; every other error only shows the
                // reload image.
                if (t instanceof ResultException) {
                    showTipsDialog(t.getMessage());
                } else {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Reports pushNotificationId as initView set it.
     */
    private void reportPushOpened() {
        newsRepository.reportPushClick(pushNotificationId);
    }

    /**
     * Puts msg into the dialog's confirm_title view and shows it. A 3000 ms timer then calls
     * closeIfAlive, which backs out of the activity.
     */
    private void showTipsDialog(String msg) {
        final Dialog dialog = new Dialog(this, R.style.TipsDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.tips_dialog, null);
        dialog.setContentView(contentView);
        TextView positiveButton = contentView.findViewById(R.id.confirm_title);
        positiveButton.setText(msg);
        dialog.show();

        Flowable.timer(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    if (dialog.isShowing() && !isDestroyed()) {
                        dialog.dismiss();
                    }
                    closeIfAlive(t);
                });
    }
    /**
     * On KitKat and later, the translucent status flag is set and the root layout stops fitting
     * system windows. On Lollipop and later, which also pass the first check, that flag is cleared
     * again and a transparent status bar is drawn with content laid out behind it. Errors are
     * logged.
     */
    protected void initStatusBar() {
        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // The first child of android.R.id.content is the layout from setContentView, so
                // this has to run after setContentView.
                ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
                ViewCompat.setFitsSystemWindows(rootView, false);
                rootView.setClipToPadding(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }catch (Exception e){
            DebugLog.logMessage(TAG, "initStatusBar 出错了" + e.toString());
        }
    }

    /**
     * A back press that leaves web fullscreen is consumed there; otherwise it continues to the
     * normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (exitFullscreenIfShowing()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the native player is fullscreen and the new orientation is portrait,
        // onBackFullscreen runs. Then, unless the activity is paused, the configuration is
        // forwarded to the player together with orientationUtils. Any exception is logged and
        // skips the rest of this handling.
        super.onConfigurationChanged(newConfig);
        try {
            DebugLog.logMessage(TAG, "newConfig= " + newConfig.orientation +"  getIsLand=  "  +orientationUtils.getIsLand()+
                    "         是否横屏="  + videoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen());
            boolean full = videoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen();
            DebugLog.logMessage(TAG, "onBackFullscreen full " +full);
            if (full) {
                DebugLog.logMessage(TAG, "onBackFullscreen full222 " + full + "   "+newConfig.orientation);
                // For example: full is true and the orientation is ORIENTATION_PORTRAIT, so
                // onBackFullscreen runs, and with paused false the configuration is forwarded as
                // well.
                if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
                DebugLog.logMessage(TAG, "onBackFullscreen");
                videoPlayer.onBackFullscreen();}
            }
            if(!paused) {
                videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils);
            }
        }catch (Exception e){
            DebugLog.logMessage(TAG, "出错了"+e.toString());
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: setContentView comes before any view lookup, and initView comes
        // before fetchNews and the fromTag check, because it sets the fields they read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_news);
        try {
            // Failures in WeChat registration and status bar setup are ignored.
            WeChatHelper.register(this, this);
            initStatusBar();
        }catch (Exception e){}
        // The repository must exist before fetchNews and reportPushOpened use it.
        newsRepository = new NewsRepository();
        EventBus.getDefault().register(this);
        initView();
        fetchNews();
        // A visit event is recorded only when the launch carried a non-empty from_tag.
        if(!TextUtils.isEmpty(fromTag)) {
            StatsRepository.getInstance().recordEvent(newsId, fromTag);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native player and the shared media player, quits both chat groups with
        // callbacks that only log, and destroys every tracked YouTube view, skipping null entries.
        super.onDestroy();
        //释放所有
        EventBus.getDefault().unregister(this);
        videoPlayer.release();
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().releaseMediaPlayer();
        TIMCallBack groupQuitCallBack = new TIMCallBack() {
            //回调接口
            @Override
            public void onError(int code, String desc){
                DebugLog.logMessage(TAG, "TIMCallBack suonError" + code);
            }

            @Override
            public void onSuccess() {
                DebugLog.logMessage(TAG, "TIMCallBack succ");
            }
        };
        // The quit calls run even when groupId or roomId is still empty, for example after a load
        // error.
        TIMGroupManager.getInstance().quitGroup(groupId,groupQuitCallBack);
        TIMCallBack roomQuitCallBack= new TIMCallBack() {
            //回调接口
            @Override
            public void onError(int code, String desc){
                DebugLog.logMessage(TAG, "TIMCallBack suonError" + code);
            }

            @Override
            public void onSuccess() {
                DebugLog.logMessage(TAG, "TIMCallBack succ");
            }
        };
        TIMGroupManager.getInstance().quitGroup(roomId,roomQuitCallBack);

        if (youtubePlayers != null){
            for (YoutubePlayerView eachPlayer : youtubePlayers){
                if (eachPlayer != null){
                    eachPlayer.destroy();
                }
            }
        }
    }



    /**
     * Share results are ignored.
     */
    @Override
    public void onShareResult(int result) {

    }

    /**
     * Only message 1010 is handled: both chat groups are quit and a loading dialog is shown. Every
     * other message is only logged, and any exception is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        DebugLog.logWarning(TAG, "event.getMsg", "" + event.getCode());
        try {
            switch (event.getCode()) {
                case 1010:
                    TIMCallBack groupQuitCallBack = new TIMCallBack() {
                        //回调接口
                        @Override
                        public void onError(int code, String desc) {
                            DebugLog.logMessage(TAG, "TIMCallBack suonError" + code);
                        }

                        @Override
                        public void onSuccess() {
                            DebugLog.logMessage(TAG, "TIMCallBack succ");
                        }
                    };
                    TIMGroupManager.getInstance().quitGroup(groupId,groupQuitCallBack);
                    TIMCallBack roomQuitCallBack= new TIMCallBack() {
                        //回调接口
                        @Override
                        public void onError(int code, String desc){
                            DebugLog.logMessage(TAG, "TIMCallBack suonError" + code);
                        }

                        @Override
                        public void onSuccess() {
                            DebugLog.logMessage(TAG, "TIMCallBack succ");
                        }
                    };
                    TIMGroupManager.getInstance().quitGroup(roomId,roomQuitCallBack);
                    LoadingDialog loadingDialog = new LoadingDialog(this, R.style.MediaTodayDialog);
                    loadingDialog.show();
                    break;
            }
        }catch (Exception e){}
    }

    @Override
    protected void onPause() {
        // Pauses the native player and sets paused before super.onPause. Playing YouTube views are
        // paused, buffering ones are stopped, and views in any other state are left alone.
        videoPlayer.getCurrentPlayer().onVideoPause();
        paused = true;
        if (youtubePlayers != null){
            for (YoutubePlayerView eachPlayer : youtubePlayers){
                // A PLAYING view is paused so it can resume later; one that is still BUFFERING is
                // stopped instead.
                if (eachPlayer.getPlayerState() == YoutubePlayerView.PlayerState.PLAYING){
                    eachPlayer.pause();
                } else if (eachPlayer.getPlayerState() == YoutubePlayerView.PlayerState.BUFFERING){
                    eachPlayer.stop();
                }
            }
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the native player on every resume, even when it is hidden behind a cover image
        // or a YouTube view.
        videoPlayer.getCurrentPlayer().onVideoResume();
        paused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start, so each visible period is measured separately.
        startTime =System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The duration is in milliseconds and cast to int. For example, a 90-second visit records
        // 90000, while a period beyond Integer.MAX_VALUE milliseconds would wrap to a negative
        // value.
        long duration = System.currentTimeMillis() -startTime;
        StatsRepository.getInstance().recordDuration(newsId,(int)duration);
    }

    /**
     * Bound to one YouTube view: when that view starts playing, every other tracked view that is
     * playing or paused is stopped, so they do not play alongside it.
     */
    private class PlayerListener implements YoutubePlayerView.YoutubeListener
    {

        /**
         * The view this listener was created for; the stop loop skips it.
         */
        private YoutubePlayerView player;
        PlayerListener(YoutubePlayerView player)
        {
            this.player = player;
        }

        /**
         * The status, error, progress, title, id, video error and duration callbacks are all
         * empty.
         */
        @Override
        public void onStatusText(String status)
        {

        }

        @Override
        public void onError(String error)
        {

        }

        @Override
        public void onReady()
        {
            // Plays the youtubePlayer field, which is the newest view, rather than this listener's
            // player; with a single view the two are the same.
            youtubePlayer.play();
        }

        @Override
        public void onPlayerStateChanged(YoutubePlayerView.PlayerState state)
        {
            // For example, with views A and B: when A reaches PLAYING, a PAUSED B is stopped, but
            // a B that is BUFFERING is left alone.
            if (state == YoutubePlayerView.PlayerState.PLAYING
                    && player != null
                    && youtubePlayers != null) {
                for (YoutubePlayerView eachPlayer : youtubePlayers) {
                    if (eachPlayer == null
                            || eachPlayer == player) {
                        continue;
                    }
                    if (eachPlayer.getPlayerState() == YoutubePlayerView.PlayerState.PLAYING
                            || eachPlayer.getPlayerState() == YoutubePlayerView.PlayerState.PAUSED) {
                        eachPlayer.stop();
                    }
                }
            }
        }

        @Override
        public void onProgress(double seconds)
        {

        }

        @Override
        public void onVideoTitle(String title)
        {

        }

        @Override
        public void onVideoId(String videoId)
        {

        }

        @Override
        public void onVideoError(String reason)
        {

        }

        @Override
        public void onDurationChanged(double duration)
        {

        }

    }
}
