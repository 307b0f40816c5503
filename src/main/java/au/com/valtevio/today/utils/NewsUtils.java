/*
 * Routes taps on news items, ads and in-app links to the right screen, and keeps a few small
 * records: liked comments, posted videos and video progress. Most entry points lead into a few
 * dispatchers. openNews picks a path from an item's doctype. openAdWithBean and openAdFromJson
 * walk an ad through contact, WeChat, external-browser and URL checks. openUrlWithTab hands app
 * URLs to parseTabTypeFromUrl, which either launches a screen itself and returns null, or returns
 * a TabTypeBean for a life or news category. Static fields carry state between calls, and nearly
 * every launcher casts its Context to Activity, so callers must pass an Activity.
 */
package au.com.valtevio.today.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.FlutterRouter;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.SearchByTypeActivity;
import au.com.valtevio.today.SplashAdsActivity;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.FlutterActivity;
import au.com.valtevio.today.activity.SkipBrowserActivity;
import au.com.valtevio.today.activity.life.HouseRentActivity;
import au.com.valtevio.today.activity.life.LifeFlutterHomeActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifeMarketActivity;
import au.com.valtevio.today.activity.life.SchoolBookActivity;
import au.com.valtevio.today.activity.life.TakeawayActivity;
import au.com.valtevio.today.activity.life.YellowPgeListActivity;
import au.com.valtevio.today.activity.news.DiscountContentActivity;
import au.com.valtevio.today.activity.news.LiveNewsActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.NewsNotSupportActivity;
import au.com.valtevio.today.activity.news.PictureNewsActivity;
import au.com.valtevio.today.activity.news.SpecialColumnActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.activity.news.VideoAdsDetailActivity;
import au.com.valtevio.today.activity.news.VideoContentActivity;
import au.com.valtevio.today.activity.news.VoteContentActivity;
import au.com.valtevio.today.activity.user.UserCashMainActivity;
import au.com.valtevio.today.activity.welcome.ChoiceLanguageActivity;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.OneAdsBean;
import au.com.valtevio.today.beans.comment.MimiAds;
import au.com.valtevio.today.beans.life.HistoryBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.news.TabTypeBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.queue.LruMap;
import au.com.valtevio.today.repository.StatsRepository;

import com.google.gson.Gson;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import au.com.valtevio.today.event.CloseNewsEvent;
import au.com.valtevio.today.event.MainTabEvent;
import org.jsoup.Jsoup;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import au.com.valtevio.today.beans.AdItem;
import au.com.valtevio.today.beans.NewsItem;
import okhttp3.HttpUrl;
import au.com.valtevio.today.repository.FavoriteStore;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

/**
 * All members are static, so the mutable fields below are process-wide and shared by every screen
 * that calls in.
 */
public class NewsUtils {

    private static final String TAG = "NewsUtils";

    /**
     * Id of the item most recently passed through openNews. It is set before the doctype dispatch,
     * so it holds the id even when nothing ends up opening.
     */
    public static String newsId;

    /**
     * The pending* fields are written together only when openNews finds no language chosen yet.
     * They capture that call's arguments so the open can be repeated afterwards; nothing in this
     * class reads or clears them.
     */
    public static int pendingPosition;

    public static String pendingTabName;

    public static String pendingTabId;

    /**
     * In-memory video positions keyed "video_progress_<id>". The map is created on the first save
     * and never persisted, so progress is lost when the process ends, unlike the posted flags kept
     * in SharedPreferences.
     */
    private static Map<String, Integer> videoProgressMap;

    /**
     * Copied from the item in openNews before dispatch, and overwritten on every open, including
     * doctypes that launch nothing.
     */
    public static String traceId;
    public static String traceInfo;

    /**
     * The item from the deferred openNews call; it stays set until another deferred call
     * overwrites it.
     */
    public static NewsItem pendingItem;

    public static Bundle pendingBundle;

    /**
     * Opens TopicDetailActivity for one topic id and forwards the position flag and tab as extras;
     * the cast means context must be an Activity.
     */
    public static void openTopicDetail(Context context, String id, String newsPositionFlag, String tabName, String tabId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("_id", id);
        intent.putExtra("news_position_flag", newsPositionFlag);
        intent.putExtra("news_tab_name", tabName);
        intent.putExtra("news_tab_id", tabId);
        BaseUtils.startActivityWithAnim((Activity) context, intent);
    }


