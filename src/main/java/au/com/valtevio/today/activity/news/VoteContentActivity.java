/*
 * Shows one vote as a scrollable detail page where the reader can vote, like, share, collect,
 * comment and reply. onCreate binds the views, initView wires the toolbar buttons and the
 * RecyclerView, and loadVoteDetail fetches the vote. Its success handler parses one response into
 * vote, newsContent and the comment, related, hot, ad and special lists, and buildListAdapters
 * then stacks one DelegateAdapter.Adapter per section into adapterItems. A comment or reply goes
 * through a NewsCommentPopupWindow, a login check, showProgress, a repository post and then
 * onCommentAdded or onReplyAdded, which edit the shared comments list and redraw commentAdapter.
 * comments, commentCount and replyIndex are the state these paths share, and a reply needs onReply
 * to have set replyIndex first.
 */
package au.com.valtevio.today.activity.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.beans.news.HotNewsBean;
import au.com.valtevio.today.beans.news.OptionsBean;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.beans.news.SpecialColumnBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.beans.news.VoteBean;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.repository.StatsRepository;
import au.com.valtevio.today.repository.StatsRepository2;
import au.com.valtevio.today.repository.VoteRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.server.SubscriptionHolder;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.NewsCommentPopupWindow;
import au.com.valtevio.today.utils.PrefsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.SlipSwitchView;
import au.com.valtevio.today.utils.UrlConfig;
import au.com.valtevio.today.vadapters.news.CommentAdapter;
import au.com.valtevio.today.vadapters.news.DividerAdapter;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;
import au.com.valtevio.today.vadapters.news.NewsListAdapter;
import au.com.valtevio.today.vadapters.news.NewsShareAdapter;
import au.com.valtevio.today.vadapters.news.NoCommentAdapter;
import au.com.valtevio.today.vadapters.news.OpenMoreAdapter;
import au.com.valtevio.today.vadapters.news.RelatedHotNewsAdapter;
import au.com.valtevio.today.vadapters.news.SpecialColumnAdapter;
import au.com.valtevio.today.vadapters.news.SpecialTopicAdapter;
import au.com.valtevio.today.vadapters.news.TitleAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import au.com.valtevio.today.event.CommentLikeEvent;
import au.com.valtevio.today.event.VoteEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.callback.CommentCallback;
import au.com.valtevio.today.beans.NewsItem;
import app.callback.VoteResultCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票详情
 */

public class VoteContentActivity extends SwipeActivity implements CommentCallback,CommentAdapter.ReplyCallback ,NewsShareAdapter.ShareActionListener   {


    /**
     * Container around shareButton; the delayed share animation zeroes its padding when it swaps
     * the icon.
     */
    private LinearLayout shareLayout;

    @BindView(R.id.list_news_info)
    RecyclerView listNewsInfo;

    /**
     * Read only from the VOTEID extra and null when the intent lacks it; sent as the id or nid of
     * the detail, comment, reply, share and collect requests.
     */
    private String voteId;
    /**
     * Set from the detail response after applyMyVotes and null until loadVoteDetail succeeds, so
     * the share button, like and share-listener code that read it depend on that load having
     * finished.
     */
    private VoteBean vote;
    /**
     * Flipped by toggleTheme, which writes the new value to preferences after each flip.
     */
    protected boolean dayTheme = true;
    /**
     * toggleImages inverts this and stores it as text under the key that the settings popup reads
     * to preset its image switch.
     */
    protected boolean showImages = true;

    private ImageView shareButton;
    /**
     * Timer that runs the delayed share animation; onDestroy cancels it.
     */
    private Timer shareTimer;

    private NewsRepository newsRepository;
    private CommentRepository commentRepository;
    /**
     * Given to the comment, reply, like and collect subscribers; onDestroy calls cancelAll on it.
     */
    private SubscriptionHolder requestTracker;
    private InputMethodManager inputMethodManager;
    /**
     * Built on the first call to showSettingPopup and reused on every later call.
     */
    private PopupWindow settingPopup;

    /**
     * Created on first use by showProgress and reused; the success and failure paths of both
     * comment and reply posting dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Share and like footer; submitLike pushes the chosen mood into it once the server accepts the
     * like.
     */
    private NewsShareAdapter voteAdapter;
    /**
     * Placeholder row for an empty comment list; hidden when the comment count is nonzero or a new
     * comment is added.
     */
    private NoCommentAdapter commentTitleAdapter;
    private CommentAdapter commentAdapter;
    /**
     * Row that opens the full comment list; visible only while more than five comments exist.
     */
    private OpenMoreAdapter moreCommentsAdapter;
    /**
     * Filled by parseSpecialInfo only when is_hot is "1"; otherwise stays null and is still handed
     * to SpecialTopicAdapter.
     */
    private SpecialTopicBean specialTopic;
    /**
     * Filled by parseSpecialInfo only when is_hot is "0"; otherwise stays null.
     */
    private SpecialColumnBean specialColumn;
    /**
     * The same info object as vote, parsed as NewsContentBean; it supplies the title, content,
     * path, photos and author used for sharing and for the comment list screen.
     */
    private NewsContentBean newsContent;

    /**
     * First photo of newsContent, used as the share thumbnail; stays null when the vote has no
     * photos.
     */
    private String photoUrl;
    private TextView commentCountView;
    private TextView commentBadge;
    /**
     * One holder reused by onCommentAdded and onReplyAdded, overwritten each time with the latest
     * posted text, nickname, device, month-day date, first photo and title.
     */
    private NewsBuildPicBean commentDraft;

    private List<RelatedNewsBean> relatedNews = new ArrayList<>();
    /**
     * The hot comments shown by commentAdapter, which holds this same list; after an insert,
     * onCommentAdded trims it back to at most five entries.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private List<HotNewsBean> hotNews = new ArrayList<>();
    private List<HotNewsBean> hotCommentNews = new ArrayList<>();

    /**
     * Blocks overlapping like requests: cleared when a like is sent and set again when the like's
     * request succeeds or fails.
     */
    private boolean likeReady = true;
    /**
     * Taken from iskeep in the detail response; it seeds the collect switch in the settings popup.
     */
    private boolean collected = false;
    /**
     * The from_tag extra, defaulting to empty; when non-empty, onCreate records it as a stats
     * event for this vote.
     */
    private String fromTag;

    /**
     * Owns adapterItems once buildListAdapters passes the list to it.
     */
    private DelegateAdapter layoutAdapter;
    /**
     * Ordered section adapters; created in initView, so insertAds, findItemIndex and
     * buildListAdapters need initView to have run first.
     */
    private List<DelegateAdapter.Adapter> adapterItems;
    /**
     * Wall-clock milliseconds at the last onStart, the base for the duration that onStop reports.
     */
    private long startTime;
    /**
     * 0 to 3 for small to large, matching both the radio buttons and the stored texttype value.
     */
    private int fontSize = 1;
    /**
     * Starts from comm_nums and grows by one for each comment posted here; it drives the badge and
     * the bottom label.
     */
    private int commentCount;

    /**
     * Position in comments of the comment being replied to; -1 means no target. onReply sets it
     * and showCommentSuccess resets it.
     */
    private int replyIndex = -1;
    private boolean commentEnabled = true;
    private RadioButton radioFontSmall;
    private RadioButton radioFontMedium;
    private RadioButton radioFontBig;
    private RadioButton radioFontLarge;

    @BindView(R.id.reLoadImage)
    ImageView reLoadImage;
    /**
     * Bottom-bar text view; onCommentAdded clears it and hides the keyboard attached to its
     * window.
     */
    public TextView commentEditText;
    /**
     * Top-level comment popup, created once in showCommentInput; its callback always leads to
     * submitComment.
     */
    public NewsCommentPopupWindow commentInputPopup;
    /**
     * Reply popup, created once in onReply and kept separate from commentInputPopup so that reply
     * text never reaches submitComment.
     */
    public NewsCommentPopupWindow replyPopup;


