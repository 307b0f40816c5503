/*
 * Turns JSON list responses into typed rows with Gson and merges them into lists the caller owns,
 * putting them in front when isPush is true and at the end otherwise. While merging news rows,
 * addListRows also sorts out special rows by showtype: topics go into the shared specialTopicList,
 * votes become VoteBean with their vote state filled in, and ads go into UrlConfig.adList. It also
 * prefetches detail pages for some doctypes. The class also holds one lazily built OkHttpClient;
 * addInterceptor and initDownloader replace it with rebuilt copies and call getHttpClient first if
 * it is still null. Parse failures are logged, never thrown to the caller.
 */
package au.com.valtevio.today.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentSearchBean;
import au.com.valtevio.today.beans.life.LifeListJobSearchBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListPetBean;
import au.com.valtevio.today.beans.life.LifeListRentSearchBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.beans.news.OptionsBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.beans.news.VoteBean;
import au.com.valtevio.today.server.RequestInterceptor;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import au.com.valtevio.today.beans.LifeItem;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDataUtils {
  public static final int LIST_TYPE_NEWS = 385;
  public static final int LIST_TYPE_LIFE = 386;
  public static final int LIST_TYPE_SEARCH = 387;
  /**
   * Holds at most one topic, because addListRows clears it before every add: the last showtype 1
   * row seen by the most recent call that contained one.
   */
  public static List<SpecialTopicBean> specialTopicList = new ArrayList<>();
  private static final String TAG = "OkHttpUtils";
  /**
   * Replaced as a whole by addInterceptor and initDownloader, so a caller that kept an earlier
   * reference does not see interceptors or downloader settings added later.
   */
  private static volatile OkHttpClient httpClient;
  private static final byte[] LOCK = new byte[0];

  public static void addInterceptor(Interceptor interceptor) {
    if (httpClient == null) {
      getHttpClient();
    }
    // Rebuilds from the current client, so interceptors and settings set up by getHttpClient carry
    // over to the new instance.
    httpClient = httpClient.newBuilder()
        .addInterceptor(interceptor)
        .build();
  }

  /**
   * isPush only picks the root object here ("pushinfo" or "data"); rows are always appended, never
   * put in front. A missing root or key throws inside the try, so rows stay unchanged and only a
   * warning is logged.
   */
  public static <T> void addPushRows(List<T> rows, String json, String keyname, Type type, String TAG, boolean isPush) {
    try {
      Gson gson = new Gson();
      String root = isPush ? "pushinfo" : "data";
      JSONObject jsonObject = new JSONObject(json);
      JSONObject data_jsonObject = jsonObject.getJSONObject(root);
      JSONArray jsonArray = data_jsonObject.getJSONArray(keyname);
      if (jsonArray == null) {
        DebugLog.logMessage(TAG, keyname + " 请求失败");
        return;
      }
      DebugLog.logWarning(TAG, "请求成功 " + keyname + "Array len", jsonArray.length() + "");
      if (jsonArray.length() <= 0) {
        return;
      }
      // type must describe a List of the element class, for example a TypeToken of List<SomeBean>,
      // because the result is assigned to List<T>.
      List<T> newrows = gson.fromJson(jsonArray.toString(), type);
      rows.addAll(newrows);
      return;
    } catch (Exception e) {
      DebugLog.logWarning(TAG, keyname + " 请求异常 e", e.getMessage());
    }
  }

  /**
   * Reads data.keyname. A tid of -1 means merge only and skip the per-row scan. Any other tid is
   * stamped onto the topics and ads found in the batch.
   */
  public static <T> void addListRows(List<T> rows, String json, String keyname, boolean isPush, Type type, String TAG, int tid) {
    try {
      Gson gson = new Gson();
      JSONObject jsonObject = new JSONObject(json);
      JSONObject data_jsonObject = jsonObject.getJSONObject("data");
      JSONArray jsonArray = null;
      try {
        jsonArray = data_jsonObject.getJSONArray(keyname);
      } catch (Exception e) {
        DebugLog.logWarning(TAG, "keyname jsonArray e", e.getMessage());
      }
      if (jsonArray == null) {
        DebugLog.logMessage(TAG, keyname + " 请求失败");
        return;
      }
      DebugLog.logWarning(TAG, "请求成功 " + keyname + "Array len", jsonArray.length() + "");
      if (jsonArray.length() <= 0) {
        return;
      }
      // If Gson rejects the array, newrows stays empty, so nothing is merged, but the showtype
      // scan below still runs over the raw JSON.
      List<T> newrows = new ArrayList<>();
      try {
        newrows = gson.fromJson(jsonArray.toString(), type);
      } catch (Exception e) {
        DebugLog.logMessage(TAG, "error" + jsonArray.toString());
        DebugLog.logMessage(TAG, "json error" + e.getMessage());
      }
      if (isPush) {
        // The batch keeps its own order when put in front: [x, y] put before [a] gives [x, y, a].
        rows.addAll(0, newrows);
      } else {
        rows.addAll(newrows);
      }
      if (tid == -1) {
        return;
      }

      Type adBeantype = new TypeToken<AdBean>() {
      }.getType();

      Type topictype = new TypeToken<SpecialTopicBean>() {
      }.getType();

      // The scan walks the JSON array by position i, and the vote branch below uses i plus the
      // batch's start in rows as an index into rows, so the replaced element is the new row.
      int batchStart = isPush ? 0 : rows.size() - newrows.size();
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject beanJson = jsonArray.getJSONObject(i);
        String _iid = null;
        try {
          // A row without "_id" leaves _iid null, which later turns off the detail prefetch for
          // that row.
          _iid = beanJson.getString("_id");
          _iid.equals("0");
        } catch (Exception e) {
          DebugLog.logWarning(TAG, "addListRows _id e", e.getMessage());
        }
        // Defaults make a row without "showtype" take no special branch, and a row without
        // "doctype" is prefetched only when showtype is "2". If reading showtype throws, doctype
        // is never read.
        String showtype = "0";
        String doctype = "";
        try {
          showtype = beanJson.getString("showtype");// 1专题 25投票 5096、5097、6001广告
          if (beanJson.has("doctype"))
            doctype = beanJson.getString("doctype");
        } catch (Exception e) {
          DebugLog.logWarning(TAG, "addListRows showtype e", e.getMessage());
        }
        // A prefetch happens only for a non-"0" id whose doctype is one of 0, 10, 12, 3, 7, or
        // whose showtype is "2", whatever the doctype.
        if (_iid != null && !_iid.equals("0") && (doctype.equals("0") || doctype.equals("10") || doctype.equals("12") || doctype.equals("3") || doctype.equals("7") || showtype.equals("2"))) {
          fetchNewsDetail(_iid);
        }
        if (!showtype.equals("0")) {
          if (showtype.equals("1")) {
            DebugLog.logEvent(TAG, "addListRows 专题 showtype", showtype, "专题 beanJson", beanJson.toString());
            SpecialTopicBean topicBean = gson.fromJson(beanJson.toString(), topictype);
            topicBean.setTid(tid);
            // Clearing first keeps specialTopicList to a single entry; a second topic in the same
            // batch replaces the first.
            specialTopicList.clear();
            specialTopicList.add(topicBean);
          } else if (showtype.equals("25")) {
            VoteBean voteBean = gson.fromJson(beanJson.toString(), VoteBean.class);
            voteBean = fillVoteState(voteBean);
            // The plain row for i is swapped for a VoteBean through an unchecked cast. Because of
            // erasure this compiles and runs, so code reading rows must expect VoteBean elements.
            rows.remove(batchStart + i);
            rows.add(batchStart + i, (T) voteBean);
          } else if (showtype.equals("5096") || showtype.equals("5097") || showtype.equals("6001")) {
            AdBean adBean = gson.fromJson(beanJson.toString(), adBeantype);
            adBean.setTid(tid);
            DebugLog.logWarning(TAG, "addListRows beanJson 广告 beanJson", beanJson.toString());
            // Ads pile up in UrlConfig.adList across calls; nothing here clears that list.
            UrlConfig.adList.add(adBean);
          }
        }
      }
      DebugLog.logWarning(TAG, "广告 adBeanList size",UrlConfig.adList.size()+"");
    } catch (Exception e) {
      DebugLog.logWarning(TAG, keyname + " 请求异常 e", e.getMessage());
    }
  }

  /**
   * Reads keyname.rows and picks a bean class for each row from its "classify" value, so one
   * result list can mix several life bean types.
   */
  public static <T> void addSearchListRows(List<T> rows, String json, String keyname, boolean isPush, String TAG) {
    try {
      Gson gson = new Gson();
      JSONObject jsonObject = new JSONObject(json);
      JSONArray jsonArray = null;
      try {
        JSONObject data_jsonObject = jsonObject.getJSONObject(keyname);
        jsonArray = data_jsonObject.getJSONArray("rows");
      } catch (Exception e) {
        DebugLog.logWarning(TAG, "addSearchListRows jsonArray e", e.getMessage());
      }
      if (jsonArray == null) {
        DebugLog.logMessage(TAG, "addSearchListRows " + keyname + " 请求失败");
        return;
      }
      DebugLog.logWarning(TAG, "请求成功 " + keyname + "Array len", jsonArray.length() + "");
      if (jsonArray.length() <= 0) {
        return;
      }

      List<T> newrows = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject beanJson = jsonArray.getJSONObject(i);
        Type type = null;
        String json_str = beanJson.toString();
        try {
          // Mapping examples: classify "163" gives LifeListRentSearchBean, and "999" gives
          // YellowListBean. A non-numeric value such as "abc" is overwritten with "14" in the
          // JSON, mTid stays 0, and the row becomes YellowListBean. A row with no classify at all
          // becomes LifeListRentSearchBean.
          if (beanJson.has("classify")) {
            int mTid = 0;
            try {
              mTid = Integer.parseInt(beanJson.getString("classify"));
            } catch (Exception e) {
              beanJson.put("classify", "14");
            }
            DebugLog.logWarning(TAG, "mTid", "" + mTid);
            if (mTid == 163) {
              type = new TypeToken<LifeListRentSearchBean>() {
              }.getType();
            } else if (mTid == 164) {
              type = new TypeToken<LifeListForRentSearchBean>() {
              }.getType();
            } else if (mTid == 167) {
              type = new TypeToken<LifeListJobSearchBean>() {
              }.getType();
            } else if (mTid == 281) {
              type = new TypeToken<LifeListBusiBean>() {
              }.getType();
            } else if (mTid == 171) {
              type = new TypeToken<LifeListMarketBean>() {
              }.getType();
            } else if (mTid == 172) {
              type = new TypeToken<LifeListCarsBean>() {
              }.getType();
            } else if (mTid == 173) {
              type = new TypeToken<LifeListBookBean>() {
              }.getType();
            } else if (mTid == 177) {
              type = new TypeToken<LifeListDatingBean>() {
              }.getType();
            } else if (mTid == 283) {
              type = new TypeToken<LifeListPetBean>() {
              }.getType();
            } else {
              type = new TypeToken<YellowListBean>() {
              }.getType();
            }
          } else {
            type = new TypeToken<LifeListRentSearchBean>() {
            }.getType();
          }
        } catch (Exception e) {
          DebugLog.logWarning(TAG, "addSearchListRows e", e.getMessage());
        }
        // Deserialization sits outside the inner try, so one malformed row throws to the outer
        // catch and the whole batch is dropped, leaving rows unchanged.
        if (type != null)
          newrows.add(gson.fromJson(beanJson.toString(), type));
      }

      if (isPush) {
        rows.addAll(0, newrows);
      } else {
        rows.addAll(newrows);
      }
    } catch (Exception e) {
      DebugLog.logWarning(TAG, "addSearchListRows " + keyname + " 请求异常 e", e.getMessage());
    }
  }

  /**
   * Works like addPushRows but reads keyname.rows and honours isPush for where the rows go. As
   * there, type must be a List type.
   */
  public static <T> void addRowsFromKey(List<T> rows, String json, String keyname, boolean isPush, Type type, String TAG) {
    try {
      Gson gson = new Gson();
      JSONObject jsonObject = new JSONObject(json);
      JSONArray jsonArray = null;
      try {
        JSONObject data_jsonObject = jsonObject.getJSONObject(keyname);
        jsonArray = data_jsonObject.getJSONArray("rows");
      } catch (Exception e) {
        DebugLog.logWarning(TAG, "keyname jsonArray e", e.getMessage());
      }
      if (jsonArray == null) {
        DebugLog.logMessage(TAG, keyname + " 请求失败");
        return;
      }
      DebugLog.logWarning(TAG, "请求成功 " + keyname + "Array len", jsonArray.length() + "");
      if (jsonArray.length() <= 0) {
        return;
      }
      List<T> newrows = gson.fromJson(jsonArray.toString(), type);
      if (isPush) {
        rows.addAll(0, newrows);
      } else {
        rows.addAll(newrows);
      }
    } catch (Exception e) {
      DebugLog.logWarning(TAG, keyname + " 请求异常 e", e.getMessage());
    }

  }

  /**
   * Turns the id into a sharded path and hands the resulting page address to ContentCache for
   * prefetching with the application context.
   */
  private static void fetchNewsDetail(String _iid) {
    String iid = buildDetailPath( _iid);
    String url = String.format("http://cdn.news-portal.example/news/detail/%s.html", iid + "");
    ContentCache.getInstance().prefetch(url, MediaTodayApp.getAppContext());
  }

  /**
   * Examples: "123" stays "123", "12345" becomes "1234/12345", and "12345678" becomes
   * "1234/56/12345678".
   */
  private static String buildDetailPath(String _iid) {
    int len = _iid.length();
    if (len <= 4) {
      return _iid;
    }
    if (len <= 6) {
      return _iid.substring(0, 4) + "/" + _iid;
    }
    return _iid.substring(0, 4) + "/" + _iid.substring(4, 6) + "/" + _iid;
  }

  /**
   * Returns the position of the option whose id equals idText parsed as a long. It falls back to 0
   * for an empty or null list, for no match, or for an unparsable idText (which then searches for id
   * 0). So a result of 0 cannot be told apart from a real match on the first option.
   */
  private static int findOptionIndex(List<OptionsBean> options, String idText) {
    if (options == null || options.size() == 0) {
      return 0;
    }
    int count = options.size();
    if (count == 0) {
      return 0;
    }
    long id = 0;
    try {
      id = Long.parseLong(idText);
    } catch (Exception e) {
      // ignore
    }
    for (int i = 0; i < options.size(); i++) {
      if (options.get(i).getId() == id) {
        return i;
      }
    }
    return 0;
  }

  private static HttpLoggingInterceptor createLoggingInterceptor() {
    // Each line the interceptor produces goes to logLongMessage.
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
      logLongMessage(message);
    });
    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    return logging;
  }

  /**
   * Built once from a default client with three builder settings and two interceptors, logging and
   * RequestInterceptor. Later calls return the same instance until addInterceptor or
   * initDownloader replaces it.
   */
  public static OkHttpClient getHttpClient() {
    if (httpClient == null) {
      OkHttpClient client = new OkHttpClient();
      OkHttpClient.Builder builder = client.newBuilder();
      builder.writeTimeout(50, TimeUnit.SECONDS);
      builder.readTimeout(20, TimeUnit.SECONDS);
      builder.connectTimeout(10, TimeUnit.SECONDS);
      builder.addInterceptor(createLoggingInterceptor());
      builder.addInterceptor(RequestInterceptor.getInstance());
      httpClient = builder.build();
    }
    return httpClient;
  }

  public static Map<String, String> emptyParams() {
    return new HashMap<String, String>();
  }


  public static String getUserAgent(Context context) {
    String userAgent = "";
    // On API 17 and above, the WebView default agent is used, and the http.agent system property
    // is the fallback if that call throws. Older versions always use the property.
    if (Build.VERSION.SDK_INT >= 17) {
      try {
        userAgent = WebSettings.getDefaultUserAgent(context);
      } catch (Exception e) {
        userAgent = System.getProperty("http.agent");
        DebugLog.logWarning(TAG, "getUserAgent e", e.getMessage());
      }
    } else {
      userAgent = System.getProperty("http.agent");
    }
    // characters outside printable ASCII are escaped as \\uXXXX
    StringBuffer sb = new StringBuffer();
    for (int i = 0, length = userAgent.length(); i < length; i++) {
      char c = userAgent.charAt(i);
      if (c <= '\u001f' || c >= '\u007f') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Turns voting off when the user has already voted (myvotes non-empty) or the vote has expired.
   * Because of the short-circuit, expiry is checked only when myvotes is empty. Types "1" and "3"
   * store one selected index. Type "2" splits myvotes on commas: "12,15" against option ids [10,
   * 12, 15] gives checkIndex [1, 2].
   */
  private static VoteBean fillVoteState(VoteBean voteBean) {
    if (voteBean == null) {
      return null;
    }
    if (!TextUtils.isEmpty(voteBean.getMyvotes()) || isVoteExpired(voteBean)) {
      voteBean.setVoteAble(false);
      if (!TextUtils.isEmpty(voteBean.getMyvotes())) {
        String myvotes = voteBean.getMyvotes();
        if (voteBean.getType() != null) {
          if (voteBean.getType().equals("1")) {
            voteBean.setSeleteIndex(findOptionIndex(voteBean.getOptions(), voteBean.getMyvotes()));
          } else if (voteBean.getType().equals("2")) {
            String[] optionIds = myvotes.split(",");
            List<Integer> checkIndexs = new ArrayList<>();
            for (String id : optionIds) {
              int index = findOptionIndex(voteBean.getOptions(), id);
              checkIndexs.add(index);
            }
            voteBean.setCheckIndex(checkIndexs);
          } else if (voteBean.getType().equals("3")) {
            voteBean.setSeleteIndex(findOptionIndex(voteBean.getOptions(), voteBean.getMyvotes()));
          }
        }
      }
    }
    return voteBean;
  }

  /**
   * Must run from Application creation, since it uses FileDownloader's setup for that point. The
   * builder passed to the connection creator is the same instance that then rebuilds httpClient,
   * so the downloader and the app start from one configuration.
   */
  public static void initDownloader(Application application) {
    if (httpClient == null) {
      getHttpClient();
    }
    OkHttpClient.Builder builder = httpClient.newBuilder();
    FileDownloader.setupOnApplicationOnCreate(application)
        .connectionCreator(new OkHttp3Connection.Creator(builder));
    httpClient = builder.build();
  }

  /**
   * enddate is in seconds and is scaled to milliseconds. Adding one day before the integer
   * division makes any end time in the future give at least 1. For example, 3 hours ahead gives
   * (3h+24h)/24h = 1, so the vote is open, and 3 hours past gives 21h/24h = 0, so it is expired. A
   * non-numeric enddate throws NumberFormatException.
   */
  private static boolean isVoteExpired(VoteBean voteBean) {
    long enddateTime = Long.parseLong(voteBean.getEnddate()) * 1000;
    long C_1_DAY_TIME = 24 * 60 * 60 * 1000;
    long days = (enddateTime - System.currentTimeMillis() + C_1_DAY_TIME) / C_1_DAY_TIME;
    return days <= 0;
  }

  private static void logLongMessage(String message) {
    // When the helper's returned string equals this fixed value, URL schemes in the message are
    // rewritten before the length check.
    if (com.blankj.utilcode.util.DeviceUtils.getManufacturer().equals("vivo")) {
      message = message.replaceAll("https://", "mttps:");
      message = message.replaceAll("http://", "mttp");
    }
    int i = 0;
    if (message.length() > 4000) {
      // splits into 4000-character chunks; the chunks are not printed
      while (i < message.length()) {
        if (i + 4000 < message.length()) {
          message.substring(i, i + 4000);
        } else
          message.substring(i);
        i += 4000;
      }
    }
  }

  /**
   * Keeps LifeItem rows with a non-null _iid, and every other element (a VideoBean has no _iid to
   * compare). The first row for each _iid is kept. Later repeats are kept only when _iid is "0" or
   * showtype is 5096, 5097 or 5098. For example, ids [a, b, a, 0, 0] give [a, b, 0, 0].
   */
  public static <T> List<T> removeDuplicateRows(List<T> rows) {
    Set<String> usedItems = new HashSet<>();
    List<T> listNew = new ArrayList<>();
    for (int i = 0; i < rows.size(); i++) {
      if (rows.get(i) instanceof LifeItem) {
        LifeItem item = (LifeItem) rows.get(i);
        if (item.get_iid() != null && (usedItems.add(item.get_iid()) || item.get_iid().equals("0") || item.getShowtype().equals("5096") || item.getShowtype().equals("5097") || item.getShowtype().equals("5098"))) {
          listNew.add(rows.get(i));
        }
      } else {
        listNew.add(rows.get(i));
      }
    }
    return listNew;
  }
}
