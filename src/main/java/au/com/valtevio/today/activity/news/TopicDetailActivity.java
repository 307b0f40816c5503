/*
 * Shows a topic detail screen with its header, tag chips, a follow button, a share action and a
 * two-tab pager. onCreate reads the intent extras, shows the loading logo and starts two requests.
 * loadTopic fetches the topic either from a push JSON URL through ContentCache or from
 * NewsRepository. It parses the reply into newsContent and relatedNews, and reports the outcome to
 * handleMessage, which calls fillViews or shows the reload panel. loadTopicTags fills topicTags,
 * which the tag chips read when tapped. initView has to run before loadTopic, because both result
 * paths touch reloadLayout and reloadImage.
 */
package au.com.valtevio.today.activity.news;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.PushTargetActivity;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.fragment.topic.TopicCommentFragment;
import au.com.valtevio.today.fragment.topic.TopicFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsAdsRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ImageBlur;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicDetailActivity extends PushTargetActivity implements View.OnClickListener {

    /**
     * Item index read from the "position" extra and sent as "itemid" in the detail request.
     */
    private int position;

    private ImageView backButton;
    private ImageView backgroundAvatar;
    private ImageView shareButton;

    private LinearLayout tagLayout;

    private ImageView avatar;
    private TextView discussView;

    private TextView attentionView;

    /**
     * Launching intent, handed back with result code 10006 when leaving through the back button or
     * the back key.
     */
    private Intent originIntent;

    private TextView commentCountView;

    private TextView titleView;
    private TextView descriptionView;
    private TextView addAttentionView;


    /**
     * handleMessage matches this code to run fillViews; 387 is the failure code that shows the
     * reload panel instead.
     */
    private static final int MSG_TOPIC_LOADED = 102;
    private static final String TAG = "TopicDetailActivity";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NewsContentBean newsContent;

    private String topicId;
    private String tabId;

    private LinearLayout backLayout;
    private RelativeLayout reloadLayout;
    private ImageView reloadImage;

    /**
     * Cancelled in onDestroy when non-null.
     */
    private Call backupRequestCall;
    private Call requestCall;

    /**
     * Chooses the data source in loadTopic and which JSON key ("pushinfo" or "data") is unwrapped
     * from the reply.
     */
    private boolean fromAvosPush = false;
    private String avosPushJsonUrl = "";
    private NewsRepository contentRepository;

    private String positionFlag = "";
    /**
     * Appended to by loadTopic and passed by reference to TopicFragment in setupPager.
     */
    private List<RelatedNewsBean> relatedNews = new ArrayList<>();
    /**
     * First photo of the topic, or empty when there is none; it is also the image passed to the
     * share board.
     */
    private String coverUrl = "";

    private String pushTitle = "";
    /**
     * Filled asynchronously by loadTopicTags; a tag chip tap does nothing while this list is still
     * empty.
     */
    private List<NewsNaviBean> topicTags = new ArrayList<>();

    /**
     * onCreate overwrites this; markPushRead runs for any value other than "0".
     */
    private String pushNotificationId = "0";

    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(TopicDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", "" + platform);
            if (SHARE_MEDIA.QQ.equals(platform)) {
            } else if (SHARE_MEDIA.QZONE.equals(platform)) {
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                DebugLog.logMessage(TAG, "onError 分享失败 throw" + t.getMessage());
                String errorMessage = t.getMessage();
                // A failure message containing both the "错误码" marker and "2008" gets its own
                // toast; every other failure, including a null throwable, gets the generic failure
                // toast.
                if (errorMessage != null && errorMessage.contains("错误码") && errorMessage.contains("2008")) {
                    Toast.makeText(TopicDetailActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TopicDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(TopicDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(TopicDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onStart 开始分享 platform", "" + platform);

            // Builds an analytics record from the current city name, a fixed channel, the shown
            // title, a fixed location and the platform name. JSON or tracking exceptions are only
            // logged, so they never block the share.
            try {
                JSONObject recordData = new JSONObject();
                recordData.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                recordData.put("新闻频道", "话题");
                recordData.put("新闻标题", titleView.getText().toString());
                recordData.put("位置", "新闻详情");
                recordData.put("分享平台", ShareUtils.getPlatformName(platform));
                UserUtils.trackEvent(TopicDetailActivity.this, "新闻分享", recordData);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        }
    };

    /**
     * Requires a non-null newsContent and is reached only through handleMessage(MSG_TOPIC_LOADED).
     * It builds the pager first, then fills the texts, tag chips, follow state, cover image and
     * blurred background.
     */
    private void fillViews() {
        setupPager(viewPager);

        titleView.setText(newsContent.getTitle());
        discussView.setText(newsContent.getComm_nums() + "讨论");
        attentionView.setText(newsContent.getKeep_nums() + "关注");
        descriptionView.setText(newsContent.getDescription());

        commentCountView.setText(newsContent.getComm_nums());
        // Each subject gets its own inflated chip, added in list order to tagLayout.
        final List<NewsNaviBean> subjects = newsContent.getSubjects();

        if (subjects.size() > 0) {
            for (int i = 0; i < subjects.size(); i++) {
                RelativeLayout wrapper = new RelativeLayout(this);
                // Inflating with a root returns that root, so tagView is the new RelativeLayout
                // wrapper; the TextView is looked up inside it.
                View tagView = LayoutInflater.from(this).inflate(R.layout.topictagtextview, wrapper);
                TextView topicTag = (TextView) tagView.findViewById(R.id.topictag_tv);
                // Copied into a final local so each click listener keeps its own index. A tap
                // opens AllTopicActivity2 with the whole topicTags list and the name of this
                // subject.
                final int tagIndex = i;
                topicTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (topicTags.size() > 0) {
                            Intent intent = new Intent(TopicDetailActivity.this, AllTopicActivity2.class);
                            intent.putExtra("list", (Serializable) topicTags);
                            intent.putExtra("position", subjects.get(tagIndex).getName());
                            TopicDetailActivity.this.startActivity(intent);
                        }
                    }
                });
                topicTag.setText(subjects.get(i).getName());
                tagLayout.addView(tagView);
            }
        }

        // An iskeep value of "1" shows the followed label; any other value shows the follow
        // prompt.
        if (newsContent.getIskeep().equals("1")) {
            addAttentionView.setText("已关注");
        } else {
            addAttentionView.setText("+关注");
        }

        // get(0) throws on an empty photo list and a null list throws too; either case falls back
        // to an empty cover URL.
        try {
            coverUrl = newsContent.getPhoto().get(0);
        } catch (Exception e) {
            coverUrl = "";
        }

        GlideHelper.with(this)
                .load(coverUrl)
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .centerCrop()
                .into(avatar);

        // Loads the same cover again as a Bitmap, blurs it with ImageBlur.blurScaled at strength
        // 10 and shows it center-cropped behind the header.
        GlideHelper.with(this)
                .asBitmap()
                .load(coverUrl)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        Bitmap blurredBitmap = ImageBlur.blurScaled(bitmap, 10);
                        backgroundAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        backgroundAvatar.setImageBitmap(blurredBitmap);

                    }
                });

    }

    /**
     * Takes a Long so it fits as the timer's consumer in showErrorDialog. The isFinishing and
     * isDestroyed check keeps onBackPressed from running on an activity that has already gone when
     * the 3000 ms timer fires.
     */
    private void backAfterDelay(Long time) throws Exception {
        if (!isFinishing() && !isDestroyed()) {
            onBackPressed();
        }
    }

    /**
     * Requests the navigation list with session, device and city parameters. On success the
     * contents of topicTags are replaced, not appended, so a repeat call leaves no duplicates.
     */
    private void loadTopicTags() {
        Map<String, String> param = new HashMap<>();
        param.put("token", UserSession.token);
        param.put("sbID", BaseUtils.loadClientId(this));
        param.put("version", "202211263");
        param.put("classify", "1509604812");
        param.put("typeid", "0");
        param.put("domain_id", "" + AppSettings.currentThemeId);
        param.put("version", "0");
        param.put("page", "1");
        param.put("platform", "5095");

        new NewsAdsRepository(getApplicationContext()).getNaviList(param)
                .subscribe(new ErrorToastSubscriber<List<NewsNaviBean>>(null, getDestroyPresenter()) {
                    @Override
                    protected void active(List<NewsNaviBean> tags) {
                        topicTags.clear();
                        topicTags.addAll(tags);
                    }
                });
    }

    /**
     * In push mode the whole reply comes from avosPushJsonUrl; otherwise the detail request is
     * built from topicId, city, token, flag, tab and position.
     */
    private void loadTopic() {
        Flowable<String> requestApi;
        if (fromAvosPush) {
            requestApi = ContentCache.getInstance().loadObservable(avosPushJsonUrl, getApplicationContext());
        } else {
            // With no topic id there is nothing to request, so the failure path runs at once and
            // the reload panel appears.
            if (BaseUtils.isEmptyOrNull(topicId)) {
                Message msg = NetworkRequest.createMessage(387);
                handleMessage(msg);
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("id", topicId);
            map.put("domain_id", "" + AppSettings.currentThemeId);
            map.put("token", UserSession.token);
            map.put("flag", positionFlag);
            map.put("sbID", BaseUtils.loadClientId(TopicDetailActivity.this));
            map.put("version", "202211263");
            map.put("classify", tabId);
            map.put("itemid", position + "");

            requestApi = contentRepository.fetchNewsDetail(map);
        }

        // AndroidSchedulers.mainThread() is passed into the chain because both active and onError
        // update views.
        requestApi
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(null, getDestroyPresenter()) {
                    @Override
                    protected void active(String content) {
                        try {
                            Gson gson = new Gson();
                            DebugLog.e(TAG, "8打开话题成功 response", new JSONObject(content).toString());
                            // The reply is unwrapped at "pushinfo" in push mode and at "data"
                            // otherwise. Inside it, "info" becomes the NewsContentBean and
                            // "xgnews" becomes the related-news list. A missing key throws
                            // JSONException, which the catch below turns into the failure message.
                            content = fromAvosPush ? new JSONObject(content).getJSONObject("pushinfo").toString() :
                                    new JSONObject(content).getJSONObject("data").toString();
                            JSONObject jsonObject = new JSONObject(content);
                            //话题详情
                            Type type = new TypeToken<NewsContentBean>() {
                            }.getType();
                            JSONObject infoObject = jsonObject.getJSONObject("info");


                            JSONArray xgnewsObject = jsonObject.getJSONArray("xgnews");

                            newsContent = gson.fromJson(infoObject.toString(), type);

                            Type listType = new TypeToken<List<RelatedNewsBean>>() {
                            }.getType();
                            List<RelatedNewsBean> xgNewsBeanList = gson.fromJson(xgnewsObject.toString(), listType);

                            relatedNews.addAll(xgNewsBeanList);
                            DebugLog.logMessage(TAG, "xgNewsBeanList" + relatedNews.size() + "   newsArray.toString()" + xgnewsObject.toString());
                            // MSG_TOPIC_LOADED is sent only when Gson produced a bean. Because
                            // handleMessage runs fillViews synchronously here, exceptions thrown
                            // inside fillViews also reach the catch below.
                            if (newsContent != null) {
                                Message msg = NetworkRequest.createMessage(MSG_TOPIC_LOADED);
                                handleMessage(msg);
                            }
                            Message msg = NetworkRequest.createMessage(386);
                            handleMessage(msg);
                        } catch (Exception e) {
                            Message msg = NetworkRequest.createMessage(387);
                            handleMessage(msg);
                            DebugLog.logWarning(TAG, "打开话题失败 e", e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A ResultException shows its message in a dialog that leaves the screen
                        // after 3000 ms; any other error shows the reload panel.
                        if (e instanceof ResultException) {
                            showErrorDialog(e.getMessage());
                        } else {
                            Message msg = NetworkRequest.createMessage(387);
                            handleMessage(msg);
                        }
                    }
                });
    }

    /**
     * make true transparent status bar on android 19 and above.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Builds a fresh adapter each call. The order of addFragment calls fixes the tab order: index
     * 0 is the discussion tab, index 1 the related-news tab.
     */
    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        TopicCommentFragment commentFragment = new TopicCommentFragment();
        // Passes the topic's id, author, source name, title, uid and the whole bean to the comment
        // fragment.
        commentFragment.setTopicArgs(newsContent.get_id(), 0, newsContent.getAuthor(),
                newsContent.getSource_name(), newsContent.getTitle(), "话题", newsContent.getUid(), false, "news", newsContent);
        adapter.addFragment(commentFragment, "讨论");
        TopicFragment fragment = new TopicFragment();
        fragment.setRelatedNews(relatedNews);
        adapter.addFragment(fragment, "新闻");
        viewPager.setAdapter(adapter);
    }

    /**
     * A 3000 ms timer, observed on the main thread, dismisses the dialog and calls
     * backAfterDelay.
     */
    private void showErrorDialog(String errMsg) {
        Dialog dialog = new Dialog(this, R.style.TipsDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.tips_dialog, null);
        dialog.setContentView(contentView);
        TextView confirmTitle = (TextView) contentView.findViewById(R.id.confirm_title);
        confirmTitle.setText(errMsg);

        dialog.show();

        Flowable.timer(3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    if (dialog.isShowing() && !isDestroyed()) {
                        dialog.dismiss();
                    }
                    backAfterDelay(time);
                });
    }

    /**
     * Binds the views and wires the listeners; it must run before loadTopic, whose handlers use
     * reloadLayout and reloadImage.
     */
    private void initView() {
        backButton = (ImageView) findViewById(R.id.backBtn);
        backLayout = (LinearLayout) findViewById(R.id.backli);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        avatar = (ImageView) findViewById(R.id.avatar);
        titleView = (TextView) findViewById(R.id.title);

        discussView = (TextView) findViewById(R.id.discus);
        attentionView = (TextView) findViewById(R.id.attention);
        descriptionView = (TextView) findViewById(R.id.description);
        addAttentionView = (TextView) findViewById(R.id.addattention);
        tagLayout = (LinearLayout) findViewById(R.id.tagli);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        backgroundAvatar = (ImageView) findViewById(R.id.user_backgrounds_avatar);
        shareButton = (ImageView) findViewById(R.id.menu_share);
        reloadImage = (ImageView) findViewById(R.id.reLoadImage);
        reloadLayout = (RelativeLayout) findViewById(R.id.reLoadLi);


        // Retry hides the retry icon, shows the loading logo and panel again, and reruns
        // loadTopic.
        reloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadImage.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().show(TopicDetailActivity.this);
                reloadLayout.setVisibility(View.VISIBLE);
                loadTopic();
            }
        });


        addAttentionView.setOnClickListener(this);


        // Linked before any adapter exists; setupWithViewPager listens for adapter changes, so the
        // tabs appear once setupPager sets the adapter.
        tabLayout.setupWithViewPager(viewPager);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

    }

    /**
     * Requires a valid login; otherwise it only shows LoginConfirmDialog. Sends the topic id as
     * "nid" with type "gambit". On success it restyles the given label as the server's reply says
     * (followed, or unfollowed when it was followed), and it makes
     * no request when the user is logged out.
     */
    public void followTopic(final String topicId, final TextView addAttention, TextView attentionView) {
        if (BaseUtils.refreshLoginState(this)) {

            Map<String, String> map = new HashMap<>();
            map.put("token", UserSession.token);
            map.put("sbID", BaseUtils.loadClientId(this));
            map.put("nid", topicId);
            map.put("type", "gambit");
            contentRepository.keepUserAdd(map, this)
                    .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
                        @Override
                        protected void active(JSONObject response) {
                            // keepadd toggles the follow: data 1 followed, 0 unfollowed
                            boolean followed = response.optInt("data", 1) == 1;
                            addAttention.setText(followed ? "已关注" : "+关注");
                            addAttention.setTextColor(getResources().getColor(followed ? R.color.zt_slogan : R.color.red));
                            addAttention.setBackground(getResources().getDrawable(followed ? R.drawable.topicgray_attention : R.drawable.topic_attention));
                        }
                    });
        } else {
            LoginConfirmDialog confirmDialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
            confirmDialog.show();
        }
    }

    /**
     * Called directly rather than through a Handler, so it runs on the caller's thread, here the
     * main thread from the subscriber. Success fills the views and hides the loading UI. 387 hides
     * the logo, shows the retry icon and panel, and toasts.
     */
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_TOPIC_LOADED:
                fillViews();
                reloadLayout.setVisibility(View.GONE);
                LoadingLogoManager.getInstance().hide();
                break;
            case 387:
                LoadingLogoManager.getInstance().hide();
                reloadImage.setVisibility(View.VISIBLE);
                reloadLayout.setVisibility(View.VISIBLE);
                Toast.makeText(TopicDetailActivity.this, "读取新闻，网络信号不佳！", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The follow tap uses topicId from the intent, not the id inside newsContent.
        if (id == R.id.addattention) {
            followTopic(topicId, addAttentionView, attentionView);
        } else if (id == R.id.backBtn) {
            setResult(10006, originIntent);
            finish();
        } else if (id == R.id.menu_share) {
            // Share needs the loaded topic, so it is ignored until the detail request succeeds.
            if (newsContent == null) {
                return;
            }
            // The topic's HTML content goes through BaseUtils.htmlFromText and Html.fromHtml, then
            // is flattened to plain text for the share description.
            Spanned spanned = Html.fromHtml(BaseUtils.htmlFromText(newsContent.getContent()));
            ShareUtils.showLinkShareBoard(this, shareListener, newsContent.getTitle(), new StringBuilder(spanned).toString(), coverUrl, newsContent.getPath());
        }
    }

    /**
     * Assumes the launching intent carries extras, because getExtras() is dereferenced directly.
     * The loading UI is shown before both requests start; the topic and tag requests run
     * independently.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);


        contentRepository = new NewsRepository();
        originIntent = getIntent();

        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        pushTitle = getIntent().getExtras().getString("title", "");

        topicId = getIntent().getExtras().getString("_id", "");
        positionFlag = getIntent().getExtras().getString("news_position_flag", "");
        tabId = getIntent().getExtras().getString("news_tab_id", "");
        position = getIntent().getExtras().getInt("position");
        // Read without a default, so it is null when absent; only push mode reads it.
        avosPushJsonUrl = getIntent().getExtras().getString("avos_push_json_url");

        pushNotificationId = getIntent().getExtras().getString("push_notification_id", "0");

        DebugLog.logMessage(TAG, "专题 sptopid = " + tabId + ", fromAvosPush = " + fromAvosPush + ", targeturl = " + avosPushJsonUrl);
        initView();

        DebugLog.e(TAG, "展示logo加载", "");

        LoadingLogoManager.getInstance().show(this);
        reloadLayout.setVisibility(View.VISIBLE);

        loadTopic();
        loadTopicTags();

        // Analytics failures are only logged and never stop the screen from opening.
        if (fromAvosPush) {
            try {
                UserUtils.sendEvent("打开推送", "新闻推送", pushTitle);
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "打开推送统计出错");
            }
        }

        if (!pushNotificationId.equals("0")) {
            markPushRead(pushNotificationId);
        }

    }

    /**
     * Cancels any pending OkHttp calls held in the two Call fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }

        if (backupRequestCall != null) {
            backupRequestCall.cancel();
        }

    }


    /**
     * The back key finishes with the same result code and intent as the back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(10006, originIntent);
            finish();
        }
        return false;
    }

    /**
     * Keeps two parallel lists: the fragment at index i is titled by titles[i], and getCount
     * follows the fragment list.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
