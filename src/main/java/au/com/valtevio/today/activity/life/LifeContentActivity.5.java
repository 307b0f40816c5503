/*
 * Shows one life-section listing, or one yellow-page entry, and handles its comments.
 * loadDetailData gets the detail JSON from the network, or from ContentCache when the screen was
 * opened from a push. parseDetail fills the shared fields: ads, the category-specific detail bean,
 * photos, author JSON, favourite state and recommended rows. The posting methods send new comments
 * and replies with a captcha response, and other methods geocode an address, load ads and profiles
 * and send click reports. Every result is passed to the activity's message handling through
 * dispatchMessage as a Message with an integer what code, so UI changes happen there rather than
 * inside the callbacks.
 */
package au.com.valtevio.today.activity.life;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.news.CommentAdapter;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.content.LifeBookInfoBean;
import au.com.valtevio.today.beans.content.LifeBusiInfoBean;
import au.com.valtevio.today.beans.content.LifeCarInfoBean;
import au.com.valtevio.today.beans.content.LifeDatingInfoBean;
import au.com.valtevio.today.beans.content.LifeForRentInfoBean;
import au.com.valtevio.today.beans.content.LifeJobInfoBean;
import au.com.valtevio.today.beans.content.LifeMarketInfoBean;
import au.com.valtevio.today.beans.content.LifeRentInfoBean;
import au.com.valtevio.today.beans.content.YellowInfoBean;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListDatingBean;
import au.com.valtevio.today.beans.life.LifeListForRentBean;
import au.com.valtevio.today.beans.life.LifeListJobBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.repository.LoginRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.l_2;
import io.reactivex.schedulers.Schedulers;

import model.LifeDetailInfo;
import model.LifeItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

import storage.FavoriteRepository;

public class LifeContentActivity extends SwipeActivity implements View.OnClickListener, CommentAdapter.ReplyListener {
    private ImageView backIcon;
    private TextView titleView;
    private ImageView favoriteIcon;
    private ImageView avatarView;
    private TextView authorText;
    private TextView dateText;
    private ImageView shareIcon;
    private TextView phoneText;
    private LinearLayout headerLayout;
    private ViewGroup contentContainer;
    private TextView noticeView;
    private LinearLayout detailPicsLayout;
    private LinearLayout chatLayout;
    private LinearLayout callLayout;
    private View emptyView2;
    private ImageView favoriteIcon2;
    /**
     * Kept in the same selected state as favoriteIcon2 whenever parseDetail reads the listing's
     * iskeep flag.
     */
    View favoriteButton;
    private String[] areaValues;
    private CommentPopupWindow commentPopup;
    /**
     * Popup whose text is sent as a reply by submitCommentWithCaptcha; commentPopup carries new
     * top-level comments.
     */
    public CommentPopupWindow cacheSettings;
    private LinearLayout phoneLayout;
    boolean canComment = true;
    private LifeRepository dataManager;
    private String contact = "";
    private String cityName = "";
    private String categoryName2 = "";
    /**
     * Picks which bean types parseDetail uses and is sent as sid and catid; the default 163
     * selects the rent beans.
     */
    private int categoryId = 163;
    private boolean isCollected = false;
    private String listParam = "";
    private String changedTime = "0";
    /**
     * Checked only after every numeric category id has failed to match, and it switches the ad sid
     * and the type sent to the server to "yellowpage".
     */
    private boolean isYellowPage = false;
    private GuideAdBean guideAd;
    private GuideAdBean popupAd;
    private JSONArray adList;
    /**
     * When true, the detail comes from ContentCache under the "pushinfo" key instead of a network
     * call under "data", and the favourite-history save is skipped.
     */
    private boolean fromAvosPush = false;
    private String currentUserId = "0";
    private String itemId;
    /**
     * Sent as the type parameter when a new comment is posted and when fetchTopPosts is called.
     */
    private String lifeType = "rent";
    /**
     * Indexed by replyPosition, so the reply path depends on this list and that index staying in
     * step.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private String lastPhone;
    private String addressText;
    private Gson defaultGson = new Gson();
    /**
     * Cleared at the start of every parseDetail call and then filled with the "recommend" rows.
     */
    private List<LifeItem> items = new ArrayList<>();
    /**
     * Replaced only when the detail's photo array is non-empty, so an empty or missing array keeps
     * the paths from the previous parse.
     */
    private List<String> photoPaths = new ArrayList<>();
    private int loadedPhotos = 0;
    private int pageIndex = 0;
    /**
     * The address is appended as it is at request time, so any encoding it needs must already be
     * applied by the caller.
     */
    private String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json?key=" + BaseUtils.getEncodedConfigValue() + "&address=";
    /**
     * -1 means no comment is chosen as the reply target; postComment returns at once in that
     * state.
     */
    private int replyPosition = -1;
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private JSONObject detailJson;
    private JSONObject userJson;
    /**
     * Null until a parse succeeds; loadDetailData checks it before it dispatches code 375.
     */
    private LifeDetailInfo lifeInfo;
    private NewsRepository lifeRepository;
    private String defaultType;