    /**
     * Chooses how to open an arbitrary URL. mailto and tel are handled first, then hosts accepted
     * by isTrustedHost are routed in-app through openAdLink, then video-site links, and anything
     * else loads in WebActivity.
     */
    public static void openUrl(Activity activity, String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("mailto") || url.startsWith("tel"))) {
            if (url.startsWith("mailto")) {
                Uri uri = Uri.parse(url);
                // The whole mailto URI, query included, is handed to ACTION_SENDTO.
                activity.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
            } else {
                // Only the text after the first colon is dialed: "tel:123:456" splits into
                // ["tel","123","456"] and dials "123".
                dialPhone(url.split(":")[1], activity);
            }
        } else {
            String host = Uri.parse(url).getHost();
            if (isTrustedHost(host)) {
                openAdLink(activity, url);
            } else {
                // The substring is matched anywhere in the URL, path and query included, not only
                // in the host.
                if (url.contains("videosite.example")) {
                    openVideoSiteUrl(activity, url);
                } else {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("url", url);
                    BaseUtils.startActivityWithAnim(activity, intent);
                }
            }
        }
    }

    /**
     * Accepts a host that equals one of the listed domains or is a subdomain of one. Matching
     * ignores case and one trailing dot. A null host, as Uri returns when it finds none, gives
     * false.
     */
    public static boolean isTrustedHost(String host) {
        if (host == null) {
            return false;
        }
        List<String> trustedHosts = new ArrayList<>();
        trustedHosts.add("site-one.example");
        trustedHosts.add("site-two.example");
        trustedHosts.add("site-three.example");
        trustedHosts.add("site-four.example");
        trustedHosts.add("site-five.example");
        trustedHosts.add("site-six.example");
        trustedHosts.add("site-seven.example");
        trustedHosts.add("site-eight.example");
        String normalizedHost = host.toLowerCase(Locale.ROOT);
        if (normalizedHost.endsWith(".")) {
            normalizedHost = normalizedHost.substring(0, normalizedHost.length() - 1);
        }
        for (String trustedHost : trustedHosts) {
            // The required leading dot keeps "othersite-one.example" from matching
            // "site-one.example". "News.Site-One.Example." becomes "news.site-one.example" and
            // matches through the suffix ".site-one.example".
            if (normalizedHost.equals(trustedHost) || normalizedHost.endsWith("." + trustedHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens VideoContentActivity with a full VideoBean, so the player has its data up front. The
     * extra bundle is forwarded as "bundle_other" only when it is non-null.
     */
    public static void openVideoContent(Context context, String id, String newsPositionFlag, String tabName, VideoBean videoBean,
                                        Bundle bundle, String fromTag) {
        Intent intent = new Intent(context, VideoContentActivity.class);
        intent.putExtra("_id", id);
        intent.putExtra("news_position_flag", newsPositionFlag);
        intent.putExtra("news_tab_name", tabName);
        intent.putExtra("video_bean", videoBean);
        intent.putExtra("from_tag", fromTag);
        if (bundle != null) {
            intent.putExtra("bundle_other", bundle);
        }
        BaseUtils.startActivityWithAnim((Activity) context, intent);
    }

    /**
     * Like openVideoContent, but passes only the id, so VideoContentActivity gets no VideoBean or
     * bundle extra.
     */
    public static void openVideoContentById(Context context, String id, String newsPositionFlag, String tabName, String fromTag) {
        Intent intent = new Intent(context, VideoContentActivity.class);
        intent.putExtra("_id", id);
        intent.putExtra("news_position_flag", newsPositionFlag);
        intent.putExtra("news_tab_name", tabName);
        intent.putExtra("from_tag", fromTag);
        BaseUtils.startActivityWithAnim((Activity) context, intent);
    }

    /**
     * Maps a yellow-pages category id to a list type key and a display name, then opens
     * YellowPgeListActivity. Several ids share one type and differ only in tname; 6353 and 6354
     * both give "pet_server". An id not in the switch leaves type and tname empty and still opens
     * the list with only the tid.
     */
    public static void openLifeCategoryPage(Context context, int tid) {
        String tname = "";
        String type = "";
        switch (tid) {
            case 172://汽车
                tname = "汽车买卖";
                type = "_car_service";
                break;
            case 178://餐饮
                type = "_restaurant";
                tname = "美食";
                break;
            case 197:
                tname = "汽车维修";
                type = "_car_service";
                break;
            case 179:
                type = "_mobile_phone_service";
                tname = "手机维修";
                break;
            case 180:
                type = "_airport_pick_up";
                tname = "接机服务";
                break;
            case 181:
                type = "_repair";
                tname = "电脑维修";
                break;
            case 182:
                type = "_decoration";
                tname = "家庭装修";
                break;
            case 183:// 维修安装
                tname = "修理安装";
                type = "_mobile_phone_service";
                break;
            case 184:
                type = "_house_moving";
                tname = "搬家物流";
                break;
            case 185:
                type = "_cleaning_service";
                tname = "清洁服务";
                break;
            case 186:
                type = "_travelagency";
                tname = "旅行机票";
                break;
            case 187://金融
            {
                type = "professional";
                tname = "金融外汇";
                break;
            }
            case 188:
                type = "_lawyer";
                tname = "律师";
                break;
            case 189:
                type = "_accountant";
                tname = "会计";
                break;
            case 195:
                type = "_beauty_care_hairdressing";
                tname = "美容美发";
                break;
            case 200:
                type = "_childcare";
                tname = "母婴月嫂";
                break;
            case 196:
                type = "lifeContextualFilters";
                tname = "婚纱摄影";
                break;
            case 193://广告
                tname = "广告印刷";
                type = "_printing";
                break;
            case 191:
                tname = "贷款经纪";
                type = "professional";
                break;
            case 198:
                type = "_study_and_immigration";
                tname = "移民留学";
                break;
            case 6138:
                type = "medical_care";
                tname = "医疗保健";
                break;
            case 6354:
                type = "pet_server";
                tname = "宠物寄养";
                break;
            case 6353:
                type = "pet_server";
                tname = "宠物交易";
                break;
            case 6355:
                type = "pet_server";
                tname = "宠物美容";
                break;
            case 6356:
                type = "pet_server";
                tname = "宠物医院";
                break;
            case 6357:
                type = "pet_server";
                tname = "宠物保险";
                break;
            case 6358:
                type = "outside_server";
                tname = "凉棚车库";
                break;
            case 6359:
                type = "outside_server";
                tname = "空调冷气";
                break;
            case 6360:
                type = "outside_server";
                tname = "除草清洁";
                break;
            case 6361:
                type = "outside_server";
                tname = "花园除草";
                break;
            case 6362:
                type = "outside_server";
                tname = "屋顶补漏";
                break;
            case 6363:
                type = "outside_server";
                tname = "泳池维护";
                break;
            case 6364:
                type = "outside_server";
                tname = "砍树";
                break;
            case 6375://电工维修
                type = "professional";
                tname = "电工维修";
                break;
            case 6376://房产经纪
                type = "professional";
                tname = "房产经纪";
                break;
            case 6377://理财保险
                type = "professional";
                tname = "理财保险";
                break;
            case 6378://水管工
                type = "professional";
                tname = "水管工";
                break;
            case 6379://翻译
                type = "professional";
                tname = "翻译";
                break;
            case 6380://医生
                type = "professional";
                tname = "医生";
                break;
            case 6381:
                type = "_mobile_phone_service";
                tname = "网页设计";
                break;
            case 6382:
                type = "_mobile_phone_service";
                tname = "收银机";
                break;
            case 6384:
                type = "_mobile_phone_service";
                tname = "室内设计";
                break;
            case 6385:
                type = "_mobile_phone_service";
                tname = "家具";
                break;
            case 6386://Gyprock间隔
                type = "_mobile_phone_service";
                tname = "Gyprock间隔";
                break;
            case 6388://地板地毯
                type = "_mobile_phone_service";
                tname = "地板地毯";
                break;
            case 6389://门窗玻璃
                type = "_mobile_phone_service";
                tname = "门窗玻璃";
                break;
            case 6390://窗帘
                type = "_mobile_phone_service";
                tname = "窗帘";
                break;
            case 6391://栏杆
                type = "_mobile_phone_service";
                tname = "栏杆";
                break;
            case 6392://油漆
                type = "_mobile_phone_service";
                tname = "油漆";
                break;
            case 6393://灯具
                type = "_mobile_phone_service";
                tname = "灯具";
                break;
            case 6394://语言
                type = "_school_training";
                tname = "语言";
                break;
            case 6395://证书
                type = "_school_training";
                tname = "证书";
                break;
            case 6396://运动
                type = "_school_training";
                tname = "运动";
                break;
            case 6397://音乐
                type = "_school_training";
                tname = "音乐";
                break;
            case 6398://驾校教练
                type = "_car_service";
                tname = "驾校教练";
                break;
        }
        // All three extras are always sent, even when type and tname stayed empty.
        Intent intent = new Intent(context, YellowPgeListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("tid", tid);
        intent.putExtra("tname", tname);
        BaseUtils.startActivityWithAnim((Activity) context, intent);
    }

    /**
     * Places the call directly with ACTION_CALL, which needs the CALL_PHONE runtime permission.
     * Without it, the permission is requested with request code 64 and the method returns. The
     * dial is not retried here, so the user has to tap again after granting.
     */
    private static void dialPhone(String phoneNo, Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //申请拨号权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 64);
            return;
        }
        // Spaces are removed after trimming, so " 02 9 1" becomes "0291"; other separators such as
        // dashes stay.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo.trim().replace(" ", "")));
        try {
            BaseUtils.startActivityWithAnim(activity, intent);
        } catch (Exception e) {
            Toast.makeText(activity, "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds or removes a comment id in the "LIKE_COMMENTS" string set in the "NEWS_DATA"
     * preferences file. Adding an id that is already there, or removing one that is absent, leaves
     * the set as it was.
     */
    public static void setCommentLiked(Context context, String id, boolean isLiked) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        Set<String> idSet = sharedPreferences.getStringSet("LIKE_COMMENTS", new HashSet<String>());
        // A copy is edited because the set returned by getStringSet must not be changed in place;
        // writing that same instance back can leave the change unsaved.
        Set<String> newIdSet = new HashSet<>(idSet);
        if (isLiked) {
            newIdSet.add(id);
        } else {
            newIdSet.remove(id);
        }
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        sharedPreferences.edit().putStringSet("LIKE_COMMENTS", newIdSet).commit();
    }

    /**
     * Sets "video_post_<id>" to true in NEWS_DATA; no call here sets it back to false.
     * getVideoPosted reads the same key.
     */
    public static void markVideoPosted(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("video_post_" + id, true).commit();
    }

    /**
     * The latest progress for an id replaces any earlier value; getVideoProgress returns it.
     */
    public static void saveVideoProgress(Context context, String id, int progress) {
        if (null == videoProgressMap) {
            videoProgressMap = new HashMap<>();
        }
        videoProgressMap.put("video_progress_" + id, progress);
    }

    /**
     * Opens the circle main Flutter page in FlutterActivity with param as its arguments. The
     * caller's map is changed: "hasBack" is always set to "1", and a null map is replaced by a new
     * one holding only that entry. The cast to Serializable throws ClassCastException if the map's
     * class is not Serializable.
     */
    public static void openCircleFlutterPage(Activity activity, Map param) {
        if (null == param) {
            param = new HashMap();
            param.put("hasBack", "1");
        } else {
            param.put("hasBack", "1");
        }

        Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterActivity.class)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                .destroyEngineWithActivity(false)
                .url("flt_mt_circle_CircleMainPage")
                .urlParams(param)
                .build(activity);
        // The route name and map are also attached as the plain "FLUTTER_URL" and "params" extras,
        // next to what the builder above sets.
        intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
        intent.putExtra("params", (Serializable) param);

        BaseUtils.startActivityWithAnim(activity, intent);
    }

    /**
     * Opens the Flutter "pay_MainTab" page only when BaseUtils.refreshLoginState passes. The page gets
     * the session token, nickname, and the mobile number as "account". UserSession.currentUser is
     * read directly, so it must be non-null whenever login is valid. Otherwise a
     * LoginConfirmDialog with setSkipToPay(true) is shown.
     */
    public static void openPayMainTab(Activity context) {
        if (BaseUtils.refreshLoginState(context)) {
            Map params = new HashMap();
            params.put("token", UserSession.token);
            params.put("nickname", UserSession.currentUser.getNickyname());
            params.put("account", UserSession.currentUser.getMobile());
            params.put("photo", "");
            params.put("wxAppID", "YOUR_WECHAT_PAY_APP_ID");
            // "isOnlineServer" goes in as an Integer, while the other values are strings.
            params.put("isOnlineServer", 1);

            FlutterRouter.openPage(context, "pay_MainTab", params);
        } else {
            new LoginConfirmDialog(context, R.style.MediaTodayDialog).setSkipToPay(true).show();
        }
    }

    /**
     * Returns false for any id never passed to markVideoPosted.
     */
    public static boolean getVideoPosted(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("video_post_" + id, false);
    }

    /**
     * First folds full-width characters to their ASCII forms, then unescapes five named HTML
     * entities. The ideographic space 12288 becomes 32, and full-width '０' (65296) minus 65248
     * gives 48, '0'. Only 65281 to 65374 are shifted, which map onto ASCII 33 to 126. A null input
     * throws on toCharArray.
     */
    public static String decodeHtml(String input) {
        char c[] = input.toCharArray();

        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288)//全角空格字符unicode编码为12288，半角空格(普通空格)为32
            {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375)//其他全角字符unicode编码在65281~65374之间，与半角字符相差65248
            {
                c[i] = (char) (c[i] - 65248);
            }
        }

        String result = new String(c);
        // replaceAll takes a regex, but these entity texts contain no regex metacharacters, so
        // they match literally.
        result = result.replaceAll("&quot;", "\"");
        result = result.replaceAll("&apos;", "'");
        result = result.replaceAll("&lt;", "<");
        result = result.replaceAll("&gt;", ">");
        result = result.replaceAll("&amp;", "&");
        return result;
    }

    /**
     * Scans MainActivity.newsNaviList for a tab whose tid equals the argument and returns its
     * name. With no break, the last match wins, and "澳洲" is returned when none matches.
     */
    public static String getTabNameByTid(String tid) {
        String ret = "澳洲";
        for (NewsNaviBean bean : MainActivity.newsNaviList) {
            if (bean.getTid().equals(tid)) {
                ret = bean.getName();
            }
        }
        return ret;
    }

    /**
     * Maps three known channel tids to path names; a null, empty or unknown tid gives "newslist".
     * Example: "2008" gives "news-au".
     */
    public static String getChannelPath(String tid) {
        String ret = "newslist";
        if (TextUtils.isEmpty(tid)) {
            return ret;
        }
        switch (tid) {
            case "2008":
                ret = "news-au";
                break;
            case "1534124754":
                ret = "news-hot";
                break;
            case "1491534322":
                ret = "toutiao";
                break;
        }
        return ret;
    }

    /**
     * Returns 0 both when nothing was ever saved (the map is still null) and when this id has no
     * entry, so a saved 0 looks the same as nothing saved.
     */
    public static int getVideoProgress(Context context, String id) {
        if (null == videoProgressMap) {
            return 0;
        }
        Integer progress = videoProgressMap.get("video_progress_" + id);
        return progress != null ? progress : 0;
    }

    /**
     * Reads the set written by setCommentLiked; a missing set means nothing is liked yet. The loop
     * gives the same answer as contains on that set.
     */
    public static boolean isCommentLiked(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NEWS_DATA", Context.MODE_PRIVATE);
        Set<String> idSet = sharedPreferences.getStringSet("LIKE_COMMENTS", null);
        if (idSet == null) {
            return false;
        }
        for (String idInList : idSet) {
            if (idInList.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses a fixed HTML snippet with Jsoup and prints the src of each img element to
     * standard output.
     */
    public static void printImageSources(String[] args) {
        String html = "<img typeof=\"foaf:Hot\" src=\"http://test1.news-site.example:8080/sites/default/files/styles/news_thumbnail/public/1430881412_yveXaM.jpg?itok=8UMvycyG\" width=\"210\" height=\"150\" alt=\"\" />";
        html = String.valueOf(new StringBuffer(html));
        Iterator<Element> it = Jsoup.parse(html, "utf-8").select("img").iterator();
        String src = "";

        while (it.hasNext()) {
            Element img = it.next();
            src = img.attr("src");
            System.out.println(src);
        }
    }

    /**
     * Merges two history lists without duplicate ids. existList entries go in first and newList
     * entries after, so for a repeated _id the earliest bean wins. Example: existList [a,b] and
     * newList [b,c] keep a, the b from existList, and c. The final order is whatever
     * LruMap.getValues returns. If either list is null, the result is an empty list, even when the
     * other has entries.
     */
    public static List<HistoryBean> mergeHistory(List<HistoryBean> existList, List<HistoryBean> newList) {
        LruMap<String, HistoryBean> map = new LruMap<>();
        List<HistoryBean> values = new ArrayList<>();
        if (existList != null && newList != null) {
            for (int i = 0; i < existList.size(); i++) {
                HistoryBean bean = existList.get(i);
                if (!map.containsKey(bean.get_id())) {
                    map.putLast(bean.get_id(), bean);
                }
            }
            for (int i = 0; i < newList.size(); i++) {
                HistoryBean bean = newList.get(i);
                if (!map.containsKey(bean.get_id())) {
                    map.putLast(bean.get_id(), bean);
                }
            }
            values = map.getValues();
        }

        return values;
    }

    /**
     * Main dispatcher for a tapped list item. Until a language is chosen ("language_choiced" in
     * "first_pref"), it stores the call in the pending fields, opens ChoiceLanguageActivity and
     * stops. Otherwise it settles a fromTag, records the trace and id, and logs an "打开新闻" event
     * unless the doctype is "1". It then branches on doctype: "11" picture, "4"/"5" video, "14"
     * and "13" ads, "8" topic, "0"/"7"/"3" article, "6" column, "1" topic list, "17" live, "12"
     * discount, and anything else goes to the not-supported screen.
     */
    public static void openNews(Activity context, NewsItem newsItem, int position, Bundle bundle, String tabName, String tabId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        boolean choiced = sharedPreferences.getBoolean("language_choiced", false);
        if (!choiced) {
            pendingItem = newsItem;
            pendingPosition = position;
            pendingBundle = bundle;
            pendingTabName = tabName;
            pendingTabId = tabId;
            Intent intent = new Intent(context, ChoiceLanguageActivity.class);
            // Started with plain startActivity, so no slide transition.
            context.startActivity(intent);
            return;
        }
        String fromTag = "";
        String showType = newsItem.getDoctype();
        // A null or empty doctype is treated as "0", so such items take the article path.
        if (BaseUtils.isEmptyOrNull(showType))
            showType = "0";
        // A tab name of "体育" gives "列表_体育"; search and special-topic screens replace it with their
        // own tags.
        fromTag = "列表_" + tabName;
        if (context instanceof SearchByTypeActivity) {
            fromTag = "搜索列表";
        } else if (context instanceof SpecialTopicActivity) {
            fromTag = "专题列表";
        }

        DebugLog.logEvent(TAG, "itembean position", "" + position, "showtype", showType, "_id", newsItem.get_id());
        traceId = newsItem.getTraceId();
        traceInfo = newsItem.getTraceInfo();


        newsId = newsItem.get_id();
        //反馈打开新闻的次数
        int index = position;
        if (!showType.equals("1")) {//专题不算入打开新闻
            // The JSON puts can throw JSONException. That, or any failure in tracking, is only
            // logged and does not stop navigation.
            try {
                JSONObject event = new JSONObject();
                event.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                event.put("新闻频道", tabName);
                event.put("新闻标题", newsItem.getTitle());
                event.put("新闻来源", newsItem.getSource_name());
                event.put("新闻作者", "");

                UserUtils.trackEvent(context, "打开新闻", event);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        }
        if (showType.equals("11")) {//图片新闻
            try {
                // Saves the item to FavoriteStore before opening it. A non-numeric id or a missing
                // first photo throws, and the empty catch lets the picture open anyway.
                FavoriteStore.getInstance(context).addRecord(Long.parseLong(newsItem.get_id()),
                        newsItem.getSource_name(), newsItem.getTitle(), newsItem.getPosttime(),
                        newsItem.getPhoto().get(0), newsItem.getDoctype());
            } catch (Exception e) {

            }
            // Goes through openNewsWithTabId, so the picture screen gets position 0, not the list
            // position.
            openNewsWithTabId(context, newsItem.get_id(), "0", tabName, tabId, showType, fromTag);

        } else if (showType.equals("4") || showType.equals("5")) {//视频新闻
            // Only these three item classes are handled; any other NewsItem with doctype "4" or
            // "5" opens nothing.
            if (newsItem instanceof TopNewsBean) {
                TopNewsBean topNewsBean = (TopNewsBean) newsItem;
                String videoId = topNewsBean.getVideo_id();
                // Falls back to the item id when video_id is null or empty.
                if (BaseUtils.isEmptyOrNull(videoId)) {
                    videoId = newsItem.get_id();
                }
                openVideoContentById(context, videoId, "0", tabName, fromTag);

            } else if (newsItem instanceof HomePageListRowsBean) {
                HomePageListRowsBean listBean = (HomePageListRowsBean) newsItem;
                String videoId = listBean.getVideo_id();
                if (BaseUtils.isEmptyOrNull(videoId)) {
                    videoId = newsItem.get_id();
                }
                // The row is converted into a VideoBean so the player gets its data at once, and
                // the caller's bundle is passed on.
                openVideoContent(context, videoId, "0", tabName,
                        VideoBean.getVideoBeanFromHPLR(listBean), bundle, fromTag);
            } else if (newsItem instanceof VideoBean) {
                openVideoContent(context, newsItem.get_id(), "0", tabName,
                        (VideoBean) newsItem, bundle, fromTag);
            }
        } else if (showType.equals("14")) {
            try {
                //广告位
                if (newsItem.get_id().equals("0")) {
                    openAdNews(context, newsItem.get_id(), newsItem.getUrl(), newsItem.getTitle());
                } else {
                    try {
                        // TopNewsBean and HomePageListRowsBean get the same three-way choice. A
                        // trusted host opens in-app, jump_type "1" opens the browser activity, and
                        // anything else opens WebActivity through openAdNews. A null jump_type or
                        // URL throws and is logged.
                        if (newsItem instanceof TopNewsBean) {
                            if (isTrustedHost(Uri.parse(newsItem.getUrl()).getHost())) {
                                openAdLink(context, newsItem.getUrl());
                            } else {
                                if (newsItem.getJump_type().equals("1")) {
                                    openBrowser(context, newsItem.getUrl(), newsItem.getJump_title());
                                } else {
                                    openAdNews(context, newsItem.get_id(), newsItem.getUrl(), newsItem.getTitle());
                                }
                            }
                        }
                        if (newsItem instanceof HomePageListRowsBean) {
                            if (isTrustedHost(Uri.parse(newsItem.getUrl()).getHost())) {
                                openAdLink(context, newsItem.getUrl());
                            } else {
                                if (newsItem.getJump_type().equals("1")) {
                                    openBrowser(context, newsItem.getUrl(), newsItem.getJump_title());
                                } else {
                                    openAdNews(context, newsItem.get_id(), newsItem.getUrl(), newsItem.getTitle());
                                }
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.logMessage(TAG, "error" + e.getMessage());
                    }
                }

            } catch (Exception e) {

            }

            // The ad click is reported even when opening it failed above.
            try {
                //记录事件
                UserUtils.sendEvent("列表广告", "新闻", newsItem.getTitle());
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "列表广告统计出错");
            }
        } else if (showType.equals("13")) {
            // Both item classes open through openAdNews; other classes open nothing.
            try {
                List<AdBean> adlist = new ArrayList<>();
                for (int i = 0; i < UrlConfig.adList.size(); i++) {
                    AdBean adsBean = UrlConfig.adList.get(i);
                    if (adsBean.get_id().equals("0")) {
                        adlist.add(adsBean);
                    }
                }
                if (newsItem instanceof TopNewsBean) {
                    openAdNews(context, newsItem.get_id(), newsItem.getUrl(), newsItem.getTitle());
                } else if (newsItem instanceof HomePageListRowsBean) {
                    openAdNews(context, newsItem.get_id(), newsItem.getUrl(), newsItem.getTitle());
                }
            } catch (Exception e) {

            }
        } else if (showType.equals("8")) {//新闻专题
            // Only HomePageListRowsBean items open a topic here; other classes do nothing.
            if (newsItem instanceof HomePageListRowsBean) {
                HomePageListRowsBean listBean = (HomePageListRowsBean) newsItem;
                openTopicDetail(context, newsItem.get_id(), "0", tabName, tabId);
            }
        } else {
            if (showType.equals("0") || showType.equals("7") || showType.equals("3")) {
                try {
                    // Same favorite recording as for pictures, with failures swallowed.
                    FavoriteStore.getInstance(context).addRecord(Long.parseLong(newsItem.get_id()),
                            newsItem.getSource_name(), newsItem.getTitle(), newsItem.getPosttime(),
                            newsItem.getPhoto().get(0), newsItem.getDoctype());
                } catch (Exception e) {
                }
                if (newsItem instanceof TopNewsBean) {
                    // The position passed is index - 1: list position 5 arrives as 4, and position
                    // 0 as -1.
                    openNewsByType(context, newsItem.get_id(), "0", tabName, tabId, index - 1, showType, fromTag);
                } else if (newsItem instanceof HomePageListRowsBean) {
                    HomePageListRowsBean listBean = (HomePageListRowsBean) newsItem;
                    if (showType.equals("8")) {
                        openTopicDetail(context, newsItem.get_id(), "0", tabName, tabId);
                    } else {
                        openNewsByType(context, newsItem.get_id(), "0", tabName, tabId, index - 1, showType, fromTag);
                    }
                }
            } else if (showType.equals("6")) {//专栏
                try {
                    if (newsItem instanceof HomePageListRowsBean) {
                        HomePageListRowsBean listBean = (HomePageListRowsBean) newsItem;
                        Intent intent = new Intent(context, SpecialColumnActivity.class);
                        // The column is identified by the row's topic value, not its item id.
                        intent.putExtra("special_column_id", listBean.getTopic());
                        // CLEAR_TOP with SINGLE_TOP reuses a SpecialColumnActivity already in the
                        // task and clears the screens above it, rather than stacking a second
                        // copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        BaseUtils.startActivityWithAnim(context, intent);
                    }
                } catch (Exception e) {

                }
            } else if (showType.equals("1")) {//专题列表
                if (newsItem instanceof HomePageListRowsBean) {
                    HomePageListRowsBean listBean = (HomePageListRowsBean) newsItem;
                    Intent intent = new Intent(context, SpecialTopicActivity.class);
                    // The topic list is keyed by the item's own id and receives only the tab name.
                    intent.putExtra("special_topic_id", newsItem.get_id());
                    intent.putExtra("news_tab_name", tabName);
                    BaseUtils.startActivityWithAnim(context, intent);
                }
            } else if (showType.equals("17")) {//直播新闻
                try {
                    // Live news gets the raw list position and the tab id, but no tab name.
                    Intent intent = new Intent(context, LiveNewsActivity.class);
                    intent.putExtra("_id", newsItem.get_id());
                    intent.putExtra("news_position_flag", "0");
                    intent.putExtra("news_tab_id", tabId);
                    intent.putExtra("position", position);
                    intent.putExtra("from_tag", fromTag);
                    BaseUtils.startActivityWithAnim(context, intent);

                } catch (Exception e) {
                }
            } else if (showType.equals("12")) {    //优惠券
                Intent intent = new Intent(context, DiscountContentActivity.class);
                intent.putExtra("_id", newsItem.get_id());
                intent.putExtra("news_position_flag", "0");
                intent.putExtra("news_tab_name", tabName);
                intent.putExtra("news_tab_id", tabId);
                intent.putExtra("from_tag", fromTag);
                BaseUtils.startActivityWithAnim(context, intent);
            } else {
                try {
                    // Any doctype not matched above lands on the not-supported screen.
                    BaseUtils.startActivityWithAnim(context, new Intent(context, NewsNotSupportActivity.class));
                } catch (Exception e) {
                }
            }
        }
    }

    //新闻页
    public static void openNewsDefault(Activity activity, String id, String doctype, String fromTag) {
        // Opens by doctype with no tab context: flag "0", empty tab name and id, and position 0
        // further down.
        openNewsWithTab(activity, id, "0", "", doctype, fromTag);
    }

    /**
     * Same as openNewsDefault, but keeps a tab name; the tab id is passed empty.
     */
    public static void openNewsWithTab(Context context, String id, String newsPositionFlag, String tabName, String doctype, String fromTag) {
        openNewsWithTabId(context, id, newsPositionFlag, tabName, "", doctype, fromTag);
    }

    /**
     * Last link of the openNewsDefault chain; it always calls openNewsByType with position 0.
     */
    private static void openNewsWithTabId(Context context, String id, String newsPositionFlag, String tabName, String tabId, String doctype, String fromTag) {
        openNewsByType(context, id, newsPositionFlag, tabName, tabId, 0, doctype, fromTag);
    }

    /**
     * Opens an ad link in WebActivity. URLs containing "videosite-im.example" go instead to
     * openVideoSiteUrl and its region check. url must be non-null, because contains is called on
     * it.
     */
    public static void openAdNews(Activity activity, String _id, String url, String title) {
        DebugLog.logWarning(TAG, "openAdNews ooo _id", _id);
        DebugLog.logEvent(TAG, "openAdNews _id", _id, "title", title, "url", url);
        if (url.contains("videosite-im.example")) {
            openVideoSiteUrl(activity, url);
        } else {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("_id", _id);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            // Photo and weights are sent as explicit null String extras.
            intent.putExtra("ads_photo", (String) null);
            intent.putExtra("ads_weights", (String) null);

            BaseUtils.startActivityWithAnim(activity, intent);
        }
    }

    /**
     * Opens the ad row of a comment list: the visit is recorded under fromTag, then its url opens
     * like any ad link.
     */
    public static void openMimiAds(Activity activity, MimiAds ad, String fromTag) {
        StatsRepository.getInstance().recordVisit(fromTag, ad.get_id());
        openAdNews(activity, ad.get_id(), ad.getUrl(), ad.getTitle());
    }

    /**
     * Opens an ad from raw JSON. The object is mapped by Gson onto OneAdsBean, and when that gives
     * a bean it is handled by openAdWithBean. The other branch reads fields straight from the JSON
     * in the same order as openAdWithBean: visit record, exp_games, contactway, WeChat mini
     * program, then URL routing.
     */
    public static void openAdFromJson(Activity activity, JSONObject adJSONObject, String fromTag) {
        OneAdsBean ads = new Gson().fromJson(adJSONObject.toString(), OneAdsBean.class);

        if (ads != null) {
            openAdWithBean(activity, ads, "广告位", "", "", fromTag);
        } else {
            StatsRepository.getInstance().recordVisit(
                    fromTag,
                    adJSONObject.optString("_id"));
            try {
                // exp_games equal to "1" opens the video ad detail screen and ends the call.
                if (adJSONObject.has("exp_games")) {
                    if (adJSONObject.get("exp_games").toString().equals("1")) {
                        Intent videoAdIntent = new Intent(activity, VideoAdsDetailActivity.class);
                        videoAdIntent.putExtra("ADS_DETAIL", ads);

                        BaseUtils.startActivityWithAnim(activity, videoAdIntent);
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String phone = adJSONObject.optString("contactway");
            if (!TextUtils.isEmpty(phone)) {
                // "tel:0291" splits to ["tel","0291"] and dials "0291". "mailto:x@y" is rebuilt as
                // "mailto:" plus the part after the colon. Any other contactway value falls
                // through to the checks below.
                if (phone.startsWith("tel:") || phone.startsWith("mailto:")) {
                    String[] phoneNo = phone.split(":");
                    if (phoneNo[0].equals("tel")) {
                        NewsUtils.dialPhone(phoneNo[1], activity);
                    } else {
                        Uri uri = Uri.parse("mailto:" + phoneNo[1]);
                        activity.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                    }
                    return;
                }
            }
            String ads_title = BaseUtils.getFieldStr(adJSONObject, "title");
            String adUrl = BaseUtils.getFieldStr(adJSONObject, "url");
            // A non-empty wechat_id always ends the call here. If WeChat is installed, the release
            // build of the mini program is launched at wechat_path. Otherwise the URL, if any,
            // opens in the browser activity.
            if (!TextUtils.isEmpty(adJSONObject.optString("wechat_id"))) {
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                if (api.isWXAppInstalled()) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = adJSONObject.optString("wechat_id"); // 小程序原始id
                    req.path = adJSONObject.optString("wechat_path");                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                } else {
                    if (!TextUtils.isEmpty(adUrl)) {
                        openBrowser(activity, adUrl, ads_title);
                    }
                }

                return;
            }

            // The id comes from the ad URL through BaseUtils.getStrEnd, not from the JSON
            // _id.
            String _id = BaseUtils.getStrEnd(adUrl);
            String ads_photo = BaseUtils.getFieldStr(adJSONObject, "photo");
            String ads_weights = BaseUtils.getFieldStr(adJSONObject, "weights");

            DebugLog.logEvent(TAG, "openAdNews _id", _id, "title", ads_title, "url", adUrl);
            // An id that is not all digits sends the URL straight to WebActivity or the video
            // page, with no further routing.
            if (!BaseUtils.isAllDigits(_id)) {
                if (adUrl.contains("videosite-im.example")) {
                    openVideoSiteUrl(activity, adUrl);
                } else {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("url", adUrl);
                    intent.putExtra("title", ads_title);
                    intent.putExtra("from_activity", fromTag);
                    intent.putExtra("ads_photo", ads_photo);
                    intent.putExtra("ads_weights", ads_weights);
                    BaseUtils.startActivityWithAnim(activity, intent);
                }
            } else {
                Intent intent = null;
                // URLs containing "do=todaygala" or "do=todaynotlogin" always open in WebActivity
                // or the video page and skip trusted-host routing.
                if (!TextUtils.isEmpty(adUrl) && (adUrl.contains("do=todaygala") || adUrl.contains("do=todaynotlogin"))) {
                    if (adUrl.contains("videosite-im.example")) {
                        openVideoSiteUrl(activity, adUrl);
                        return;
                    } else {
                        intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("_id", _id);
                        intent.putExtra("url", adUrl);
                        intent.putExtra("title", ads_title);
                        intent.putExtra("from_activity", fromTag);
                        intent.putExtra("ads_photo", ads_photo);
                        intent.putExtra("ads_weights", ads_weights);
                    }
                } else {
                    String host = Uri.parse(adUrl).getHost();
                    // Trusted hosts are routed in-app through openUrlWithTab with an empty tab id
                    // and name.
                    if (isTrustedHost(host)) {
                        openUrlWithTab(activity, adUrl, fromTag, "", "");
                        return;
                    } else {
                        if (adUrl.contains("videosite-im.example")) {
                            openVideoSiteUrl(activity, adUrl);
                            return;
                        } else {
                            intent = new Intent(activity, WebActivity.class);
                            intent.putExtra("_id", _id);
                            intent.putExtra("url", adUrl);
                            intent.putExtra("title", ads_title);
                            intent.putExtra("from_activity", fromTag);
                            intent.putExtra("ads_photo", ads_photo);
                            intent.putExtra("ads_weights", ads_weights);
                        }
                    }

                }
                if (intent != null) {
                    BaseUtils.startActivityWithAnim(activity, intent);
                }
            }
        }
    }

    /**
     * Shortcut for openAdWithBean with "广告位" as the source and no tab.
     */
    public static void openAd(Activity activity, AdItem adItem, String fromTag) {
        openAdWithBean(activity, adItem, "广告位", "", "", fromTag);
    }

    /**
     * Runs an ad through fixed checks, and each check ends the call when it applies. exp_games "1"
     * opens the video ad screen; a tel: or mailto: contactway dials or mails; a WeChat id launches
     * the mini program or falls back to the browser; jump_type "1" with an id other than "0" opens
     * the browser. Only after that is the URL routed: gala and notlogin links and untrusted hosts
     * open in WebActivity or the video page, and trusted hosts go through openUrlWithTab. The
     * visit is recorded first, so every path is counted.
     */
    public static void openAdWithBean(Activity activity, AdItem adItem, String fromActivity, String tabId, String tabName, String fromTag) {
        StatsRepository.getInstance().recordVisit(
                fromTag,
                adItem.get_id());
        if (!TextUtils.isEmpty(adItem.getExp_games()) && adItem.getExp_games().equals("1")) {
            Intent videoAdIntent = new Intent(activity, VideoAdsDetailActivity.class);
            videoAdIntent.putExtra("ADS_DETAIL", (Serializable) adItem);

            BaseUtils.startActivityWithAnim(activity, videoAdIntent);
            return;
        }

        String ads_title = adItem.getTitle();
        String adUrl = adItem.getUrl();
        String _id = adItem.get_id();
        if (!TextUtils.isEmpty(adItem.getContactway())) {
            if (adItem.getContactway().startsWith("tel:") || adItem.getContactway().startsWith("mailto:")) {
                String[] phoneNo = adItem.getContactway().split(":");
                if (phoneNo[0].equals("tel")) {
                    NewsUtils.dialPhone(phoneNo[1], activity);
                } else {
                    Uri uri = Uri.parse("mailto:" + phoneNo[1]);
                    activity.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                }
                return;
            }
        }

        if (!TextUtils.isEmpty(adItem.getWechat_id())) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            if (api.isWXAppInstalled()) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = adItem.getWechat_id(); // 小程序原始id
                req.path = adItem.getWechat_path();                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            } else {
                if (!TextUtils.isEmpty(adUrl)) {
                    openBrowser(activity, adUrl, adItem.getJump_title());
                }
            }

            return;
        }

        if (!TextUtils.isEmpty(adItem.getJump_type())) {
            if (adItem.getJump_type().equals("1")) {  //jump_type: 1 外链
                // An ad with id "0" skips this browser shortcut even with jump_type "1" and goes
                // on to URL routing.
                if (!_id.equals("0")) {
                    if (!TextUtils.isEmpty(adUrl)) {
                        openBrowser(activity, adUrl, adItem.getJump_title());
                    }
                    return;
                }
            }
        }

        // A real id is replaced by the one extracted from the URL; "0" stays "0".
        if (!_id.equals("0")) {
            _id = BaseUtils.getStrEnd(adItem.getUrl());
        }
        String ads_photo = null;
        // The first photo is optional; a missing or empty list leaves ads_photo null.
        try {
            ads_photo = adItem.getPhoto().get(0);
        } catch (Exception e) {

        }
        // An ad with no URL stops here, after the contact and WeChat checks have had their turn.
        if (BaseUtils.isEmptyOrNull(adUrl)) {
            return;
        }
        DebugLog.logEvent(TAG, "openAdNews _id", _id, "title", ads_title, "url", adUrl);

        Intent intent = null;
        if (!TextUtils.isEmpty(adUrl) && (adUrl.contains("do=todaygala") || adUrl.contains("do=todaynotlogin"))) {
            if (adUrl.contains("videosite-im.example")) {
                openVideoSiteUrl(activity, adUrl);
                return;
            } else {
                intent = new Intent(activity, WebActivity.class);
                intent.putExtra("_id", _id);
                intent.putExtra("url", adUrl);
                intent.putExtra("title", ads_title);
                intent.putExtra("from_activity", fromActivity);
                intent.putExtra("ads_photo", ads_photo);
            }
        } else {
            String host = Uri.parse(adUrl).getHost();
            if (isTrustedHost(host)) {
                openUrlWithTab(activity, adUrl, fromActivity, tabId, tabName);
                return;
            } else {
                if (adUrl.contains("videosite-im.example")) {
                    openVideoSiteUrl(activity, adUrl);
                    return;
                } else {
                    intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("_id", _id);
                    intent.putExtra("url", adUrl);
                    intent.putExtra("title", ads_title);
                    intent.putExtra("from_activity", fromActivity);
                    intent.putExtra("ads_photo", ads_photo);
                }
            }
        }
        // Every branch that reaches this line has set intent.
        BaseUtils.startActivityWithAnim(activity, intent);
    }

    /**
     * Handles mailto and tel like openUrl; every other URL goes to SkipBrowserActivity with its
     * title. The tel branch casts context to Activity.
     */
    public static void openBrowser(Context context, String url, String title) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("mailto") || url.startsWith("tel"))) {
            if (url.startsWith("mailto")) {
                Uri uri = Uri.parse(url);
                context.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
            } else {
                dialPhone(url.split(":")[1], (Activity) context);
            }
        } else {
            Intent intent = new Intent(context, SkipBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            // Started with plain startActivity, so this branch works from any Context and uses no
            // slide transition.
            context.startActivity(intent);
        }
    }

    /**
     * Routes a URL in-app, tagging the source as "广告位" with no tab.
     */
    public static void openAdLink(Context context, String url) {
        openUrlWithTab(context, url, "广告位", "", "");
    }

    /**
     * Routes an app URL. A URL ending in "users/invite", in any case, opens the cash page when
     * logged in and the login dialog otherwise. All other URLs go to parseTabTypeFromUrl. A null
     * result means it either launched a screen itself or found no match, and nothing more happens
     * here.
     */
    public static void openUrlWithTab(Context context, String url, String fromTag, String tabId, String tabName) {
        if (url.toLowerCase().endsWith("users/invite".toLowerCase())) {
            if (BaseUtils.refreshLoginState(context)) {
                Intent intent = new Intent(context, UserCashMainActivity.class);
                BaseUtils.startActivityWithAnim((Activity) context, intent);
            } else {
                new LoginConfirmDialog(context, R.style.MediaTodayDialog).show();
            }
            return;
        }

        TabTypeBean tabTypeBean = parseTabTypeFromUrl(context, url, fromTag, tabId, tabName);
        if (null == tabTypeBean) {
            return;
        }
        String id = tabTypeBean.getId();
        if (tabTypeBean.getType().equals("news")) {
            // A news tab id must parse to a positive int; empty, non-numeric and zero ids do
            // nothing. A valid id finishes every screen except MainActivity, stores the tid in
            // MainActivity.lastTabId and builds a CloseNewsEvent for it.
            int tid = 0;
            if (!TextUtils.isEmpty(id)) {
                try {
                    tid = Integer.parseInt(id);
                } catch (Exception e) {

                }
            }
            if (tid > 0) {
                ActivityStack.getInstance().finishAllExcept(MainActivity.class);
                MainActivity.lastTabId = tid;

                EventBus.getDefault().post(new CloseNewsEvent(tid));
            }
        } else {
            // A bean with a one-level keyword goes to openLifeListById, and one without goes to
            // the search variant. Integer.parseInt throws NumberFormatException out of this method
            // for a non-numeric id.
            if (!BaseUtils.isEmptyOrNull(tabTypeBean.getOneLevel())) {
                openLifeListById(context, Integer.parseInt(id));
            } else {
                openLifeListByIdFromSearch(context, Integer.parseInt(id));
            }
        }
    }

    /**
     * Same as parseTabTypeFromUrl, with an empty tab id and name.
     */
    public static TabTypeBean parseTabType(Context context, String url, String fromTag) {
        return parseTabTypeFromUrl(context, url, fromTag, "", "");
    }

    /**
     * Although it returns a TabTypeBean, most branches launch a screen themselves and then fall
     * through to return null; only category paths without digits return a bean. Any exception,
     * including a malformed URL, is caught, logged and turned into null. Branch order:
     * content-style keywords anywhere in the URL, then the exact paths /estate, /life,
     * /yellowpages and /topay, then paths containing /resume, quanzi, /detail or /profile, and
     * last the category lookup in promoConfig.
     */
    public static TabTypeBean parseTabTypeFromUrl(Context context, String img_url, String fromTag, String tabId, String tabName) {
        try {
            URL url = new URL(img_url);
            String path = url.getPath();
            // The keyword tests run on the whole URL string, host and query included, so a host
            // containing "video" also matches.
            if (img_url.contains("content") || img_url.contains("video") || img_url.contains("discount") || img_url.contains("topic") || img_url.contains("newslive") || img_url.contains("picnews") || img_url.contains("vote-")) {
                if (!path.isEmpty() && path.contains("/")) {
                    // The path "/news/content-12345" keeps "content-12345", and dropping
                    // non-digits gives "12345". Digits anywhere in the segment are joined, so
                    // "v2-345" gives "2345".
                    String channelName = path.split("/")[path.split("/").length - 1];
                    path = channelName;
                }
                String NEWS_ID = Pattern.compile("[^0-9]").matcher(path).replaceAll("");
                DebugLog.logMessage(TAG, "final news id=====" + NEWS_ID);

                // Inside "content", "newslive" wins over "topic", and everything else opens the
                // article screen. Calls made from SplashAdsActivity are marked with from_activity.
                if (img_url.contains("content")) {
                    if (img_url.contains("newslive")) {
                        try {
                            Intent intent = new Intent(context, LiveNewsActivity.class);
                            intent.putExtra("_id", NEWS_ID);
                            intent.putExtra("news_position_flag", "0");
                            intent.putExtra("from_tag", fromTag);
                            BaseUtils.startActivityWithAnim((Activity) context, intent);
                        } catch (Exception e) {

                        }
                    } else if (img_url.contains("topic")) {//Topic
                        try {
                            Intent intent = new Intent(context, TopicDetailActivity.class);
                            intent.putExtra("_id", NEWS_ID);
                            intent.putExtra("news_position_flag", "0");
                            intent.putExtra("news_tab_name", "");
                            intent.putExtra("news_tab_id", "");
                            BaseUtils.startActivityWithAnim((Activity) context, intent);
                        } catch (Exception e) {

                        }
                    } else {
                        Intent intent = new Intent(context, NewsContentActivity.class);
                        intent.putExtra("_id", NEWS_ID);
                        intent.putExtra("news_position_flag", "0");
                        intent.putExtra("from_tag", fromTag);
                        if (context instanceof SplashAdsActivity) {
                            intent.putExtra("from_activity", "SplashAdsActivity");
                        }
                        BaseUtils.startActivityWithAnim((Activity) context, intent);
                    }
                } else {
                    // Without "content" the order is picnews, video, discount, topic, vote-; a URL
                    // that matches none of them opens nothing.
                    if (img_url.contains("picnews")) {
                        Intent intent = new Intent(context, PictureNewsActivity.class);
                        intent.putExtra("_id", NEWS_ID);
                        intent.putExtra("news_position_flag", "0");
                        intent.putExtra("news_tab_name", tabName);
                        intent.putExtra("news_tab_id", "");
                        intent.putExtra("from_tag", fromTag);
                        BaseUtils.startActivityWithAnim((Activity) context, intent);
                    } else if (img_url.contains("video")) {
                        // Video links open by id only, with no tab name.
                        openVideoContentById(context, NEWS_ID, "0", "", fromTag);
                    } else if (img_url.contains("discount")) {
                        Intent intent = new Intent(context, DiscountContentActivity.class);
                        intent.putExtra("_id", NEWS_ID);
                        intent.putExtra("from_tag", fromTag);

                        intent.putExtra("news_position_flag", "0");
                        // Without a tab id, the discount page gets the tab name "折扣". The fromTag
                        // is sent under both "from_tag" and "fromTag".
                        if (!TextUtils.isEmpty(tabId)) {
                            intent.putExtra("news_tab_name", tabName);
                            intent.putExtra("news_tab_id", tabId);
                        } else {
                            intent.putExtra("news_tab_name", "折扣");
                        }
                        if (!TextUtils.isEmpty(fromTag)) {
                            intent.putExtra("fromTag", fromTag);
                        }
                        BaseUtils.startActivityWithAnim((Activity) context, intent);
                    } else if (img_url.contains("topic")) {
                        Intent intent = new Intent(context, SpecialTopicActivity.class);
                        intent.putExtra("from_avos_push", false);
                        intent.putExtra("special_topic_id", NEWS_ID);
                        intent.putExtra("news_position_flag", "0");
                        BaseUtils.startActivityWithAnim((Activity) context, intent);
                    } else if (img_url.contains("vote-")) {
                        Intent intent = new Intent(context, VoteContentActivity.class);
                        intent.putExtra("from_tag", fromTag);
                        intent.putExtra("VOTEID", NEWS_ID);
                        intent.putExtra("fromTag", fromTag);
                        BaseUtils.startActivityWithAnim((Activity) context, intent);
                    }
                }
            } else if (path.equals("/estate")) {//房产
                // /estate must equal the whole path; "/estate/" does not match.
                FlutterRouter.openPage(context, "estate_main_page"
                        , new HashMap());
            } else if (path.equals("/life")) {

                // /life, /yellowpages and /topay each clear the stack down to MainActivity and
                // build a MainTabEvent with index 1, 2 or 3.
                ActivityStack.getInstance().finishAllExcept(MainActivity.class);
                EventBus.getDefault().post(new MainTabEvent(1));
            } else if (path.equals("/yellowpages")) {

                ActivityStack.getInstance().finishAllExcept(MainActivity.class);
                EventBus.getDefault().post(new MainTabEvent(2));
            } else if (path.equals("/topay")) {//跳转到支付主页

                ActivityStack.getInstance().finishAllExcept(MainActivity.class);
                EventBus.getDefault().post(new MainTabEvent(3));
            } else if (path.contains("/resume")) {//跳转到 flutter层的求职与招聘
                // All digits in the path become cateId; "/resume/88" gives "88".
                String pattern = "[^0-9]";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(path);
                path = m.replaceAll("");

                Map params = new HashMap();
                params.put("cateId", path);
                FlutterRouter.openPage(context, "resume_publish_page", params);
            } else if (path.contains("quanzi")) {
                try {
                    String flutterParams = HttpUrl.parse(img_url).queryParameter("param");
                    if (!TextUtils.isEmpty(flutterParams)) {

                        // flutterParams is read as route?key=value&...: the first character of the
                        // route is dropped, and each pair becomes a map entry. "/page?id=7&t=a"
                        // gives url "page", id "7" and t "a". A pair without "=" throws, and the
                        // catch leaves the page unopened.
                        String[] params = flutterParams.split("\\?");
                        String flutterUrl = params[0].substring(1);
                        String bizParam = "";

                        Map map = new HashMap();
                        map.put("url", flutterUrl);
                        if (params.length > 1) {
                            bizParam = params[1];
                            String[] bizParams = bizParam.split("&");
                            for (String bizPair : bizParams) {
                                map.put(bizPair.split("=")[0], bizPair.split("=")[1]);
                            }
                        }
                        openCircleFlutterPage((Activity) context, map);
                    }
                } catch (Exception e) {

                }

            } else if (path.contains("/detail")) {
                // /detail and /profile take the path's digits as a post id or user id. They open a
                // circle page only when the target value is "quanzi".
                String pattern = "[^0-9]";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(path);
                path = m.replaceAll("");

                String target = HttpUrl.parse(img_url).queryParameter("target");

                if (target.equals("quanzi")) {
                    Map map = new HashMap();
                    map.put("url", "flt_mt_circle_PostDetailPage");
                    map.put("id", path);
                    openCircleFlutterPage((Activity) context, map);
                }
            } else if (path.contains("/profile")) {
                String pattern = "[^0-9]";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(path);
                path = m.replaceAll("");

                String target = HttpUrl.parse(img_url).queryParameter("target");

                if (target.equals("quanzi")) {
                    Map map = new HashMap();
                    map.put("url", "flt_mt_circle_MeCenterPage");
                    map.put("uid", path);
                    openCircleFlutterPage((Activity) context, map);
                }
            } else {//分类
                /*
                 * 主要实现path中的内容与本地预设的type比较
                 */

                String pattern = "[^0-9]";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(path);
                String pathParamName = path.split("\\/")[1];
                String pathNumber = m.replaceAll("");
                /**
                 * 读取本地tab_type.json
                 * 判断path与json里"type"字段
                 */
                if (!MainActivity.promoConfig.keys().hasNext()) {
                    // MainActivity.promoConfig works as a shared cache. It is loaded from
                    // tab_type.json in the external cache directory only while it has no keys, so
                    // later calls reuse it.
                    MainActivity.promoConfig = new JSONObject(FileUtil2.readCacheFile(context.getExternalCacheDir().getPath() + "/tab_type.json"));
                }

                JSONObject promoConfig = MainActivity.promoConfig;
                Iterator<String> iterator = promoConfig.keys();
                // pathNumber holds every digit in the path, joined.
                if (!BaseUtils.isEmptyOrNull(pathNumber)) {//path带数字
                    String[] segments = path.split("\\/");
                    String channelName = segments[segments.length - 1];
                    // For "/house/rent123", the last segment "rent123" contains "123", so the name
                    // becomes "rent". For "/house/rent/123", the last segment equals the number,
                    // so the segment before it, "rent", is used.
                    if (channelName.contains(pathNumber) && !channelName.equals(pathNumber)) {
                        channelName = channelName.replace(pathNumber, "");
                    } else {
                        channelName = segments[segments.length - 2];
                    }
                    String typeId = "";
                    boolean isYellowPage = false;
                    // An exact key match is tried first. Only when none matches is the first key
                    // contained in the channel name used, in keys() order.
                    while (iterator.hasNext()) {
                        String type = iterator.next();
                        if (channelName.equals(type)) {
                            JSONObject valueObject = promoConfig.getJSONObject(type);
                            typeId = valueObject.getString("id");
                            if (valueObject.getString("type").equals("yellowpage")) {
                                isYellowPage = true;
                            } else {
                                isYellowPage = false;
                            }
                            break;
                        }

                    }

                    if (TextUtils.isEmpty(typeId)) {
                        iterator = promoConfig.keys();
                        while (iterator.hasNext()) {
                            String type = iterator.next();
                            if (channelName.contains(type)) {
                                // The fallback pass uses opt getters, so a malformed entry yields
                                // empty strings instead of throwing.
                                JSONObject valueObject = promoConfig.optJSONObject(type);
                                typeId = valueObject.optString("id");
                                if (valueObject.optString("type").equals("yellowpage")) {
                                    isYellowPage = true;
                                } else {
                                    isYellowPage = false;
                                }
                                break;
                            }
                        }
                    }

                    if (!BaseUtils.isEmptyOrNull(typeId)) {
                        // An entry whose "type" is "yellowpage" opens a yellow-pages detail. Any
                        // other opens a life detail with the category name and key looked up by
                        // type id. Null is returned either way, and nothing opens when no key
                        // matched.
                        if (isYellowPage) {
                            LifeUtils.openYellowDetail((Activity) context, pathNumber, Integer.parseInt(typeId), "", "0");
                        } else {
                            LifeUtils.startLifeDetail((Activity) context, pathNumber, Integer.parseInt(typeId), LifeTidUtils.getCategoryName(Integer.parseInt(typeId)),
                                    LifeTidUtils.getCategoryKey(Integer.parseInt(typeId)), "0");
                        }
                    }
                } else {//path不带数字
                    // The non-greedy loop keeps its last match. For "/life/rent" it finds "life";
                    // for "/rent" nothing matches and value stays empty.
                    Matcher segmentMatcher = Pattern.compile("/(.*?)/").matcher(path);
                    String value = "";
                    while (segmentMatcher.find()) {
                        value = segmentMatcher.group(1);
                    }
                    DebugLog.logMessage(TAG, "oneLevel value" + value);
                    if (!BaseUtils.isEmptyOrNull(value)) {//一级目录关键字
                        // Continuing "/life/rent": removing slashes gives "liferent", and removing
                        // "life" gives "rent", which must equal a key. The bean then takes the
                        // path itself as its type, not the config's type, with oneLevel "life".
                        path = path.replaceAll("/", "");
                        path = path.replaceAll(value, "");
                        while (iterator.hasNext()) {
                            String type = iterator.next();
                            if (path.equals(type)) {
                                JSONObject valueObject = promoConfig.getJSONObject(type);
                                TabTypeBean typeBean = new TabTypeBean();
                                typeBean.setId(valueObject.getString("id"));
                                typeBean.setType(path);
                                typeBean.setOneLevel(value);

                                try {
                                    typeBean.setTabname(valueObject.getString("name"));
                                } catch (Exception e) {
                                    typeBean.setTabname("");
                                }
                                return typeBean;
                            }
                        }
                    } else {//无关键字
                        // Without a keyword, "/rent" becomes "rent", and the bean takes its type
                        // from the config entry; a missing name becomes "".
                        path = path.replaceAll("/", "");
                        while (iterator.hasNext()) {
                            String type = iterator.next();
                            if (path.equals(type)) {
                                JSONObject valueObject = promoConfig.getJSONObject(type);
                                TabTypeBean typeBean = new TabTypeBean();
                                typeBean.setId(valueObject.getString("id"));
                                typeBean.setType(valueObject.getString("type"));
                                try {
                                    typeBean.setTabname(valueObject.getString("name"));
                                } catch (Exception e) {
                                    typeBean.setTabname("");
                                }


                                return typeBean;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "openAdNews id error");
        }
        return null;
    }

    /**
     * Maps a doctype to its screen; doctype must be non-null, because equals is called on it. Only
     * the picture screen and the fallback article screen get the caller's position and position
     * flag. Video, topic and live ignore the tab name.
     */
    public static void openNewsByType(Context context, String id, String newsPositionFlag, String tabName, String tabId, int position, String doctype, String fromTag) {
        if (doctype.equals("11")) {//图片新闻
            Intent intent = new Intent(context, PictureNewsActivity.class);
            intent.putExtra("_id", id);
            intent.putExtra("news_position_flag", newsPositionFlag);
            intent.putExtra("news_tab_name", tabName);
            intent.putExtra("news_tab_id", tabId);
            intent.putExtra("position", position);
            intent.putExtra("doctype", doctype);
            intent.putExtra("from_tag", fromTag);
            BaseUtils.startActivityWithAnim((Activity) context, intent);
        } else if (doctype.equals("4") || doctype.equals("5")) {
            openVideoContentById(context, id, "0", "", fromTag);


        } else if (doctype.equals("8")) {  //Topic
            openTopicDetail(context, id, "0", "", "");
        } else if (doctype.equals("17")) {//直播新闻
            try {
                Intent intent = new Intent(context, LiveNewsActivity.class);
                intent.putExtra("_id", id);
                intent.putExtra("news_position_flag", "0");
                intent.putExtra("news_tab_id", "");
                intent.putExtra("position", "0");
                intent.putExtra("from_tag", fromTag);
                BaseUtils.startActivityWithAnim((Activity) context, intent);
            } catch (Exception e) {

            }
        } else if (doctype.equals("12")) {    //优惠券
            Intent intent = new Intent(context, DiscountContentActivity.class);
            intent.putExtra("_id", id);
            intent.putExtra("news_position_flag", "0");
            intent.putExtra("news_tab_name", tabName);
            intent.putExtra("news_tab_id", tabId);
            intent.putExtra("from_tag", fromTag);
            BaseUtils.startActivityWithAnim((Activity) context, intent);
        } else if (doctype.equals("19")) {//调查
            Intent intent = new Intent(context, VoteContentActivity.class);
            intent.putExtra("VOTEID", id);
            intent.putExtra("from_tag", fromTag);
            BaseUtils.startActivityWithAnim((Activity) context, intent);
        } else {    //剩余资讯
            // Every other doctype, including "0", "3" and "7", opens the article screen with the
            // doctype forwarded.
            Intent intent = new Intent(context, NewsContentActivity.class);
            intent.putExtra("_id", id);
            intent.putExtra("news_position_flag", newsPositionFlag);
            intent.putExtra("news_tab_name", tabName);
            intent.putExtra("news_tab_id", tabId);
            intent.putExtra("position", position);
            intent.putExtra("doctype", doctype);
            intent.putExtra("from_tag", fromTag);
            BaseUtils.startActivityWithAnim((Activity) context, intent);
        }
    }

    /**
     * When MainActivity.adShown is false, shows a notice that the section can only be watched in
     * Australia and stops. Otherwise it loads the URL in WebActivity with an empty title. It
     * starts the activity directly and applies push_left_in itself, instead of going through
     * BaseUtils.
     */
    public static void openVideoSiteUrl(Activity activity, String url) {
        if (!MainActivity.adShown) {
            new AlertDialog.Builder(activity).
                    setTitle("友情提醒")
                    .setMessage("此版块仅限澳洲地区观看!")
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        String NEWS_ID = Pattern.compile("[^0-9]").matcher(url).replaceAll("");
        DebugLog.logMessage(TAG, "videoSiteUrl====" + url);
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Starts from LifeListActivity and swaps the target for tids that have their own screens: 163
     * house rent, 173 school books, 171 market, and 167 and 172 a Flutter home with catid and a
     * route path. 282 opens takeaway, and 6353 opens the list as tid 283 with the market flag;
     * both return early. Unlisted tids open LifeListActivity with an empty tname.
     */
    public static void openLifeListById(Context context, int tid) {
        String tname = "";
        Intent intent = new Intent(context, LifeListActivity.class);
        if (tid == 163) {//房屋出租
            tname = "房屋出租";
            intent.setClass(context, HouseRentActivity.class);
        } else if (tid == 164) {//房屋求租
            tname = "房屋求租";
        } else if (tid == 167) {//招聘信息
            tname = "招聘信息";
            intent.setClass(context, LifeFlutterHomeActivity.class);
            intent.putExtra("catid", 167);
            intent.putExtra("path", "life_job");

        } else if (tid == 173) {//教科书
            tname = "教科书";
            intent.setClass(context, SchoolBookActivity.class);

        } else if (tid == 281) {//生意转让
            tname = "生意转让";
        } else if (tid == 171) {//交易市场
            tname = "交易市场";
            intent.setClass(context, LifeMarketActivity.class);
        } else if (tid == 172) {//汽车买卖
            tname = "汽车买卖";
            intent.setClass(context, LifeFlutterHomeActivity.class);
            intent.putExtra("catid", 172);
            intent.putExtra("path", "life_car");

        } else if (tid == 177) {//同城交友
            tname = "同城交友";
        } else if (tid == 282) {//外卖
            Intent takeawayIntent = new Intent(context, TakeawayActivity.class);
            BaseUtils.startActivityWithAnim((Activity) context, takeawayIntent);
            return;
        } else if (tid == 6353) {//宠物交易
            Intent petTradeIntent = new Intent(context, LifeListActivity.class);
            petTradeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            petTradeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            petTradeIntent.putExtra("tid", 283);
            petTradeIntent.putExtra("from_trading_market", true);
            petTradeIntent.putExtra("tname", "宠物交易");
            BaseUtils.startActivityWithAnim((Activity) context, petTradeIntent);
            return;
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and clears the
        // screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("tname", tname);
        BaseUtils.startActivityWithAnim((Activity) context, intent);

    }

    /**
     * Keeps LifeListActivity as the target for every listed tid and marks the source with boolean
     * extras instead of switching screens; 167 also sends resume_status "404". Unlike
     * openLifeListById, an unlisted tid goes to openLifeCategoryPage, and no stack flags are set
     * on the main path.
     */
    public static void openLifeListByIdFromSearch(Context context, int tid) {
        String tname = "";
        Intent intent = new Intent(context, LifeListActivity.class);
        if (tid == 163) {//房屋出租
            tname = "房屋出租";
            intent.putExtra("from_house_rent", true);
        } else if (tid == 164) {//房屋求租
            tname = "房屋求租";
        } else if (tid == 167) {//招聘信息
            tname = "招聘信息";
            intent.putExtra("from_recruit_info", true);
            intent.putExtra("resume_status", "404");
        } else if (tid == 173) {//教科书
            tname = "教科书";
            intent.putExtra("from_school_book", true);

        } else if (tid == 281) {//生意转让
            tname = "生意转让";
        } else if (tid == 171) {//交易市场
            tname = "交易市场";
            intent.putExtra("from_trading_market", true);
        } else if (tid == 172) {//汽车买卖
            tname = "汽车买卖";
            intent.putExtra("from_car_sales", true);
        } else if (tid == 177) {//同城交友
            tname = "同城交友";
        } else if (tid == 282) {//外卖
            Intent takeawayIntent = new Intent(context, TakeawayActivity.class);
            BaseUtils.startActivityWithAnim((Activity) context, takeawayIntent);
            return;
        } else if (tid == 6353) {//宠物交易
            Intent petTradeIntent = new Intent(context, LifeListActivity.class);
            petTradeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            petTradeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            petTradeIntent.putExtra("tid", 283);
            petTradeIntent.putExtra("from_trading_market", true);
            petTradeIntent.putExtra("tname", "宠物交易");
            BaseUtils.startActivityWithAnim((Activity) context, petTradeIntent);
            return;
        } else {
            openLifeCategoryPage(context, tid);
            return;
        }
        intent.putExtra("tid", tid);
        intent.putExtra("tname", tname);
        BaseUtils.startActivityWithAnim((Activity) context, intent);

    }
}
