package au.com.valtevio.today;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.beans.life.PublishBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.repository.NewsLikeRepository;
import au.com.valtevio.today.repository.UserRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.FaceKeyboardManager;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.views.MenuView;
import au.com.valtevio.today.views.UPMarqueeView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.umeng.socialize.UMShareListener;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;
import io.reactivex.schedulers.Schedulers;
import permission.declare.PermissionGroup;
import functions.Consumer;
import functions.JsonMapper;

@PermissionGroup
public class MainActivity extends BaseActivity implements View.OnClickListener, TIMCallBack,
        MenuView.TabListener {

    public int currentTab = 1;
    public int newsOpt = 0;
    public int liveOpt = 0;
    public int defaultTab = 1;
    public static String newsSwitch = "0";
    public static String cityName = "";
    public static String cityName2 = "";
    public static boolean firstLaunch =  false;
    public static final String TAG = "MainActivity";
    private List<Fragment> fragments;

    private Toolbar toolbar;
    public UPMarqueeView marqueeView;
    private MenuView menuView;

    public LifeMenuBean lifeMenu = null;
    public PublishBean publishBean;
    String pendingTag;
    private JSONObject configJson;
    private String cachedCountry;
    private JSONObject bottomTitles;


    public static String cachedApiUrl;
    private int adsOpt;
    private String adUrl = "";

    private RelativeLayout bannerLayout;
    private ImageView adImage;

    private LinearLayout contentLayout;
    public int requestCode = 2113;
    private LinearLayout bottomBarLayout;
    private View divider;
    private View bottomBar2;
    public static List<NewsNaviBean> recomNaviList = new ArrayList<>();
    public static JSONObject domainCityJson = new JSONObject();
    public static JSONObject optionsConfig = new JSONObject();
    public static JSONObject promoConfig = new JSONObject();
    private UserRepository userRepository;

    private boolean isAdEnabled;
    private boolean isReady;
    private boolean isPaused;
    public static int voteShowSwitch = 0;

    private final UMShareListener shareListener ;

    private void loadLifeConfig() {
        if (lifeMenu != null) return;

        lifeMenu = new LifeMenuBean();

        publishBean = new PublishBean();

        Flowable.just(1)
                .map(new JsonMapper<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer o) throws Exception {
                        try {
                            requestCode = BaseUtils.getSavedCityId(MainActivity.this);
                            AppSettings.currentThemeId = requestCode;
                            SharedPreferences preferences = getSharedPreferences(UrlConfig.checkPortKey, Context.MODE_PRIVATE);
                            String content = preferences.getString(UrlConfig.checkPortKey, "");
                            configJson = new JSONObject(content);

                            newsSwitch = configJson.getString("news_switch");
                            cityName2 = configJson.getString("newtv");
                            newsOpt = configJson.getInt("news_opt");
                            if(configJson.has("unlock_switch")) defaultTab = configJson.getInt("unlock_switch");
                            if(configJson.has("voteshow_switch")) voteShowSwitch = configJson.getInt("voteshow_switch");
                            currentTab = configJson.getInt("newtv_opt");
                            if (configJson.has("ads_opt")) {
                                adsOpt = configJson.getInt("ads_opt");
                            }

                            if (configJson.has("live_opt")) {
                                liveOpt = configJson.getInt("live_opt");
                                if (liveOpt == 1 && configJson.has("live_switch")) {
                                    liveOpt = configJson.getInt("live_switch");
                                }
                            }

                        }catch (Exception e){
                            newsSwitch = "0";
                            cityName2 = "";
                            currentTab = 1;
                            newsOpt = 1;
                        }

                        try {
                            JSONArray jsonArray =  configJson.getJSONArray("openUid");
                            for (int i = 0;i<jsonArray.length();i++){
                                long uid = jsonArray.getLong(i);
                                LogUtils.logWarning(TAG, "getIp预埋接口返回", uid+"GGGGG"+ UserSession.currentUser.getUid());
                                if (((uid+"").equals(UserSession.currentUser.getUid()))) {
                                    newsSwitch = "1";
                                    cityName2 = "has";
                                    firstLaunch  =  true;
                                    break;
                                }
                            }

                        }catch (Exception e){

                        }

                        ContentCache contentCache = ContentCache.getInstance();
                        String url = "http://cdn.mediahub.example/config/appInfo/lifeIndex.json";
                        String content = contentCache.readCachedOrAsset(url, MediaTodayApp.getAppContext());
                        lifeMenu = new Gson().fromJson(content, LifeMenuBean.class);
                        String url2 = "http://cdn.mediahub.example/config/appInfo/posts700.json";
                        content = contentCache.readCachedOrAsset(url2, MediaTodayApp.getAppContext());
                        publishBean = new Gson().fromJson(content, PublishBean.class);
                        return newsOpt;
                    }
                })
                .onErrorResumeNext(new JsonMapper<Throwable, Publisher<? extends Integer>>() {
                    @Override
                    public Publisher<? extends Integer> apply(Throwable throwable) throws Exception {
                        return Flowable.just(1);
                    }
                })
                .U1(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        // 请求新闻Tab导航栏
                        requestNaviData();
                        loadNavigation(false);
                        loadInitialData();
                    }
                })
                .m6(Schedulers.d())
                .m4(AndroidSchedulers.mainThread())
                .e(new ErrorToastSubscriber<Integer>() {
                    @Override
                    protected void active(Integer result) {
                        if (result == 1) {
                            toolbar.setVisibility(View.VISIBLE);
                            openBenefitIfEligible();
                        } else {
                            setupStatusBar();
                        }

                        if (newsSwitch.equals("0")) {
                            getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                                    .edit()
                                    .putLong("last_start_up", System.currentTimeMillis())
                                    .apply();
                        }

                        setupSearchMarquee();

                        if (defaultTab == 0) {
                            bottomBarLayout.setVisibility(View.GONE);
                        }

                        initServices();
                    }
                });

        loadConfig("http://cdn.mediahub.example/config/appInfo/tidVsName.json");

        loadConfig("http://cdn.mediahub.example/config/appInfo/sortDtdata.json");

        loadConfig("http://cdn.mediahub.example/config/appInfo/domainVsCity.json");
        registerReceivers();

    }

    private void parseStartConfig(String responseBody) {
        try {
            bottomTitles = new JSONObject(responseBody);
            LogUtils.logWarning(TAG, "okHttpGetMain4 url", "http://cdn.mediahub.example/config/appInfo/appStart.json");
            loadMenuData();
        } catch (Exception e) {
        }
    }

    private void handleStartList(String responseBody) {
        try {
            LogUtils.logWarning(TAG, "okHttpGetMain1 url",responseBody);

            JSONObject startupJson = new JSONObject(responseBody);
            int version = startupJson.getInt("version");
            // 获取start数组
            JSONArray startArray = startupJson.getJSONArray("start");

            // 遍历start数组
            for (int i = 0; i < startArray.length(); i++) {
                JSONObject jsonObject = startArray.getJSONObject(i);
                int version1 = jsonObject.optInt("version");
                // 获取json和api字段
                String jsonUrl = jsonObject.getString("jsonurl");
                String apiUrl = jsonObject.getString("apiurl");

                if(apiUrl.equals(getBottomTag())) downloadFile(jsonUrl);
                if(apiUrl.equals("face_keyboard") && isConfigUpdated("face_keyboard", version1)) {
                    FaceKeyboardManager faceKeyboardManager = new FaceKeyboardManager();
                    faceKeyboardManager.download(getApplicationContext(), jsonUrl, () -> saveConfigVersion("face_keyboard", version1));
                }
            }

        } catch (Exception e) {

        }
    }

    private List<NewsNaviBean> parseNaviBeans(JSONArray arr, List<NewsNaviBean> naviBeanList) {
        naviBeanList.clear();
        try {
            for (int i = 0; i < arr.length(); i++) {
                NewsNaviBean newsNaviBean = new NewsNaviBean();
                JSONObject json = arr.getJSONObject(i);
                newsNaviBean.setTid(json.getString("tid"));
                newsNaviBean.setName(json.getString("name"));
                if (!json.getString("name").equals("-----")) {
                    newsNaviBean.setSeo(json.getString("seo"));
                    newsNaviBean.setIs_fixed(json.getString("is_fixed"));
                    try {
                        newsNaviBean.setUrl(json.getString("url"));
                    }catch (Exception e){
                        newsNaviBean.setUrl("");
                    }
                    newsNaviBean.setDoctype(json.optInt("doctype"));

                    try {
                        newsNaviBean.setJump_type(json.getString("jump_type"));
                    }catch (Exception e){
                        newsNaviBean.setJump_type("0");
                    }

                    newsNaviBean.setWechat_appid(json.optString("wechat_appid"));
                    newsNaviBean.setWechat_id(json.optString("wechat_id"));
                    newsNaviBean.setWechat_path(json.optString("wechat_path"));
                    try {
                        JSONArray jsonArray = json.getJSONArray("children");
                        if (jsonArray != null) {
                            List<NewsNaviBean.ChildrenEntity> c = new ArrayList<>();
                            for (int k = 0; k < jsonArray.length(); k++) {
                                NewsNaviBean.ChildrenEntity childrenEntity = new NewsNaviBean.ChildrenEntity();
                                JSONObject json2 = jsonArray.getJSONObject(k);
                                childrenEntity.setTid(json2.getString("tid"));
                                childrenEntity.setName(json2.getString("name"));
                                childrenEntity.setSeo(json2.getString("seo"));
                                c.add(childrenEntity);
                            }
                            newsNaviBean.setChildren(c);
                        }
                    } catch (Exception e) {
                    }
                    naviBeanList.add(newsNaviBean);

                }
            }
        } catch (Exception e) {
            LogUtils.logWarning(TAG, "addNaviBean e", e.getMessage());
        }
        return naviBeanList;
    }

    private Flowable<Boolean> needNewsLikeDialog() {

        if(!getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("clauee_check", false))
            return Flowable.just(false);
        else if(!getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("news_like_remote_request", false))
            return new NewsLikeRepository().getUserBefondof2()
                    .map(userBefondof -> saveNewsLikes(userBefondof));
        return Flowable.just(!getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("news_like_checked", false) && getSharedPreferences("first_pref", Context.MODE_PRIVATE).getLong("news_like_last_sikp", 0) + ConfigRepository.getInstance().getBefondofOnOff() * 24L * 60 * 60 * 1000 < System.currentTimeMillis());
    }

    private void initView() {

        initAdsViews();
        bottomBar2 = findViewById(R.id.home_bottom);
       menuView = findViewById(R.id.bootom_menu);
        menuView.setListener(this);
        marqueeView = findViewById(R.id.upview);
    }

    private void showImageDialog(String url, ImageView adImage, Dialog adDialog) {
        displayImageDialog(url, adDialog, adImage);
    }

    private void preloadImages() {
        if (lifeMenu == null) return;
        if (isDestroyed() || getApplicationContext() == null) return;

        String remote = String.format("http://cdn.mediahub.example/config/ads/appInner_%s.json", BaseUtils.getSavedCityId(this)+"");

        ContentCache.getInstance()
                .load(remote, getApplicationContext())
                .map(new JsonMapper<String, String>() {
                    @Override
                    public String apply(String content) throws Exception {
                        JSONObject json = new JSONObject(content).getJSONObject("data");
                        if (json.has("naming")) {
                            Gson gson = new Gson();
                            JSONObject naming = json.getJSONObject("naming");
                            JSONArray jsonArray = naming.getJSONArray("rows");
                            int size = jsonArray.length();
                            List<Object> rowsBeans = new ArrayList<>();
                            for (int k = 0; k < size; k++) {
                                JSONObject row = jsonArray.getJSONObject(k);
                                JSONArray jsonArray1 = row.getJSONArray("photo");
                                GlideHelper.with(MainActivity.this).load(jsonArray1.getString(0)).D1(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            }

                            JSONObject naming1 = naming.getJSONObject("initPic");
                            GlideHelper.with(MainActivity.this).load(naming1.getString("photo")).D1(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                            naming1 = naming.getJSONObject("soleAgent");
                            GlideHelper.with(MainActivity.this).load(naming1.getString("photo")).D1(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                        }
                        return content;
                    }
                })
                .m6(Schedulers.d())
                .e(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String content) {
                    }
                });

        if (lifeMenu.getExecl_news() != null) {
            GlideHelper.with(this).load(lifeMenu.getExecl_news()).h().diskCacheStrategy(DiskCacheStrategy.d).D1(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }

        if (lifeMenu != null && lifeMenu.getLifeBack() != null) {
            if (!TextUtils.isEmpty(lifeMenu.getLifeBack().getLifeIndexDay()))
                GlideHelper.with(this).load(lifeMenu.getLifeBack().getLifeIndexDay()).h().diskCacheStrategy(DiskCacheStrategy.d).D1(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            if (!TextUtils.isEmpty(lifeMenu.getLifeBack().getLifeIndexNight()))
                GlideHelper.with(this).load(lifeMenu.getLifeBack().getLifeIndexNight()).h().diskCacheStrategy(DiskCacheStrategy.d).D1(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

            for (LifeMenuBean.LifeBean bean : lifeMenu.getLifenew()) {
                GlideHelper.with(this).q(ImageLoader.getGlideUrl(MediaTodayApp.getAppContext(), bean.getPhoto())).h().diskCacheStrategy(DiskCacheStrategy.d).D1(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            for (LifeMenuBean.ToolBean toolBean : lifeMenu.getTool()) {
                GlideHelper.with(this).q(ImageLoader.getGlideUrl(this, toolBean.getPhoto())).h().diskCacheStrategy(DiskCacheStrategy.d).D1(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }
            for (int i = 0; i < publishBean.getPublishItem().size(); i++) {
                GlideHelper.with(this).q(ImageLoader.getGlideUrl(this, publishBean.getPublishItem().get(i).getPhoto())).diskCacheStrategy(DiskCacheStrategy.d).D1(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }

            for (int i = 0; i < publishBean.getLifeItems().size(); i++) {
                GlideHelper.with(this).q(ImageLoader.getGlideUrl(this, publishBean.getLifeItems().get(i).getPhoto())).diskCacheStrategy(DiskCacheStrategy.d).D1(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            }
        }
    }



}
