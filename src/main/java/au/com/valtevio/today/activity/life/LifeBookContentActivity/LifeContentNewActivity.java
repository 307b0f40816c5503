/*
 * Shows one life-section post, with its ads, comments and related posts, as a stack of vlayout
 * sub-adapters in one RecyclerView, plus a bottom bar for calling, texting, chatting, copying a
 * WeChat ID and favoriting. onCreate runs init to read the intent extras, initViews to wire the
 * controls, and then loadContent. The success handler of loadContent stores the post in
 * contentJson, authorInfo, comments and recommendList, and only then does bindAdsAndLists pick a
 * builder by tid. Each builder creates the three DetailAdsAdapter fields, which bindAdsAndLists
 * then fills from the ads array. Comments and replies flow from a CommentPopupWindow through
 * postComment or postReply into the comments list that commentsAdapter also uses.
 */
package au.com.valtevio.today.activity.life.LifeBookContentActivity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.PolicemanActivity;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.activity.life.LifePublishActivity;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.life.LifeHotnewsBean;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListPetBean;
import au.com.valtevio.today.beans.news.GuideAdBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.CommentPopupWindow;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.vadapters.WithAdsAdapter;
import au.com.valtevio.today.vadapters.life.LifeBusiAdapter;
import au.com.valtevio.today.vadapters.life.LifeMarketAdapter2;
import au.com.valtevio.today.vadapters.life.LifePetAdapter;
import au.com.valtevio.today.vadapters.life.LifeListBaseAdapter;
import au.com.valtevio.today.vadapters.lifecontent.BusinessInfoAdapter;
import au.com.valtevio.today.vadapters.lifecontent.ContactAdapter;
import au.com.valtevio.today.vadapters.lifecontent.LifeReportAdapter;
import au.com.valtevio.today.vadapters.lifecontent.TipsAdapter;
import au.com.valtevio.today.vadapters.lifecontent.TitleAdapter;
import au.com.valtevio.today.vadapters.lifecontent.ToCommentAdapter;
import au.com.valtevio.today.vadapters.lifecontent.CommentTitleAdapter;
import au.com.valtevio.today.vadapters.lifecontent.book.BookCourseHeadAdapter;
import au.com.valtevio.today.vadapters.lifecontent.book.BookHeadAdapter;
import au.com.valtevio.today.vadapters.lifecontent.book.BookUniversityHeadAdapter;
import au.com.valtevio.today.vadapters.lifecontent.busi.BusiInfoAdapter;
import au.com.valtevio.today.vadapters.lifecontent.BookAdapter;
import au.com.valtevio.today.vadapters.lifecontent.market.MarketInfoAdapter;
import au.com.valtevio.today.vadapters.lifecontent.pet.PetFraudTipAdapter;
import au.com.valtevio.today.vadapters.lifecontent.pet.PetInfoAdapter;
import au.com.valtevio.today.vadapters.news.CommentAdapter;
import au.com.valtevio.today.vadapters.news.DividerAdapter;
import au.com.valtevio.today.vadapters.news.DetailAdsAdapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.callback.CommentCallback;
import au.com.valtevio.today.beans.LifeItem;