    /**
     * Runs after the server accepts a top-level comment: it clears the input and keyboard,
     * refreshes commentDraft, inserts the returned bean before the first unliked comment, trims
     * the list to five, redraws the comment sections and bumps the counter.
     */
    private void onCommentAdded(CommentBean commentBean) {
        if (inputMethodManager == null) {
            // The InputMethodManager is looked up once and cached in the field, which
            // showCommentSuccess shares.
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        commentEditText.setText("");
        if (commentInputPopup != null) {
            commentInputPopup.setPendingClear();
        }

        if (inputMethodManager.isActive(commentEditText)){
            inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (commentDraft == null) {
            commentDraft = new NewsBuildPicBean();
        }
        commentDraft.setComment(" " + commentBean.getSubject() + " ");
        commentDraft.setNickname(UserSession.currentUser.getNickyname());
        commentDraft.setDevice(commentBean.getDevice());
        // changed holds epoch seconds as text; multiplying by 1000 gives the milliseconds Date
        // needs before it is formatted as month-day. Non-numeric text throws NumberFormatException
        // here.
        long timestamp = Long.parseLong(commentBean.getChanged()) * 1000;
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM-dd");
        commentDraft.setCreated(sdf.format(new Date(timestamp)));
        // A failure while reading the first photo, such as a missing or empty photo list, is
        // swallowed, so the draft keeps whatever photo it held before.
        try {
            commentDraft.setPhoto(newsContent.getPhoto().get(0));
        } catch (Exception e) {
        }
        commentDraft.setTitle(newsContent.getTitle());
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // new comment goes after the liked ones
        int newIndex = 0;
        // Stops at the first comment whose commlike is "0". Example: likes "5","2","0","1" stop at
        // index 2, so the new comment sits after the two liked ones. If every comment is liked,
        // the loop runs to the end and the comment is appended.
        while (newIndex < comments.size()) {
            if (comments.get(newIndex).getCommlike().equals("0")) {
                break;
            }
            newIndex++;
        }
        comments.add(newIndex, commentBean);
        // Visibility is decided after the insert but before the trim. Five shown comments plus the
        // new one make six, so the row becomes visible, and then the sixth is removed below.
        if(moreCommentsAdapter != null){
            moreCommentsAdapter.setVisible(comments.size() > 5);
            moreCommentsAdapter.notifyDataSetChanged();
        }
        // Dropping the last entry keeps the list at five, so the lowest-ranked comment falls off
        // the page and stays reachable only through the full comment list.
        if (comments.size() > 5) {
            comments.remove(comments.size() - 1);
        }
        if (commentAdapter != null) {
            commentAdapter.setComments(comments);
            commentAdapter.notifyDataSetChanged();
        }
        // At least one comment now exists, so the empty placeholder is hidden regardless of the
        // earlier count.
        if (commentTitleAdapter != null) {
            commentTitleAdapter.setHidden(true);
            commentTitleAdapter.notifyDataSetChanged();
        }
        // Pre-increment, so the label and badge already include the new comment.
        updateCommentCount(++commentCount);

    }

    /**
     * Reply counterpart of onCommentAdded: it refreshes commentDraft but leaves the order of
     * comments alone, because submitReply has already attached the reply to its parent bean in
     * place; showCommentSuccess then redraws.
     */
    private void onReplyAdded(CommentBean commentBean) {
        if (commentDraft == null) {
            commentDraft = new NewsBuildPicBean();
        }
        commentDraft.setComment(" " + commentBean.getSubject() + " ");
        commentDraft.setNickname(UserSession.currentUser.getNickyname());
        commentDraft.setDevice(commentBean.getDevice());
        long timestamp = Long.parseLong(commentBean.getChanged()) * 1000;
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM-dd");
        commentDraft.setCreated(sdf.format(new Date(timestamp)));
        try {
            commentDraft.setPhoto(newsContent.getPhoto().get(0));
        } catch (Exception e) {
        }
        commentDraft.setTitle(newsContent.getTitle());
        showCommentSuccess();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shared tail of a successful reply: it shows the toast, resets replyIndex to -1 so a later
     * reply needs a fresh onReply, redraws the comments, clears the reply popup and hides the
     * keyboard.
     */
    private void showCommentSuccess() {
        Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
        replyIndex = -1;
        if (commentAdapter != null) {
            commentAdapter.setComments(comments);
            commentAdapter.notifyDataSetChanged();
        }
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (replyPopup != null) {
            replyPopup.setPendingClear();
        }
        if (inputMethodManager.isActive(commentEditText)){
            inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }


    /**
     * Both views show the value passed through BaseUtils.formatTenThousand. Zero or a negative
     * count hides the badge and resets both texts to their zero-state labels.
     */
    private void updateCommentCount(int count) {
        if (count >= 1) {
            commentBadge.setVisibility(View.VISIBLE);
            commentBadge.setText(BaseUtils.formatTenThousand(count));
            commentCountView.setText(BaseUtils.formatTenThousand(count) + "评论");
        } else {
            commentBadge.setVisibility(View.GONE);
            commentBadge.setText("评论");
            commentCountView.setText("0评论");
        }
    }

    /**
     * Each of the first four ads has a fixed slot. ads[0] goes before the related title, ads[1]
     * before the hot-news title and ads[2] before the discussion title, each only when that
     * section's list is non-empty. ads[3] goes before the hot-comment title with no divider.
     * Example: with three ads, related and discussion lists filled and hotNews empty, ads[0] and
     * ads[2] are placed, ads[1] is dropped and there is no fourth ad.
     */
    private void insertAds(List<AdBean> ads) {
        int pos1 = relatedNews.size() > 0 && ads.size() > 0 ? 0 : -1;
        AdBean ad1 = pos1 < 0 ? null : ads.get(pos1);
        int pos2 = hotNews.size() > 0 && ads.size() > 1 ? 1 : -1;
        AdBean ad2 = pos2 < 0 ? null : ads.get(pos2);
        int pos3 = hotCommentNews.size() > 0 && ads.size() > 2 ? 2 : -1;
        AdBean ad3 = pos3 < 0 ? null : ads.get(pos3);
        int pos4 = ads.size() > 3 ? 3 : -1;
        AdBean ad4 = pos4 < 0 ? null : ads.get(pos4);

        if (ad1 != null){
            // When no title matches, findItemIndex returns the list size, so the divider and ad
            // are appended at the end.
            addAdItem(findItemIndex("相关新闻"), ad1, true);
        }
        if (ad2 != null){
            addAdItem(findItemIndex("大家都在看"), ad2, true);
        }
        if (ad3 != null){
            addAdItem(findItemIndex("大家都在讨论"), ad3, true);
        }
        if (ad4 != null){
            addAdItem(findItemIndex("热门评论"), ad4, false);
        }

    }

    /**
     * getInt("data") acts as a check: if data is missing or is not a number, the JSONException
     * skips the toast of msg.
     */
    private void showResponseMessage(JSONObject response) {
        try {
            response.getInt("data");
            String msg = response.getString("msg");
            Toast.makeText(VoteContentActivity.this, msg, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With lastDivider, a divider of height 10 goes at index and the ad at index+1, pushing the
     * matched title down two places. Example: index = 7 puts the divider at 7, the ad at 8 and the
     * title at 9. Without it, the ad takes index directly.
     */
    private void addAdItem(int index, AdBean bean, boolean lastDivider) {
        if (lastDivider) {
            DividerAdapter divider = new DividerAdapter(new LinearLayoutHelper(), this);
            divider.setHeight(10.0F);
            divider.setVisible(true);
            adapterItems.add(index, divider);
            index++;
        }
        NewsListAdapter adAdapter = new NewsListAdapter(new LinearLayoutHelper(), this, "投票详情页广告", "new_detail");
        adAdapter.setSingleItem(bean);
        adapterItems.add(index, adAdapter);

    }

    /**
     * Reads the array data.<list_name> and replaces the contents of the matching list; "ads" goes
     * straight to insertAds and is not kept. An unknown name does nothing. A missing array throws
     * and is printed, leaving the list unchanged, while a Gson failure after clear() leaves the
     * list empty.
     */
    private void parseNewsList(String response_json, String list_name) {
        Gson gson = new Gson();
        try {
            JSONObject response = new JSONObject(response_json);
            JSONObject data_object = response.getJSONObject("data");
            JSONArray jsonArray = data_object.getJSONArray(list_name);
            if (jsonArray == null) {
                return;
            }
            if (list_name.equals("xgnews")) {
                relatedNews.clear();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // RelatedNewsBean objects rather than generic maps; each branch below repeats this
                // for its own bean type.
                Type listType = new TypeToken<List<RelatedNewsBean>>() {
                }.getType();
                List<RelatedNewsBean> news = gson.fromJson(jsonArray.toString(), listType);
                relatedNews.addAll(news);
            } else if (list_name.equals("comment")) {
                comments.clear();
                Type listType = new TypeToken<List<CommentBean>>() {
                }.getType();
                List<CommentBean> news = gson.fromJson(jsonArray.toString(), listType);
                comments.addAll(news);
            } else if (list_name.equals("hotnews")) {
                hotNews.clear();
                Type listType = new TypeToken<List<HotNewsBean>>() {
                }.getType();
                List<HotNewsBean> news = gson.fromJson(jsonArray.toString(), listType);
                hotNews.addAll(news);
            } else if (list_name.equals("commnews")) {
                hotCommentNews.clear();
                Type listType = new TypeToken<List<HotNewsBean>>() {
                }.getType();
                List<HotNewsBean> news = gson.fromJson(jsonArray.toString(), listType);
                hotCommentNews.addAll(news);
            } else if (list_name.equals("ads")) {
                List<AdBean> adbanners = new ArrayList<>();
                Type listType = new TypeToken<List<AdBean>>() {
                }.getType();
                List<AdBean> news = gson.fromJson(jsonArray.toString(), listType);
                adbanners.addAll(news);
                insertAds(adbanners);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads data.info.<object_name>. is_hot "1" fills specialTopic, "0" fills specialColumn, and
     * any other value fills neither. Exceptions are swallowed, so a missing object leaves both
     * fields as they were, which is null on the first load.
     */
    private void parseSpecialInfo(String response_json, String object_name) {
        Gson gson = new Gson();
        try {
            JSONObject response = new JSONObject(response_json);
            JSONObject data_object = response.getJSONObject("data");
            JSONObject row_obj = data_object.getJSONObject("info");
            JSONObject ztobj = row_obj.getJSONObject(object_name);
            if (ztobj == null) {
                return;
            }
            String isHot = ztobj.getString("is_hot");
            if (isHot.equals("1")) {
                Type type = new TypeToken<SpecialTopicBean>() {
                }.getType();
                specialTopic = gson.fromJson(ztobj.toString(), type);
            } else if (isHot.equals("0")) {
                Type type = new TypeToken<SpecialColumnBean>() {
                }.getType();
                specialColumn = gson.fromJson(ztobj.toString(), type);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends sections in a fixed order: vote, topic, column, share footer, hot-comment title,
     * empty placeholder, comments and the more row. The related, hot and discussion groups follow
     * only when their lists are non-empty. It reads vote, newsContent and the parsed lists, so it
     * must run after the detail response has been parsed.
     */
    private void buildListAdapters() {
        // 投票结果
        int voteIndex = 0;
        HomeNewsAdapter homeNewsAdapter = new HomeNewsAdapter(this);
        homeNewsAdapter.setCommentListener(new VoteResultCallback() {
            @Override
            public void onCommentClick(String option) {
                // Builds a VoteSubmitEvent from the chosen option and the single vote bean and
                // passes it to the default EventBus instance.
                EventBus.getDefault().post(
                        new VoteEvent(option,(VoteBean)homeNewsAdapter.getItems().get(voteIndex))
                );
            }
        });
        List<NewsItem> adapterNewsItems = new ArrayList<>();
        adapterNewsItems.add(vote);
        homeNewsAdapter.setItemsAndNotify(adapterNewsItems);
        adapterItems.add(homeNewsAdapter);

        // 话题
        SpecialTopicAdapter specialTopicAdapter = new SpecialTopicAdapter(new LinearLayoutHelper(), this, specialTopic,"头条");
        adapterItems.add(specialTopicAdapter);

        // 专栏
        SpecialColumnAdapter specialColumnAdapter = new SpecialColumnAdapter(new LinearLayoutHelper(), this, specialColumn,"头条");
        adapterItems.add(specialColumnAdapter);

        // 分享/脚注
        voteAdapter = new NewsShareAdapter(new LinearLayoutHelper(), this, newsContent,this);
        // biglike must be numeric text; anything else throws NumberFormatException here and stops
        // the rest of the build.
        voteAdapter.setLikeCount(Integer.parseInt(vote.getBiglike()));
        adapterItems.add(voteAdapter);

        TitleAdapter hotCommentTitle = new TitleAdapter(new LinearLayoutHelper(), this, "热门评论");
        adapterItems.add(hotCommentTitle);
        commentTitleAdapter = new NoCommentAdapter(new LinearLayoutHelper(), this, this);
        adapterItems.add(commentTitleAdapter);
        // commentAdapter receives the same comments list that onCommentAdded and submitReply later
        // edit in place.
        commentAdapter = new CommentAdapter(new LinearLayoutHelper(),this, comments);
        commentAdapter.setNewsId(voteId);
        commentAdapter.setReplyCallback(this);
        adapterItems.add(commentAdapter);
        OpenMoreAdapter.OpenMoreListener moreListener = new OpenMoreAdapter.OpenMoreListener() {
            @Override
            public void onClick() {
                // Carries the same extras as openCommentList, except that the source name and
                // title come from vote and no uid is sent.
                Intent intent = new Intent(VoteContentActivity.this, CommentListActivity.class);
                intent.putExtra("_id", voteId);
                intent.putExtra("tid", 0);
                intent.putExtra("source_name", vote.getSource_name());
                intent.putExtra("author", newsContent.getAuthor());
                intent.putExtra("news_tab_name", "头条");
                intent.putExtra("title", vote.getTitle());
                intent.putExtra("comment_type", "vote");
                intent.putExtra("newsContentBean", newsContent);
                BaseUtils.startActivityWithAnim(VoteContentActivity.this, intent);
            }
        };
        moreCommentsAdapter = new OpenMoreAdapter(new LinearLayoutHelper(), this, "查看全部评论", moreListener);
        adapterItems.add(moreCommentsAdapter);

        // A null or empty comm_nums counts as zero comments.
        if (BaseUtils.isEmptyOrNull(vote.getComm_nums())){
            commentCount = 0;
        }else{
            commentCount = Integer.parseInt(vote.getComm_nums());
        }
        // Example: comm_nums "8" hides the placeholder, shows the more row and sets the counter to
        // 8. "3" hides both the placeholder and the more row. "0" shows the placeholder.
        commentTitleAdapter.setHidden(commentCount!=0);
        moreCommentsAdapter.setVisible(commentCount>5);
        updateCommentCount(commentCount);

        // The title text added here is the one insertAds searches for; the title starts hidden and
        // is made visible once its list adapter is configured.
        if (relatedNews != null && relatedNews.size() > 0) {
            TitleAdapter titleAdapter = new TitleAdapter(new LinearLayoutHelper(), this);
            titleAdapter.setText("相关新闻");
            titleAdapter.setVisible(false);
            adapterItems.add(titleAdapter);

            RelatedHotNewsAdapter listAdapter = new RelatedHotNewsAdapter(new LinearLayoutHelper(), this, null, "relev");
            listAdapter.setChannelId("头条");
            listAdapter.setNewsType("相关新闻");
            listAdapter.setTabName("1");
            titleAdapter.setVisible(true);
            listAdapter.setRelatedItems(relatedNews);
            adapterItems.add(listAdapter);
        }

        if (hotNews != null && hotNews.size() > 0) {
            TitleAdapter titleAdapter = new TitleAdapter(new LinearLayoutHelper(), this);
            titleAdapter.setText("大家都在看");
            titleAdapter.setVisible(false);
            adapterItems.add(titleAdapter);

            RelatedHotNewsAdapter listAdapter = new RelatedHotNewsAdapter(new LinearLayoutHelper(), this, null, 2);
            listAdapter.setChannelId("头条");
            listAdapter.setNewsType("热门新闻");
            listAdapter.setTabName("2");
            adapterItems.add(listAdapter);

            // Opens the hot list with HOTTYPE 12; the discussion group below opens the same screen
            // with 24.
            OpenMoreAdapter.OpenMoreListener openMoreListener = new OpenMoreAdapter.OpenMoreListener() {
                @Override
                public void onClick() {
                    //Further Hot News
                    Intent intent = new Intent(VoteContentActivity.this, NewsHotListActivity.class);
                    intent.putExtra("HOTTYPE", 12);
                    startActivity(intent);
                }
            };
            OpenMoreAdapter moreAdapter = new OpenMoreAdapter(new LinearLayoutHelper(), this, "更多热门新闻", openMoreListener);
            adapterItems.add(moreAdapter);
            titleAdapter.setVisible(true);
            listAdapter.setHotItems(hotNews);
            moreAdapter.setVisible(true);
        }

        // Unlike the other groups, this title is visible from the start, and the more row is
        // appended only after the items are set.
        if (hotCommentNews != null && hotCommentNews.size() > 0) {
            TitleAdapter titleAdapter = new TitleAdapter(new LinearLayoutHelper(), this);
            titleAdapter.setText("大家都在讨论");
            titleAdapter.setVisible(true);
            adapterItems.add(titleAdapter);
            RelatedHotNewsAdapter listAdapter = new RelatedHotNewsAdapter(new LinearLayoutHelper(), this, null,2);
            listAdapter.setChannelId("头条");
            listAdapter.setNewsType("热评新闻");
            listAdapter.setTabName("2");
            adapterItems.add(listAdapter);
            OpenMoreAdapter.OpenMoreListener openMoreListener = new OpenMoreAdapter.OpenMoreListener() {
                @Override
                public void onClick() {
                    // 更多热评新闻
                    Bundle param = new Bundle();
                    param.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    // Logs an analytics event with the current city name before the hot list
                    // screen opens.
                    AnalyticsTracker.getInstance(getApplicationContext()).logEvent("新闻_详情_更多热议新闻", param);

                    Intent intent = new Intent(VoteContentActivity.this, NewsHotListActivity.class);
                    intent.putExtra("HOTTYPE", 24);
                    startActivity(intent);
                }
            };
            OpenMoreAdapter moreAdapter = new OpenMoreAdapter(new LinearLayoutHelper(), this, "更多热议新闻", openMoreListener);
            listAdapter.setHotItems(hotCommentNews);
            moreAdapter.setVisible(true);
            adapterItems.add(moreAdapter);
        }


        layoutAdapter.setAdapters(adapterItems);
    }


    /**
     * Switches between ThemeNight and AppTheme, flips dayTheme, and stores the new value as text
     * under the themtype preference.
     */
    private void toggleTheme() {
        if (dayTheme) {
            setTheme(R.style.ThemeNight);
            dayTheme = false;
        } else {
            setTheme(R.style.AppTheme);
            dayTheme = true;
        }
        PrefsUtils.writeString(VoteContentActivity.this, "themtype", "them", "" + dayTheme);
    }

    /**
     * The stored text, "true" or "false", is what showSettingPopup later parses to set the image
     * switch's starting state.
     */
    private void toggleImages() {
        showImages = !showImages;
        PrefsUtils.writeString(VoteContentActivity.this, "changImge", "imageview", "" + showImages);

    }

    /**
     * Opens the correction screen with this vote's id and the section tag "vote".
     */
    @Override
    public void onCorrectionClick() {
        Intent intent = new Intent(VoteContentActivity.this,CorrectionActivity.class);
        intent.putExtra("_id",voteId);
        intent.putExtra("section","vote");
        startActivity(intent);
    }

    /**
     * replyIndex is recorded before the popup opens so that submitReply can find the parent
     * comment; the popup and its callback are built once and reused for every reply.
     */
    @Override
    public void onReply(int position) {
        replyIndex = position;
        if (replyPopup == null) {
            replyPopup = new NewsCommentPopupWindow(this, (content, isSlient, captcha) -> submitReplyFromPopup(content, isSlient, captcha));
        }
        replyPopup.showPopup(this);
    }

    @Override
    public void onKeywordClick(String kdword) {
        Intent intent = new Intent(VoteContentActivity.this, KeywordDetailActivity.class);
        intent.putExtra("kd",kdword);
        startActivity(intent);
    }

    /**
     * Strips the article HTML down to plain text for the share description. The more target opens
     * the general board; other targets map to a platform and a channel label, and any unmatched
     * target leaves the platform null. Analytics receives the channel label for every target.
     */
    @Override
    public void onShareClick(NewsShareAdapter.ShareTarget shareTarget) {
        reportShare();
        String content = newsContent.getContent();
        String processed = BaseUtils.htmlFromText(content);
        // Html.fromHtml yields a Spanned, and copying it through a StringBuilder keeps only the
        // plain characters without styling.
        Spanned spanned = Html.fromHtml(processed);
        String channel = "更多";
        if (shareTarget == NewsShareAdapter.ShareTarget.more) {
            ShareUtils.showLinkShareBoard(this, shareListener, newsContent.getTitle(), new StringBuilder(spanned).toString(),
                    photoUrl, newsContent.getPath());
        } else {
            SHARE_MEDIA platform = null;
            switch (shareTarget) {
                case weibo:
                    channel = "新浪微博";
                    platform = SHARE_MEDIA.SINA;
                    break;
                case wechat:
                    channel = "微信好友";
                    platform = SHARE_MEDIA.WEIXIN;
                    break;
                case moment:
                    channel = "朋友圈";
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                default:
                    break;
            }
            ShareUtils.shareWebPage(this, shareListener, newsContent.getTitle(), new StringBuilder(spanned).toString(),
                    photoUrl, newsContent.getPath(), platform);
        }

        Bundle param = new Bundle();
        param.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        param.putString("title", channel);
        AnalyticsTracker.getInstance(this).logEvent("新闻_详情_内容内部分享", param);
    }

    /**
     * Delivered on the main thread. Events posted by this activity are skipped, and the list is
     * redrawn only when updateComment reports that it matched and changed a comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void likeChange(CommentLikeEvent event) {
        if (event.getSource() != this) {
            if (commentAdapter.updateComment(event.getCommentId(), event.getLikeCount(), event.getLikeState())) {
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same lazy, reuse-once pattern as onReply, but the popup's callback leads to submitComment.
     */
    @Override
    public void showCommentPopup() {
        if (commentInputPopup == null) {
            commentInputPopup = new NewsCommentPopupWindow(this,
                    (content, isSlient, captcha) -> submitComment(content, isSlient, captcha));
        }
        commentInputPopup.showPopup(this);
    }

    /**
     * The layout is set first, ButterKnife binds listNewsInfo before initView uses it, and
     * loadVoteDetail runs only after the views and adapterItems exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_content);
        EventBus.getDefault().register(this);

        newsRepository = new NewsRepository();
        commentRepository = new CommentRepository();
        requestTracker = new SubscriptionHolder();
        if (this.getIntent().hasExtra("VOTEID")) {
            voteId = this.getIntent().getStringExtra("VOTEID");
        }
        // from_tag falls back to an empty string when the extra is absent.
        fromTag = getIntent().getExtras().getString("from_tag", "");
        ButterKnife.bind(this);
        BaseUtils.initDefaultToolbar(VoteContentActivity.this, R.id.app_toolbar);
        initView();
        loadVoteDetail();
        if (!TextUtils.isEmpty(fromTag)) {
            // A stats event is recorded only when the screen was opened with a non-empty from_tag.
            StatsRepository.getInstance().recordEvent(voteId, fromTag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Calls cancelAll on the holder that the comment, reply, like and collect subscribers were
        // given.
        requestTracker.cancelAll();
        if (shareTimer != null) {
            shareTimer.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every onStart, so each visible period is measured on its own.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long stopTime = System.currentTimeMillis();
        // The value is the difference between two currentTimeMillis readings, cast to int.
        // Example: a start at 1,000 and a stop at 31,000 report 30,000 for this vote.
        int seconds = (int) (stopTime - startTime);
        StatsRepository.getInstance().recordDuration(voteId, seconds);
    }

    /**
     * Routes the footer's mood straight into submitLike, whose likeReady guard drops taps made
     * while a like is still pending.
     */
    @Override
    public void onLikeChanged(int mood) {
        submitLike(mood);
    }

    /**
     * 初始化
     */
    private void initView() {
        // 后退按钮
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the normal back handling, then finishes the activity explicitly.
                onBackPressed();
                finish();
            }
        });

        // 分享按钮
        shareButton = (ImageView) findViewById(R.id.function_share);
        shareLayout = (LinearLayout) findViewById(R.id.layout_share);

        // Counts a share click first, then opens the board with a fixed invitation sentence built
        // from the app name and vote title, an empty thumbnail and the vote's path. It reads vote,
        // so it depends on the detail load.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (vote == null) {
                    return;
                }
                reportShare();
                ShareUtils.showLinkShareBoard(VoteContentActivity.this, shareListener, "我参与了" + getString(R.string.app_name) + "App发起的投票「" + vote.getTitle() + "」，" +
                        "你也快来表态吧", "", "", vote.getPath());
            }
        });
        // Started after shareButton and shareLayout are assigned, because the scheduled animation
        // uses both.
        startShareAnimation();

        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        // The label and the open_comment_list view both call openCommentList, which does nothing
        // until newsContent has loaded.
        commentCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentList();
            }
        });
        findViewById(R.id.open_comment_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCommentList();
            }
        });
        commentCountView.setText("0评论");
        commentBadge = (TextView) findViewById(R.id.comments_count);

        // 收藏按钮
        findViewById(R.id.function_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the detail response has filled newsContent.
                if (newsContent == null) {
                    return;
                }
                String content = newsContent.getContent();
                String processed = BaseUtils.htmlFromText(content);
                Spanned spanned = Html.fromHtml(processed);
                // This handler counts a share click and opens the same link share board as the
                // more share target, with the article text, thumbnail and path.
                reportShare();
                ShareUtils.showLinkShareBoard(VoteContentActivity.this, shareListener, newsContent.getTitle(),
                        new StringBuilder(spanned).toString(), photoUrl, newsContent.getPath());
            }
        });

