/*
 * Answers "jumpToNative" by opening a native screen chosen from the "url" and "params" arguments.
 * result is never called, and the handler always reports true. A url of "comment/all" opens the
 * comment list for a post. Otherwise a "params.item" map opens either a listing detail page, after
 * saving it to FavoriteStore, or an advert, depending on the item's showtype. When neither
 * applies, nothing happens. Both routes use the current top activity as the launch context.
 */
package au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;

import bradelia.taobao.com.xservicekit.handler.MessageHandler;
import bradelia.taobao.com.xservicekit.handler.MessageResult;

import bradelia.taobao.com.xservicekit.service.ServiceGateway;

import au.com.valtevio.today.repository.FavoriteStore;

import au.com.valtevio.today.beans.AdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JumpToNativeHandler implements MessageHandler<Map> {
    private Object context = null;

    public static void register() {
        ServiceGateway.sharedInstance().registerHandler(new JumpToNativeHandler());
    }

    @Override
    public void setContext(Object context) {
        this.context = context;
    }

    @Override
    public String service() {
        return "FlutterNativeBridge";
    }

    @Override
    public List<String> handleMessageNames() {
        List<String> methodNames = new ArrayList();
        methodNames.add("jumpToNative");
        return methodNames;
    }

    @Override
    public Object getContext() {
        return context;
    }

    @Override
    public boolean onMethodCall(String method, Map arguments, MessageResult<Map> result) {
        String url = (String)arguments.get("url");
        Map params = (Map) arguments.get("params");
        jumpTo(result, params, url);
        return true;
    }

    private boolean jumpTo(MessageResult<Map> result, Map params, String url) {
        Activity currentActivity = ActivityStack.getInstance().getTopActivity();
        // url must not be null, since equals is called on it. Returning right after the launch
        // keeps the comment route from reaching the item handling below.
        if (url.equals("comment/all")) {
            Intent jumpIntent = new Intent(currentActivity, CommentListActivity.class);
            Object nid = params.get("nId");
            // Values are turned into text by concatenation, so a missing "nId" is sent as the
            // string "null".
            jumpIntent.putExtra("_id", "" + nid);

            // The comment route reads "catId", which must be integer text. The item route further
            // down reads "cateId" instead.
            int catId = Integer.parseInt("" + params.get("catId"));
            jumpIntent.putExtra("tid", catId);

            jumpIntent.putExtra("news_tab_name", "帖子详情");
            Object title = params.get("title");
            jumpIntent.putExtra("title", "" + title);

            // The category key is derived from the same "catId", which is parsed a second time
            // here.
            String cateType = LifeTidUtils.getCategoryKey(Integer.parseInt("" + params.get("catId")));
            jumpIntent.putExtra("life_type", cateType);
            jumpIntent.putExtra("comment_type", "bread");

            Object uid = params.get("uId");
            jumpIntent.putExtra("uid", "" + uid);

            BaseUtils.startActivityWithAnim(currentActivity, jumpIntent);
            return true;
        }

        // Without an "item" map, and with any url other than "comment/all", the call does nothing
        // and still returns true.
        Map item = (Map) params.get("item");
        if (item != null) {
            int catId = Integer.parseInt("" + params.get("cateId"));
            // Because of the concatenation, a missing showtype becomes "null" and is treated like
            // "0". For example, an absent showtype opens the listing detail page, while showtype 1
            // opens the advert.
            if (TextUtils.isEmpty("" + item.get("showtype")) || ("" + item.get("showtype")).equals("0") || ("" + item.get("showtype")).equals("null")) {
                try {
                    List<String> photoList = (List<String>) item.get("photo");
                    // The id must be numeric text, and the first photo is used as the image, or
                    // the literal "null" when there are none. Any failure in saving is swallowed
                    // so the detail page still opens.
                    FavoriteStore.getInstance(currentActivity).addRecord(Long.parseLong((String) item.get("_id")), catId, "", (String) item.get("title"), "0", photoList != null && photoList.size() > 0 ? photoList.get(0) : "null");
                } catch (Exception ex) {

                }
                // The category name and key are both derived from cateId through LifeTidUtils.
                LifeUtils.startLifeDetail(currentActivity, (String) item.get("_id"), catId, LifeTidUtils.getCategoryName(catId), LifeTidUtils.getCategoryKey(catId), "0");
            } else {
                // The anonymous AdItem reads the item map on every getter call. Fields backed by
                // the map return "null" text when a key is missing, and the rest always return
                // null.
                AdItem adItem = new AdItem() {
                    @Override
                    public List<String> getPhoto() {
                        return null;
                    }

                    @Override
                    public String getAz_url() {
                        return null;
                    }

                    @Override
                    public String getAz_apk() {
                        return null;
                    }

                    @Override
                    public String getAz_page() {
                        return null;
                    }

                    @Override
                    public String getAz_htimg() {
                        return null;
                    }

                    @Override
                    public String get_id() {
                        return "" + item.get("_id");
                    }

                    @Override
                    public String getTitle() {
                        return "" + item.get("title");
                    }

                    @Override
                    public String getUrl() {
                        return "" + item.get("url");
                    }

                    @Override
                    public String getAd_logo() {
                        return null;
                    }

                    @Override
                    public String getAd_cover() {
                        return null;
                    }

                    @Override
                    public String getExp_games() {
                        return null;
                    }

                    @Override
                    public String getHeightShow() {
                        return null;
                    }

                    @Override
                    public String getJump_type() {
                        return "" + item.get("jump_type");
                    }

                    @Override
                    public String getJump_title() {
                        return "" + item.get("jump_title");
                    }

                    @Override
                    public String getContactway() {
                        return "" + item.get("contactway");
                    }

                    @Override
                    public String getWechat_path() {
                        return "" + item.get("wechat_path");
                    }

                    @Override
                    public String getInvestor() {
                        return "" + item.get("investor");
                    }

                    @Override
                    public String getHeight() {
                        return "" + item.get("height");
                    }

                    @Override
                    public String getWidth() {
                        return "" + item.get("width");
                    }

                    @Override
                    public String getWechat_id() {
                        return "" + item.get("wechat_id");
                    }

                    @Override
                    public String getWechat_appid() {
                        return "" + item.get("wechat_appid");
                    }

                    @Override
                    public String getComm_nums() {
                        return "" + item.get("comm_nums");
                    }

                    @Override
                    public String getClick_nums() {
                        return null;
                    }

                    @Override
                    public String getShowtype() {
                        return "" + item.get("showtype");
                    }
                };
                // These defaults apply when channel is missing or not one of "6", "7" or "8". In
                // those cases from stays "".
                String title = "生活黄页详情页广告";
                String from = "";
                if (item.get("channel") != null) {
                    // channel must be a String, because of the cast. A numeric value would throw
                    // ClassCastException.
                    switch ((String) item.get("channel")) {
                        case "6":
                            title = "版块首页广告";
                            from = "jobinfo_index";
                            break;
                        case "7":
                            title = "生活黄页列表广告";
                            from = "lifelist";
                            break;
                        case "8":
                            title = "生活黄页详情页广告";
                            from = "jobinfo_detail";
                            break;
                    }
                    // The analytics event is logged whenever channel is present, even for an
                    // unmatched value, using the default title in that case.
                    Bundle param = new Bundle();
                    param.putString("id", adItem.get_id());
                    param.putString("channel", title);
                    AnalyticsTracker.getInstance(currentActivity).logEvent("广告", param);
                }
                // The advert opens whether or not a channel was given. The from value tells
                // NewsUtils which placement it came from.
                NewsUtils.openAd(currentActivity, adItem, from);
            }
        }
        return true;
    }
}