import au.com.valtevio.today.event.CommentLikeEvent;
import au.com.valtevio.today.event.LoginEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import au.com.valtevio.today.repository.FavoriteStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeContentNewActivity extends SwipeActivity implements BookAdapter.BookClickListener,
        LifeReportAdapter.ReportListener, CommentCallback, CommentAdapter.ReplyCallback, LifeListBaseAdapter.ItemClickListener {
    /**
     * Its selected state is the favorite flag. loadContent sets it from the post's "iskeep" value,
     * and toggleFavorite flips it before the request and then sets it from the server's answer.
     */
    View favoriteView;

    private View bottomBar;

    /**
     * Set from the response's "recommend" array before bindAdsAndLists runs. The business and pet
     * builders read it to add the related-posts section, and it stays null when the key is absent,
     * which leaves that section out.
     */
    private JSONArray recommendList;

    /**
     * Read from the "fromPublish" extra; the back button and onBackPressed test it.
     */
    boolean fromPublish;
    private CommentAdapter commentsAdapter;
    /**
     * Only a default, since init replaces it with LifeTidUtils.getCategoryKey(tid). It is sent as the
     * "type" value when loading, commenting and recording contacts. deleteContent and
     * toggleFavorite also send it, unless fromYellowPage replaces it with "yellowpage".
     */
    private String lifeType = "book";

    /**
     * The "info" object of the loaded response, null until loadContent succeeds. Handlers that
     * read it through getFieldStr get "" before then, because getFieldStr catches the failed
     * access on a null object.
     */
    private JSONObject contentJson;
    /**
     * Comes from the "domain_id" extra, or from the current theme id as text when that extra is
     * empty; loadContent and recordCallView send it.
     */
    String domainId;
    private String itemId;
    /**
     * The response's "authorInfo" object. startChat reads the contact name and photo from it, and
     * the builders pass it to the info and contact adapters.
     */
    JSONObject authorInfo;
    /**
     * The "uid" of the post's info. A null or "0" value makes startChat refuse with the
     * anonymous-user toast, and isCurrentUser on it decides whether the delete and modify menu is
     * shown.
     */
    String authorUid;
    String contentNid;
    /**
     * Keeps the number given to callPhone so that onRequestPermissionsResult can place the call
     * once CALL_PHONE is granted.
     */
    String callNumber;

    private GuideAdBean popupAd;
    private TextView deleteView;
    private TextView modifyView;
    /**
     * NewsRepository instance used for favorites and for reporting share clicks, completed shares
     * and push clicks.
     */
    private NewsRepository contentPresenter;
    private LifeRepository lifeRepository;
    /**
     * Makes loadContent read the cached push JSON instead of calling the detail API. onStop clears
     * it, so any later reload, from the reload image or a LoginEvent, goes to the API.
     */
    private boolean fromAvosPush = false;
    private String avosPushJsonUrl;
    /**
     * init overwrites this default with the "push_notification_id" extra, which is null when the
     * intent lacks it.
     */
    private String pushNotificationId = "0";
    private String authorStatus;
    /**
     * True when the "from_yellow_page" extra is set or the category key is "yellowpage". It
     * changes the request type to "yellowpage" and changes the section label sent with analytics
     * events.
     */
    boolean fromYellowPage;
    /**
     * Created by the first showPublishProgress call and reused after that; the comment and reply
     * handlers dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Built in initViews over the VirtualLayoutManager; each builder passes its finished adapter
     * list to delegateAdapter.setAdapters.
     */
    com.alibaba.android.vlayout.DelegateAdapter delegateAdapter;

    /**
     * Created on first use by showCommentPopup; addComment clears its text after a comment is
     * posted.
     */
    public CommentPopupWindow commentPopup;
    /**
     * Created on first use by onReply and cleared by showCommentSuccess.
     */
    public CommentPopupWindow replyPopup;

    boolean fromHistory;
    /**
     * The builders create these in display order: top, then middle, then bottom. bindAdsAndLists
     * fills them afterwards from ads[0], ads[1] and ads[2].
     */
    DetailAdsAdapter topAdsAdapter;
    DetailAdsAdapter middleAdsAdapter;
    DetailAdsAdapter bottomAdsAdapter;
    private TextView reportView;
    private View shareView;
    private ImageView reloadImage;
    RecyclerView contentList;
    /**
     * These three exist only when the post's "comment" field is "2", which is why addComment
     * checks each one for null.
     */
    private CommentTitleAdapter commentTitleAdapter;
    private ToCommentAdapter replyEntryAdapter;
    private au.com.valtevio.today.vadapters.lifecontent.NoCommentAdapter commentCountAdapter;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    PublishSucceededReceiver publishReceiver;
    /**
     * A broadcast with this action closes the screen through PublishSucceededReceiver.
     */
    public static final String ACTION_PUBLISH_SUCCESS = "au.com.valtevio.today.publish.success.ACTION";
    public static final String TAG = "LifeContentNewActivity";

    /**
     * EventBus delivers this on the main thread. Only LoginEvent type 34695 reloads the post;
     * every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 34695) {
            loadContent();
        }
    }

    /**
     * Sends status "-1" for itemId together with the session token and the device id. On success
     * it shows the server's "msg", posts LoginEvent 37016 and closes the screen; failures go to
     * ErrorToastSubscriber.
     */
    private void deleteContent() {
        String type = fromYellowPage ? "yellowpage" : lifeType;
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("id", itemId);
        map.put("type", type);
        map.put("status", "-1");

        lifeRepository.deleteTopic(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject data) {
                Toast.makeText(LifeContentNewActivity.this, data.optString("msg"), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new LoginEvent(37016));
                finish();
            }
        });

    }

    /**
     * Flips the favorite view before sending, so the tap shows at once, and then lets the server
     * decide: a response "data" of 1 selects it and any other value clears it. Example: the view
     * is unselected, the tap selects it, the server answers 0, and it becomes unselected again. If
     * reading "data" or "msg" fails, the flipped state stays and only a warning is logged.
     */
    private void toggleFavorite() {
        String type = fromYellowPage ? "yellowpage" : lifeType;
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("nid", itemId);
        map.put("type", type);

        favoriteView.setSelected(!favoriteView.isSelected());

        contentPresenter.keepUserAdd(map, LifeContentNewActivity.this).subscribe(new ErrorToastSubscriber<JSONObject>(LifeContentNewActivity.this) {
            @Override
            protected void active(JSONObject obj) {
                try {
                    int collect = obj.getInt("data");
                    favoriteView.setSelected(collect == 1);
                    Toast.makeText(LifeContentNewActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    // Other screens learn of the change through LoginEvent 2183 on the EventBus.
                    LoginEvent loginEvent = new LoginEvent(2183);
                    EventBus.getDefault().post(loginEvent);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "收藏失败 e", e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                favoriteView.setSelected(!favoriteView.isSelected());
                super.onError(e);
            }
        });
    }

    /**
     * Records a chat-click analytics event first, so the event is logged even when the chat cannot
     * open. An anonymous author stops the flow with a toast, and a missing login shows the login
     * dialog. Otherwise the author is added to the stored chat contacts if their uid is not there
     * yet. ChatUtils then opens the conversation with the author's uid, nickname and photo.
     */
    private void startChat() {
        JSONObject jsonObject = new JSONObject();
        try {
            String city = LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId);
            jsonObject.put("当前城市", city);
            jsonObject.put("标题", title);
            jsonObject.put("板块", fromYellowPage ? "黄页" : "生活");
            jsonObject.put("分类", categoryName);
            UserUtils.trackEvent(this, "点击交谈", jsonObject);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        if (authorUid == null || authorUid.equals("0")) {
            Toast.makeText(this, "对方为匿名用户，不可直接交谈", Toast.LENGTH_SHORT).show();
            return;
        }
        if (BaseUtils.refreshLoginState(this)) {
            // The contact check and the chat both use the info "uid", the same value that
            // authorUid holds.
            if (!LifeUtils.hasChatBean(LifeUtils.loadChatBeans(this), getFieldStr(contentJson, "uid"))) {
                ChatBean chatBean = new ChatBean();
                chatBean.setMemberUid(getFieldStr(contentJson, "uid")); // 交谈人的id
                chatBean.setMemberName(getFieldStr(authorInfo, "nickyname"));
                chatBean.setMemberPhoto(getFieldStr(authorInfo, "photo"));
                LifeUtils.addChatContact(this, LifeUtils.loadChatBeans(this), chatBean);
            }
            ChatUtils.openChat(this,getFieldStr(contentJson, "uid") ,getFieldStr(authorInfo, "nickyname"),getFieldStr(authorInfo, "photo"),TAG);
        } else {
            new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
        }
    }

    /**
     * Opens PolicemanActivity with the post's ids, its category and its author; callers check the
     * login first.
     */
    private void openReport() {
        Intent intent = new Intent(this, PolicemanActivity.class);
        intent.putExtra("nid", contentNid);
        intent.putExtra("_id", itemId);
        intent.putExtra("mTid", tid);
        intent.putExtra("life_uid", authorUid);
        intent.putExtra("title", title);
        intent.putExtra("tname", categoryName);
        intent.putExtra("fromYellowPage", fromYellowPage);
        intent.putExtra("life_type", lifeType);
        BaseUtils.startActivityWithAnim(this, intent);
    }

    /**
     * Reads the launch extras, and getExtras() must not be null, so the screen has to be started
     * with a Bundle. A missing "tid" reads as 0. categoryName and lifeType are derived from tid
     * and replace their field defaults.
     */
    private void init() {
        itemId = getIntent().getExtras().getString("_id");
        tid = getIntent().getExtras().getInt("tid");
        categoryName = LifeTidUtils.getCategoryName(tid);
        lifeType = LifeTidUtils.getCategoryKey(tid);
        domainId = getIntent().getExtras().getString("domain_id");
        fromAvosPush = getIntent().getExtras().getBoolean("from_avos_push", false);
        avosPushJsonUrl = getIntent().getExtras().getString("avos_push_json_url");
        pushNotificationId = getIntent().getExtras().getString("push_notification_id");
        fromPublish = getIntent().getExtras().getBoolean("fromPublish");
        fromHistory = getIntent().getExtras().getBoolean("fromHistory");
        fromYellowPage = getIntent().getExtras().getBoolean("from_yellow_page");
        // The yellow-page flag also follows the category, so a yellow-page tid sets it even
        // without the extra.
        if (lifeType.equals("yellowpage")) {
            fromYellowPage = true;
        }
        if (BaseUtils.isEmptyOrNull(domainId)) {
            domainId = "" + AppSettings.currentThemeId;
        }
    }

    /**
     * Wires the list and every control, and the parts that depend on content stay hidden until
     * loadContent succeeds. The handlers read contentJson when tapped, so they see whatever the
     * latest successful load stored.
     */
    public void initViews() {
        contentList = (RecyclerView) findViewById(R.id.content);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        contentList.setLayoutManager(layoutManager);
        // All the sub-adapters share the one RecycledViewPool set on this list.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        contentList.setRecycledViewPool(viewPool);

        delegateAdapter =  new com.alibaba.android.vlayout.DelegateAdapter(layoutManager, false);
        contentList.setAdapter(delegateAdapter);

        bottomBar = findViewById(R.id.bottom_fun);
        // The bar, the front view and the share/favorite menu stay hidden until loadContent
        // reveals them.
        bottomBar.setVisibility(View.INVISIBLE);


        findViewById(R.id.front).setVisibility(View.INVISIBLE);
        findViewById(R.id.menu_share_favorite).setVisibility(View.INVISIBLE);

        reloadImage = (ImageView) findViewById(R.id.reLoadImage);
        // Reload calls loadContent again and hides the content while the request runs. It also
        // scrolls back to the top, so the reloaded post starts at its head.
        reloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
                LoadingLogoManager.getInstance().show(LifeContentNewActivity.this);
                reloadImage.setVisibility(View.GONE);
                bottomBar.setVisibility(View.INVISIBLE);
                findViewById(R.id.front).setVisibility(View.INVISIBLE);
                contentList.setVisibility(View.INVISIBLE);
                contentList.scrollTo(0, 0);
            }
        });

        deleteView = (TextView) findViewById(R.id.menu_delete);
        // Deleting needs a valid login and a confirmation dialog, and only the dialog's positive
        // button calls deleteContent.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.refreshLoginState(LifeContentNewActivity.this)) {
                    new AlertDialog.Builder(LifeContentNewActivity.this)
                            .setTitle("客官且慢...")
                            .setMessage("确定删除该分类信息吗?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteContent();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();

                } else {
                    new LoginConfirmDialog(LifeContentNewActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });
        modifyView = (TextView) findViewById(R.id.menu_modify);
        modifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.refreshLoginState(LifeContentNewActivity.this)) {
                    openModifyPage();
                } else {
                    new LoginConfirmDialog(LifeContentNewActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });


        reportView = (TextView) findViewById(R.id.menu_jb);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReportClick();
            }
        });
        shareView = findViewById(R.id.menu_share);
        // Shares the post's title and path, the "aboutme" text converted from HTML, and the first
        // photo as the image. A missing or empty photo array leaves the image as "", and any
        // failure of the share board is swallowed.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareImage = "";
                String shareContent = "";


                shareContent = BaseUtils.htmlFromText(getFieldStr(contentJson, "aboutme"));
                try {
                    JSONArray picArray = contentJson.getJSONArray("photo");
                    if (picArray != null && picArray.length() > 0) {
                        shareImage = picArray.getString(0);
                    }
                } catch (Exception e) {
                }


                try {
                    recordShareClick();
                    ShareUtils.showLinkShareBoard(LifeContentNewActivity.this, shareListener, getFieldStr(contentJson, "title"), shareContent, shareImage, getFieldStr(contentJson, "path"));
                } catch (Exception e) {
                }
            }
        });

        // Both branches call finish() to close the screen.
        findViewById(R.id.backBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fromPublish) {
                            finish();
                            Intent intent = new Intent(LifeContentNewActivity.this,
                                    LifeListActivity.class);
                            intent.putExtra("tid", tid);
                            intent.putExtra("tname", categoryName);
                        } else {
                            finish();
                        }
                    }
                });

        // Records the contact and a dial analytics event. It then calls the mobile number if that
        // is non-empty, else the telephone number, else shows a no-number toast. Example: an empty
        // mobile and a telephone of "02 1234" dials the telephone.
        findViewById(R.id.ll_dianhua).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordCallView();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("标题", title);
                    jsonObject.put("板块", fromYellowPage ? "黄页" : "生活");
                    jsonObject.put("分类", categoryName);
                    jsonObject.put("位置", "底部");
                    UserUtils.trackEvent(LifeContentNewActivity.this, "帖子拨号", jsonObject);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }
                if (!BaseUtils.isEmptyOrNull(getFieldStr(contentJson, "mobile"))) {
                    callPhone(getFieldStr(contentJson, "mobile"));
                } else if (!BaseUtils.isEmptyOrNull(getFieldStr(contentJson, "telephone"))) {
                    callPhone(getFieldStr(contentJson, "telephone"));
                } else {
                    Toast.makeText(LifeContentNewActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Uses the same order as dialing (mobile, then telephone, then the no-number toast), but
        // records an SMS analytics event instead.
        findViewById(R.id.ll_duanxin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordCallView();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("标题", title);
                    jsonObject.put("板块", fromYellowPage ? "黄页" : "生活");
                    jsonObject.put("分类", categoryName);
                    jsonObject.put("位置", "底部");
                    UserUtils.trackEvent(LifeContentNewActivity.this, "帖子短信", jsonObject);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }
                if (!BaseUtils.isEmptyOrNull(getFieldStr(contentJson, "mobile"))) {
                    sendSms(getFieldStr(contentJson, "mobile"));
                } else if (!BaseUtils.isEmptyOrNull(getFieldStr(contentJson, "telephone"))) {
                    sendSms(getFieldStr(contentJson, "telephone"));
                } else {
                    Toast.makeText(LifeContentNewActivity.this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The chat row and the front view both record the contact and then run startChat.
        findViewById(R.id.ll_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordCallView();
                startChat();
            }
        });

        findViewById(R.id.front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordCallView();
                startChat();
            }
        });

        // Copies the post's WeChat ID to the clipboard. The confirmation toast comes from the
        // clip-changed listener added just before setPrimaryClip, not from the copy call itself.
        findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordCallView();
                if (BaseUtils.isEmptyOrNull(getFieldStr(contentJson, "weixin"))) {
                    Toast.makeText(LifeContentNewActivity.this, "没有微信号", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("复制", getFieldStr(contentJson, "weixin"));
                    cmb.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            cmb.removePrimaryClipChangedListener(this);
                            Toast.makeText(LifeContentNewActivity.this, "微信号已经拷贝到粘贴板！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // 将ClipData内容放到系统剪贴板里。
                    cmb.setPrimaryClip(clipData);
                }
            }
        });

        favoriteView = findViewById(R.id.ll_fav);
        // Favoriting needs a valid login; otherwise the login dialog is shown.
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.refreshLoginState(LifeContentNewActivity.this)) {
                    toggleFavorite();
                } else {
                    new LoginConfirmDialog(LifeContentNewActivity.this, R.style.MediaTodayDialog).show();
                }
            }
        });
        StatusBarHelper.setAdaptiveStatusBarColor(this);
    }

    /**
     * Opens LifePublishActivity in edit mode and passes the whole contentJson as "modifyinfo", so
     * it relies on loadContent having stored the post.
     */
    public void openModifyPage() {
        Intent intent = new Intent(this,
                LifePublishActivity.class);
        intent.putExtra("_id", itemId);
        intent.putExtra("tid", tid);
        intent.putExtra("from_yellow_page", fromYellowPage);
        intent.putExtra("tname", categoryName);
        intent.putExtra("fromHistory", false);
        intent.putExtra("life_type", lifeType);
        intent.putExtra("title", title);
        intent.putExtra("modifyinfo", contentJson.toString());
        BaseUtils.startActivityWithAnim(this, intent);
    }

    /**
     * Without CALL_PHONE it asks with request code 0x40 and returns, and
     * onRequestPermissionsResult finishes the call using callNumber. The number is trimmed and all
     * spaces removed, so " 0412 345 678" becomes "tel:0412345678". If starting the call fails, a
     * cannot-call toast is shown.
     */
    public void callPhone(String number) {
        callNumber = number;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0x40);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.trim().replace(" ", "")));
        try {
            BaseUtils.startActivityWithAnim(this, intent);
        } catch (Exception e) {
            Toast.makeText(this, "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the SMS app for the number with all spaces removed. When no app handles the sms: URI,
     * the ActivityNotFoundException turns into a toast.
     */
    private void sendSms(String phoneNumber) {
        String uri = "sms:" + phoneNumber.replace(" ", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "您目前无法发短信!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles only request code 0x40 from callPhone. An empty result array, as when the request is
     * interrupted, counts as a denial. A grant dials the stored callNumber, or shows a toast when
     * it is empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0x40) {
            if (null != grantResults && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!BaseUtils.isEmptyOrNull(callNumber)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber.trim().replace(" ", "")));
                    try {
                        BaseUtils.startActivityWithAnim(this, intent);
                    } catch (Exception e) {
                        Toast.makeText(this, "您目前无法拨电话!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "App没打开电话权限", Toast.LENGTH_SHORT).show();
            }
        }
    }




    /**
     * Forwards activity results to UMShareAPI so the share SDK can complete its callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns the field as text, or "" when the object is null, the key is missing or reading
     * fails, and logs a warning for each failure. Android's JSONObject.getString turns numbers
     * into text, so a numeric uid still comes back as a string.
     */
    private String getFieldStr(JSONObject jsonObject,String field){
        String fieldStr = "";
        try {
            fieldStr = jsonObject.getString(field);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "getFieldStr lifeInfo e", e.getMessage());
        }
        return fieldStr;
    }

    /**
     * Works like getFieldStr but always reads contentJson and does no logging; a null contentJson
     * or a missing field gives "".
     */
    private String getFieldValue(String field) {
        if (contentJson != null && contentJson.has(field)) {
            try {
                return contentJson.getString(field);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * These are defaults only: init sets tid and categoryName from the extras, and loadContent
     * replaces title with the post's title.
     */
    private int tid = 173;
    private String categoryName = "教科书";
    private String title = "book";


    /**
     * Runs the default back handling first; a screen opened from publishing also calls finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromPublish) {
            finish();
            Intent intent = new Intent(LifeContentNewActivity.this,
                    LifeListActivity.class);
            intent.putExtra("tid", tid);
            intent.putExtra("tname", categoryName);
        }
    }

    /**
     * The order matters. The layout must be set before any findViewById, and the repositories must
     * exist before loadContent. init must run before initViews and loadContent, because they read
     * itemId, tid, lifeType and domainId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        EventBus.getDefault().register(this);
        findViewById(R.id.app_toolbar).bringToFront();
        LoadingLogoManager.getInstance().show(this);
        contentPresenter = new NewsRepository();
        lifeRepository = new LifeRepository();
        init();
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        initViews();
        registerPublishReceiver();
        loadContent();
        recordContentEvent();
    }

    /**
     * Listens for ACTION_PUBLISH_SUCCESS for as long as the activity lives; onDestroy unregisters
     * the receiver.
     */
    private void registerPublishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PUBLISH_SUCCESS);
        publishReceiver = new PublishSucceededReceiver();
        registerReceiver(publishReceiver, intentFilter);
    }


    /**
     * A cancel on QQ or QZone still calls reportShare. A success reports the share and logs an
     * analytics event that names the channel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LifeContentNewActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", "" + platform);

            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                reportShare();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                DebugLog.logMessage(TAG, "onError 分享失败 throw" + t.getMessage());
                String errMsg = t.getMessage();
                // A message holding both "错误码" and "2008" gets the not-installed toast; any other
                // message gets the generic failure toast.
                if (errMsg != null && errMsg.contains("错误码") && errMsg.contains("2008"))
                    Toast.makeText(LifeContentNewActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(LifeContentNewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LifeContentNewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(LifeContentNewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            reportShare();

            try{
                Bundle params = new Bundle();
                params.putString("板块", "生活");
                params.putString("id",itemId);
                params.putString("标题",title);
                // Maps the platform to a channel label. WEIXIN_FAVORITE and any platform not
                // listed leave "分享渠道" out of the event.
                if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                    params.putString("分享渠道", "微信朋友圈");
                } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                    params.putString("分享渠道", "微信好友");
                } else if (SHARE_MEDIA.QQ.equals(platform)) {
                    params.putString("分享渠道", "QQ好友");
                } else if (SHARE_MEDIA.SINA.equals(platform)) {
                    params.putString("分享渠道", "新浪微博");
                } else if (SHARE_MEDIA.WEIXIN_FAVORITE.equals(platform)) {

                } else if (SHARE_MEDIA.QZONE.equals(platform)) {
                    params.putString("分享渠道", "QQ空间");
                } else if (SHARE_MEDIA.FACEBOOK.equals(platform)){
                    params.putString("分享渠道","FaceBook");
                } else if (SHARE_MEDIA.SMS.equals(platform)) {
                    params.putString("分享渠道","短信");
                } else if (SHARE_MEDIA.EMAIL.equals(platform)) {
                    params.putString("分享渠道","邮件");
                } else if (SHARE_MEDIA.DINGTALK.equals(platform)) {
                    params.putString("分享渠道","钉钉");
                }
                AnalyticsTracker.getInstance(LifeContentNewActivity.this).logEvent("分享", params);
            }catch (Exception e){
                DebugLog.logMessage(TAG, "广告分享统计出错");
            }
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    /**
     * Reports that the share board was opened, with the category id, the post id and the current
     * theme id; reportShare reports the completed share.
     */
    private void recordShareClick(){
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("catid", "" + tid);
        map.put("id", itemId);
        map.put("domain_id", "" + AppSettings.currentThemeId);
        contentPresenter.reportShareClick(map);
    }


    /**
     * Toggles the soft keyboard when the input method manager is active, then shows the spinner.
     * The dialog is built once at a fixed 200 by 100 size and the user cannot cancel it, so the
     * comment and reply handlers must dismiss it.
     */
    private void showPublishProgress() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setMessage("发布中...");

            android.view.WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.width = 200;
            params.height = 100;
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        }

        progressDialog.show();

    }

    /**
     * Called from the menu and from LifeReportAdapter; reporting needs a valid login.
     */
    @Override
    public void onReportClick() {
        if (BaseUtils.refreshLoginState(this)) {
            openReport();
        } else {
            new LoginConfirmDialog(LifeContentNewActivity.this, R.style.MediaTodayDialog).show();
        }
    }


    /**
     * Empty content shows a toast and keeps the popup open. Otherwise the text is read again from
     * commentPopup and posted. The popup closes at once, without waiting for the server.
     */
    private void onCommentSubmit(String content, boolean withImage, String captcha) {
        if (!TextUtils.isEmpty(content)) {
            if (BaseUtils.refreshLoginState(this)) {
                String commentContent = commentPopup.getContent();
                postComment(commentContent, captcha);
                commentPopup.dismiss();
            } else {
                new LoginConfirmDialog(LifeContentNewActivity.this, R.style.MediaTodayDialog).show();
            }
        } else
            Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
    }

    /**
     * Works like onCommentSubmit but for replies; the target is the comment chosen in onReply.
     */
    private void onReplySubmit(String content, boolean withImage, String captcha) {
        if (!TextUtils.isEmpty(content)) {
            if (BaseUtils.refreshLoginState(this)) {
                String commentContent = replyPopup.getContent();
                postReply(commentContent, captcha);
                replyPopup.dismiss();
            } else {
                new LoginConfirmDialog(LifeContentNewActivity.this, R.style.MediaTodayDialog).show();
            }
        } else
            Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
    }

    /**
     * Used for network failures that are not a ResultException and for failures while applying a
     * reply.
     */
    private void showCommentError() {
        Toast.makeText(LifeContentNewActivity.this, "网络问题 发布评论失败！", Toast.LENGTH_SHORT).show();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Puts a newly posted comment into the preview held in comments and refreshes the comment
     * adapters.
     */
    private void addComment(CommentBean comment) {

        if (commentPopup != null)
            commentPopup.clearContent();

        if (progressDialog != null)
            progressDialog.dismiss();

        // New comments go before the first comment without likes, or at the end.
        int insertIndex = comments.size();
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getCommlike().equals("0")) {
                insertIndex = i;
                break;
            }
        }
        comments.add(insertIndex, comment);
        // The title count is set before trimming, so it shows the total. With five comments shown,
        // a new one makes the count 6 while the list is cut back to five.
        if (commentTitleAdapter != null) {
            commentTitleAdapter.setCount(comments.size());
        }

        // The preview holds at most five comments, so the last one is dropped after an insert.
        if (comments.size() > 5) {
            comments.remove(comments.size() - 1);
        }

        if (commentsAdapter != null) {
            commentsAdapter.setComments(comments);
            commentsAdapter.notifyDataSetChanged();
        }

        // Once there is at least one comment, the empty-state adapter is hidden and the reply
        // entry shows its line.
        if (commentCountAdapter != null) {
            commentCountAdapter.setHidden(true);
            commentCountAdapter.notifyDataSetChanged();
        }

        if (replyEntryAdapter != null) {
            replyEntryAdapter.setShowLine(true);
            replyEntryAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Runs after a reply. The reply was already added to its parent comment, so this only
     * refreshes the list and clears the progress dialog.
     */
    private void onCommentPosted(CommentBean comment) {
        showCommentSuccess();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Resets selectedCommentIndex, so a later reply must go through onReply again, and refreshes
     * commentsAdapter from the comments list.
     */
    private void showCommentSuccess() {
        Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
        selectedCommentIndex = -1;
        if (commentsAdapter != null) {
            commentsAdapter.setComments(comments);
            commentsAdapter.notifyDataSetChanged();
        }

        if (replyPopup != null) {
            replyPopup.clearContent();
        }
    }


    /**
     * Loads the post from one of two sources. Push launches read the cached JSON at
     * avosPushJsonUrl and also report the push click; all others call the detail API with domain,
     * id and type. On success the screen is revealed, the post fields are stored and the list is
     * built. A ResultException shows a tip dialog that leaves the page, and any other error shows
     * the reload image.
     */
    private void loadContent() {
        Flowable<JSONObject> observable = null;

        if (fromAvosPush) {
            observable = ContentCache.getInstance().load(avosPushJsonUrl, getApplicationContext()).map(JSONObject::new);
            requestPushContent();
        } else {
            Map<String, String> queryParams = new HashMap<>();

            queryParams.put("domain_id", domainId);
            queryParams.put("id", itemId);
            queryParams.put("type", lifeType);

            Map<String, String> header = new HashMap<>();

            header.put("sbID",BaseUtils.loadClientId(this));
            header.put("version","202211263");
            header.put("sbtype","2");
            header.put("token",UserSession.token);
            observable = lifeRepository.fetchIndexDetail(queryParams);
        }

        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject responses) {
                try {
                    // The reload state is set first. So if the expected "pushinfo" or "data"
                    // object is missing, the catch leaves the reload image visible and the content
                    // hidden.
                    reloadImage.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                    findViewById(R.id.front).setVisibility(View.INVISIBLE);
                    findViewById(R.id.menu_share_favorite).setVisibility(View.INVISIBLE);
                    contentList.setVisibility(View.INVISIBLE);
                    Gson gson = new Gson();
                    JSONObject contentResponse = null;
                    // Push payloads keep the post under "pushinfo"; API responses keep it under
                    // "data".
                    if (fromAvosPush) {
                        contentResponse = responses.getJSONObject("pushinfo");
                    } else {
                        contentResponse = responses.getJSONObject("data");
                    }

                    reloadImage.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.front).setVisibility(View.VISIBLE);
                    findViewById(R.id.menu_share_favorite).setVisibility(View.VISIBLE);
                    contentList.setVisibility(View.VISIBLE);

                    // Records the post in FavoriteStore with its id, classify and title. It uses
                    // the first photo, or the text "null" when there is none. Any failure is
                    // ignored, so this step never blocks the display.
                    try {
                        FavoriteStore.getInstance(LifeContentNewActivity.this)
                                .addRecord(
                                        Long.parseLong(contentResponse.getJSONObject("info").getString("_id")),
                                        Integer.parseInt(contentResponse.getJSONObject("info").getString("classify")), "",
                                        contentResponse.getJSONObject("info").getString("title"),
                                        "0",
                                        contentResponse.getJSONObject("info").getJSONArray("photo").length() > 0 ? contentResponse.getJSONObject("info").getJSONArray("photo").getString(0) : "null");
                    } catch (Exception e) {}
                    contentJson = contentResponse.getJSONObject("info");
                    authorUid = contentJson.getString("uid");
                    contentNid = contentJson.getString("_id");
                    title = contentJson.getString("title");
                    // The delete and modify menu is shown only when the logged-in user wrote the
                    // post.
                    if (BaseUtils.isCurrentUser(LifeContentNewActivity.this, authorUid)) {
                        findViewById(R.id.menu_delete_modify).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.menu_delete_modify).setVisibility(View.GONE);
                    }
                    authorStatus = contentJson.getString("status");
                    favoriteView.setSelected(contentJson.getString("iskeep").equals("1"));


                    authorInfo = contentResponse.getJSONObject("authorInfo");


                    // Gson parses the comment array into CommentBean items, which are appended to
                    // the comments list that the builders read.
                    comments.clear();
                    if (contentResponse.has("comment")) {
                        JSONArray commentArray = contentResponse.getJSONArray("comment");//获取评论列表对象
                        java.lang.reflect.Type commentsListType = new TypeToken<List<CommentBean>>() {
                        }.getType();
                        List<CommentBean> commentBeanList = gson.fromJson(commentArray.toString(),
                                commentsListType);
                        comments.addAll(commentBeanList);
                    }

                    if (contentResponse.has("recommend"))//获取推荐对象
                    {
                        recommendList = contentResponse.getJSONArray("recommend");
                    }

                    // Runs after comments, recommendList, contentJson and authorInfo are set,
                    // because the builders read all four.
                    bindAdsAndLists(contentResponse);

                    try {
                        // An empty array "[]" means there is no popup ad. getJSONObject would fail
                        // on it, so it is skipped before parsing. A parse failure here skips only
                        // the ad.
                        if (contentResponse.has("popads") && !contentResponse.get("popads").toString().equals("[]")) {
                            JSONObject guidaInfo = contentResponse.getJSONObject("popads");
                            java.lang.reflect.Type adType = new TypeToken<GuideAdBean>() {
                            }.getType();

                            popupAd = gson.fromJson(guidaInfo.toString(), adType);
                            DebugLog.logMessage(TAG, "adbean  id" + popupAd.get_id());
                            showPopupAd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "获取帖子详情失败 e", e.getMessage());
                }

                // The loading logo is hidden on every success path, including one whose parsing
                // failed.
                LoadingLogoManager.getInstance().hide();
            }

            @Override
            public void onError(Throwable e) {
                // A ResultException carries a server message, which showTipsDialog displays before
                // leaving the page.
                if (e instanceof ResultException) {
                    showTipsDialog(e.getMessage());
                } else {
                    LoadingLogoManager.getInstance().hide();
                    reloadImage.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                    findViewById(R.id.front).setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Shows the server message in a tips dialog and then leaves the page through finishAfterDelay.
     */
    private void showTipsDialog(String tipMsgs) {
        Dialog tipDialog = new Dialog(this, R.style.TipsDialog);
        View tipsContentView = LayoutInflater.from(this).inflate(R.layout.tips_dialog, null);
        tipDialog.setContentView(tipsContentView);

        TextView confirmTitle = tipsContentView.findViewById(R.id.confirm_title);
        confirmTitle.setText(tipMsgs);

        tipDialog.show();

        // Leave the page three seconds after showing the tip.
        Flowable.timer(3000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (tipDialog.isShowing() && !isDestroyed()) {
                        tipDialog.dismiss();
                    }
                    finishAfterDelay(aLong);
                });
    }

    /**
     * Shows a full-screen popup only when the ad has a photo URL. Back cannot cancel it, so it
     * closes only through the close area or a tap on the content, which also opens the ad with
     * "index". The bitmap loads asynchronously, with the default image as placeholder.
     */
    private void showPopupAd() {

        if (popupAd != null && !BaseUtils.isEmptyOrNull(popupAd.getPhotoUrl())) {
            final Dialog adsDialog = new Dialog(this, R.style.MediaTodayDialog);
            View content = LayoutInflater.from(this).inflate(R.layout.dialog_popads, null);
            RelativeLayout closeLayout = (RelativeLayout) content.findViewById(R.id.rl_close);
            ImageView adsBgImg = (ImageView) content.findViewById(R.id.iv_bg);

            adsDialog.setContentView(content);

            WindowManager.LayoutParams params = adsDialog.getWindow().getAttributes();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            adsDialog.getWindow().setAttributes(params);
            adsDialog.setCancelable(false);

            GlideHelper.with(this).asBitmap().load(popupAd.getPhotoUrl())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    adsBgImg.setImageBitmap(resource);
                }
            });
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adsDialog.dismiss();
                    NewsUtils.openAd(LifeContentNewActivity.this, popupAd, "index");
                }
            });
            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adsDialog.dismiss();
                }
            });
            adsDialog.show();
        }
    }

    /**
     * Clearing the push flag here makes any reload after the screen stops fetch from the API
     * instead of the cached push JSON.
     */
    @Override
    protected void onStop() {
        super.onStop();
        fromAvosPush = false;
    }



    /**
     * Opens the chosen post from the author's list, in the same category.
     */
    @Override
    public void onBookClick(String id, String title) {
        LifeUtils.startLifeDetail(this, id, tid, categoryName, lifeType, "0");
    }

    /**
     * Starts the adapter list with a TipsAdapter, lets the builder for tid add the rest, and then
     * fills the ad adapters from the response's "ads" array. Any exception ends the method in the
     * empty catch, including a non-numeric "reportbynums".
     */
    private void bindAdsAndLists(JSONObject contentResponse) {


        List<com.alibaba.android.vlayout.DelegateAdapter.Adapter> adapters = new ArrayList<>();

        try {
            int auditNum = 0;
            String tempRepotAudit = getFieldStr(authorInfo, "reportbynums");
            if (!TextUtils.isEmpty(tempRepotAudit))
                auditNum = Integer.parseInt(tempRepotAudit);

            TipsAdapter tipsAdapter = new TipsAdapter(this, getFieldStr(contentJson, "topicMsg"),
                    auditNum, getFieldStr(authorInfo, "_id"));
            adapters.add(tipsAdapter);
            // tid 171 and 281 share the business builder, 173 uses the book builder and 283 the
            // pet builder. For any other tid no builder runs, so the list never reaches
            // delegateAdapter.setAdapters.
            if (tid == 171 || tid == 281) {
                buildBusinessItems(contentResponse, adapters);
            } else if (tid == 173 ) {
                buildBookItems(contentResponse,adapters);
            } else if (tid == 283) {
                buildPetItems(contentResponse,adapters);
            }

            // Each ad index feeds one slot: ads[0] the top, ads[1] the middle and ads[2] the
            // bottom. Example: two ads fill top and middle and leave bottom unset. The builder
            // already attached these adapters, so notifyDataSetChanged updates them in place.
            JSONArray ads = contentResponse.getJSONArray("ads");

            if (ads.length() > 0) {
                if (ads.length() >= 3) {
                    java.lang.reflect.Type arts = new TypeToken<LifeHotnewsBean.AdsListBean>() {
                    }.getType();
                    LifeHotnewsBean.AdsListBean bottomAd = new Gson().fromJson(ads.getJSONObject(2).toString(), arts);
                    bottomAdsAdapter.setArticle(bottomAd);
                    bottomAdsAdapter.notifyDataSetChanged();
                }
                if (ads.length() >= 2) {
                    java.lang.reflect.Type arts = new TypeToken<LifeHotnewsBean.AdsListBean>() {
                    }.getType();
                    LifeHotnewsBean.AdsListBean middle = new Gson().fromJson(ads.getJSONObject(1).toString(), arts);
                    middleAdsAdapter.setArticle(middle);
                    middleAdsAdapter.notifyDataSetChanged();
                }
                if (ads.length() >= 1) {
                    java.lang.reflect.Type arts = new TypeToken<LifeHotnewsBean.AdsListBean>() {
                    }.getType();
                    LifeHotnewsBean.AdsListBean top = new Gson().fromJson(ads.getJSONObject(0).toString(), arts);
                    topAdsAdapter.setArticle(top);
                    topAdsAdapter.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * The book layout is: head, top ad, the author's other posts when there are any, report entry,
     * info, contact, middle ad, the course and university sections when non-empty, and bottom ad.
     * A missing "ads", "course_rows" or "university_rows" key throws before
     * delegateAdapter.setAdapters is called, and the empty catch leaves the list unattached.
     */
    private void buildBookItems(JSONObject contentResponse, List<com.alibaba.android.vlayout.DelegateAdapter.Adapter> adapters) {
        try {
            BookHeadAdapter bookHeadAdapter = new BookHeadAdapter(this, contentJson);
            adapters.add(bookHeadAdapter);

            topAdsAdapter = new DetailAdsAdapter(new LinearLayoutHelper(),this,LifeTidUtils.getCategoryKey(tid));
            adapters.add(topAdsAdapter);

            BookAdapter bookAdapter;
            // "selling" holds the author's other posts; an absent key or an empty array leaves the
            // section out.
            if (contentResponse.has("selling")) {
                JSONArray sellList = contentResponse.getJSONArray("selling");//获取其他分类帖子对象
                bookAdapter = new BookAdapter(this, sellList, "他的帖子", this);
                if (sellList.length() > 0)
                    adapters.add(bookAdapter);
            }

            LifeReportAdapter reportAdapter = new LifeReportAdapter(this,this);


            adapters.add(reportAdapter);

            BusinessInfoAdapter businessInfoAdapter = new BusinessInfoAdapter(this, contentJson,
                    authorInfo);
            adapters.add(businessInfoAdapter);

            ContactAdapter contactAdapter = new ContactAdapter(this,contentJson,authorInfo);
            adapters.add(contactAdapter);

            middleAdsAdapter = new DetailAdsAdapter(new LinearLayoutHelper(),this,LifeTidUtils.getCategoryKey(tid));
            adapters.add(middleAdsAdapter);

            DebugLog.logWarning(TAG, "获取帖子详情 response", "1");
            JSONArray ads = contentResponse.getJSONArray("ads");//广告列表对象
            JSONArray courseArray = contentResponse.getJSONArray("course_rows");
            JSONArray schoolArray = contentResponse.getJSONArray("university_rows");

            boolean isCourse = false;
            boolean isSchool = false;
            // The flags are passed negated to the course and university adapters. Three or more
            // ads set both flags, so both adapters get false. With fewer ads, two non-empty arrays
            // set only isCourse, so the course adapter gets false and the university adapter gets
            // true. In every other case both get true.
            if (ads.length() >= 3)
            {
                isCourse = true;
                isSchool = true;
            }
            else {
                if (courseArray.length() > 0)
                {
                    if (schoolArray.length() > 0)
                    {
                        isCourse = true;
                    }
                }

            }
            BookCourseHeadAdapter courseHeadAdapter = new BookCourseHeadAdapter(this, courseArray, !isCourse, contentJson, this);
            if (courseArray.length() > 0)
                adapters.add(courseHeadAdapter);
            BookUniversityHeadAdapter bookUniversityHeadAdapter = new BookUniversityHeadAdapter(this, schoolArray, !isSchool, contentJson, this);
            if (schoolArray.length() > 0)
                adapters.add(bookUniversityHeadAdapter);
            bottomAdsAdapter = new DetailAdsAdapter(new LinearLayoutHelper(),this,LifeTidUtils.getCategoryKey(tid));

            adapters.add(bottomAdsAdapter);
            delegateAdapter.setAdapters(adapters);

        } catch (Exception e) {
        }
    }

    /**
     * The business and market layout is: info adapter, top ad, the author's other posts, report
     * entry, optional comment block, business info, contact, middle ad, related posts and bottom
     * ad. The poster label comes from the info adapter and is passed to BusinessInfoAdapter.
     */
    private void buildBusinessItems(JSONObject contentResponse, List<com.alibaba.android.vlayout.DelegateAdapter.Adapter> adapters) {
        try {

            String posterName = "";
            // tid 281 uses BusiInfoAdapter and its poster name. The other tid routed here, 171,
            // uses MarketInfoAdapter and its user type.
            if (tid == 281) {
                BusiInfoAdapter businessInfoAdapter = new BusiInfoAdapter(this, contentJson);
                adapters.add(businessInfoAdapter);
                posterName = businessInfoAdapter.getPosterName();
            } else {
                MarketInfoAdapter marketInfoAdapter = new MarketInfoAdapter(this, contentJson);
                adapters.add(marketInfoAdapter);
                posterName = marketInfoAdapter.getUserTypeName();
            }



            topAdsAdapter = new DetailAdsAdapter(new LinearLayoutHelper(),this,LifeTidUtils.getCategoryKey(tid));
            adapters.add(topAdsAdapter);

            BookAdapter bookAdapter;
            if (contentResponse.has("selling")) {
                JSONArray sellList = contentResponse.getJSONArray("selling");//获取其他分类帖子对象
                bookAdapter = new BookAdapter(this, sellList, "他的帖子", this);
                if (sellList.length() > 0)
                    adapters.add(bookAdapter);
            }

            LifeReportAdapter reportAdapter = new LifeReportAdapter(this,this);


            adapters.add(reportAdapter);

            // The comment block is built only when the post's "comment" field is "2". Its title
            // opens CommentListActivity with comment type "yellowpage" or "bread". When comments
            // exist, the empty-state adapter is hidden and the reply line is shown.
            String commentFlag = getFieldStr(contentJson,"comment");
            if (!TextUtils.isEmpty(commentFlag) && commentFlag.equals("2")) {
                au.com.valtevio.today.vadapters.news.OpenMoreAdapter.OpenMoreListener PermissionListener = new au.com.valtevio.today.vadapters.news.OpenMoreAdapter.OpenMoreListener() {
                    @Override
                    public void onClick() {
                        String commentType = fromYellowPage ? "yellowpage" : "bread";
                        Intent intent = new Intent(LifeContentNewActivity.this, CommentListActivity.class);
                        intent.putExtra("_id", itemId);
                        intent.putExtra("tid", tid);
                        intent.putExtra("news_tab_name", "帖子详情");
                        intent.putExtra("title", title);
                        intent.putExtra("life_type", lifeType);
                        intent.putExtra("comment_type", commentType);
                        intent.putExtra("uid", getFieldValue("uid"));
                        BaseUtils.startActivityWithAnim(LifeContentNewActivity.this, intent);
                    }
                };

                commentTitleAdapter = new CommentTitleAdapter(this,PermissionListener);
                commentTitleAdapter.setCount(comments == null || comments.size() == 0 ? 0 : comments.size());
                adapters.add(commentTitleAdapter);

                commentCountAdapter = new au.com.valtevio.today.vadapters.lifecontent.NoCommentAdapter(new LinearLayoutHelper(), this);
                adapters.add(commentCountAdapter);

                // commentsAdapter gets the same comments list object, so the changes addComment
                // makes reach it through setComments.
                commentsAdapter = new CommentAdapter(new LinearLayoutHelper(), this,
                        comments);
                commentsAdapter.setReplyCallback(this);
                adapters.add(commentsAdapter);

                replyEntryAdapter = new ToCommentAdapter(this,this);
                commentCountAdapter.setHidden((comments != null && comments.size() > 0) ? true : false);
                replyEntryAdapter.setShowLine((comments != null && comments.size() > 0) ? true : false);
                adapters.add(replyEntryAdapter);

                DividerAdapter commentsDividerAdapter = new DividerAdapter(new LinearLayoutHelper(), this);
                commentsDividerAdapter.setHeight(10);
                commentsDividerAdapter.setVisible(true);

                adapters.add(commentsDividerAdapter);
            }



            BusinessInfoAdapter businessInfoAdapter = new BusinessInfoAdapter(this, contentJson,
                    authorInfo,posterName);
            adapters.add(businessInfoAdapter);



            ContactAdapter contactAdapter = new ContactAdapter(this,contentJson,authorInfo);
            adapters.add(contactAdapter);

            middleAdsAdapter = new DetailAdsAdapter(new LinearLayoutHelper(),this,LifeTidUtils.getCategoryKey(tid));
            adapters.add(middleAdsAdapter);


            // Related posts appear only when "recommend" was non-empty. tid 171 parses them as
            // market items; other tids parse them as business items and pass the tid through.
            if (recommendList != null && recommendList.length() > 0) {
                TitleAdapter titleAdapter = new TitleAdapter(this,"相关推荐");
                adapters.add(titleAdapter);

                if (tid == 171) {
                    WithAdsAdapter<LifeListMarketBean> marketSimpleAdapter = new LifeMarketAdapter2(new LinearLayoutHelper(),
                            this, this, 0);



                    java.lang.reflect.Type marketBeansListType = new TypeToken<List<LifeListMarketBean>>() {
                    }.getType();
                    List<LifeListMarketBean> marketBeansList = new Gson().fromJson(recommendList.toString(),
                            marketBeansListType);
                    marketSimpleAdapter.setItems(marketBeansList);
                    adapters.add(marketSimpleAdapter);
                } else {
                    WithAdsAdapter<LifeListBusiBean> busiSimpleAdapter = new LifeBusiAdapter(new LinearLayoutHelper(), this,
                            this, 0, tid);


                    java.lang.reflect.Type busiBeansListType = new TypeToken<List<LifeListBusiBean>>() {
                    }.getType();
                    List<LifeListBusiBean> busiBeansList = new Gson().fromJson(recommendList.toString(),
                            busiBeansListType);
                    busiSimpleAdapter.setItems(busiBeansList);
                    adapters.add(busiSimpleAdapter);
                }

                DividerAdapter commentsDividerAdapter = new DividerAdapter(new LinearLayoutHelper(), this);
                commentsDividerAdapter.setHeight(10);
            commentsDividerAdapter.setVisible(true);

            adapters.add(commentsDividerAdapter);
            }

            bottomAdsAdapter = new DetailAdsAdapter(new LinearLayoutHelper(),this,LifeTidUtils.getCategoryKey(tid));

            adapters.add(bottomAdsAdapter);
            delegateAdapter.setAdapters(adapters);
        } catch (Exception e) {

        }
    }

    /**
     * The pet layout is: info with the trade value, divider, top ad, the author's other posts,
     * fraud tip, divider, report entry, optional comment block, business info, contact, middle ad,
     * related pets and bottom ad. The post must have a "pet_trade" field; otherwise getString
     * throws and the list is never attached.
     */
    private void buildPetItems(JSONObject contentResponse, List<com.alibaba.android.vlayout.DelegateAdapter.Adapter> adapters)
    {

        try {
            String petTrade = contentJson.getString("pet_trade");
            DividerAdapter commentsDividerAdapter = new DividerAdapter(new LinearLayoutHelper(), this);
            commentsDividerAdapter.setHeight(10);
            commentsDividerAdapter.setVisible(true);

            String posterName = "";
            // The poster label is "商家" only when "jy_xingzhi" equals the fixed value checked here.
            // Every other value gives "个人", including an empty one.
            String jy_xingzhi = getFieldValue("jy_xingzhi");
            if (!TextUtils.isEmpty(jy_xingzhi) && jy_xingzhi.equals("1499671022"))
                posterName = "商家";
            else
                posterName = "个人";

            PetInfoAdapter petInfoAdapter = new PetInfoAdapter(this, contentJson, petTrade);
            adapters.add(petInfoAdapter);
            adapters.add(commentsDividerAdapter);

            topAdsAdapter = new DetailAdsAdapter(new LinearLayoutHelper(),this,LifeTidUtils.getCategoryKey(tid));
            adapters.add(topAdsAdapter);

            BookAdapter bookAdapter;
            if (contentResponse.has("selling")) {
                JSONArray sellList = contentResponse.getJSONArray("selling");//获取其他分类帖子对象
                bookAdapter = new BookAdapter(this, sellList, "他的帖子", this);
                if (sellList.length() > 0)
                    adapters.add(bookAdapter);
            }

            PetFraudTipAdapter fraudTipAdapter = new PetFraudTipAdapter(this);
            adapters.add(fraudTipAdapter);
            DividerAdapter fraudTipDividerAdapter = new DividerAdapter(new LinearLayoutHelper(), this);
            fraudTipDividerAdapter.setHeight(10);
            fraudTipDividerAdapter.setVisible(true);
            adapters.add(fraudTipDividerAdapter);



            LifeReportAdapter reportAdapter = new LifeReportAdapter(this,this);


            adapters.add(reportAdapter);


            String commentFlag = getFieldStr(contentJson,"comment");
            // Builds the same comment block as the business builder, and only when "comment" is
            // "2".
            if (!TextUtils.isEmpty(commentFlag) && commentFlag.equals("2")) {
                au.com.valtevio.today.vadapters.news.OpenMoreAdapter.OpenMoreListener PermissionListener = new au.com.valtevio.today.vadapters.news.OpenMoreAdapter.OpenMoreListener() {
                    @Override
                    public void onClick() {
                        String commentType = fromYellowPage ? "yellowpage" : "bread";
                        Intent intent = new Intent(LifeContentNewActivity.this, CommentListActivity.class);
                        intent.putExtra("_id", itemId);
                        intent.putExtra("tid", tid);
                        intent.putExtra("news_tab_name", "帖子详情");
                        intent.putExtra("title", title);
                        intent.putExtra("life_type", lifeType);
                        intent.putExtra("comment_type", commentType);
                        intent.putExtra("uid", getFieldValue("uid"));
                        BaseUtils.startActivityWithAnim(LifeContentNewActivity.this, intent);
                    }
                };

                commentTitleAdapter = new CommentTitleAdapter(this,PermissionListener);
                commentTitleAdapter.setCount(comments == null || comments.size() == 0 ? 0 : comments.size());
                adapters.add(commentTitleAdapter);

                commentCountAdapter = new au.com.valtevio.today.vadapters.lifecontent.NoCommentAdapter(new LinearLayoutHelper(), this);
                adapters.add(commentCountAdapter);

                commentsAdapter = new CommentAdapter(new LinearLayoutHelper(), this,
                        comments);
                commentsAdapter.setReplyCallback(this);
                adapters.add(commentsAdapter);

                replyEntryAdapter = new ToCommentAdapter(this,this);
                commentCountAdapter.setHidden((comments != null && comments.size() > 0) ? true : false);
                replyEntryAdapter.setShowLine((comments != null && comments.size() > 0) ? true : false);
                adapters.add(replyEntryAdapter);

                DividerAdapter commentsDividerAdapter2 = new DividerAdapter(new LinearLayoutHelper(), this);
                commentsDividerAdapter2.setHeight(10);
                commentsDividerAdapter2.setVisible(true);

                adapters.add(commentsDividerAdapter2);
            }



            BusinessInfoAdapter businessInfoAdapter = new BusinessInfoAdapter(this, contentJson,
                    authorInfo,posterName);
            adapters.add(businessInfoAdapter);



            ContactAdapter contactAdapter = new ContactAdapter(this,contentJson,authorInfo);
            adapters.add(contactAdapter);

            middleAdsAdapter = new DetailAdsAdapter(new LinearLayoutHelper(),this,LifeTidUtils.getCategoryKey(tid));
            adapters.add(middleAdsAdapter);


            // When "recommend" is non-empty, the related posts are parsed as pet items.
            if (recommendList != null && recommendList.length() > 0) {
                TitleAdapter titleAdapter = new TitleAdapter(this,"相关推荐");
                adapters.add(titleAdapter);

                WithAdsAdapter<LifeListPetBean> marketSimpleAdapter = new LifePetAdapter(new LinearLayoutHelper(),
                        this, this, 0);


                java.lang.reflect.Type busiBeansListType = new TypeToken<List<LifeListPetBean>>() {
                }.getType();
                List<LifeListPetBean> marketBeansList = new Gson().fromJson(recommendList.toString(),
                        busiBeansListType);
                marketSimpleAdapter.setItems(marketBeansList);
                adapters.add(marketSimpleAdapter);

                DividerAdapter commentsDividerAdapter2 = new DividerAdapter(new LinearLayoutHelper(), this);
                commentsDividerAdapter2.setHeight(10);
                commentsDividerAdapter2.setVisible(true);

                adapters.add(commentsDividerAdapter2);
            }

            bottomAdsAdapter = new DetailAdsAdapter(new LinearLayoutHelper(),this,LifeTidUtils.getCategoryKey(tid));

            adapters.add(bottomAdsAdapter);
            delegateAdapter.setAdapters(adapters);
        } catch (Exception e) {

        }
    }


    /**
     * Shows the progress dialog, then posts the comment to the "bread" comment endpoint. The
     * request carries the token, device, nickname ("" when empty), type, text, location and
     * captcha. On success the "data" object becomes a CommentBean that goes to addComment. On
     * error the dialog is dismissed and either the server message or the generic failure toast is
     * shown.
     */
    private void postComment(String commentText, String captcha) {


        showPublishProgress();
        String nickname = UserSession.currentUser.getNickyname();
        if (BaseUtils.isEmptyOrNull(nickname))
            nickname = "";
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("nid", itemId);
        map.put("uname", nickname);
        map.put("type", lifeType);
        map.put("subject", commentText);
        map.put("ip", BaseUtils.getConfigValue(this));
        map.put("device", BaseUtils.getDeviceModel());
        map.put("lat", BaseUtils.getLatitude() + "");
        map.put("lng", BaseUtils.getLongitude() + "");
        map.put("h-captcha-response", captcha);

        new CommentRepository().postComment(map, "bread").observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject newsResponsePage) {
                Gson gson = new Gson();
                JSONObject object;
                try {
                    object = newsResponsePage.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                    object = null;
                }
                java.lang.reflect.Type commentType = new TypeToken<CommentBean>() {
                }.getType();
                CommentBean comment = gson.fromJson(object.toString(), commentType);
                // A response without a name is filled from the current user's nickname, photo and
                // level title, so the new comment shows its author.
                if (BaseUtils.isEmptyOrNull(comment.getName())) {

                    comment.setName(UserSession.currentUser.getNickyname());
                    comment.setAvatar(UserSession.currentUser.getPhoto());
                    comment.setLevel_title(UserSession.currentUser.getLevel_title());
                }
                addComment(comment);
            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (e instanceof ResultException) {
                    Toast.makeText(LifeContentNewActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    showCommentError();
                }
            }
        });
    }

    /**
     * Logs a view event whose name includes the category key, with the city and the post id as
     * parameters. For the key "book" the name is "生活_book_内容".
     */
    private void recordContentEvent() {
        Bundle params = new Bundle();
        String city = LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId);
        params.putString("城市", city);
        params.putString("ID", itemId);
        AnalyticsTracker.getInstance(this).logEvent("生活_" + LifeTidUtils.getCategoryKey(tid) + "_内容", params);
    }

    /**
     * Called only on the push path of loadContent, with the id taken from the launch extras.
     */
    private void requestPushContent() {
        contentPresenter.reportPushClick(pushNotificationId);
    }




    /**
     * The comments shown on this page. loadContent fills the list, commentsAdapter also uses it,
     * and addComment grows it; postReply indexes it with selectedCommentIndex.
     */
    private List<CommentBean> comments = new ArrayList<>();

    /**
     * Replies to the comment chosen in onReply and sends that comment's _iid as both pid and cid.
     * On success the reply is added to that comment object inside the comments list, so refreshing
     * the adapter shows it.
     */
    private void postReply(String content, String captchaUrl) {


        showPublishProgress();
        if (selectedCommentIndex == -1)
            return;

        CommentBean comment = comments.get(selectedCommentIndex);
        String cid = comment.get_iid();

        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("nid", itemId);
        map.put("uname", UserSession.currentUser.getNickyname());
        map.put("pid", cid);
        map.put("cid", cid);
        map.put("subject", content);
        map.put("ip", BaseUtils.getConfigValue(this));
        map.put("device", BaseUtils.getDeviceModel());
        map.put("lat", "" + BaseUtils.getLatitude());
        map.put("lng", "" + BaseUtils.getLongitude());
        map.put("type", lifeType);
        map.put("h-captcha-response", captchaUrl);

        new CommentRepository().postComment(map, "bread").observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {
            @Override
            protected void active(JSONObject newsResponsePage) {
                try {
                    JSONObject object;
                    try {
                        object = newsResponsePage.getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        object = null;
                    }
                    String replySubject = object.optString("subject");
                    // When child replies already exist, the new one goes first and rpnums rises by
                    // one, so "4" becomes "5". A non-numeric rpnums is left as it was.
                    if (comment.getChlids() != null && !comment.getChlids().isEmpty()) {
                        CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
                        entity.setSubject(replySubject);
                        entity.setName(UserSession.currentUser.getNickyname());
                        comment.getChlids().add(0, entity);
                        try {
                            String rpnum = Integer.parseInt(comment.getRpnums()) + 1 + "";
                            comment.setRpnums(rpnum);
                        } catch (Exception e) {
                        }

                    } else {

                        // Without child replies, the list is created or cleared and then holds
                        // only the new reply, and rpnums becomes "1".
                        if (comment.getChlids() == null) {
                            ArrayList<CommentBean.ChlidsEntity> entities = new ArrayList<>();
                            comment.setChlids(entities);
                        }
                        comment.getChlids().clear();

                        CommentBean.ChlidsEntity entity = new CommentBean.ChlidsEntity();
                        entity.setSubject(replySubject);
                        entity.setName(UserSession.currentUser.getNickyname());
                        comment.getChlids().add(entity);
                        comment.setRpnums("1");

                    }
                    onCommentPosted(comment);
                } catch (Exception ex) {
                    showCommentError();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (e instanceof ResultException) {
                    Toast.makeText(LifeContentNewActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    showCommentError();
                }
            }
        });
    }

    /**
     * Reports a completed share, sending only the token and the device id.
     */
    private void reportShare() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));
        contentPresenter.reportShareTopic(map);
    }


    /**
     * Undoes the EventBus and receiver registrations made in onCreate; the receiver is
     * null-checked before it is unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (publishReceiver != null)
            unregisterReceiver(publishReceiver);
    }

    /**
     * Records a contact action for this post; every contact control in the bottom bar calls it
     * before acting.
     */
    public void recordCallView() {
        Map<String, String> map = new HashMap<>();
        map.put("domain_id", domainId);
        map.put("id", itemId);
        map.put("type", lifeType);
        new UserRepository2().touchUser(map);
    }

    /**
     * The position in comments of the comment being replied to; -1 means none is selected.
     */
    private int selectedCommentIndex = -1;

    /**
     * Stores the index from CommentAdapter and creates the reply popup on first use. It then
     * raises the keyboard and shows the popup at the bottom.
     */
    @Override
    public void onReply(int commentIndex) {
        this.selectedCommentIndex = commentIndex;
        if (replyPopup == null)
            replyPopup = new CommentPopupWindow(this, (content, withImage, captcha) -> onReplySubmit(content, withImage, captcha));
        CommentPopupWindow.showKeyboard(this);
        replyPopup.showAtLocation((View) findViewById(R.id.news_content_head_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Opens a related post in the same category.
     */
    @Override
    public void onItemClick(LifeItem item) {
        LifeUtils.startLifeDetail(this, item.get_iid(), tid, categoryName, LifeTidUtils.getCategoryKey(tid), "0");
    }

    /**
     * Applies like changes posted by other screens and skips events whose source is this activity.
     * The adapter refreshes only when updateComment reports a match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void likeChange(CommentLikeEvent event) {
        if (event.getSource() != this && commentsAdapter != null) {
            boolean updated = commentsAdapter.updateComment(event.getCommentId(), event.getLikeCount(), event.getLikeState());
            if (updated)
                commentsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called through CommentCallback. It creates the comment popup on first use and shows it at
     * the bottom along with the keyboard.
     */
    @Override
    public void showCommentPopup() {
        if (commentPopup == null)
            commentPopup = new CommentPopupWindow(this, (content, withImage, captcha) -> onCommentSubmit(content, withImage, captcha));
        CommentPopupWindow.showKeyboard(this);
        commentPopup.showAtLocation((View) findViewById(R.id.news_content_head_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Closes the screen when ACTION_PUBLISH_SUCCESS arrives. The action is checked again, even
     * though the filter holds only that action.
     */
    public class PublishSucceededReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_PUBLISH_SUCCESS)) {
                DebugLog.logMessage(TAG, "PublishSucceededReceiver LifeContentActivity finish");
                finish();
            }
        }
    }

    /**
     * The delay value is ignored. The page leaves through onBackPressed only if it is not already
     * finishing or destroyed, because the timer can fire after the user has left.
     */
    private void finishAfterDelay(Long delayResult) throws Exception {
        if (!isFinishing()) {
            if (!isDestroyed()) {
                onBackPressed();
            }
        }
    }
}