    /**
     * Appends one full-width image, 316dp tall with a 5dp top margin, cropped to fill, to
     * detailPicsLayout, so pictures show in the order of the calls. The same placeholder drawable
     * is passed twice to the GlideHelper chain.
     */
    private void addPhoto(String photoUrl) {
        ImageView view = new ImageView(LifeContentActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(LifeContentActivity.this, 316));
        params.topMargin = BaseUtils.dpToPx(LifeContentActivity.this, 5);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(params);
        GlideHelper.with(LifeContentActivity.this).load(photoUrl).C0(R.drawable.icon_big_place_holder).D(R.drawable.icon_big_place_holder).o1(view);
        detailPicsLayout.addView(view);
    }

    /**
     * Treats null, empty, whitespace-only text and the literal word "null" after trimming as
     * blank. For example, " null " gives true and " a " gives false.
     */
    private boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        String trimmed = text.trim();
        if (trimmed.equals("") || trimmed.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Throws if the root key or "info" is missing, and the exception reaches the caller's error
     * path. Ad fields keep their earlier values when a response leaves them out.
     */
    private void parseDetail(String json) throws Exception {
        Gson gson = new Gson();
        JSONObject responseData;
        items.clear();
        // Push payloads nest the detail under "pushinfo" and normal responses nest it under
        // "data".
        if (fromAvosPush) {
            responseData = new JSONObject(json).getJSONObject("pushinfo");
        } else {
            responseData = new JSONObject(json).getJSONObject("data");
            // Records the listing in FavoriteRepository with its id, classify, title and first
            // photo, or the text "null" when there are no photos. Any missing field or number
            // format error skips only this save.
            try {
                FavoriteRepository.getInstance(LifeContentActivity.this).saveItem(Long.parseLong(responseData.getJSONObject("info").getString("_id")), Integer.parseInt(responseData.getJSONObject("info").getString("classify")), "", responseData.getJSONObject("info").getString("title"), "0", responseData.getJSONObject("info").getJSONArray("photo").length() > 0 ? responseData.getJSONObject("info").getJSONArray("photo").getString(0) : "null");
            } catch (Exception e) {
            }

        }
        JSONObject adJson;
        Type adBeanType;
        if (responseData.has("ads_detail")) {
            adJson = responseData.getJSONObject("ads_detail");
            adBeanType = new TypeToken<GuideAdBean>() {
            }.getType();
            guideAd = (GuideAdBean) new Gson().fromJson(adJson.toString(), adBeanType);
            LogUtils.logMessage("LifeContentActivity", "adbean  id" + guideAd.get_id());
        }
        if (responseData.has("popads")) {
            // An empty popads value shows up as the text "[]", and calling getJSONObject on it
            // would throw, so that case is skipped.
            if (!responseData.get("popads").toString().equals("[]")) {
                adJson = responseData.getJSONObject("popads");
                adBeanType = new TypeToken<GuideAdBean>() {
                }.getType();
                popupAd = (GuideAdBean) new Gson().fromJson(adJson.toString(), adBeanType);
                LogUtils.logMessage("LifeContentActivity", "adbean  id" + popupAd.get_id());
            }

        }
        if (responseData.has("ads")) {
            adList = responseData.getJSONArray("ads");
        }
        Type detailInfoType = null;
        Type listItemType = null;

        // Maps the category id to a detail bean type and a recommend-list type. For example, 172
        // gives LifeCarInfoBean and List<LifeListCarsBean>. If no id matches and isYellowPage is
        // false, both types stay null.
        if (categoryId == 163) {
            detailInfoType = new TypeToken<LifeRentInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListRentBean>>() {
            }.getType();
        } else if (categoryId == 164) {
            detailInfoType = new TypeToken<LifeForRentInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListForRentBean>>() {
            }.getType();
        } else if (categoryId == 167) {
            detailInfoType = new TypeToken<LifeJobInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListJobBean>>() {
            }.getType();
        } else if (categoryId == 281) {
            detailInfoType = new TypeToken<LifeBusiInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListBusiBean>>() {
            }.getType();
        } else if (categoryId == 171) {
            detailInfoType = new TypeToken<LifeMarketInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListMarketBean>>() {
            }.getType();
        } else if (categoryId == 172) {
            detailInfoType = new TypeToken<LifeCarInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListCarsBean>>() {
            }.getType();
        } else if (categoryId == 173) {
            detailInfoType = new TypeToken<LifeBookInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListBookBean>>() {
            }.getType();
        } else if (categoryId == 177) {
            detailInfoType = new TypeToken<LifeDatingInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<LifeListDatingBean>>() {
            }.getType();
        } else if (isYellowPage) {
            detailInfoType = new TypeToken<YellowInfoBean>() {
            }.getType();
            listItemType = new TypeToken<List<YellowListBean>>() {
            }.getType();
        }
        // "info" is required; getJSONObject throws when it is absent and ends the parse.
        detailJson = responseData.getJSONObject("info");
        try {
            // Photos are optional; any failure here is swallowed and leaves photoPaths as it was.
            JSONArray photoArray = detailJson.getJSONArray("photo");
            if (photoArray != null && photoArray.length() > 0) {
                photoPaths.clear();
                Type photoListType = new TypeToken<List<String>>() {
                }.getType();
                photoPaths = (List) new Gson().fromJson(photoArray.toString(), photoListType);
            }
        } catch (Exception e) {
        }
        // The cast requires every selected detail bean type to be a LifeDetailInfo.
        lifeInfo = (LifeDetailInfo) gson.fromJson(detailJson.toString(), detailInfoType);
        // The string "0" means not collected, and any other value counts as collected.
        isCollected = !lifeInfo.getIskeep().equals("0");
        favoriteIcon2.setSelected(isCollected);
        favoriteButton.setSelected(isCollected);
        if (responseData.has("authorInfo")) {
            userJson = responseData.getJSONObject("authorInfo");
        }
        // Yellow pages have no recommend rows, so items stays empty for them.
        if (!isYellowPage) {
            HttpDataUtils.addPushRows(items, json, "recommend", listItemType, "LifeContentActivity", fromAvosPush);
        }
    }

    /**
     * Sends a new top-level comment, but the check is on the content argument while the text sent
     * is the popup's current content. The popup is closed as soon as the request starts; empty
     * content only shows a toast.
     */
    private void submitMessageWithCaptcha(String content, boolean attach, String captcha) {
        if (!TextUtils.isEmpty(content)) {
            postReply(commentPopup.getContent(), captcha);
            commentPopup.dismiss();
        } else {
            Toast.makeText(this, "内容为空", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a reply. Unlike a top-level comment, it needs a valid login, and without one a login
     * confirmation dialog opens and nothing is sent.
     */
    private void submitCommentWithCaptcha(String content, boolean attach, String captcha) {
        if (!TextUtils.isEmpty(content)) {
            if (BaseUtils.isLoginValid(this)) {
                postComment(cacheSettings.getContent(), captcha);
                cacheSettings.dismiss();
            } else {
                new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
            }
        } else {
            Toast.makeText(this, "内容为空", android.widget.Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Goes back unless the activity is already finishing or destroyed, so onBackPressed is never
     * called on a dead activity; the tick value is ignored.
     */
    private void finishOnSubscribe(Long tick) throws Exception {
        if (!isFinishing() && !isDestroyed()) {
            onBackPressed();
        }
    }

    /**
     * Same guard as finishOnSubscribe; it also ignores its argument.
     */
    private void finishOnError(Long tick) throws Exception {
        if (!isFinishing() && !isDestroyed()) {
            onBackPressed();
        }
    }

    /**
     * Asks for two ads for the "yellowpage" sid or for the numeric category id. The "data" object,
     * which is null when absent, is dispatched as code 376.
     */
    private void loadAds() {
        String adSid;
        if (isYellowPage) {
            adSid = "yellowpage";
        } else {
            adSid = categoryId + "";
        }
        Map<String,String> parameters=new HashMap<>();
        parameters.put("sid",adSid);
        parameters.put("num","2");
        parameters.put("token",UserSession.token);
        parameters.put("sbID",BaseUtils.getImei(LifeContentActivity.this));
        // This subscriber is built without a context, unlike most of the other calls here.
        dataManager.fetchNodeSection(parameters).m4(AndroidSchedulers.mainThread()).e(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject object) {
                Message message1 = new Message();
                message1.what = 376;
                message1.obj = object.optJSONObject("data");
                dispatchMessage(message1);
            }
        });
    }

    /**
     * Calls fetchTopPosts with this item's id and with "yellowpage" or lifeType as the type, then
     * dispatches the response's "msg" string as code 153.
     */
    private void loadMailBindStatus() {
        String endpoint;
        if (isYellowPage) {
            endpoint = "yellowpage";
        } else {
            endpoint = lifeType;
        }
        Map<String,String> requestParams=new HashMap<>();
        requestParams.put("token",UserSession.token);
        requestParams.put("sbID",BaseUtils.getImei(LifeContentActivity.this));
        requestParams.put("type",endpoint);
        requestParams.put("id",itemId);
        dataManager.fetchTopPosts(requestParams).m4(AndroidSchedulers.mainThread()).e(new ErrorToastSubscriber<JSONObject>(this) {
            @Override
            protected void active(JSONObject object) {
                Message message1 = new Message();
                message1.obj = object.optString("msg");
                message1.what = 153;
                dispatchMessage(message1);
            }
        });
    }

    /**
     * Posts a reply to comments[replyPosition], sending that comment's _iid as both pid and cid.
     * On success it updates the local model at once: if there are no children, the list is created
     * or cleared, this reply becomes the only child and rpnums becomes "1". Otherwise the reply
     * goes in at index 0 and rpnums goes up, for example "4" to "5". Code 0x1000 is then
     * dispatched, or 387 if updating the model throws.
     */
    private void postComment(String subject, String captchaResponse) {
        if (replyPosition == -1) {
            return;
        }
        final CommentBean originalComment = comments.get(replyPosition);
        String commentId = originalComment.get_iid();
        Map params=new HashMap();
        params.put("token", UserSession.token);
        params.put("nid", itemId);
        params.put("uname", UserSession.currentUser.getNickyname());
        params.put("pid", commentId);
        params.put("cid", commentId);
        params.put("subject", subject);
        params.put("ip", BaseUtils.getConfigValue(LifeContentActivity.this));
        params.put("device", BaseUtils.getDeviceModel());
        params.put("lat", BaseUtils.getLatitude() + "");
        params.put("lng", BaseUtils.getLongitude() + "");
        params.put("h-captcha-response", captchaResponse);
        new CommentRepository().postComment(params, "bread").m4(AndroidSchedulers.mainThread()).e(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject object) {
                try {
                    Gson parser = new Gson();
                    LogUtils.logWarning("LifeContentActivity", "发布评论成功 resultData 1111", object.toString());
                    if (originalComment.getChlids() == null || originalComment.getChlids().isEmpty()) {
                        if (originalComment.getChlids() == null) {
                            ArrayList<CommentBean.ChlidsEntity> entityList = new ArrayList<>();
                            originalComment.setChlids(entityList);
                        }
                        originalComment.getChlids().clear();
                        CommentBean.ChlidsEntity reply = new CommentBean.ChlidsEntity();
                        reply.setSubject(subject);
                        reply.setName(UserSession.currentUser.getNickyname());
                        originalComment.getChlids().add(reply);
                        originalComment.setRpnums("1");
                    } else {
                        CommentBean.ChlidsEntity reply = new CommentBean.ChlidsEntity();
                        reply.setSubject(subject);
                        reply.setName(UserSession.currentUser.getNickyname());
                        originalComment.getChlids().add(0, reply);
                        try {
                            // If rpnums cannot be parsed, the count is left unchanged and only a
                            // log entry is written; the reply is still inserted.
                            String count = (Integer.parseInt(originalComment.getRpnums()) + 1) + "";
                            originalComment.setRpnums(count);
                        } catch (Exception e) {
                            LogUtils.logMessage("LifeContentActivity", "rpnums error");
                        }
                    }
                    Message msg = new Message();
                    msg.what = 0x1000;
                    dispatchMessage(msg);
                } catch (Exception e) {
                    dispatchMessage(NetworkRequest.createMessage(387));
                    LogUtils.logWarning("LifeContentActivity", "发布评论失败 e", e.getMessage());
                }
            }
        });
    }

    /**
     * Marks the session as bound before it chains to loadMailBindStatus. A ResultException means
     * the server gave a business error and opens the bind-email dialog; any other error shows a
     * toast.
     */
    private void checkMailBind() {
        new UserRepository2().getMailSuccess().m4(AndroidSchedulers.mainThread()).e(new ErrorToastSubscriber<String>(LifeContentActivity.this, getDestroyPresenter()) {
            @Override
            protected void active(String object2) {
                UserSession.markBound(LifeContentActivity.this);
                loadMailBindStatus();
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ResultException) {
                    showBindEmailDialog();
                } else {
                    Toast.makeText(LifeContentActivity.this, "获取邮箱绑定状态失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Requests the Google Geocoding API and takes only the first result's geometry.location,
     * dispatched as code 768. An empty results array, a parse failure and a network error all
     * dispatch 1024 with no payload.
     */
    private void geocodeAddress(String address) {
        String requestUrl = geocodeUrl + address;
        NetworkRequest client = new NetworkRequest(this, NetworkRequest.HttpMethod.GET, requestUrl);
        client.setStringCallback(new NetworkRequest.StringCallback() {

            @Override
            public void onProgress(double progressPercentage) {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    JSONObject location = root.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                    Message message = new Message();
                    message.what = 768;
                    message.obj = location;
                    dispatchMessage(message);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 1024;
                    dispatchMessage(message);
                    LogUtils.logWarning("LifeContentActivity", "获取经纬度 e", e.getMessage());
                }
            }

            @Override
            public void onError() {
                Message message = new Message();
                message.what = 1024;
                dispatchMessage(message);
            }
        });
        client.get(null);
    }

    /**
     * The push path reads the cached content keyed by addressText and also sends a push-click
     * report; the normal path builds request parameters and fetches the detail. Each JSON string
     * is passed to parseDetail.
     */
    private void loadDetailData() {
        l_2<String> loadAction;
        if (fromAvosPush) {
            loadAction = ContentCache.getInstance().load(addressText, this);
            loadUserCatalog();
        } else {
            Map<String,String> param=buildRequestParams();
            loadAction = dataManager.fetchDetail(param, isYellowPage);
        }
        loadAction.e2(json -> parseDetail(json)).m6(Schedulers.d()).m4(AndroidSchedulers.mainThread()).e(new ErrorToastSubscriber<String>(this, getDestroyPresenter()) {
            @Override
            public void onError(Throwable t) {
                // A ResultException carries a message from the server, which is shown in a tips
                // dialog; any other failure dispatches code 387.
                if (t instanceof ResultException) {
                    showTipsDialog(t.getMessage());
                } else {
                    dispatchMessage(NetworkRequest.createMessage(387));
                }
            }

            @Override
            protected void active(String response) {
                // Code 375 is dispatched only when parsing produced a detail bean, but code 374
                // below is always dispatched after it.
                if (lifeInfo != null) {
                    Message message = NetworkRequest.createMessage(375);
                    dispatchMessage(message);
                }
                // Rent listings (163) skip applyDetailData with "comment".
                if (categoryId != 163) {
                    applyDetailData(response, "comment");
                }
                Message message = NetworkRequest.createMessage(374);
                dispatchMessage(message);
            }
        });
    }

    /**
     * Posts a new top-level comment for this item. The uname is sent as an empty string when the
     * nickname is blank under isBlank. On success the "data" object is turned into a CommentBean
     * and dispatched as code 0x77; a parse failure is only logged.
     */
    private void postReply(String subject, String captchaResponse) {
        String displayName;
        String nickyname = UserSession.currentUser.getNickyname();
        if (isBlank(nickyname)) {
            displayName = "";
        } else {
            displayName = nickyname;
        }
        Map<String,String> params=new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.getImei(LifeContentActivity.this));
        params.put("nid", itemId);
        params.put("uname", displayName);
        params.put("type", lifeType);
        params.put("subject", subject);
        params.put("ip", BaseUtils.getConfigValue(LifeContentActivity.this));
        params.put("device", BaseUtils.getDeviceModel());
        params.put("lat", BaseUtils.getLatitude() + "");
        params.put("lng", BaseUtils.getLongitude() + "");
        params.put("h-captcha-response", captchaResponse);
        new CommentRepository().postComment(params, "bread").m4(AndroidSchedulers.mainThread()).e(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject object) {
                try {
                    Gson parser = new Gson();
                    JSONObject payload = object.getJSONObject("data");
                    LogUtils.logWarning("LifeContentActivity", "发布评论成功 data beanJson", payload.toString());
                    Type entityType = new TypeToken<CommentBean>() {
                    }.getType();
                    CommentBean newComment = parser.fromJson(payload.toString(), entityType);
                    // When the server returns no name, the name and avatar are taken from the
                    // current session so that the new comment can still be shown.
                    if (isBlank(newComment.getName())) {
                        newComment.setName(UserSession.currentUser.getNickyname());
                        newComment.setAvatar(UserSession.getPhotoPath());
                    }
                    Message msg = new Message();
                    msg.obj = newComment;
                    msg.what = 0x77;
                    dispatchMessage(msg);
                } catch (Exception e) {
                    LogUtils.logWarning("LifeContentActivity", "发布评论失败 e", e.getMessage());
                }
            }

            @Override
            public void onError(Throwable t) {
                // Server-side rejections show their message as a toast; other errors dispatch code
                // 387.
                if (t instanceof ResultException) {
                    Toast.makeText(LifeContentActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Message message = NetworkRequest.createMessage(387);
                    dispatchMessage(message);
                }
            }
        });
    }

    /**
     * Only sends a push-click report with currentUserId, which is "0" unless it is set elsewhere.
     */
    private void loadUserCatalog() {
        lifeRepository.reportPushClick(currentUserId);
    }

    /**
     * Sends a share-click report for this item with the category id and the current city id from
     * AppSettings.
     */
    private void loadListItems() {
        Map<String,String> params=new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.getImei(LifeContentActivity.this));
        params.put("catid", categoryId + "");
        params.put("id",itemId);
        params.put("domain_id", AppSettings.cityId + "");
        lifeRepository.reportShareClick(params);
    }

    /**
     * Sends a share-topic report that carries only the token and the device id.
     */
    private void loadAdConfig() {
        Map<String,String> params=new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.getImei(this));
        lifeRepository.reportShareTopic(params);
    }

    /**
     * Fetches the profile for the given uid and dispatches the UidUserBean as code 377; errors are
     * left to the subscriber's default handling.
     */
    private void loadUserProfile(String uid) {
        Map<String,String> params=new HashMap<>();
        params.put("uid", uid);
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.getImei(LifeContentActivity.this));
        new LoginRepository().fetchUserInfo(params).m4(AndroidSchedulers.mainThread()).e(new ErrorToastSubscriber<UidUserBean>() {

            @Override
            protected void active(UidUserBean object) {
                Message message = new Message();
                message.what = 377;
                message.obj = object;
                dispatchMessage(message);
            }
        });
    }
}