        // 设置按钮
        findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingPopup();
            }
        });


        commentEditText = (TextView) findViewById(R.id.et_content);
        // Tapping the bottom input area opens the top-level comment popup rather than editing in
        // place.
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommentPopup();
            }
        });


        // VirtualLayoutManager paired with DelegateAdapter lets each section adapter lay out its
        // own block inside one RecyclerView, and the section adapters share one view pool.
        VirtualLayoutManager mLayoutManager = new VirtualLayoutManager(this);
        listNewsInfo.setLayoutManager(mLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        listNewsInfo.setRecycledViewPool(viewPool);
        layoutAdapter = new DelegateAdapter(mLayoutManager, false);
        listNewsInfo.setAdapter(layoutAdapter);
        // A LinkedList suits the index insertions that addAdItem makes in the middle of the
        // section list.
        adapterItems = new LinkedList<>();
        findViewById(R.id.reLoadImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the retry image and repeats the whole detail request.
                findViewById(R.id.reLoadImage).setVisibility(View.GONE);
                loadVoteDetail();
            }
        });
    }


    /**
     * Parses the option id as a long, treating unparsable text as 0, and returns the index of the
     * first option with that id. A null or empty list, or an id that matches nothing, also gives
     * 0, so an unmatched choice maps to the first option.
     */
    private static int findOptionIndex(List<OptionsBean> options, String optionId) {
        if (options != null && options.size() != 0) {
            int size = options.size();
            long selectId = 0;
            try {
                selectId = Long.parseLong(optionId);
            } catch (Exception e) {
            }
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).getId() == selectId) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Returns the position of the first TitleAdapter whose text equals title, or
     * adapterItems.size() when none matches. Example: vote, topic, column and share adapters
     * followed by the hot-comment title put that title at 4.
     */
    private int findItemIndex(String title){
        int index = 0;
        for (DelegateAdapter.Adapter adapter:adapterItems) {
            if (adapter instanceof TitleAdapter){
                if (((TitleAdapter) adapter).getText().equals(title)){
                    return index;
                }
            }
            index++;
        }
        return index;
    }

    /**
     * Marks the vote as not votable when the user has already voted or the vote has ended, and
     * restores the user's choices by type. Example: type "2", myvotes "12,15" and option ids 10,
     * 12, 15 give check indices 1 and 2. Types "1" and "3" set a single selected index. Empty
     * myvotes before the end date returns the bean untouched, and null returns null.
     */
    private VoteBean applyMyVotes(VoteBean vote) {
        if (vote == null) return null;
        if (TextUtils.isEmpty(vote.getMyvotes())) {
            // isVoteEnded parses enddate, so non-numeric text throws here when myvotes is empty.
            if (isVoteEnded(vote)) {
                vote.setVoteAble(false);
            } else {
                return vote;
            }
        }
        vote.setVoteAble(false);
        if (!TextUtils.isEmpty(vote.getMyvotes())) {
            String myVotes = vote.getMyvotes();
            if (vote.getType() != null) {
                if (vote.getType().equals("1")) {
                    vote.setSeleteIndex(findOptionIndex(vote.getOptions(), vote.getMyvotes()));
                } else if (vote.getType().equals("2")) {
                    String[] voteIds = myVotes.split(",");
                    List<Integer> optionIndices = new ArrayList<>();
                    for (String item : voteIds) {
                        optionIndices.add(findOptionIndex(vote.getOptions(), item));
                    }
                    vote.setCheckIndex(optionIndices);
                } else if (vote.getType().equals("3")) {
                    vote.setSeleteIndex(findOptionIndex(vote.getOptions(), vote.getMyvotes()));
                }
            }
        }
        return vote;
    }



    /**
     * Shows a spinner that cannot be cancelled by back or an outside tap while a comment or reply
     * posts. The dialog is built once with a fixed 200 by 100 pixel window centred on screen, and
     * reused.
     */
    private void showProgress() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        // The dialog settings are applied only on creation; later calls just show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.width = 200;
            params.height = 100;
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        }
        progressDialog.show();
    }

    // 显示设置popup
    private void showSettingPopup() {
        // 更多按钮点击统计
        Bundle param = new Bundle();
        param.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("新闻_详情_底部更多按钮", param);

        // Analytics is logged on every call, but the popup is built only the first time; later
        // calls just show it again at the bottom of the decor view.
        if (settingPopup == null) {
            // 加载自定义布局
            View contentView = getLayoutInflater().inflate(R.layout.pop_news_setting, null, false);
            // Presets the checked font button and city colours before the change listener is
            // attached, so the preset neither writes a preference nor reports an event.
            updateRadioButtonBg(contentView);
            // 设置弹出window宽度
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            // Spans the full screen width with wrap-content height and is created focusable.
            settingPopup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            settingPopup.setAnimationStyle(R.style.popupwindow_bottom);
            settingPopup.setContentView(contentView);
            // 设置PopupWindow可获得焦点
            settingPopup.setFocusable(true);
            settingPopup.setOutsideTouchable(true);
            // A transparent background together with outside touch lets a tap outside the popup
            // dismiss it.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            settingPopup.setBackgroundDrawable(dw);
            settingPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Any touch on the popup body dismisses it; returning false lets the radio buttons and
            // switches still receive the touch.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    settingPopup.dismiss();
                    return false;
                }
            });

            // 设置文字大小
            RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.detail_font_size);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each radio id maps to fontSize 0 to 3, and the number is stored as text
                    // under texttype/title; an unknown id leaves fontSize unchanged.
                    switch (checkedId) {
                        case R.id.rb_font_size_small:
                            fontSize = 0;
                            PrefsUtils.writeString(VoteContentActivity.this, "texttype", "title", "" + fontSize);
                            break;
                        case R.id.rb_font_size_medium:
                            fontSize = 1;
                            PrefsUtils.writeString(VoteContentActivity.this, "texttype", "title", "" + fontSize);
                            break;
                        case R.id.rb_font_size_big:
                            fontSize = 2;
                            PrefsUtils.writeString(VoteContentActivity.this, "texttype", "title", "" + fontSize);
                            break;
                        case R.id.rb_font_size_large:
                            fontSize = 3;
                            PrefsUtils.writeString(VoteContentActivity.this, "texttype", "title", "" + fontSize);
                            break;
                        default:
                            break;
                    }
                    // The report is one-based. Example: choosing the big size gives fontSize 2 and
                    // standby_a "3". It is sent on every change, even when the default case left
                    // fontSize unchanged.
                    Map<String, String> map = new HashMap<>();
                    map.put("standby_a", (fontSize + 1) + "");
                    map.put("event_name", "select_font");
                    new StatsRepository2().reportAppEvent(map);

                }
            });

            SlipSwitchView nightSwitch = (SlipSwitchView) contentView.findViewById(R.id.ssv_night_mode_switch);
            // The night mode switch is hidden, so its listener below only runs if the view is
            // shown by other code.
            nightSwitch.initState(false);
            nightSwitch.setVisibility(View.GONE);
            nightSwitch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(boolean open) {
                    PrefsUtils.writeString(VoteContentActivity.this, "themtype", "them", "" + dayTheme);
                    toggleTheme();
                }
            });

            //显示图片
            SlipSwitchView imageSwitch = (SlipSwitchView) contentView.findViewById(R.id.ssv_pic_switch);
            // Stored showImages text, defaulting to "true" when nothing has been saved.
            String result = PrefsUtils.readString(VoteContentActivity.this, "changImge", "imageview", "true");
            // The starting state is the inverse of the stored value: with images shown, the switch
            // starts off.
            if (Boolean.valueOf(result)) {
                imageSwitch.initState(false);
            } else {
                imageSwitch.initState(true);
            }
            imageSwitch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(boolean open) {
                    VoteContentActivity.this.toggleImages();
                }
            });


            SlipSwitchView collectSwitch = (SlipSwitchView) contentView.findViewById(R.id.ssv_pic_switch1);
            if (Boolean.valueOf(result)) {
                collectSwitch.initState(false);
            } else {
                collectSwitch.initState(true);
            }
            // Whatever state the image preference gave this switch is then replaced by collected
            // from the detail response.
            collectSwitch.setSwitchState(collected);
            collectSwitch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
                @Override
                public void onSwitch(boolean open) {
                    // Collecting requires a valid login; otherwise a login dialog is shown and the
                    // switch state is not changed.
                    boolean login = BaseUtils.refreshLoginState(VoteContentActivity.this);
                    if (login) {
                        collectSwitch.setSwitchState(open);
                        toggleCollect();
                    } else {
                        LoginConfirmDialog dialog = new LoginConfirmDialog(VoteContentActivity.this, R.style.MediaTodayDialog);
                        dialog.show();
                    }
                }
            });
        }
        settingPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The delay defaults to 15 seconds. JSON stored in preferences under UrlConfig.checkPortKey
     * replaces it when share_updown is 1 and share_up.status is 1, with time given in seconds; for
     * example, time 8 gives 8,000 ms. An empty or malformed string throws JSONException and keeps
     * the default.
     */
    private void startShareAnimation() {
        long millis = 15 * 1000;
        try {
            SharedPreferences sp = getSharedPreferences(UrlConfig.checkPortKey, Context.MODE_PRIVATE);
            String portData = sp.getString(UrlConfig.checkPortKey, "");
            JSONObject object = new JSONObject(portData);
            int result = object.getInt("share_updown");
            if (result == 1) {
                JSONObject portObject = object.getJSONObject("share_up");
                if (1 == portObject.getInt("status")) {
                    int time = portObject.getInt("time");
                    millis = time * 1000;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Timer tasks run on a background thread, so all view work is posted back to the UI
        // thread.
        Timer timer = new Timer();
        shareTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnimationSet animSet = new AnimationSet(true);
                        // Shrinks the share button to nothing around its centre over 500 ms.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(500);
                        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Once the shrink finishes, the icon is swapped and shown again
                                // with a pulse.
                                shareLayout.setPadding(0, 0, 0, 0);
                                shareButton.setImageResource(R.drawable.showicon_wx);

                                ObjectAnimator scaleXOA = ObjectAnimator.ofFloat(shareButton, "scaleX", 1.f, 0.8f);
                                // A repeat count of ValueAnimator.INFINITE repeats without end, so
                                // the button keeps pulsing between full and 80 percent size in
                                // 1,200 ms cycles while the screen lives.
                                scaleXOA.setRepeatCount(ValueAnimator.INFINITE);

                                ObjectAnimator scaleYOA = ObjectAnimator.ofFloat(shareButton, "scaleY", 1.f, 0.8f);
                                scaleYOA.setRepeatCount(ValueAnimator.INFINITE);
                                AnimatorSet animSet = new AnimatorSet();
                                animSet.play(scaleXOA).with(scaleYOA);
                                animSet.setDuration(1200);
                                animSet.start();

                                AnimationSet animationSet = new AnimationSet(true);
                                // Grows the new icon from zero back to full size over 500 ms while
                                // the pulse runs.
                                ScaleAnimation growAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1f,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f);
                                growAnimation.setDuration(500);
                                animationSet.addAnimation(growAnimation);
                                shareButton.startAnimation(animationSet);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        animSet.addAnimation(scaleAnimation);
                        shareButton.startAnimation(animSet);
                    }
                });
            }
        }, millis);
    }

    /**
     * 判断投票是否已经结束
     */
    private boolean isVoteEnded(VoteBean vote) {
        // enddate is epoch seconds as text, multiplied by 1000 to compare with currentTimeMillis.
        long endTime = Long.parseLong(vote.getEnddate()) * 1000;
        long now = System.currentTimeMillis();
        long dayMillis = 24 * 3600 * 1000;
        // Integer division truncates toward zero, so this is true exactly when the end time has
        // passed. Example: an end one hour ago gives (86,400,000 - 3,600,000) / 86,400,000 = 0, so
        // the vote has ended; an end one hour ahead gives 1, so it is still open.
        if ((endTime - now + dayMillis) / dayMillis <= 0) {
            return true;
        }
        return false;
    }

    /**
     * The emptiness check uses the callback's text, but the posted content and face data are read
     * from commentInputPopup. Without a valid login, a login dialog appears and the popup stays
     * open.
     */
    private void submitComment(String text,boolean isSlient,String captcha){
        if (!TextUtils.isEmpty(text)) {
            boolean login = BaseUtils.refreshLoginState(this);
            if (login) {
                postComment(commentInputPopup.getContentText(), commentInputPopup.getFacebag(),isSlient,captcha);
                commentInputPopup.dismiss();
            } else {
                LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                dialog.show();
            }
        } else {
            Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Mirrors submitComment for replies: the text and face data come from replyPopup, and the
     * target comment comes from replyIndex.
     */
    private void submitReplyFromPopup(String text, boolean isCovert, String captcha) {
        if (!TextUtils.isEmpty(text)) {
            boolean hasLoggedIn = BaseUtils.refreshLoginState(this);
            if (hasLoggedIn) {
                submitReply(replyPopup.getContentText(), replyPopup.getFacebag(),isCovert,captcha);
                replyPopup.dismiss();
            } else {
                LoginConfirmDialog dialog = new LoginConfirmDialog(this, R.style.MediaTodayDialog);
                dialog.show();
            }
        } else {
            Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loading logo and requests the detail with the current domain and voteId. A failure
     * hides the logo and shows the retry image, whose click calls this method again.
     */
    private void loadVoteDetail() {
        LoadingLogoManager.getInstance().show(this);
        Map<String, String> map = new HashMap<>();
        map.put("domain_id", AppSettings.currentThemeId + "");
        map.put("id", voteId);

        new VoteRepository().getVoteDetail(map).
                subscribe(new ErrorToastSubscriber<String>(this, getDestroyPresenter()) {

                    @Override
                    protected void active(String response) {
                        LoadingLogoManager.getInstance().hide();
                        JSONObject data_object;
                        try {

                            JSONObject root_obj = new JSONObject(response);
                            data_object = root_obj.getJSONObject("data");

                            // The same info object is parsed twice, once as VoteBean with the
                            // user's choices applied and once as NewsContentBean.
                            vote = applyMyVotes(new Gson().fromJson(data_object.getJSONObject("info").toString(), VoteBean.class));

                            newsContent = new Gson().fromJson(data_object.getJSONObject("info").toString(), NewsContentBean.class);

                            if (newsContent.getPhoto() != null && newsContent.getPhoto().size() > 0) {
                                photoUrl = newsContent.getPhoto().get(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response returns before any list is parsed or any
                            // adapter is built, so the page stays empty.
                            return;
                        }
                        try {
                            // iskeep "0" means not collected and any other value means collected;
                            // a missing value throws and falls back to false.
                            collected = !newsContent.getIskeep().equals("0");
                        } catch (Exception e) {
                            collected = false;
                        }
                        // The lists and special info are parsed before buildListAdapters, which
                        // reads them to decide which sections to add; ads are placed afterwards,
                        // once the section titles exist, and the adapters are set again.
                        parseNewsList(response, "hotnews");
                        parseNewsList(response, "commnews");
                        parseNewsList(response, "comment");
                        parseNewsList(response, "xgnews");
                        parseSpecialInfo(response, "zt_rows");
                        buildListAdapters();
                        parseNewsList(response, "ads");
                        layoutAdapter.setAdapters(adapterItems);
                    }

                    @Override
                    public void onError(Throwable error) {
                        LoadingLogoManager.getInstance().hide();
                        findViewById(R.id.reLoadImage).setVisibility(View.VISIBLE);
                        super.onError(error);
                    }
                });

    }

    /**
     * Posts a reply to comments[replyIndex] with pid and cid both set to the parent's _iid. A
     * secret reply adds merchantCode "1", and the captcha token is forwarded as given.
     */
    private void submitReply(String content, String facebag, boolean isSecret,String captcha) {
        showProgress();

        // -1 means no reply target has been chosen.
        if (replyIndex == -1) {
            return;
        }
        CommentBean commentBean = comments.get(replyIndex);
        String upperId = commentBean.get_iid();


        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));

        map.put("nid", voteId);
        map.put("uname", UserSession.currentUser.getNickyname());
        map.put("pid", upperId);
        map.put("cid", upperId);
        map.put("subject", content);
        if (!TextUtils.isEmpty(facebag)) {
            map.put("facebag", facebag);
        }
        if (isSecret) {
            map.put("merchantCode", "1");
        }
        map.put("ip", BaseUtils.getConfigValue(this));
        map.put("device", BaseUtils.getDeviceModel());
        map.put("lat", "" + BaseUtils.getLatitude());
        map.put("lng", "" + BaseUtils.getLongitude());
        map.put("h-captcha-response",captcha);
        commentRepository.postComment(map, "vote")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this, requestTracker) {
                    @Override
                    protected void active(JSONObject response) {
                        JSONObject data = null;
                        String subj = null;
                        try {
                            data = response.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The reply text shown locally is the subject the server sends back, not
                        // the text typed into the popup.
                        subj = data.optString("subject");
                        // A parent with no children gets a new list holding only this reply, and
                        // rpnums becomes "1". Otherwise the reply is put first and rpnums is
                        // incremented, for example "3" to "4"; non-numeric rpnums is left as it
                        // was.
                        if (commentBean.getChlids() == null || commentBean.getChlids().isEmpty()) {
                            if (commentBean.getChlids() == null) {
                                commentBean.setChlids(new ArrayList<>());
                            }
                            commentBean.getChlids().clear();
                            CommentBean.ChlidsEntity children = new CommentBean.ChlidsEntity();
                            children.setSubject(subj);
                            children.setFacebag(data.optString("facebag"));
                            children.setName(UserSession.currentUser.getNickyname());
                            commentBean.getChlids().add(children);
                            commentBean.setRpnums("1");
                        } else {
                            CommentBean.ChlidsEntity children = new CommentBean.ChlidsEntity();
                            children.setSubject(subj);
                            children.setFacebag(data.optString("facebag"));
                            children.setName(UserSession.currentUser.getNickyname());
                            commentBean.getChlids().add(0, children);
                            try {
                                String tempStr = "" + (Integer.parseInt(commentBean.getRpnums()) + 1);
                                commentBean.setRpnums(tempStr);
                            } catch (Exception e) {
                            }
                        }
                        onReplyAdded(commentBean);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A ResultException shows its own message; any other failure shows a
                        // generic network error toast.
                        if (ex instanceof ResultException) {
                            Toast.makeText(VoteContentActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VoteContentActivity.this, "网络问题 发布评论失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * A like is sent even without login, with an empty uid; nid comes from the loaded vote's _id
     * rather than from voteId.
     */
    private void submitLike(int mood) {
        if (!likeReady) {
            return;
        }
        // Cleared before the request goes out, so repeat taps are dropped until the request
        // succeeds or fails.
        likeReady = false;
        String uid = "";
        if (BaseUtils.refreshLoginState(this)) {
            uid = UserSession.currentUser.getUid();
        }
        Map<String,String> likeParams = new HashMap<>();
        likeParams.put("token",UserSession.token);
        likeParams.put("sbID",BaseUtils.loadClientId(this));
        likeParams.put("uid",uid);
        likeParams.put("nid",vote.get_id());
        likeParams.put("like",""+mood);
        newsRepository.likeNews(likeParams).subscribe(new ErrorToastSubscriber<JSONObject>(VoteContentActivity.this, requestTracker) {

            @Override
            protected void active(JSONObject response) {
                likeReady = true;
                if(voteAdapter != null){
                    voteAdapter.updateLikeState(mood);
                }
            }

            @Override
            public void onError(Throwable error) {
                likeReady = true;
                super.onError(error);
            }
        });
    }

    /**
     * A null or empty nickname is sent as an empty string. Unlike submitReply, no ip field is
     * sent.
     */
    private void postComment(String content, String facebag, boolean isSecret,String captcha) {
        showProgress();
        String nickname = UserSession.currentUser.getNickyname();
        if (BaseUtils.isEmptyOrNull(nickname)) {
            nickname = "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("token", UserSession.token);
        map.put("nid", voteId);
        map.put("uname", nickname);
        map.put("subject", content);
        if (!TextUtils.isEmpty(facebag)) {
            map.put("facebag", facebag);
        }
        if (isSecret) {
            map.put("merchantCode", "1");
        }
        map.put("device", BaseUtils.getDeviceModel());
        map.put("lat", BaseUtils.getLatitude() + "");
        map.put("lng", BaseUtils.getLongitude() + "");
        map.put("h-captcha-response",captcha);

        commentRepository.postComment(map, "vote")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this, requestTracker) {
                    @Override
                    protected void active(JSONObject response) {
                        Gson gson = new Gson();
                        JSONObject data = null;
                        try {
                            data = response.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Type type = new TypeToken<CommentBean>() {
                        }.getType();
                        CommentBean commentBean = gson.fromJson(data.toString(), type);
                        // When the server's bean has no name, the current user's name, avatar and
                        // level title are filled in so the new row renders at once.
                        if (BaseUtils.isEmptyOrNull(commentBean.getName())) {
                            commentBean.setName(UserSession.currentUser.getNickyname());
                            commentBean.setAvatar(UserSession.currentUser.getPhoto());
                            commentBean.setLevel_title(UserSession.currentUser.getLevel_title());
                        }
                        onCommentAdded(commentBean);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (ex instanceof ResultException) {
                            Toast.makeText(VoteContentActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VoteContentActivity.this, "网络问题 发布评论失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Reports a share click with catid "1" and this vote's id; no subscriber is attached to the
     * returned value.
     */
    private void reportShare() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("catid", "1");
        map.put("id", voteId);
        map.put("domain_id", AppSettings.currentThemeId + "");
        newsRepository.reportShareClick(map);
    }

    /**
     * Sends the collect toggle with type "news" for this vote id and shows the server's msg on
     * success.
     */
    private void toggleCollect() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(this));
        map.put("nid", voteId);
        map.put("type", "news");
        newsRepository.keepUserAdd(map,this).subscribe(new ErrorToastSubscriber<JSONObject>(this, requestTracker) {
            @Override
            protected void active(JSONObject response) {
                showResponseMessage(response);
            }
        });
    }

    /**
     * An empty message falls back to the generic network error text; the progress dialog is also
     * dismissed.
     */
    private void showPostError(String errMessage) {
        if (TextUtils.isEmpty(errMessage)) {
            errMessage = "网络问题 发布评论失败！";
        }
        Toast.makeText(VoteContentActivity.this, errMessage, Toast.LENGTH_SHORT).show();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Listener shared by every share board opened here; it reports results and errors with toasts.
     */
    private UMShareListener shareListener = new UMShareListener() {

        // Reports a completed share to reportShareTopic with the vote's _id and catid "1".
        private void recordShare() {
            Map<String, String> map = new HashMap<>();
            map.put("token", UserSession.token);
            map.put("sbID", BaseUtils.loadClientId(VoteContentActivity.this));
            map.put("catid", "1");
            map.put("nid", vote.get_id());
            NewsRepository repository = new NewsRepository();
            repository.reportShareTopic(map);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(VoteContentActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            Bundle param = new Bundle();
            try {
                param.putString("板块", "新闻");
                param.putString("id", vote.get_id());
                param.putString("标题", vote.getTitle());
                // Maps the platform to a channel label for analytics; WEIXIN_FAVORITE and unlisted
                // platforms add no channel. Exceptions here are swallowed, and recordShare still
                // runs afterwards.
                if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                    param.putString("分享渠道", "微信朋友圈");
                } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                    param.putString("分享渠道", "微信好友");
                } else if (SHARE_MEDIA.QQ.equals(platform)) {
                    param.putString("分享渠道", "QQ好友");
                } else if (SHARE_MEDIA.SINA.equals(platform)) {
                    param.putString("分享渠道", "新浪微博");
                } else if (SHARE_MEDIA.WEIXIN_FAVORITE.equals(platform)) {

                } else if (SHARE_MEDIA.QZONE.equals(platform)) {
                    param.putString("分享渠道", "QQ空间");
                } else if (SHARE_MEDIA.FACEBOOK.equals(platform)) {
                    param.putString("分享渠道", "FaceBook");
                } else if (SHARE_MEDIA.SMS.equals(platform)) {
                    param.putString("分享渠道", "短信");
                } else if (SHARE_MEDIA.EMAIL.equals(platform)) {
                    param.putString("分享渠道", "邮件");
                }else if (SHARE_MEDIA.DINGTALK.equals(platform)) {
                    param.putString("分享渠道", "钉钉");
                }
                AnalyticsTracker.getInstance(VoteContentActivity.this).logEvent("分享", param);
            } catch (Exception e) {

            }
            recordShare();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(VoteContentActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            // A cancel on QQ or QZONE is still recorded as a share; cancels on other platforms are
            // not.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)){
                recordShare();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                String errMessage = t.getMessage();
                // A message that contains both the marker text and 2008 gets a separate toast;
                // every other error, and a null throwable, shows the generic failure toast.
                if (errMessage != null && errMessage.contains("错误码") && errMessage.contains("2008")) {
                    Toast.makeText(VoteContentActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VoteContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(VoteContentActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Checks the font button matching the stored size, which defaults to "1"; an unknown stored
     * value checks none. Text colours and backgrounds follow MainActivity.currentCity, and a city
     * outside the listed five keeps the layout's own styling.
     */
    public void updateRadioButtonBg(View contentView) {
        radioFontSmall = (RadioButton) contentView.findViewById(R.id.rb_font_size_small);
        radioFontMedium = (RadioButton) contentView.findViewById(R.id.rb_font_size_medium);
        radioFontBig = (RadioButton) contentView.findViewById(R.id.rb_font_size_big);
        radioFontLarge = (RadioButton) contentView.findViewById(R.id.rb_font_size_large);
        //字体大小
        String newstype = PrefsUtils.readString(VoteContentActivity.this, "texttype", "title", "1");
        if (newstype.equals("0")) {
            radioFontSmall.setChecked(true);
        } else if (newstype.equals("1")) {
            radioFontMedium.setChecked(true);
        } else if (newstype.equals("2")) {
            radioFontBig.setChecked(true);
        } else if (newstype.equals("3")) {
            radioFontLarge.setChecked(true);
        }

        if (MainActivity.currentCity.equals("sydney")) {
            radioFontSmall.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            radioFontMedium.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            radioFontBig.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            radioFontLarge.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_sydney));
            radioFontSmall.setBackgroundResource(R.drawable.bg_option_left_sydney);
            radioFontMedium.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            radioFontBig.setBackgroundResource(R.drawable.bg_option_mid_sydney);
            radioFontLarge.setBackgroundResource(R.drawable.bg_option_right_sydney);
        } else if (MainActivity.currentCity.equals("melbourne")) {
            radioFontSmall.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            radioFontMedium.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            radioFontBig.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            radioFontLarge.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_melbourne));
            radioFontSmall.setBackgroundResource(R.drawable.bg_option_left_melbourne);
            radioFontMedium.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            radioFontBig.setBackgroundResource(R.drawable.bg_option_mid_melbourne);
            radioFontLarge.setBackgroundResource(R.drawable.bg_option_right_melbourne);
        } else if (MainActivity.currentCity.equals("queensland")) {
            radioFontSmall.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            radioFontMedium.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            radioFontBig.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            radioFontLarge.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_queensland));
            radioFontSmall.setBackgroundResource(R.drawable.bg_option_left_queensland);
            radioFontMedium.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            radioFontBig.setBackgroundResource(R.drawable.bg_option_mid_queensland);
            radioFontLarge.setBackgroundResource(R.drawable.bg_option_right_queensland);
        } else if (MainActivity.currentCity.equals("adelaide")) {
            radioFontSmall.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            radioFontMedium.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            radioFontBig.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            radioFontLarge.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_adelaide));
            radioFontSmall.setBackgroundResource(R.drawable.bg_option_left_adelaide);
            radioFontMedium.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            radioFontBig.setBackgroundResource(R.drawable.bg_option_mid_adelaide);
            radioFontLarge.setBackgroundResource(R.drawable.bg_option_right_adelaide);
        } else if (MainActivity.currentCity.equals("perth")) {
            radioFontSmall.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            radioFontMedium.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            radioFontBig.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            radioFontLarge.setTextColor(getResources().getColorStateList(R.color.setting_option_text_color_perth));
            radioFontSmall.setBackgroundResource(R.drawable.bg_option_left_perth);
            radioFontMedium.setBackgroundResource(R.drawable.bg_option_mid_perth);
            radioFontBig.setBackgroundResource(R.drawable.bg_option_mid_perth);
            radioFontLarge.setBackgroundResource(R.drawable.bg_option_right_perth);
        }

    }

    /**
     * Does nothing until newsContent has loaded. Unlike the more-row handler, it also passes uid
     * and takes the source name and title from newsContent.
     */
    public void openCommentList() {
        if (newsContent != null){
            Intent intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("_id", voteId);
            intent.putExtra("tid", 0);
            intent.putExtra("source_name", newsContent.getSource_name());
            intent.putExtra("author", newsContent.getAuthor());
            intent.putExtra("news_tab_name", "头条");
            intent.putExtra("title", newsContent.getTitle());
            intent.putExtra("comment_type", "vote");
            intent.putExtra("uid", newsContent.getUid());
            intent.putExtra("newsContentBean", newsContent);
            BaseUtils.startActivityWithAnim(this, intent);
        }


    }
}
