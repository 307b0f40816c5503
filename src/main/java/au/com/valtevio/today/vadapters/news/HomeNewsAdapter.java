/*
 * Binds a mixed home-feed list of NewsItem rows into a RecyclerView: articles, pictures, videos,
 * votes, user posts, hot lists and guide strips, each with its own layout. getItemViewType turns
 * each item's showtype string into an int view type, using its photo count, doctype or vote type
 * where one showtype covers several layouts. createOtherViewHolder inflates the matching layout,
 * and bindOtherItem sends each row to the bind method for its type. An optional header takes
 * adapter position 0, so every conversion from adapter position to list index subtracts one while
 * headerView is set. Click, like, vote and comment handlers update the bound bean in place, call
 * the repositories, and report back through the listener fields and handleMessage.
 */
package au.com.valtevio.today.vadapters.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.activity.news.DiscountContentActivity;
import au.com.valtevio.today.activity.news.HotSpotActivity;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.activity.news.NewsLikeActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.activity.news.TucaoContentActivity;
import au.com.valtevio.today.activity.news.VoteContentActivity;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.beans.news.RowsBeanFromTopic;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.beans.news.TopicBaseInterface;
import au.com.valtevio.today.beans.news.VoteBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.repository.VoteRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.NewsCommentPopupWindow;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.vadapters.WithAdsAdapter;
import au.com.valtevio.today.vadapters.news.newsitemholder.TypeVoteOppos;
import au.com.valtevio.today.views.VideoNewsSliderType;
import au.com.valtevio.today.views.vote.SigleVoteView;
import au.com.valtevio.today.views.vote.VotingView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import au.com.valtevio.today.event.CloseNewsEvent;
import io.reactivex.functions.Function;
import app.feed.holder.BigPicHolder;
import app.feed.holder.BigPicLikeHolder;
import app.feed.holder.BlankHolder;
import app.feed.holder.ContentHolder;
import app.feed.holder.CustomPhotoGridHolder;
import app.feed.holder.FeedItemHolder;
import app.feed.holder.MultiVoteHolder;
import app.feed.holder.NewsImagesHolder;
import app.feed.holder.NewsItemHolder;
import app.feed.holder.NewsLogoHolder;
import app.feed.holder.NewsSourceHolder;
import app.feed.holder.PhotoGridHolder;
import app.feed.holder.PhotoGridSimpleHolder;
import app.feed.holder.SelectMoreHolder;
import app.feed.holder.SingleVoteHolder;
import app.feed.holder.SliderHolder;
import app.feed.holder.SpecialTopicHolder;
import app.feed.holder.TextLikeShareHolder;
import app.feed.holder.TitleCommentHolder;
import app.feed.holder.TopNewsHolder;
import app.feed.holder.VideoDetailHolder;
import app.feed.holder.VideoItemHolder;
import app.feed.holder.VoteHolder;
import app.callback.NewsHeaderCallback;
import au.com.valtevio.today.beans.NewsItem;
import au.com.valtevio.today.beans.VideoInfo;
import app.callback.VoteResultCallback;
import au.com.valtevio.today.repository.FavoriteStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Extends WithAdsAdapter and falls back to its getItemViewType for items with no recognised
 * showtype. It also implements VoteResultCallback and passes itself as that callback to the vote
 * views and to VoteRepository.submitVote.
 */
public class HomeNewsAdapter extends WithAdsAdapter<NewsItem> implements VoteResultCallback {

    private ItemClickListener itemClickListener;
    private VoteResultCallback commentListener;
    public static final String TAG = "HomeNewsAdapter";
    private RefreshListener refreshListener;
    private NewsCommentPopupWindow commentPopup;
    private String commentNewsId;
    /**
     * Optional header shown at adapter position 0. While it is non-null, every adapter position is
     * one ahead of its index in items, so adapter position 3 is items.get(2). Set it through
     * setHeaderView so the base class is told as well.
     */
    private View headerView;
    /**
     * When true, articles with showtype 0 or 14 and several photos don't get the three-thumbnail
     * layout (type 14); they fall through to the one-picture checks instead.
     */
    private boolean singlePhotoLayout = false;
    private ProgressDialog progressDialog;
    /**
     * Static, so a single OrientationUtils is shared by every adapter instance;
     * setupVideoOrientation replaces it and resolveOrientation reads it.
     */
    public static OrientationUtils orientationUtils;
    private DataLoadedListener dataLoadedListener;
    /**
     * Message codes understood by handleMessage. Callers in this class build the Message and call
     * handleMessage directly on their own thread rather than posting it through a Handler.
     */
    private static final int MSG_SHOW_TOAST = 121;
    private static final int MSG_UPDATE_LIKE_COUNT = 256;

    /**
     * Synthetic view types for layouts that no single showtype number identifies. They start at
     * 1000, so they never collide with the raw showtype values 1 to 24 that getItemViewType
     * returns unchanged, or with 10 and 11.
     */
    private static final int VIEW_TYPE_TUCAO_TEXT = 1000;
    private static final int VIEW_TYPE_TUCAO_GRID_WIDE = 1001;
    private static final int VIEW_TYPE_TUCAO_GRID_TWO = 1002;
    private static final int VIEW_TYPE_TUCAO_GRID_THREE = 1003;
    private static final int VIEW_TYPE_ONE_PIC_NEWS = 1004;
    private static final int VIEW_TYPE_VOTE_SINGLE = 1005;
    private static final int VIEW_TYPE_VOTE_MULTI = 1006;
    private static final int VIEW_TYPE_VOTE_OPPOSE = 1007;
    private static final int VIEW_TYPE_THREE_PIC_NEWS = 1008;
    /**
     * Type for the tap-to-refresh row (showtype "10000"), whose click goes to refreshListener;
     * 10004 is used separately for the header.
     */
    private static final int VIEW_TYPE_AUTO_NEWS = 10000;

    /**
     * Rank icons for the first five hot-list entries in bindShowtype9, indexed by the entry's
     * position; entries from index 5 on fall back to index 4.
     */
    private int[] colors = {R.drawable.icon_hot_news1, R.drawable.icon_hot_news2, R.drawable.icon_hot_news3, R.drawable.icon_hot_news4, R.drawable.icon_hot_news5};

    /**
     * Tab name and id of the channel this adapter serves. Both default to empty and are passed
     * along in launch intents, analytics event names and getPageId.
     */
    private String newsTabName = "";
    private String newsTabId = "";


    /**
     * Pixel sizes for user-post photo grids, computed by updateGridSizes. gridWidth is the side of
     * the square grid area, gridImageSize is the side of one cell when there is more than one
     * photo, and gridSpacing is in dp.
     */
    private int gridWidth = 0;
    private int gridImageSize = 0;
    private int gridSpacing = 8;


    /**
     * Share callback passed to every share board opened from this adapter; it only shows a toast
     * and logs, and changes no state.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", "" + platform);
            if (SHARE_MEDIA.QQ.equals(platform)) {

            } else if (SHARE_MEDIA.QZONE.equals(platform)) {

            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A failure whose message contains both the error-code marker and 2008 gets a separate
            // toast saying no app is installed. Any other message, or a null throwable, gets the
            // generic failure toast.
            if (t != null) {
                DebugLog.logMessage(TAG, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(activity, "没有安装应用", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };
    /**
     * One repository shared by every like and unlike request sent from this adapter.
     */
    private NewsRepository likeRepository = new NewsRepository();
    private NewsHeaderCallback attentionListener;


    /**
     * Applies a result on the caller's thread. For MSG_UPDATE_LIKE_COUNT, obj must be the count
     * TextView and arg1 the count before the like, so the view shows arg1 + 1 (arg1 7 shows 8).
     * For MSG_SHOW_TOAST, obj must be the server JSONObject and its "msg" string is toasted; a
     * missing key throws inside the try and is only logged. Any other code is ignored.
     */
    public void handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_LIKE_COUNT) {
            TextView textView = (TextView) msg.obj;
            textView.setText("" + (msg.arg1 + 1));

        } else if (msg.what == MSG_SHOW_TOAST) {
            try {
                JSONObject object = (JSONObject) msg.obj;
                String result = object.getString("msg");
                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }


        }

    }

    /**
     * Implemented by the host to reload the feed; fired from the auto-refresh row's click.
     */
    public interface RefreshListener {
        void onRefresh();

    }

    /**
     * Receives taps on feed rows. position is the items index with the header already subtracted;
     * bundle is null, empty, or carries a flag such as "to_commend" for video rows.
     */
    public interface ItemClickListener {
        void onItemClicked(NewsItem item, int position, Bundle bundle);

    }

    /**
     * Notified after setItemsAndNotify has replaced the list and called notifyDataSetChanged.
     */
    public interface DataLoadedListener {
        void onDataLoaded();

    }

    /**
     * Constructor for screens that show topic rows with a follow button; the callback handles
     * follow taps in bindTopicFollow. It loads FavoriteStore so the bind methods can grey out rows
     * that FavoriteStore reports for their id.
     */
    public HomeNewsAdapter(Activity activity, NewsHeaderCallback listener) {
        this(activity);
        this.attentionListener = listener;

        FavoriteStore.getInstance(activity).init();

    }

    /**
     * Same as the base constructor plus the FavoriteStore load. singlePhotoLayout keeps
     * multi-photo articles out of the three-thumbnail row (see getItemViewType).
     */
    public HomeNewsAdapter(Activity activity, boolean singlePhotoLayout) {
        this(activity);
        FavoriteStore.getInstance(activity).init();
        this.singlePhotoLayout = singlePhotoLayout;

    }


    /**
     * Base constructor: hands a layout helper and the activity to WithAdsAdapter and sizes the
     * photo grids from the current screen width. Unlike the other two constructors, it does not
     * load FavoriteStore.
     */
    public HomeNewsAdapter(Activity activity) {
        super(new com.alibaba.android.vlayout.layout.LinearLayoutHelper(), activity);
        updateGridSizes();

    }

    @Override
    protected boolean isReportEnabled() {
        return true;
    }

    /**
     * Builds the holder for a view type returned by getItemViewType. Types 4 and 24 share the
     * video-detail layout. The four user-post types share one outer layout with a different holder
     * class each; their photo grid is inflated later, in bind. Type 10004 wraps the existing
     * headerView instead of inflating. Type 11 and any unknown type get a bare empty View, so an
     * unexpected type renders as nothing instead of failing.
     */
    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View specialTopicView = LayoutInflater.from(activity).inflate(R.layout.item_list_special_topic_news, parent, false);
                return new SpecialTopicHolder(specialTopicView);
            case 2:
                View bigPicLikeView = LayoutInflater.from(activity).inflate(R.layout.item_list_big_pic, parent, false);
                return new BigPicLikeHolder(bigPicLikeView);
            case 3:
                View textLikeShareView = LayoutInflater.from(activity).inflate(R.layout.item_list_text, parent, false);
                return new TextLikeShareHolder(textLikeShareView);
            case 4:
            case 24:
                View videoDetailView = LayoutInflater.from(activity).inflate(R.layout.item_short_video, parent, false);
                return new VideoDetailHolder(videoDetailView);
            case 5:
                View videoItemView = LayoutInflater.from(activity).inflate(R.layout.item_list_news_video, parent, false);
                return new VideoItemHolder(videoItemView);
            case 19:
                View bigPicView = LayoutInflater.from(activity).inflate(R.layout.item_list_special_pic, parent, false);
                return new BigPicHolder(bigPicView);
            case 20:
                View sliderView = LayoutInflater.from(activity).inflate(R.layout.item_list_news_videolist, parent, false);
                return new SliderHolder(sliderView);
            case VIEW_TYPE_AUTO_NEWS:
                View autoNewsView = LayoutInflater.from(activity).inflate(R.layout.item_list_news_autonews, parent, false);
                // The click is attached here, once per holder, rather than in bind, because this
                // row has no per-item data. It logs the current city and asks refreshListener to
                // reload; with no listener set it does nothing else.
                autoNewsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));

                        AnalyticsTracker.getInstance(activity).logEvent("头条_点击刷新看点新鲜的", bundle);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }

                    }
                });
                return new BlankHolder(autoNewsView);
            // The holder wraps the one headerView object supplied through setHeaderView rather
            // than a freshly inflated view.
            case 10004:
                return new BlankHolder(headerView);
            case 7:
                View topNewsView = LayoutInflater.from(activity).inflate(R.layout.item_showtype_7, parent, false);
                return new TopNewsHolder(topNewsView);
            case 8:
                View titleCommentView = LayoutInflater.from(activity).inflate(R.layout.item_showtype_8, parent, false);
                return new TitleCommentHolder(titleCommentView);
            case 9:
                View selectMoreView = LayoutInflater.from(activity).inflate(R.layout.item_showtype_9, parent, false);
                return new SelectMoreHolder(selectMoreView);
            case 10:
                View guideAdView = LayoutInflater.from(activity).inflate(R.layout.item_list_guide_ad, parent, false);
                return new ContentHolder(guideAdView);
            case 11:
                return new BlankHolder(new View(activity));
            case 12:
                View newsLogoView = LayoutInflater.from(activity).inflate(R.layout.item_list_dicount, parent, false);
                return new NewsLogoHolder(newsLogoView);
            case 13:
                View newsSourceView = LayoutInflater.from(activity).inflate(R.layout.item_topic_news, parent, false);
                return new NewsSourceHolder(newsSourceView);
            case 14:
                View newsImagesView = LayoutInflater.from(activity).inflate(R.layout.item_list_news_three_thumbnail, parent, false);
                return new NewsImagesHolder(newsImagesView);
            case 15:
                View newsItemView = LayoutInflater.from(activity).inflate(R.layout.item_list_news, parent, false);
                return new NewsItemHolder(newsItemView);
            // Each user-post layout gets its own holder class, so RecyclerView never hands a
            // text-only post holder to a grid post.
            case VIEW_TYPE_TUCAO_TEXT:
                View vtucao = LayoutInflater.from(activity).inflate(R.layout.item_list_tucao0, parent, false);
                return new FeedItemHolder(vtucao);
            case VIEW_TYPE_TUCAO_GRID_WIDE:
                View vtucao1 = LayoutInflater.from(activity).inflate(R.layout.item_list_tucao0, parent, false);
                return new PhotoGridHolder(vtucao1);
            case VIEW_TYPE_TUCAO_GRID_TWO:
                View vtucao2 = LayoutInflater.from(activity).inflate(R.layout.item_list_tucao0, parent, false);
                return new PhotoGridSimpleHolder(vtucao2);
            case VIEW_TYPE_TUCAO_GRID_THREE:
                View vtucao3 = LayoutInflater.from(activity).inflate(R.layout.item_list_tucao0, parent, false);
                return new CustomPhotoGridHolder(vtucao3);
            case VIEW_TYPE_ONE_PIC_NEWS:
                View onePic = LayoutInflater.from(activity).inflate(R.layout.item_list_news_onepic, parent, false);
                return new NewsItemHolder(onePic);
            case VIEW_TYPE_VOTE_SINGLE:
                View singleVoteLayout = LayoutInflater.from(activity).inflate(R.layout.item_list_vote_slngle, parent, false);
                return new SingleVoteHolder(singleVoteLayout);
            case VIEW_TYPE_VOTE_MULTI:
                View multiVoteLayout = LayoutInflater.from(activity).inflate(R.layout.item_list_vote_multi, parent, false);
                return new MultiVoteHolder(multiVoteLayout);
            case VIEW_TYPE_VOTE_OPPOSE:
                View opposeVoteLayout = LayoutInflater.from(activity).inflate(R.layout.item_list_vote_oppose, parent, false);
                return new TypeVoteOppos(opposeVoteLayout);
            case VIEW_TYPE_THREE_PIC_NEWS:
                View threePicView = LayoutInflater.from(activity).inflate(R.layout.item_list_news_three, parent, false);
                return new NewsItemHolder(threePicView);
        }
        return new BlankHolder(new View(activity));

    }

    /**
     * Replaces the whole list. The adapter keeps its own ArrayList, so later adds or removes on
     * the caller's list don't reach it, though the item objects themselves are shared. The loaded
     * listener runs after notifyDataSetChanged. A null argument throws from addAll.
     */
    public void setItemsAndNotify(List<NewsItem> items) {

        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
        if (dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded();

        }

    }

    /**
     * Page id handed to the base class, derived from the channel path of newsTabId.
     */
    @Override
    protected String getPageId() {
        return NewsUtils.getChannelPath(newsTabId);

    }

    /**
     * Replaces the vote with the given id by voteBean and refreshes. The search runs on the
     * scheduler given to subscribeOn and yields the index of the first VoteBean whose _id matches,
     * or -1. The replacement happens on the main thread after observeOn. Non-vote items are never
     * matched, and -1 leaves the list untouched.
     */
    public void updateVote(String voteId, VoteBean voteBean) {
        io.reactivex.Flowable.just(voteId).map(new Function<String, Integer>() {
            @Override
            public Integer apply(String id) throws Exception {
                if (items != null && items.size() > 0) {
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        NewsItem homePageListRowsBean = items.get(i);
                        if (homePageListRowsBean instanceof VoteBean) {
                            if (homePageListRowsBean.get_id().equals(id)) {
                                return i;
                            }
                        }
                    }

                }

                return -1;

            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<Integer>() {
            @Override
            protected void active(Integer index) {
                // Removing and then inserting at the same index keeps every other item at its
                // position.
                if (index >= 0) {
                    items.remove(index.intValue());
                    items.add(index.intValue(), voteBean);

                    notifyDataSetChanged();

                }


            }
        });


    }

    /**
     * Drops every row after adapter position position, walking down from the last row so that
     * earlier list indices don't shift while removing. Example with a header and 10 items:
     * getItemCount is 11, so position 3 removes adapter positions 10 down to 4, which are list
     * indices 9 to 3. Items 0 to 2 remain, at adapter positions 1 to 3.
     */
    public void removeItemsAfter(int position) {

        for (int i = getItemCount() - 1; i > position; i--) {

            // adjustForHeader converts the adapter position to a list index and clamps it to 0, so
            // it never yields -1.
            int index = adjustForHeader(i);
            items.remove(index);

        }
        notifyDataSetChanged();

    }

    /**
     * Binds every type this class owns. The view type is read again from getItemViewType, and the
     * header row only gets full-width layout params. For every other row, the adapter position is
     * turned into an items index before the bind method for that type runs.
     */
    @Override
    protected void bindOtherItem(@NonNull RecyclerView.ViewHolder holder, int pos) {
        int viewType = getItemViewType(pos);

        if (viewType == 10004) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            holder.itemView.setLayoutParams(params);
            return;
        }

        //header占据了一个item位置
        int position = pos;

        if (headerView != null) {
            position = position - 1;

        }

        // The index passed to the bind methods, and from them into click callbacks, is this list
        // index, not the adapter position.
        final NewsItem news = items.get(position);

        int showtype = viewType;

        switch (showtype) {
            case 1:
                bindSpecialTopicRow(holder, news, position);

                break;
            case 2:
                bindBannerItem(holder, news, position);
                break;
            case 3:
                bindTextItem(holder, news, position);
                break;
            case 4:
                bindVideoItem(holder, news, position, 4);
                break;
            case 5:

                bindShortVideo(holder, news, position);
                break;
            case 19:
                bindBigImageItem(holder, news, position);
                break;
            case 20:
                bindVideoCarousel(holder, news, position);
                break;
            case 24:
                bindVideoItem(holder, news, position, 24);

                break;
            case 7:
                bindShowtype7(holder, news);
                break;
            case 8:
                bindShowtype8(holder, news);
                break;
            case 9:
                bindShowtype9(holder, news);
                break;

            case 10:
                bindGuideSection(holder, news);

                break;
            case 12:
                // Discount rows get their image height set from the screen width before binding;
                // see setThumbHeightRatio.
                NewsLogoHolder newsLogoHolder = (NewsLogoHolder) holder;
                setThumbHeightRatio(newsLogoHolder.imgLayout);

                bindDiscountItem(holder, news);

                break;
            case 13:
                bindTopicFollow(holder, news);

                break;
            case 14:
                bindThreePicNews(holder, news, position);
                break;
            case 15:
            case VIEW_TYPE_ONE_PIC_NEWS:
            case VIEW_TYPE_THREE_PIC_NEWS:

                // Only the standard and three-picture layouts get the height adjustment; the
                // one-picture layout (doctype 11) keeps the image height from its XML.
                if (showtype == 15 || showtype == VIEW_TYPE_THREE_PIC_NEWS) {
                    NewsItemHolder newsItemHolder = (NewsItemHolder) holder;
                    setThumbHeightRatio(newsItemHolder.image);

                }

                bindNewsItem(holder, news, position);


                break;
            case VIEW_TYPE_VOTE_OPPOSE:
                bindVoteOppose(holder, news, position);

                break;
            case VIEW_TYPE_VOTE_MULTI:
                bindVoteMulti(holder, news, position);
                break;
            case VIEW_TYPE_VOTE_SINGLE:
                bindVoteSingle(holder, news, position);
                break;

            case VIEW_TYPE_TUCAO_GRID_WIDE:
                bindTucaoGridWide(holder, news, position);

                break;

            case VIEW_TYPE_TUCAO_GRID_TWO:
                bindTucaoGridTwo(holder, news, position);
                break;

            case VIEW_TYPE_TUCAO_GRID_THREE:
                bindTucaoGridThree(holder, news, position);
                break;

            case VIEW_TYPE_TUCAO_TEXT:
                bindNewsHeaderItem(holder, news, position);

                break;

            default:
                break;

        }

    }

    /**
     * Binds a user post with no photos: hot-tag background, hidden photo area, then the shared
     * author, distance, like and comment fields from bindNewsInfo.
     */
    private void bindNewsHeaderItem(@NonNull RecyclerView.ViewHolder baseholder, NewsItem news, int pos) {
        FeedItemHolder holder = (FeedItemHolder) baseholder;

        BaseUtils.setRoundBackground(activity, holder.hotTag, "#e22a1e", BaseUtils.dpToPx(activity, 26));

        holder.photoLayout.setVisibility(View.GONE);

        bindNewsInfo(holder, (HomePageListRowsBean) news, pos);

    }

    private void bindTucaoGridWide(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem item, int position) {
        PhotoGridHolder holder = (PhotoGridHolder) baseHolder;
        HomePageListRowsBean homeNewsRow = (HomePageListRowsBean) item;

        BaseUtils.setRoundBackground(activity, holder.hotTag, "#e22a1e", BaseUtils.dpToPx(activity, 26));

        holder.photoLayout.setVisibility(View.VISIBLE);
        // The photo area is emptied and re-inflated on every bind, so a recycled holder never
        // keeps the previous post's grid; photoGrid is re-pointed at the new grid each time.
        holder.photoLayout.removeAllViews();
        View photoView = LayoutInflater.from(activity).inflate(R.layout.item_list_tucao1, holder.photoLayout, false);
        holder.photoGrid = photoView.findViewById(R.id.gv_photo1);
        holder.photoLayout.addView(photoView);
        bindNewsInfo(holder, homeNewsRow, position);
        // The grid adapter is set after bindNewsInfo. PhotoGridAdapter sizes each cell by the
        // photo count, using gridImageSize for any count other than one.
        holder.photoGrid.setAdapter(new PhotoGridAdapter(activity, item.getPhoto()));

        holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(activity, "点击测试", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Binds a post with exactly four photos. The grid is forced to a gridWidth-by-gridWidth
     * square. With the sizes from updateGridSizes, two cells of gridImageSize plus the 8 dp gap
     * fill that width exactly: 318 + 318 + 24 = 660 px in that method's example.
     */
    private void bindTucaoGridTwo(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem newsItem, int pos) {
        PhotoGridSimpleHolder holder = (PhotoGridSimpleHolder) baseHolder;

        HomePageListRowsBean news = (HomePageListRowsBean) newsItem;
        BaseUtils.setRoundBackground(activity, holder.hotTag, "#e22a1e", BaseUtils.dpToPx(activity, 26));
        holder.photoLayout.setVisibility(View.VISIBLE);
        holder.photoLayout.removeAllViews();
        View photoView = LayoutInflater.from(activity).inflate(R.layout.item_list_tucao2, holder.photoLayout, false);
        holder.photoGridSimple = photoView.findViewById(R.id.gv_photo2);
        LinearLayout.LayoutParams params;

        params = new LinearLayout.LayoutParams(gridWidth, gridWidth);

        holder.photoGridSimple.setLayoutParams(params);
        holder.photoLayout.addView(photoView);
        bindNewsInfo(holder, news, pos);
        holder.photoGridSimple.setAdapter(new PhotoGridAdapter(activity, newsItem.getPhoto()));
    }

    //一张图片

    private void bindTucaoGridThree(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem newsItem, int pos) {
        // Binds a post with exactly one photo. The grid gets the same square size, and
        // PhotoGridAdapter sizes its single cell to the full gridWidth, so the one photo fills the
        // square.
        CustomPhotoGridHolder holder = (CustomPhotoGridHolder) baseHolder;
        HomePageListRowsBean news = (HomePageListRowsBean) newsItem;

        BaseUtils.setRoundBackground(activity, holder.hotTag, "#e22a1e", BaseUtils.dpToPx(activity, 26));

        holder.photoLayout.setVisibility(View.VISIBLE);

        holder.photoLayout.removeAllViews();

        View photoView = LayoutInflater.from(activity).inflate(R.layout.item_list_tucao3, holder.photoLayout, false);
        holder.customPhotoGrid = photoView.findViewById(R.id.gv_photo3);

        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(gridWidth, gridWidth);
        holder.customPhotoGrid.setLayoutParams(params);
        holder.photoLayout.addView(photoView);
        bindNewsInfo(holder, news, pos);

        holder.customPhotoGrid.setAdapter(new PhotoGridAdapter(activity, newsItem.getPhoto()));
    }

    /**
     * Binds a multiple-choice vote. The common header and footer are bound first; then the vote
     * view gets the bean, this adapter as its callback, and the activity. The confirm button shows
     * only while the vote is still open to this user.
     */
    private void bindVoteMulti(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem newsItem, int pos) {
        MultiVoteHolder holder = (MultiVoteHolder) baseHolder;
        VoteBean voteBean = (VoteBean) newsItem;

        bindVoteCommon(holder, voteBean, pos);
        holder.multiVoteView.setVoteBean(voteBean);
        holder.multiVoteView.setAnimationRate(600L);
        holder.multiVoteView.setVoteSuccess(this);
        holder.multiVoteView.setContext(activity);

        if (voteBean.isVoteAble()) {
            holder.confirmButton.setVisibility(View.VISIBLE);

        } else {
            holder.confirmButton.setVisibility(View.GONE);
        }

        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm tap needs a logged-in user; otherwise it only opens the login
                // prompt. With a non-null selection, it writes the same bean back at pos, the
                // items index captured at bind time, and switches the row to its voted look.
                if (BaseUtils.refreshLoginState(activity)) {
                    if (holder.multiVoteView.getChecks() != null) {

                        items.remove(pos);
                        items.add(pos, voteBean);
                        holder.shareButton.setVisibility(View.VISIBLE);
                        holder.confirmButton.setVisibility(View.GONE);
                        bindVoteType(holder, voteBean);
                    }

                } else {
                    new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();

                }

            }
        });

    }

    /**
     * Binds a two-option versus vote, with options 0 and 1 as the left and right sides. Labels are
     * set inside a try, so a vote with fewer than two options stops setting labels at the missing
     * option instead of failing the bind.
     */
    private void bindVoteOppose(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem newsItem, int pos) {
        TypeVoteOppos holder = (TypeVoteOppos) baseHolder;
        VoteBean voteBean = (VoteBean) newsItem;
        bindVoteCommon(holder, voteBean, pos);
        try {
            holder.tvTitleLeft.setText(voteBean.getOptions().get(0).getTitle());
            holder.tvTitleRight.setText(voteBean.getOptions().get(1).getTitle());

            holder.btnConfimLeft.setText(voteBean.getOptions().get(0).getTitle());

            holder.btnConfimRight.setText(voteBean.getOptions().get(1).getTitle());
            holder.tvNumLeft.setText(":" + voteBean.getOptions().get(0).getVotenums() + "票");
            holder.tvNumRight.setText(":" + voteBean.getOptions().get(1).getVotenums() + "票");
        } catch (Exception e) {

        }

        // While the vote is open, only the two choice buttons show. After voting, the counts, the
        // share button, the bar and a tick on the chosen side show instead.
        if (voteBean.isVoteAble()) {
            holder.layoutConfim.setVisibility(View.VISIBLE);
            holder.tvNumLeft.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
            holder.tvNumRight.setVisibility(View.GONE);
            holder.img_left.setVisibility(View.GONE);
            holder.img_right.setVisibility(View.GONE);

        } else {
            holder.layoutConfim.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.tvNumLeft.setVisibility(View.VISIBLE);
            holder.tvNumRight.setVisibility(View.VISIBLE);

            // Each title may take half the row minus its count text and a 30 px gap. Example: a
            // 1080 px screen gives 1060, so with a count text 90 px wide the title's max width is
            // 530 - 90 - 30 = 410 px. This closed state uses the screen width; the click handlers
            // below use the bar's measured width.
            int barWidth = activity.getResources().getDisplayMetrics().widthPixels - 20;
            int leftTextSize = (int) holder.tvNumLeft.getPaint().measureText(holder.tvNumLeft.getText().toString());
            holder.tvTitleLeft.setMaxWidth(barWidth / 2 - leftTextSize - 30);

            int rightTextSize = (int) holder.tvNumRight.getPaint().measureText(holder.tvNumRight.getText().toString());
            holder.tvTitleRight.setMaxWidth(barWidth / 2 - rightTextSize - 30);

            try {

                int left = voteBean.getOptions().get(0).getVotenums();
                int right = voteBean.getOptions().get(1).getVotenums();

                holder.vating.setProgress(left, right);
            } catch (Exception e) {
            }
            // Selected index 0 puts the tick on the left; any other value puts it on the right.
            if (voteBean.getSeleteIndex() == 0) {
                holder.img_left.setVisibility(View.VISIBLE);
                holder.img_right.setVisibility(View.GONE);
            } else {
                holder.img_left.setVisibility(View.GONE);
                holder.img_right.setVisibility(View.VISIBLE);
            }

        }

        // Left vote. The bean is updated first: the total and option 0 each go up by one, voting
        // is closed, and the selection becomes 0. The row is redrawn at once, then the choice is
        // sent to VoteRepository with this adapter as callback. A user who is not logged in only
        // sees the login prompt.
        holder.btnConfimLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.refreshLoginState(activity)) {
                    int index = 0;
                    voteBean.upTotal(1);
                    voteBean.upOption(index);
                    voteBean.setVoteAble(false);
                    voteBean.setSeleteIndex(index);

                    bindVoteType(holder, voteBean);

                    try {
                        holder.tvNumLeft.setText(":" + voteBean.getOptions().get(0).getVotenums() + "票");
                        holder.tvNumRight.setText(":" + voteBean.getOptions().get(1).getVotenums() + "票");
                        holder.tvNumLeft.setVisibility(View.VISIBLE);
                        holder.tvNumRight.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }

                    items.remove(pos);
                    items.add(pos, voteBean);
                    holder.shareButton.setVisibility(View.VISIBLE);
                    holder.layoutConfim.setVisibility(View.GONE);

                    // The bar has been laid out by the time of a click, so its measured width is
                    // used for the title limits instead of the screen width.
                    int barWidth = holder.vating.getMeasuredWidth();

                    int leftTextSize = (int) holder.tvNumLeft.getPaint().measureText(holder.tvNumLeft.getText().toString());
                    holder.tvTitleLeft.setMaxWidth(barWidth / 2 - leftTextSize - 30);

                    int rightTextSize = (int) holder.tvNumRight.getPaint().measureText(holder.tvNumRight.getText().toString());
                    holder.tvTitleRight.setMaxWidth(barWidth / 2 - rightTextSize - 30);

                    try {

                        // The bar animates from the old split toward the new counts; see
                        // animateVoteBar.
                        int left = voteBean.getOptions().get(0).getVotenums();
                        int right = voteBean.getOptions().get(1).getVotenums();

                        animateVoteBar(holder.vating, left, right);
                    } catch (Exception e) {

                    }
                    int selectedIndex = voteBean.getSeleteIndex();
                    if (selectedIndex == 0) {
                        holder.img_left.setVisibility(View.VISIBLE);
                        holder.img_right.setVisibility(View.GONE);
                    } else {
                        holder.img_left.setVisibility(View.GONE);
                        holder.img_right.setVisibility(View.VISIBLE);
                    }
                    // The server gets the vote id and, as a string, the id of the option at the
                    // selected index.
                    new VoteRepository().submitVote(voteBean.get_id(), voteBean.getOptions().get(selectedIndex).getId() + "", activity, HomeNewsAdapter.this);
                } else {
                    new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
                }


            }
        });
        // Right vote: same steps as the left handler, with option index 1.
        holder.btnConfimRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtils.refreshLoginState(activity)) {
                    int index = 1;
                    voteBean.upTotal(1);
                    voteBean.upOption(index);
                    voteBean.setVoteAble(false);
                    voteBean.setSeleteIndex(index);

                    bindVoteType(holder, voteBean);
                    try {
                        holder.tvNumLeft.setText(":" + voteBean.getOptions().get(0).getVotenums() + "票");
                        holder.tvNumRight.setText(":" + voteBean.getOptions().get(1).getVotenums() + "票");
                        holder.tvNumLeft.setVisibility(View.VISIBLE);
                        holder.tvNumRight.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }

                    items.remove(pos);
                    items.add(pos, voteBean);
                    holder.shareButton.setVisibility(View.VISIBLE);
                    holder.layoutConfim.setVisibility(View.GONE);

                    int barWidth = holder.vating.getMeasuredWidth();

                    int leftTextSize = (int) holder.tvNumLeft.getPaint().measureText(holder.tvNumLeft.getText().toString());
                    holder.tvTitleLeft.setMaxWidth(barWidth / 2 - leftTextSize - 30);

                    int rightTextSize = (int) holder.tvNumRight.getPaint().measureText(holder.tvNumRight.getText().toString());
                    holder.tvTitleRight.setMaxWidth(barWidth / 2 - rightTextSize - 30);

                    try {

                        int left = voteBean.getOptions().get(0).getVotenums();
                        int right = voteBean.getOptions().get(1).getVotenums();

                        animateVoteBar(holder.vating, left, right);
                    } catch (Exception e) {
                    }

                    int selectedIndex = voteBean.getSeleteIndex();
                    if (selectedIndex == 0) {
                        holder.img_left.setVisibility(View.VISIBLE);
                        holder.img_right.setVisibility(View.GONE);
                    } else {
                        holder.img_left.setVisibility(View.GONE);
                        holder.img_right.setVisibility(View.VISIBLE);
                    }
                    new VoteRepository().submitVote(voteBean.get_id(), voteBean.getOptions().get(selectedIndex).getId() + "", activity, HomeNewsAdapter.this);
                } else {
                    new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
                }

            }
        });
    }

    /**
     * Binds a single-choice vote. The vote view reports a submitted vote through
     * VoteSubmitListener, which writes the returned bean back at pos, reveals the share button and
     * redraws the type label.
     */
    private void bindVoteSingle(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem newsItem, int pos) {
        SingleVoteHolder holder = (SingleVoteHolder) baseHolder;
        VoteBean voteBean = (VoteBean) newsItem;

        bindVoteCommon(holder, voteBean, pos);

        holder.singleVoteView.bindVote(voteBean);
        holder.singleVoteView.setAnimationRate(600L);
        holder.singleVoteView.setVoteSuccess(this);
        holder.singleVoteView.setContext(activity);

        holder.singleVoteView.setSingleExe(new SigleVoteView.VoteSubmitListener() {
            @Override
            public void onVoteSubmitted(VoteBean voteBean) {
                holder.shareButton.setVisibility(View.VISIBLE);
                items.remove(pos);
                items.add(pos, voteBean);
                bindVoteType(holder, voteBean);

            }
        });
    }

    /**
     * Shared header and footer for all three vote layouts: row click, summary, title, participant
     * count, countdown, change or more-votes button, share button, and share and comment counts.
     * It returns early when there are neither shares nor comments, so the counts after that return
     * are set only when at least one is positive.
     */
    private void bindVoteCommon(VoteHolder holder, VoteBean item, int pos) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No detail screen is opened when the list is already inside VoteContentActivity.
                if (!(activity instanceof VoteContentActivity)) {
                    Intent intent = new Intent(activity, VoteContentActivity.class);
                    intent.putExtra("VOTEID", item.get_id());
                    intent.putExtra("from_tag", " 列表_" + newsTabName);
                    activity.startActivity(intent);
                }
            }
        });


        holder.summary.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getSummary())) {
            holder.summary.setVisibility(View.VISIBLE);

            // The summary's text width is the display width minus 20 dp. It collapses to two
            // lines, with a tappable full-text suffix and no expand animation.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth() - dipToPx(activity, 20);
            holder.summary.setTextWidth(width);
            holder.summary.setMaxLines(2);
            holder.summary.setHasAnimation(false);
            holder.summary.setCloseInNewLine(false);
            holder.summary.setOpenSuffix("全文");
            holder.summary.setOpenSuffixColor(Color.parseColor("#388EFE"));
            holder.summary.setCloseSuffixColor(Color.parseColor("#388EFE"));
            holder.summary.setOriginalText(item.getSummary());
            holder.summary.invalidate();
        }


        bindVoteType(holder, item);
        // The change button shows only in the tab whose id equals this fixed string. With
        // MainActivity.voteShowSwitch set to 1, it loses its icon and is relabelled as more votes.
        if (!TextUtils.isEmpty(newsTabId) && "1491534322".equals(newsTabId)) {
            if (MainActivity.voteShowSwitch == 1) {
                holder.changeText.setCompoundDrawables(null, null, null, null);

                holder.changeText.setText("更多投票");


            }
            holder.changeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.changeLayout.setVisibility(View.GONE);

        }

        holder.changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With switch 0, a tap shows the activity's progress bar and fetches the next vote
                // to replace this one at pos, which needs the host to be a BaseActivity. Otherwise
                // the tap hands a CloseNewsEvent with a fixed id to the default EventBus.
                if (MainActivity.voteShowSwitch == 0) {

                    Bundle bundle = new Bundle();
                    bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    AnalyticsTracker.getInstance(activity).logEvent("投票_换一换", bundle);

                    ((BaseActivity) activity).showProgressBar(false, true, "");
                    requestNextVote(item.get_id(), pos);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    AnalyticsTracker.getInstance(activity).logEvent("投票_更多投票", bundle);

                    EventBus.getDefault().post(new CloseNewsEvent(1552372337));

                }

            }
        });

        String title = item.getTitle();

        holder.title.setText(title);
        try {
            // vote_nums and enddate must be numeric strings. A parse failure leaves the total and
            // the countdown unset but lets the rest of the bind go on.
            int total = Integer.parseInt(item.getVote_nums());
            holder.total.setText(BaseUtils.formatTenThousand(total) + "人参与");
            long diff = Long.parseLong(item.getEnddate()) * 1000 - System.currentTimeMillis();
            // Days left round up, because adding one day before dividing counts any part of a day
            // as a whole day; enddate is in seconds. Example: 1.5 days left gives (1.5 + 1) days /
            // 1 day, which truncates to 2, shown as 2 days left. Half a day past the end gives
            // 0.5, which truncates to 0, shown as closed.
            int time = (int) ((diff + (1000 * 60 * 60 * 24)) / (1000 * 60 * 60 * 24));

            if (time > 0) {
                holder.endTime.setText("还剩" + time + "天");
            } else {

                holder.endTime.setText("已截止");

            }

        } catch (Exception e) {
        }
        // Share is offered only once the user can no longer vote, matching what the vote click
        // handlers set.
        if (item.isVoteAble()) {
            holder.shareButton.setVisibility(View.GONE);
        } else {
            holder.shareButton.setVisibility(View.VISIBLE);
        }

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                // The share title embeds the app name and the vote title; the board also gets the
                // vote's path, with the url and content arguments left empty.
                String title = "我参与了" + activity.getString(R.string.app_name) + "App发起的投票「" + item.getTitle() + "」，你也快来表态吧";
                String content = "";
                ShareUtils.showLinkShareBoard(activity, shareListener, title, content, url, item.getPath());

                // The analytics event name records where the share came from: the list by default,
                // or the detail or user-centre screen depending on the activity type.
                String where = "列表";
                if (activity instanceof VoteContentActivity) {
                    where = "详情";
                } else if (activity instanceof UserCenterActivity) {
                    where = "个人中心";

                }
                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                bundle.putString("id", item.get_id());

                AnalyticsTracker.getInstance(activity).logEvent("投票_" + where + "_分享", bundle);

            }
        });
        // Share and comment counts become 0 when empty or non-numeric.
        int shareNum = 0;
        if (!TextUtils.isEmpty(item.getShare_nums())) {
            try {
                shareNum = Integer.parseInt(item.getShare_nums());

            } catch (Exception e) {

            }

        }
        int commentNum = 0;
        if (!TextUtils.isEmpty(item.getComm_nums())) {
            try {
                commentNum = Integer.parseInt(item.getComm_nums());
            } catch (Exception e) {

            }
        }
        // Example: shares "0" and comments "3" keep the footer and show 3 comments through
        // setCommentCount. Shares "0" and comments "" hide the footer and return.
        if (shareNum <= 0 && commentNum <= 0) {
            holder.bottomLayout.setVisibility(View.GONE);
            return;
        }
        holder.bottomLayout.setVisibility(View.VISIBLE);
        if (shareNum > 0) {
            holder.shareCount.setText(shareNum + " 分享");
        }

        setCommentCount(holder.commentCount, commentNum, "评论");
    }


    /**
     * Rebuilds the small label above the options. While the user can still vote, or on the
     * user-centre screen, it shows single choice for type "1" and multiple choice for type "2",
     * and hides for any other type. Once the user has voted, it shows the vote_type_ops layout
     * instead.
     */
    private void bindVoteType(VoteHolder holder, VoteBean voteBean) {
        // Cleared first, because this method runs again on the same holder after every vote.
        holder.optLayout.removeAllViews();
        if (voteBean.isVoteAble() || activity instanceof UserCenterActivity) {
            View titleView = LayoutInflater.from(activity).inflate(R.layout.vote_type_title_view, null, false);

            holder.optLayout.setVisibility(View.VISIBLE);
            if (voteBean.getType().equals("" + 1)) {
                TextView v = titleView.findViewById(R.id.number_text_view);
                v.setText("单选");

                holder.optLayout.addView(titleView);
            } else if (voteBean.getType().equals("" + 2)) {
                TextView v = titleView.findViewById(R.id.number_text_view);
                v.setText("多选");
                holder.optLayout.addView(titleView);

            } else {
                holder.optLayout.setVisibility(View.GONE);
            }
        } else {
            View titleView = LayoutInflater.from(activity).inflate(R.layout.vote_type_ops, null, false);
            holder.optLayout.addView(titleView);
            holder.optLayout.setVisibility(View.VISIBLE);

        }

        holder.optLayout.setPadding(0, 0, 0, BaseUtils.dpToPx(activity, 5));
    }

    /**
     * Binds a standard article row; three-picture rows also come here after their extra
     * thumbnails. The steps run in a fixed order: count, date visibility, image, title, click,
     * source or label, special-topic click override, logo override, favourite greying. Later steps
     * overwrite what earlier ones set on the same view.
     */
    private void bindNewsItem(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem item, int pos) {
        NewsItemHolder holder = (NewsItemHolder) baseHolder;

        setCountText(holder.pageviews, item);

        // The date shows only for logged-in users whose role is "40" or "55". Role "10", an empty
        // role and logged-out users hide it; any other role leaves the visibility as the recycled
        // view had it.
        if (BaseUtils.refreshLoginState(activity)) {
            if (!TextUtils.isEmpty(UserSession.currentUser.getRole())) {
                if (UserSession.currentUser.getRole().equals("10")) {
                    holder.date.setVisibility(View.GONE);

                } else if (UserSession.currentUser.getRole().equals("40") || UserSession.currentUser.getRole().equals("55")) {
                    holder.date.setVisibility(View.VISIBLE);
                }
            } else {
                holder.date.setVisibility(View.GONE);
            }
        } else {
            holder.date.setVisibility(View.GONE);
        }

        // Only the first photo is used for the thumbnail.
        if (item.getPhoto() != null && !item.getPhoto().isEmpty()) {
            GlideHelper.with(activity)
                    .load(item.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(holder.image);
        }

        holder.title.setText(item.getTitle());
        try {
            holder.date.setText(BaseUtils.formatTimeAgoWithDate(item.getPosttime()));
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "viewHolder.date error");
        }
        // The tap greys the title and date before the listener runs, so the row looks read
        // straight away. itemClickListener must be set, or the tap throws.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.title.setTextColor(Color.GRAY);
                holder.date.setTextColor(Color.GRAY);
                itemClickListener.onItemClicked(item, pos, null);
            }
        });

        // The annotation id picks a label through LifeTidUtils. The label decides whether the source
        // slot shows the source name, a coloured pill, or nothing, with the label drawn into the
        // title instead.
        String cateId = item.getAnnotation();
        String label = LifeTidUtils.getLabelsByTids(cateId);
        if (!BaseUtils.isEmptyOrNull(item.getSource_name())) {
            holder.source.setVisibility(View.VISIBLE);

            holder.source.setText(item.getSource_name());

            holder.source.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));
            holder.source.setTextColor(activity.getResources().getColor(R.color.light_gray_source_text));

            holder.source.setPadding(0, 0, 0, 0);

        } else {
            holder.source.setVisibility(View.GONE);
        }

        if (!BaseUtils.isEmptyOrNull(label)) {

            // Pinned and vote labels, with or without the inner space, become a rounded pill with
            // 10 dp corners and white text, in the colour ConfigRepository supplies for that
            // label.
            if (label.equals("置顶") || label.equals("投票") || label.equals("置 顶") || label.equals("投 票")) {

                holder.title.setText(item.getTitle());
                holder.source.setVisibility((BaseUtils.isEmptyOrNull(label)) ? View.GONE : View.VISIBLE);
                holder.source.setText(label);
                int radius = BaseUtils.dpToPx(activity, 10);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor(ConfigRepository.getInstance().getTitleColor(label)));
                gradientDrawable.setCornerRadius(radius);
                holder.source.setBackground(gradientDrawable);
                holder.source.setTextColor(Color.WHITE);
                holder.source.setPadding(BaseUtils.dpToPx(activity, 5), BaseUtils.dpToPx(activity, 2), BaseUtils.dpToPx(activity, 5), BaseUtils.dpToPx(activity, 2));

            } else {
                holder.source.setVisibility(View.GONE);

                // Any other label hides the source view and is folded into the title by
                // setTagText.
                BaseUtils.setTagText(activity, holder.title, item.getTitle(), label);


            }

            // This annotation id replaces the row's click: the tap opens the topic list for
            // getTopic() instead of calling itemClickListener. CLEAR_TOP and SINGLE_TOP make an
            // existing topic screen in the task come to the front instead of stacking a new one.
            if (cateId.equals("1495167424")) {
                DebugLog.logMessage(TAG, "单篇的新闻是专题的点击进入专题列表");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(activity, SpecialTopicActivity.class);
                        it.putExtra("special_topic_id", ((HomePageListRowsBean) item).getTopic());
                        it.putExtra("news_tab_name", newsTabName);
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        BaseUtils.startActivityWithAnim(activity, it);
                    }
                });
            }
        }
        // For HomePageListRowsBean rows, this last check wins. One annotation id shows the logo
        // and hides the source; every other id shows the source slot, even if the label logic
        // above hid it.
        if (item instanceof HomePageListRowsBean) {
            if (cateId.equals("1478145131")) {

                holder.source.setVisibility(View.GONE);
                holder.logo.setVisibility(View.VISIBLE);

            } else {
                holder.source.setVisibility(View.VISIBLE);
                holder.logo.setVisibility(View.GONE);


            }

        }

        // get_id must be numeric, or Long.parseLong throws. Favourited rows are greyed; all others
        // get the normal colours back, which also undoes grey left by an earlier click on a
        // recycled view.
        if (FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(item.get_id()), 0)) {
            holder.title.setTextColor(Color.GRAY);
            holder.date.setTextColor(Color.GRAY);
        } else {
            holder.title.setTextColor(activity.getResources().getColor(R.color.text_main_color));
            holder.date.setTextColor(activity.getResources().getColor(R.color.text_third_color));

        }

    }

    /**
     * Animates the bar toward the final split over 600 ticks, 1 ms apart. Only the larger side
     * moves, starting from the smaller side's value. Example: left 312, right 12 gives rate 300 /
     * 600 = 0.5. Tick 300 draws (162, 12), the last tick 599 draws (311, 12), and onComplete snaps
     * to (312, 12).
     */
    private void animateVoteBar(VotingView votingView, int left, int right) {
        int pixel = 600;
        float rate = Math.abs((left - right) / (float) pixel);
        // Ticks are observed on the main thread, so setProgress always runs on the UI thread.
        io.reactivex.Flowable.intervalRange(0, pixel, 0, 1, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<Long>() {
            @Override
            protected void active(Long tick) {
                if (left > right) {
                    votingView.setProgress(right + (int) (rate * tick.floatValue()), right);

                } else {
                    // When right is larger, the right side grows from left instead; with equal
                    // counts rate is 0 and nothing moves.
                    votingView.setProgress(left, (int) (rate * tick.floatValue()) + left);
                }

            }

            // The final setProgress corrects the truncation of rate * tick, which never quite
            // reaches the full difference.
            @Override
            public void onComplete() {
                super.onComplete();
                votingView.setProgress(left, right);
            }
        });


    }

    /**
     * Three-thumbnail article row. All three image views get the same column size first. Photos 1
     * and 2 load here; photo 0 loads in bindNewsItem, which also binds the title, source and
     * clicks.
     */
    private void bindThreePicNews(@NonNull RecyclerView.ViewHolder holder, NewsItem newsItem, int position) {
        NewsImagesHolder imagesHolder = (NewsImagesHolder) holder;

        sizeThumbnailColumn(imagesHolder.image2);
        sizeThumbnailColumn(imagesHolder.image3);
        sizeThumbnailColumn(imagesHolder.image);

        // getItemViewType picks this layout only for more than one photo, so photo 1 is normally
        // present; photo 2 is loaded only when it exists.
        if (newsItem.getPhoto().size() > 1) {

            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, newsItem.getPhoto().get(1)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()

                    .into(imagesHolder.image2);
        }

        if (newsItem.getPhoto().size() > 2) {

            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, newsItem.getPhoto().get(2)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(imagesHolder.image3);
        }
        bindNewsItem(holder, newsItem, position);
    }

    /**
     * Discount deal row: description line, position logo, count, first photo, title, source or
     * label tag, and a click that opens the deal screen. The date view serves as the tag slot: it
     * gets the source name first, then is overwritten by the category label when the annotation is
     * set and not "0".
     */
    private void bindDiscountItem(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem news) {
        final HomePageListRowsBean normalNav = (HomePageListRowsBean) news;
        NewsLogoHolder holder = (NewsLogoHolder) baseHolder;
        final NewsItem newsItem = news;

        holder.guid.setText(normalNav.getDescription());
        // pos "1" shows the top logo, "2" the featured logo; any other value hides it.
        if (normalNav.getPos().equals("1") || normalNav.getPos().equals("2")) {
            holder.logo.setVisibility(View.VISIBLE);
            if (normalNav.getPos().equals("1")) {
                holder.logo.setImageResource(R.drawable.zk_top);
            } else {
                holder.logo.setImageResource(R.drawable.zk_featured);

            }
        } else {

            holder.logo.setVisibility(View.GONE);
        }
        setCountText(holder.pageviews, newsItem);

        if (BaseUtils.refreshLoginState(activity) && !TextUtils.isEmpty(UserSession.currentUser.getRole())
                && !UserSession.currentUser.getRole().equals("10") && !UserSession.currentUser.getRole().equals("40")) {
            UserSession.currentUser.getRole().equals("55");
        }

        if (newsItem.getPhoto() != null && !newsItem.getPhoto().isEmpty()) {
            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, newsItem.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(holder.image);
        }
        holder.title.setText(newsItem.getTitle());
        String cateId = newsItem.getAnnotation();
        // annotation_name is preferred; the label from LifeTidUtils is the fallback when it is empty.
        String labels = newsItem.getAnnotation_name();
        if (BaseUtils.isEmptyOrNull(labels)) {
            labels = LifeTidUtils.getLabelsByTids(cateId);
        }


        if (!BaseUtils.isEmptyOrNull(newsItem.getSource_name())) {
            holder.date.setVisibility(View.VISIBLE);

            holder.date.setText(newsItem.getSource_name());

            holder.date.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent));
            holder.date.setTextColor(activity.getResources().getColor(R.color.light_gray_source_text));


            holder.date.setPadding(0, 0, 0, 0);

        }
        if (!BaseUtils.isEmptyOrNull(cateId) && !cateId.equals("0")) {
            if (BaseUtils.isEmptyOrNull(labels)) {
                labels = LifeTidUtils.getLabelsByTids(cateId);
            }

            holder.date.setVisibility((BaseUtils.isEmptyOrNull(labels)) ? View.GONE : View.VISIBLE);
            holder.date.setText(labels);
            holder.date.setBackgroundResource(MainActivity.solidBgRes);
            holder.date.setTextColor(Color.WHITE);

        }


        DebugLog.logMessage(TAG, "单篇的新闻是专题的点击进入专题列表");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows that came from ads log an extra ad event, then navigate the same way as
                // normal rows.
                if (normalNav.isFromAds()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", normalNav.get_id());
                    bundle.putString("channel", "省钱快报广告");

                    AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);


                }
                Intent it = new Intent(activity, DiscountContentActivity.class);
                it.putExtra("_id", newsItem.get_id());
                it.putExtra("news_position_flag", 0 + "");
                it.putExtra("news_tab_name", newsTabName);
                it.putExtra("news_tab_id", newsTabId);

                BaseUtils.startActivityWithAnim(activity, it);
            }
        });

        // get_id must parse as a long; favourited deals show a grey title.
        if (FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(newsItem.get_id()), 0)) {
            holder.title.setTextColor(Color.GRAY);
        } else {
            holder.title.setTextColor(activity.getResources().getColor(R.color.text_main_color));

        }

    }

    /**
     * Topic row with a follow button. The item must implement TopicBaseInterface. The follow count
     * casts to HomePageListRowsBean inside a try, so any other item type leaves the count unset
     * instead of failing.
     */
    private void bindTopicFollow(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem item) {

        final TopicBaseInterface newsItem = (TopicBaseInterface) item;

        NewsSourceHolder holder = (NewsSourceHolder) baseHolder;

        // An already-followed topic gets the grey followed style and no new click listener.
        // Otherwise the button reads follow, and a tap hands the topic id and the button to
        // attentionListener, then turns the button red; with no listener set, the tap does
        // nothing.
        if (!TextUtils.isEmpty(newsItem.getIskeep()) && newsItem.getIskeep().equals("1")) {
            holder.pageviews.setText("已关注");
            holder.pageviews.setTextColor(activity.getResources().getColor(R.color.zt_slogan));
            holder.pageviews.setBackground(activity.getResources().getDrawable(R.drawable.topicgray_attention));

        } else {
            holder.pageviews.setText("关注");

            holder.pageviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String topicId = newsItem.get_id();
                    if (attentionListener != null) {
                        attentionListener.followTopic(topicId, holder.pageviews);
                        holder.pageviews.setTextColor(activity.getResources().getColor(R.color.red));
                        holder.pageviews.setBackground(activity.getResources().getDrawable(R.drawable.topic_attention));

                    }

                }
            });
        }

        try {

            // A follow count of 0 shows nothing rather than 0 follows.
            int keepNums = Integer.parseInt(((HomePageListRowsBean) item).getKeep_nums());
            if (keepNums == 0) {
                holder.title.setText("");

            } else {
                holder.title.setText(keepNums + "关注");

            }
        } catch (Exception e) {

        }


        if (item.getPhoto() != null && !item.getPhoto().isEmpty()) {
            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, item.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(holder.image);
        }

        holder.headline.setText(item.getTitle());

        try {
            // A comment count of "0" is blanked; a null count throws inside the try and is only
            // logged.
            if (item.getComm_nums().equals("0")) {
                holder.date.setText("");

            } else {
                holder.date.setText(item.getComm_nums() + "人讨论");

            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "viewHolder.date error");
        }

        String cateId = item.getAnnotation();

        // The count line is made visible for HomePageListRowsBean rows, except for one annotation
        // id; this method never hides it.
        if ((item instanceof HomePageListRowsBean) && !cateId.equals("1478145131")) {
            holder.title.setVisibility(View.VISIBLE);

        }

        if (FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(item.get_id()), 0)) {
            holder.headline.setTextColor(Color.GRAY);
            holder.date.setTextColor(Color.GRAY);

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtils.openTopicDetail(activity, newsItem.get_id(), "0", newsTabName, "");
            }
        });
    }

    /**
     * Special-topic block. It ignores the row's own item and draws from
     * HttpDataUtils.specialTopicList. The title and open-topic click are set once per topic, so
     * the last topic's values remain, and every topic's entries are appended as news rows into
     * outline. An empty list hides the whole row.
     */
    private void bindSpecialTopicRow(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem news, int pos) {
        final SpecialTopicHolder holder = (SpecialTopicHolder) baseHolder;

        if (HttpDataUtils.specialTopicList.size() > 0) {
            holder.itemView.setVisibility(View.VISIBLE);

            // The outline is cleared once, before the loop, so rows from all topics accumulate in
            // it.
            holder.outline.removeAllViews();

            for (final SpecialTopicBean topic : HttpDataUtils.specialTopicList) {
                holder.title.setText(topic.getTitle());
                holder.openSpecialText.setTextColor(ContextCompat.getColor(activity, MainActivity.colorPrimary));

                holder.openSpecialLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(activity, SpecialTopicActivity.class);
                        it.putExtra("special_topic_id", topic.get_id());
                        it.putExtra("news_tab_name", newsTabName);
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        BaseUtils.startActivityWithAnim(activity, it);

                    }
                });
                for (int j = 0; j < topic.getRows().size(); j++) {

                    final SpecialTopicBean.RowsEntity entity = topic.getRows().get(j);

                    View itemView = LayoutInflater.from(activity).inflate(R.layout.item_list_news, holder.outline, false);

                    ImageView imageView = itemView.findViewById(R.id.news_item_image);
                    // Each entry must have at least one photo, because get(0) is called unguarded.
                    GlideHelper.with(activity)
                            .load(entity.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(imageView);

                    ((TextView) itemView.findViewById(R.id.news_item_title)).setText(entity.getTitle());
                    ((TextView) itemView.findViewById(R.id.news_item_date)).setVisibility(View.GONE);
                    ((TextView) itemView.findViewById(R.id.news_item_source)).setText(entity.getSource_name());



                    // Entries are wrapped in RowsBeanFromTopic so that setCountText and the click
                    // listener can treat them as a NewsItem.
                    setCountText((TextView) itemView.findViewById(R.id.news_pageviews), new RowsBeanFromTopic(entity));

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            DebugLog.logMessage(TAG, "itemView 专题 onClick");
                            RowsBeanFromTopic rowsBeanFromTopic = new RowsBeanFromTopic(entity);
                            // The click reports the wrapper with the block's own pos, so the
                            // listener cannot tell the entries apart by position.
                            itemClickListener.onItemClicked(rowsBeanFromTopic, pos, null);

                        }
                    });
                    itemView.requestLayout();
                    holder.outline.addView(itemView);

                }
            }

            holder.itemView.invalidate();

        } else {
            holder.itemView.setVisibility(View.GONE);
        }


    }

    /**
     * Draws the like area from news.isLike(). If true, the icon and count are grey and the likers
     * row is hidden. If false, the icon and count are highlighted, the count shows biglike + 1,
     * and the current user's avatar appears in the likers row: biglike "4" shows 5 and 5 likes. A
     * non-numeric biglike or a missing user is caught and logged.
     */
    private void updateLikeState(HomePageListRowsBean news, FeedItemHolder holder) {
        if (news.isLike()) {
            Drawable drawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_like_default),
                    ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.ss_comment_time)));
            holder.likeIcon.setImageDrawable(drawable);
            holder.likeUsersLayout.setVisibility(View.GONE);
            holder.likeCount.setTextColor(ContextCompat.getColor(activity, R.color.text_third_color));
        } else {
            Drawable drawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_like_default),
                    ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.sydney_color_new)));
            holder.likeIcon.setImageDrawable(drawable);
            try {
                holder.likeCount.setTextColor(ContextCompat.getColor(activity, R.color.sydney_color_new));
                holder.likeCount.setText("" + (Integer.parseInt(news.getBiglike()) + 1));
                holder.likePersonCount.setText(Integer.parseInt(news.getBiglike()) + 1 + "人赞");
                holder.likeUsersLayout.setVisibility(View.VISIBLE);
                GlideHelper.with(activity)
                        .load(UserSession.currentUser.getPhoto())
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleTransform(activity))
                        .into(holder.likePersonAvatar);
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "like error");
            }
            BaseUtils.setImageFromName(UserSession.currentUser.getVitem(), activity, holder.verifiedIcon2);
        }
    }

    /**
     * Fills the author, distance, text, time, like and comment parts shared by all user-post
     * layouts, then wires the action buttons and the row click. It writes "0" back into biglike
     * and comm_nums when they are empty, so the bean is normalised as a side effect.
     */
    private void bindNewsInfo(final FeedItemHolder holder, final HomePageListRowsBean news, final int pos) {
        BaseUtils.setImageFromName(news.getVitem(), activity, holder.verifiedIcon);
        if (BaseUtils.isEmptyOrNull(news.getAuthor())) {
            holder.nickname.setText("土澳居民");

        } else {
            holder.nickname.setText(news.getAuthor());
        }


        // A post shows its author name and first author image unless ishide is "1"; hidden posts
        // get a stock anonymous avatar and nickname. Any load failure falls back to the default
        // avatar.
        if (TextUtils.isEmpty(news.getIshide()) || !news.getIshide().equals("1")) {
            try {
                GlideHelper.with(activity)
                        .load(news.getAuthorImage().get(0))
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new CircleTransform(activity))
                        .into(holder.avatar);
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "图片加载失败");
                holder.avatar.setImageResource(R.drawable.default_avatar);

            }
        } else {
            try {
                long id = Long.parseLong(news.get_id());
                // anonymous avatar picked from the id
                int next = (int) ((id / 100000) % 15);
                // Example: id 1234567 gives 1234567 / 100000 = 12, and 12 % 15 = 12, so drawable
                // anonymous_12. A non-negative id always lands between 0 and 14. A non-numeric id
                // is caught and gets the default avatar.
                String imageName = "anonymous_" + next;
                int currentAuthorIcon = activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());

                GlideHelper.with(activity)
                        .load(currentAuthorIcon)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new CircleTransform(activity))
                        .into(holder.avatar);
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "图片加载失败");
                holder.avatar.setImageResource(R.drawable.default_avatar);

            }
            holder.nickname.setText("匿名用户");

        }


        // An empty or "0" distance hides the distance line.
        if (BaseUtils.isEmptyOrNull(news.getDistance()) || news.getDistance().equals("0")) {
            holder.distance.setText("距离未知");
            holder.distanceLayout.setVisibility(View.GONE);

        } else {
            String distanceText = "";

            // The distance is in km. It is first rounded to two decimals to choose the unit. Under
            // 1 km it shows whole metres; otherwise it shows the unrounded value with one decimal.
            // Examples: "0.2512" becomes 0.25, shown as 250m; "3.46" shows 3.5km; "0.999" rounds
            // to 1.00 and so shows 1.0km rather than 999m.
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            Double value = Double.parseDouble(news.getDistance());

            Double roundedValue = Double.parseDouble(df.format(value));

            if (roundedValue < 1) {
                int meter = (int) (roundedValue * 1000);
                distanceText = meter + "m";
            } else {

                DecimalFormat df1 = new DecimalFormat("#0.0");
                distanceText = df1.format(value) + "km";

            }
            holder.distanceLayout.setVisibility(View.VISIBLE);

            holder.distance.setText("该吐槽距离您" + distanceText);

        }


        holder.content.setText(news.getTitle());


        holder.device.setText(news.getAddress());

        holder.createTime.setText(BaseUtils.formatTimeAgoWithDate(news.getPosttime()) + " " + news.getDevice() + " 发布");

        // Zero likes show an empty count, but the likers text still reads 0 likes.
        if (BaseUtils.isEmptyOrNull(news.getBiglike())) {
            news.setBiglike("0");
        }
        if (!news.getBiglike().equals("0")) {
            holder.likeCount.setText(news.getBiglike());
            holder.likePersonCount.setText(news.getBiglike() + "人赞");

        } else {
            holder.likeCount.setText("");
            holder.likePersonCount.setText("0人赞");

        }
        if (BaseUtils.isEmptyOrNull(news.getComm_nums())) {
            news.setComm_nums("0");
        }
        // With comments, the row shows the count, the first hot comment if there is one, and a
        // see-all link with the total. With none, every comment part is hidden and the count is
        // blanked.
        if (!news.getComm_nums().equals("0")) {
            holder.driverView.setVisibility(View.VISIBLE);
            holder.commentCount.setText(news.getComm_nums());

            if (news.getComment_sms() == null || news.getComment_sms().isEmpty()) {
                holder.hotCommentLayout.setVisibility(View.GONE);

            } else {
                holder.hotCommentLayout.setVisibility(View.VISIBLE);
                holder.hotCommentContent.setText(news.getComment_sms().get(0).getSubject());

            }


            holder.allCommentLayout.setVisibility(View.VISIBLE);
            holder.allCommentCount.setText("查看全部" + news.getComm_nums() + "条评论");

        } else {
            holder.driverView.setVisibility(View.GONE);
            holder.hotCommentLayout.setVisibility(View.GONE);
            holder.allCommentLayout.setVisibility(View.GONE);

            holder.commentCount.setText("");
        }

        DebugLog.logMessage(TAG, "final isLike" + news.isLike());

        updateLikeState(news, holder);

        // Posts with showtype "23" have no like area.
        if (news.getShowtype().equals("23")) {
            holder.likeLayout.setVisibility(View.GONE);
        } else {
            holder.likeLayout.setVisibility(View.VISIBLE);
        }


        // Each action view gets its own TucaoActionClickListener over the same bean and holder;
        // the listener decides what to do from the clicked view's id.
        holder.likeButton.setOnClickListener(new TucaoActionClickListener(news, holder));
        holder.likeContainer.setOnClickListener(new TucaoActionClickListener(news, holder));
        holder.allCommentLayout.setOnClickListener(new TucaoActionClickListener(news, holder));
        holder.shareButton.setOnClickListener(new TucaoActionClickListener(news, holder));
        holder.likeUsersLayout.setOnClickListener(new TucaoActionClickListener(news, holder));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posts with is_user "1" open the post detail screen under the fixed user-post
                // tab; all others go through itemClickListener.
                if (news.getIs_user().equals("1")) {
                    Intent tucao = new Intent(activity, TucaoContentActivity.class);
                    tucao.putExtra("_id", news.get_id());
                    tucao.putExtra("news_position_flag", 0 + "");
                    tucao.putExtra("news_tab_name", "吐槽");
                    tucao.putExtra("news_tab_id", "1");
                    BaseUtils.startActivityWithAnim(activity, tucao);

                } else {
                    itemClickListener.onItemClicked(news, pos, null);
                }


            }
        });

    }

    /**
     * Text-only article with like and share icons; the counts show the raw strings from the bean.
     */
    private void bindTextItem(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem news, int pos) {
        TextLikeShareHolder holder = (TextLikeShareHolder) baseHolder;
        HomePageListRowsBean homeNewsRow = (HomePageListRowsBean) news;

        holder.content.setText(homeNewsRow.getTitle());

        holder.likeNum.setText(homeNewsRow.getBiglike());
        holder.commentNum.setText(homeNewsRow.getComm_nums());

        // LikeClickListener keeps the bean and the two views so it can update the count after the
        // request returns.
        holder.likeIcon.setOnClickListener(new LikeClickListener(homeNewsRow, holder.likeIcon, holder.likeNum));
        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.showLinkShareBoard(activity, shareListener, homeNewsRow.getTitle(), homeNewsRow.getTitle(), "", homeNewsRow.getPath());

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClicked(news, pos, null);

            }
        });
    }

    /**
     * Full-width video card. flag 24 means the item is a HomePageListRowsBean, any other flag a
     * VideoBean. Both are used through VideoInfo, so the rest of the method is shared.
     */
    private void bindVideoItem(@NonNull RecyclerView.ViewHolder baseholder, NewsItem newsItem, int pos, int flag) {

        VideoInfo videoItem;
        if (flag == 24) {
            final HomePageListRowsBean videoItemLike = (HomePageListRowsBean) newsItem;
            videoItem = videoItemLike;
        } else {
            final VideoBean videoItemNormal = (VideoBean) newsItem;
            videoItem = videoItemNormal;

        }

        final VideoInfo videoListItem = videoItem;
        VideoDetailHolder videoDetails = (VideoDetailHolder) baseholder;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoDetails.videoLayout.getLayoutParams();
        layoutParams.width = screenWidth;

        // The height is two thirds of the screen width: a 1080 px wide screen gives 720 px.
        layoutParams.height = (screenWidth * 6) / 9;

        videoDetails.videoLayout.setLayoutParams(layoutParams);
        videoDetails.playTime.setText(videoItem.getPlaytime());

        if (newsItem.getPhoto() != null && newsItem.getPhoto().size() > 0) {

            GlideHelper.with(activity)
                    .load(newsItem.getPhoto().get(0))
                    .placeholder(R.drawable.video_load_default_big_img)
                    .error(R.drawable.video_load_default_big_img)
                    .centerCrop()
                    .into(videoDetails.thumb);
        }

        // totalcount must be numeric when non-empty, because the parse is not guarded here.
        String totalCount = videoItem.getTotalcount();
        if (!TextUtils.isEmpty(totalCount)) {
            int total = Integer.parseInt(totalCount);
            videoDetails.playCount.setText(BaseUtils.formatTenThousand(total) + "次播放");
        }
        videoDetails.title.setText(videoItem.getTitle());
        List<String> images = videoItem.getAuthorImage();
        if (images != null && images.size() > 0) {
            GlideHelper.with(activity).
                    load(images.get(0))
                    .circleCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(videoDetails.sourceIcon);

        }
        videoDetails.sourceName.setText(videoItem.getAuthorName());

        // Like and comment counts fall back to 0 on bad input. At 0 they are made INVISIBLE, not
        // GONE, so the icons keep their place.
        int likeCount = 0;
        try {
            likeCount = Integer.parseInt(videoItem.getBiglike());
        } catch (Exception e) {
        }
        videoDetails.likeIcon.setText(likeCount + "");
        videoDetails.likeIcon.setVisibility(likeCount > 0 ? View.VISIBLE : View.INVISIBLE);
        int commentCount = 0;
        try {
            commentCount = Integer.parseInt(videoItem.getComm_nums());
        } catch (Exception e) {
        }
        videoDetails.commentText.setText(commentCount + "");
        videoDetails.commentText.setVisibility(commentCount > 0 ? View.VISIBLE : View.INVISIBLE);

        videoDetails.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video already marked liked locally ignores further taps; this handler has no
                // unlike.
                if (NewsUtils.isCommentLiked(activity, videoListItem.get_id()))
                    return;
                if (BaseUtils.refreshLoginState(activity)) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    // setDuration on the set applies to each child, so the button fades out over
                    // 200 ms and back in over 200 ms. The icon swap is posted for 200 ms, when the
                    // button is fully transparent. The like request starts at the same time and
                    // does not wait for the animation.
                    animatorSet.playSequentially(
                            ObjectAnimator.ofFloat(videoDetails.bigLikeButton, "alpha", 1f, 0f),
                            ObjectAnimator.ofFloat(videoDetails.bigLikeButton, "alpha", 0f, 1f));
                    animatorSet.setDuration(200);
                    animatorSet.start();

                    Handler delayHandler = new Handler();
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoDetails.bigLikeButton.setImageResource(R.drawable.videodetails_like);
                        }
                    }, 200);

                    likeVideo(videoListItem, videoDetails.likeIcon, videoDetails.bigLikeButton);
                } else {
                    new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();

                }

            }
        });
        videoDetails.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The share-layout tap passes a bundle with "to_commend" set to true, unlike the
                // row tap's empty bundle, so the listener can tell the two apart.
                bundle.putBoolean("to_commend", true);
                itemClickListener.onItemClicked(videoListItem, pos, bundle);
            }
        });
        videoDetails.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String photo = (videoListItem.getPhoto() != null && !videoListItem.getPhoto().isEmpty()) ? videoListItem.getPhoto().get(0) : "";
                shareVideo(videoListItem.getTitle(), photo, videoListItem.getPath());
            }
        });
        videoDetails.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                itemClickListener.onItemClicked(videoListItem, pos, bundle);
            }
        });
        // The big like button reflects the locally stored liked flag on every bind, so recycled
        // cards show the right state.
        if (NewsUtils.isCommentLiked(activity, videoItem.get_id())) {

            videoDetails.bigLikeButton.setImageResource(R.drawable.videodetails_like);
        } else {
            videoDetails.bigLikeButton.setImageResource(R.drawable.videodetails_unlike);
        }
    }

    /**
     * Big single-image row. Nothing is bound when there is no photo. The image may grow to full
     * width and up to twice the screen width tall, and any exception during the bind is swallowed.
     */
    private void bindBigImageItem(@NonNull RecyclerView.ViewHolder baseholder, NewsItem item, int pos) {
        HomePageListRowsBean news = (HomePageListRowsBean) item;
        BigPicHolder holder = (BigPicHolder) baseholder;

        if (news.getPhoto() != null && !news.getPhoto().isEmpty()) {
            try {
                holder.title.setText(news.getTitle());
                holder.sourceName.setText(news.getSource_name());
                // getChanged() is formatted as year-month-day hour:minute.
                holder.time.setText(BaseUtils.formatTimestamp(news.getChanged(), "yyyy-MM-dd HH:mm"));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.bigPic.setLayoutParams(layoutParams);
                holder.bigPic.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels);

                holder.bigPic.setMaxHeight((activity.getResources().getDisplayMetrics().widthPixels) * 2);

                GlideHelper.with(activity)
                        .load(ImageLoader.getGlideUrl(activity, news.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.bigPic);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClicked(news, pos, null);

                    }
                });

            } catch (Exception e) {
            }
        }
    }


    /**
     * Banner with a big picture and a share icon. The picture and row click are set only when a
     * photo exists. The title and share are always bound; with no photo, the share uses an empty
     * image address.
     */
    private void bindBannerItem(@NonNull RecyclerView.ViewHolder baseholder, final NewsItem item, int pos) {
        BigPicLikeHolder holder = (BigPicLikeHolder) baseholder;

        final HomePageListRowsBean newsItem = (HomePageListRowsBean) item;
        if (newsItem.getPhoto() != null && !newsItem.getPhoto().isEmpty()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.bigPic.setLayoutParams(layoutParams);
            holder.bigPic.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels);
            holder.bigPic.setMaxHeight((activity.getResources().getDisplayMetrics().widthPixels) * 2);

            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, newsItem.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.bigPic);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClicked(item, pos, null);

                }
            });
        }
        holder.content.setText(newsItem.getTitle());

        holder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String picAddress = "";

                if (newsItem.getPhoto() != null && !newsItem.getPhoto().isEmpty()) {
                    picAddress = newsItem.getPhoto().get(0);
                }

                ShareUtils.showLinkShareBoard(activity, shareListener, newsItem.getTitle(), newsItem.getTitle(), picAddress, newsItem.getPath());

            }
        });

    }

    /**
     * Horizontal video carousel, sized from the screen width minus 20 dp. Its height is two thirds
     * of that plus 100.5 dp: 1020 px gives 680 px plus 100.5 dp. Each VideoBean in getRows()
     * becomes a VideoNewsSliderType with the shared listeners and this row's pos.
     */
    private void bindVideoCarousel(@NonNull RecyclerView.ViewHolder baseHolder, final NewsItem item, int pos) {
        SliderHolder holder = (SliderHolder) baseHolder;
        HomePageListRowsBean newsItemVideo = (HomePageListRowsBean) item;
        int width = activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 20);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.slider.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width * 6 / 9 + BaseUtils.dpToPx(activity, 100.5f);

        holder.slider.setLayoutParams(layoutParams);

        // This local items hides the adapter's items field; it holds the carousel's own rows.
        List<VideoBean> items = newsItemVideo.getRows();
        if (items != null && items.size() > 0) {
            holder.slider.removeAllSliders();
            holder.slider.setCustomIndicator(holder.indicator);

            for (final VideoBean rows : items) {

                VideoNewsSliderType textSliderView = new VideoNewsSliderType(activity, rows, itemClickListener, shareListener, pos);

                holder.slider.addSlider(textSliderView);
            }

        }
    }

    /**
     * Like handler for text rows. It acts only when news.isLike() is true: it swaps the icon with
     * a blink, clears the flag and sends like=1 for the news id. On success it shows biglike + 1
     * in the count view through handleMessage. A tap while isLike() is false does nothing.
     */
    class LikeClickListener implements View.OnClickListener {

        private String newsId = "";
        private HomePageListRowsBean news;

        private TextView countView;
        /**
         * Always 1; sent as the like parameter.
         */
        private int likeValue = 1;
        private ImageView likeIcon;

        public LikeClickListener(HomePageListRowsBean news, ImageView likeIcon, TextView likeView) {
            newsId = news.get_id();
            this.likeIcon = likeIcon;
            this.countView = likeView;
            this.news = news;

        }

        @Override
        public void onClick(View v) {
            if (news.isLike()) {
                animateLikeIcon(likeIcon, R.drawable.icon_like_selected);

                news.setLike(false);

                String userId = "";

                // Logged-out users send an empty uid.
                if (BaseUtils.refreshLoginState(activity)) {
                    userId = UserSession.currentUser.getUid();
                }

                Map<String, String> params = new HashMap<String, String>();

                params.put("token", UserSession.token);
                params.put("sbID", BaseUtils.loadClientId(activity));

                params.put("uid", userId);
                params.put("nid", newsId);
                params.put("like", likeValue + "");
                likeRepository.likeNews(params).subscribe(new ErrorToastSubscriber<JSONObject>(activity) {
                    @Override
                    protected void active(JSONObject jsonObject) {
                        // arg1 carries the stored count (0 when empty), and handleMessage adds
                        // one, so biglike "7" displays 8.
                        Message msg = NetworkRequest.createMessage(MSG_UPDATE_LIKE_COUNT);
                        msg.obj = countView;
                        if (BaseUtils.isEmptyOrNull(news.getBiglike())) {
                            msg.arg1 = 0;

                        } else {
                            msg.arg1 = Integer.parseInt(news.getBiglike());
                        }

                        handleMessage(msg);
                    }
                });


            }

        }
    }

    /**
     * Resolves orientation through the shared static orientationUtils; does nothing until
     * setupVideoOrientation has created one.
     */
    private void resolveOrientation() {
        OrientationUtils utils = orientationUtils;
        if (utils != null) {
            utils.resolveByClick();
        }
    }

    /**
     * Orientation is resolved before the player enters full screen.
     */
    private void startFullScreen(StandardGSYVideoPlayer videoPlayer) {
        resolveOrientation();
        videoPlayer.startWindowFullscreen(activity, false, true);
    }

    /**
     * Replaces the shared static instance with one bound to this player, disabled, with its
     * landscape flag set to 1 or 0.
     */
    private void setupVideoOrientation(StandardGSYVideoPlayer videoPlayer, boolean isLand) {
        orientationUtils = new OrientationUtils(activity, videoPlayer);
        orientationUtils.setEnable(false);
        orientationUtils.setIsLand(isLand ? 1 : 0);
    }

    /**
     * Computes the photo-grid sizes from the screen width in dp. Example on a 1080 px screen where
     * dpToPx(1) is 3: 1080 / 3 - 40 = 320 dp, so imageSize is 106 dp. Then gridWidth = dpToPx(106
     * * 2 + 8) = 660 px and gridImageSize = (660 - 24) / 2 = 318 px. Without an activity, the
     * sizes stay 0.
     */
    public void updateGridSizes() {
        if (activity != null) {
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels / BaseUtils.dpToPx(activity, 1) - 40;

            int imageSize = screenWidth / 3;
            gridWidth = BaseUtils.dpToPx(activity, imageSize * 2 + gridSpacing);
            gridImageSize = (gridWidth - BaseUtils.dpToPx(activity, 8)) / 2;
        }
    }

    /**
     * Shows only the largest of shares, likes and comments, with its word. Likes win a tie with
     * shares, and either wins a tie with comments: shares 5, likes 12, comments 12 shows 12 likes.
     * Non-numeric counts count as 0.
     */
    private void setCountText(TextView textView, NewsItem news) {
        int finalCount = 0;
        String forText = "";
        int shareNum = BaseUtils.parseIntSafe(news.getShare_nums());
        int likeNum = BaseUtils.parseIntSafe(news.getBiglike());
        int commentNum = BaseUtils.parseIntSafe(news.getComm_nums());

        if (shareNum > likeNum) {
            finalCount = shareNum;
            forText = "转发";
        } else {
            finalCount = likeNum;
            forText = "点赞";
        }

        if (commentNum > finalCount) {
            finalCount = commentNum;
            forText = "评论";
        }

        setCommentCount(textView, finalCount, forText);
    }

    /**
     * Compact video row with author, thumbnail, play count, a row click and a more-videos button.
     * The card is the screen width minus 20 dp wide and two thirds of that tall.
     */
    private void bindShortVideo(@NonNull RecyclerView.ViewHolder holder, NewsItem newsItem, int pos) {

        final HomePageListRowsBean item = (HomePageListRowsBean) newsItem;
        final VideoItemHolder viewHolder = (VideoItemHolder) holder;
        viewHolder.title.setText(newsItem.getTitle());
        if (!TextUtils.isEmpty(item.getAuthorName())) {
            viewHolder.annotation.setVisibility(View.VISIBLE);

            viewHolder.annotation.setText(item.getAuthorName());
        } else {
            viewHolder.annotation.setVisibility(View.GONE);
        }


        int width = activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 20);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();

        params.width = width;
        params.height = (width * 6) / 9;

        viewHolder.layout.setLayoutParams(params);

        viewHolder.playTime.setText(item.getPlaytime());

        if (newsItem.getPhoto() != null && newsItem.getPhoto().size() > 0) {

            GlideHelper.with(activity)
                    .load(newsItem.getPhoto().get(0))
                    .placeholder(R.drawable.video_load_default_big_img)
                    .error(R.drawable.video_load_default_big_img)
                    .centerCrop()
                    .into(viewHolder.thumb);
        }

        int commentNum = 0;
        try {
            // commentNum holds the play total here; a non-numeric total hides the label instead of
            // showing 0.
            commentNum = Integer.parseInt(newsItem.getTotalcount());
            viewHolder.commentNum.setText(BaseUtils.formatTenThousand(commentNum) + "次播放");

        } catch (Exception e) {
            commentNum = 0;
        }

        viewHolder.commentNum.setVisibility((commentNum > 0) ? View.VISIBLE : View.GONE);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.title.setTextColor(Color.GRAY);
                Bundle bundle = new Bundle();
                itemClickListener.onItemClicked(newsItem, pos, bundle);

            }
        });
        // The more button logs an event for the current city and hands a CloseNewsEvent with a
        // fixed id to the default EventBus; it opens nothing itself.
        viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                AnalyticsTracker.getInstance(activity).logEvent("新闻_头条_视频_更多视频按钮", bundle);

                EventBus.getDefault().post(new CloseNewsEvent(1498208210));


            }
        });

        // Favourited videos get a grey title; get_id must be numeric.
        if (FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(newsItem.get_id()), 0)) {
            viewHolder.title.setTextColor(Color.GRAY);
        } else {
            viewHolder.title.setTextColor(activity.getResources().getColor(R.color.text_main_color));
        }
    }

    /**
     * Single hot-list row of type 7. The hot-news flag "7" is saved first. If saving throws
     * IOException, the whole bind is skipped and the row keeps whatever it showed before.
     */
    private void bindShowtype7(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem news) {
        try {
            BaseUtils.saveHotNewsFlag(activity, "7");
        } catch (IOException e) {
            return;
        }
        final TopNewsHolder holder = (TopNewsHolder) baseHolder;
        HomePageListRowsBean homeNewsRow = (HomePageListRowsBean) news;
        holder.title.setText(homeNewsRow.getTitle());
        if (holder.topIcon != null) {
            holder.topIcon.setVisibility(View.GONE);
        }
        // Shows the view total from getTotalcount() with a views suffix, in the highlight colour
        // on an outlined background.
        holder.commentCount.setText(homeNewsRow.getTotalcount() + "浏览");
        holder.commentCount.setTextColor(ContextCompat.getColor(activity, R.color.sydney_color_new));
        holder.commentCount.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_gray_nosolid_bg));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewsUtils.openNews(activity, homeNewsRow, 0, null, newsTabName, newsTabId);

            }
        });


    }

    /**
     * Hot-list row of type 8 with a comment badge. doctype "0" opens the article and "1" the topic
     * list for getTopic(); any other doctype makes the tap do nothing.
     */
    private void bindShowtype8(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem news) {
        try {
            BaseUtils.saveHotNewsFlag(activity, "8");
        } catch (IOException e) {
            return;
        }
        final HomePageListRowsBean homePageListRowsBean = (HomePageListRowsBean) news;
        TitleCommentHolder holder = (TitleCommentHolder) baseHolder;
        holder.title.setText(homePageListRowsBean.getTitle());
        holder.commentCount.setText(homePageListRowsBean.getComm_nums() + "评论");

        holder.commentCount.setTextColor(ContextCompat.getColor(activity, R.color.white));
        holder.commentCount.setBackground(ContextCompat.getDrawable(activity, R.drawable.icon_hot_comment_count));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(homePageListRowsBean.getDoctype()) || homePageListRowsBean.getDoctype().equals("0")) {
                    NewsUtils.openNews(activity, homePageListRowsBean, 0, null, newsTabName, newsTabId);

                } else if (homePageListRowsBean.getDoctype().equals("1")) {
                    Intent it = new Intent(activity, SpecialTopicActivity.class);
                    it.putExtra("special_topic_id", homePageListRowsBean.getTopic());
                    it.putExtra("news_tab_name", newsTabName);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BaseUtils.startActivityWithAnim(activity, it);

                }

            }
        });

    }

    /**
     * Hot-list block with a header and one sub-row per entry in getRows(). The whole bind is
     * wrapped in one try, so a non-VideoBean entry or an IOException from saving the flag stops
     * the bind where it happened and is only logged. Sub-rows added before the stop stay.
     */
    private void bindShowtype9(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem news) {
        int k = 0;
        try {

            SelectMoreHolder holder = (SelectMoreHolder) baseHolder;

            final HomePageListRowsBean homeNewsRow = (HomePageListRowsBean) news;

            // The card itself gets a listener that does nothing, so only the sub-rows and the more
            // button react to taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // A title replaces the header icon; without a title the icon shows.
            if (!BaseUtils.isEmptyOrNull(homeNewsRow.getTitle())) {
                holder.icon.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(homeNewsRow.getTitle());
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.GONE);
            }

            holder.hotNewsLayout.removeAllViews();

            // With no entries, only the more button is wired before returning. Its click re-checks
            // the rows when it runs and falls back to hot_spot_id "24".
            if (homeNewsRow.getRows() == null || homeNewsRow.getRows().isEmpty()) {
                holder.selectMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(activity, HotSpotActivity.class);
                        if (homeNewsRow.getRows() != null && !homeNewsRow.getRows().isEmpty()) {
                            if (homeNewsRow.getRows().get(0).getShowtype().equals("7")) {
                                intent.putExtra("hot_spot_id", "12");

                            } else if (homeNewsRow.getRows().get(0).getShowtype().equals("8")) {
                                intent.putExtra("hot_spot_id", "24");

                            }
                        } else {
                            intent.putExtra("hot_spot_id", "24");
                        }
                        BaseUtils.startActivityWithAnim(activity, intent);

                    }
                });
                return;

            }


            // Each entry picks the type-7 or type-8 layout from its own showtype and saves the
            // matching hot-news flag.
            for (k = 0; k < homeNewsRow.getRows().size(); k++) {
                final VideoBean rows = homeNewsRow.getRows().get(k);
                View v;

                if (rows.getShowtype().equals("7")) {
                    BaseUtils.saveHotNewsFlag(activity, "7");

                    v = LayoutInflater.from(activity).inflate(R.layout.item_showtype_7, holder.hotNewsLayout, false);
                } else {
                    BaseUtils.saveHotNewsFlag(activity, "8");

                    v = LayoutInflater.from(activity).inflate(R.layout.item_showtype_8, holder.hotNewsLayout, false);

                }
                TextView tv = v.findViewById(R.id.tv_comment_count);

                ((TextView) v.findViewById(R.id.tv_title)).setText(rows.getTitle());

                if (rows.getShowtype().equals("7")) {
                    ImageView imageView = v.findViewById(R.id.iv_top);


                    if (imageView != null) {
                        // Entries 0 to 4 get their own rank icon; from index 5 on the array index
                        // fails and the catch uses the fifth icon.
                        try {
                            imageView.setImageResource(colors[k]);

                        } catch (Exception e) {
                            imageView.setImageResource(colors[4]);

                        }

                    }
                    //阅读量
                    try {
                        int count = Integer.parseInt(rows.getTotalcount());
                        String countText = "";
                        // Counts of 10000 or more are shown in units of ten thousand with one
                        // decimal, so 12345 becomes 1.2 followed by the ten-thousand character;
                        // 9999 stays 9999. A non-numeric total leaves the text as inflated.
                        if (count >= 10000) {

                            DecimalFormat df1 = new DecimalFormat("#0.0");
                            countText = df1.format((double) count / 10000) + "万";
                        } else {
                            countText = count + "";
                        }
                        tv.setText(countText + "浏览");

                    } catch (Exception e) {

                    }
                    tv.setTextColor(ContextCompat.getColor(activity, R.color.sydney_color_new));

                    tv.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_gray_nosolid_bg));

                } else {
                    // Type-8 entries show the raw comment count string with a comment suffix.
                    tv.setText(rows.getComm_nums() + "评论");

                    tv.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    tv.setBackground(ContextCompat.getDrawable(activity, R.drawable.icon_hot_comment_count));

                }
                holder.hotNewsLayout.addView(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsUtils.openNews(activity, rows, 0, null, newsTabName, newsTabId);

                    }
                });


            }

            // More button: hot_spot_id "12" when the first entry is type 7, "24" when it is type
            // 8, and no extra for any other type.
            holder.selectMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, HotSpotActivity.class);
                    if (homeNewsRow.getRows() != null && !homeNewsRow.getRows().isEmpty()) {
                        if (homeNewsRow.getRows().get(0).getShowtype().equals("7")) {
                            intent.putExtra("hot_spot_id", "12");

                        } else if (homeNewsRow.getRows().get(0).getShowtype().equals("8")) {
                            intent.putExtra("hot_spot_id", "24");

                        }
                    } else {
                        intent.putExtra("hot_spot_id", "24");
                    }
                    BaseUtils.startActivityWithAnim(activity, intent);

                }
            });

        } catch (Exception e) {

            DebugLog.logMessage(TAG, "error msg" + e.getMessage());
        }

    }

    /**
     * Guide strip of up to five icons. Items that aren't a GuideSectionBean return right after the
     * layout is emptied, so the row renders blank.
     */
    private void bindGuideSection(@NonNull RecyclerView.ViewHolder baseHolder, NewsItem itemBean) {
        ContentHolder holder = (ContentHolder) baseHolder;
        final GuideSectionBean item;
        holder.contentLayout.removeAllViews();
        if (itemBean instanceof GuideSectionBean) {
            item = (GuideSectionBean) itemBean;
        } else {
            return;
        }

        if (item.getGuide() != null) {

            int size = 5;

            for (int i = 0; i < size; i++) { //批量产生一个 固定的view  五个，不够的隐藏数据加入view icontext
                View childView = LayoutInflater.from(activity).inflate(R.layout.item_list_guide_ad_child, holder.contentLayout, false);
                // Width 0 with weight 1 gives each visible slot an equal share of the row, and
                // GONE slots take no space, so three guides split the row into thirds. Each slot
                // is 80 dp tall.
                childView.setLayoutParams(new LinearLayout.LayoutParams(0, BaseUtils.dpToPx(activity, 80), 1));
                childView.setVisibility(View.GONE);
                holder.contentLayout.addView(childView);

            }

            // Guide i fills slot i; only five slots exist, so getChildAt returns null for a sixth
            // entry.
            for (int i = 0; i < item.getGuide().size(); i++) {
                final GuideSectionBean.Data guide = item.getGuide().get(i);
                final View childView = holder.contentLayout.getChildAt(i);
                childView.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) childView.findViewById(R.id.iv_logo);
                TextView textView = (TextView) childView.findViewById(R.id.tv_title);

                textView.setText(guide.getTitle());

                try {
                    // An empty photo URL, or an exception while loading, shows the default logo.
                    if (!BaseUtils.isEmptyOrNull(guide.getPhotoUrl())) {
                        GlideHelper.with(activity)
                                .load(guide.getPhotoUrl())
                                .placeholder(R.color.img_bg)
                                .error(R.color.img_bg)
                                .fitCenter()
                                .into(imageView);
                    } else {
                        imageView.setImageResource(R.drawable.zt_logo);
                    }

                } catch (Exception e) {
                    DebugLog.logMessage(TAG, "cateid error");
                    imageView.setImageResource(R.drawable.zt_logo);
                }

                // A tap logs an event named from the tab name and guide title, then opens the
                // guide with the channel path of newsTabId.
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                        AnalyticsTracker.getInstance(activity).logEvent("顶部导流_" + newsTabName + "_" + guide.getTitle(), bundle);

                        NewsUtils.openAd(activity, guide, NewsUtils.getChannelPath(newsTabId));


                    }
                });

            }

        }

    }


    /**
     * Action handler for user posts, shared by the like, likers, comment and share views wired in
     * bindNewsInfo. It dispatches on the clicked view's id; a view whose id matches no case does
     * nothing.
     */
    class TucaoActionClickListener implements View.OnClickListener {
        private HomePageListRowsBean news;
        private FeedItemHolder holder;

        public TucaoActionClickListener(HomePageListRowsBean news, FeedItemHolder holder) {
            this.news = news;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Comment taps open the comment list for get_iid(), not get_id(), with the app
                // name as source and comment type news.
                case R.id.ll_comment:
                case R.id.ll_all_comment:
                    Intent intent = new Intent(activity, CommentListActivity.class);
                    intent.putExtra("_id", news.get_iid());
                    intent.putExtra("tid", 0);
                    intent.putExtra("source_name", "" + activity.getString(R.string.app_name));
                    intent.putExtra("author", news.getAuthor());
                    intent.putExtra("news_tab_name", "");
                    intent.putExtra("title", news.getTitle());
                    intent.putExtra("comment_type", "news");
                    BaseUtils.startActivityWithAnim(activity, intent);
                    break;
                case R.id.ll_share:
                    shareTucao(news);
                    break;

                // A like tap needs login. If the post is liked, it sends the cancel request,
                // clears the flag and blinks the icon. Either way, it then redraws the like state
                // and clears the flag on the list entry found by indexOf.
                case R.id.ll_like:
                    if (BaseUtils.refreshLoginState(activity)) {
                        if (news.isLike()) {
                            cancelLikeNews(news);


                            news.setLike(false);

                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playSequentially(
                                    ObjectAnimator.ofFloat(holder.likeIcon, "alpha", 1f, 0f),
                                    ObjectAnimator.ofFloat(holder.likeIcon, "alpha", 0f, 1f));
                            animatorSet.setDuration(200);
                            animatorSet.start();

                        }
                        updateLikeState(news, holder);
                        ((HomePageListRowsBean) items.get(items.indexOf(news))).setLike(false);

                    } else {
                        new LoginConfirmDialog(activity, R.style.MediaTodayDialog).show();
                    }

                    break;
                // A tap on the likers row opens the likers list for get_iid().
                case R.id.ll_likeuser:
                    Intent intentLike = new Intent(activity, NewsLikeActivity.class);
                    intentLike.putExtra("nid", news.get_iid());
                    BaseUtils.startActivityWithAnim(activity, intentLike);
                    break;
                default:
                    break;


            }

        }
    }

    /**
     * Sets a thumbnail's height from a third of the screen width minus 20 dp, at a 74:116 ratio.
     * Example: 1080 px at density 3 gives (1080 - 60) / 3 = 340, so the height is 340 * 74 / 116 =
     * 216 px after integer division. The view must sit in a LinearLayout.
     */
    private void setThumbHeightRatio(View view) {
        int displayWidth = (activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 20));
        int width = displayWidth / 3;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = (width * 74 / 116);

        view.setLayoutParams(params);
    }

    /**
     * Sizes one of three thumbnail columns from a third of the screen width minus 30 dp, with the
     * height at 76:115. Example: 1080 px at density 3 gives 330, so the height is 330 * 76 / 115 =
     * 218 px.
     */
    private void sizeThumbnailColumn(View view) {

        int pickWidth = (activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 30)) / 3;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The column value is set as the weight, not the width; all three views get equal weights.
        params.weight = pickWidth;
        int pickHeight = pickWidth * 76 / 115;

        params.height = pickHeight;
        view.setLayoutParams(params);
    }


    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Sets or clears the header and keeps the base class's header flag in step. While a header is
     * set, getItemCount, getItemViewType and the bind paths all shift by one.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;

        setHeaderShown(headerView != null);

    }

    public void setDataLoadedListener(DataLoadedListener listener) {
        dataLoadedListener = listener;
    }

    public void setNewsTabId(String newsTabId) {
        this.newsTabId = newsTabId;
    }

    public void setNewsTabName(String newsTabName) {
        this.newsTabName = newsTabName;
    }

    /**
     * Receives onCommentClick after this adapter has shown its own comment popup.
     */
    public void setCommentListener(VoteResultCallback commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Must be set before rows are tapped, because most row clicks call it without a null check.
     */
    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }


    //视频点赞
    private void likeVideo(final VideoInfo news, final TextView countText, final ImageView icon) {
        // Sends a video like with type video and like 1. On success, the bean's biglike is
        // incremented and shown (an empty count starts from 0, so "" becomes 1), the icon turns
        // selected, and the video is marked liked locally. The server's msg is then toasted
        // through MSG_SHOW_TOAST. Any exception in that step is logged.
        Map<String, String> params = new HashMap();
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("token", UserSession.token);
        params.put("uid", UserSession.currentUser.getUid());
        params.put("nid", news.get_id());
        params.put("like", 1 + "");
        params.put("type", "video");
        likeRepository.likeNews(params).subscribe(new ErrorToastSubscriber<JSONObject>(activity) {
            @Override
            protected void active(JSONObject response) {
                try {

                    if (BaseUtils.isEmptyOrNull(news.getBiglike())) {
                        news.setBiglike("0");
                    }
                    news.setBiglike(Integer.parseInt(news.getBiglike()) + 1 + "");

                    countText.setText(news.getBiglike());
                    icon.setImageResource(R.drawable.icon_like_selected);
                    NewsUtils.setCommentLiked(activity, news.get_id(), true);

                    Message message = new Message();
                    message.obj = response;
                    message.what = MSG_SHOW_TOAST;
                    handleMessage(message);
                } catch (Exception e) {
                    handleMessage(NetworkRequest.createMessage(387));
                    DebugLog.logWarning(TAG, "点赞失败 e", e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the like request for get_iid() with like "1", and an empty uid when logged out;
     * success clears the bean's like flag again.
     */
    private void cancelLikeNews(HomePageListRowsBean news) {
        String userId = BaseUtils.refreshLoginState(activity) ? UserSession.currentUser.getUid() : "";
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("uid", userId);
        params.put("nid", news.get_iid());
        params.put("like", "1");
        likeRepository.likeNews(params).subscribe(new ErrorToastSubscriber<JSONObject>(activity) {
            @Override
            protected void active(JSONObject object) {
                try {
                    news.setLike(false);
                    Message message = NetworkRequest.createMessage(MSG_UPDATE_LIKE_COUNT);
                    handleMessage(message);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "喜欢 感兴趣失败 e", e.getMessage());
                }
            }
        });
    }


    /**
     * VoteResultCallback entry: shows the comment popup for newsId, then forwards the call to
     * commentListener when one is set.
     */
    @Override
    public void onCommentClick(String newsId) {

        showCommentPopup(newsId);
        if (commentListener != null) {
            commentListener.onCommentClick(newsId);
        }

    }

    /**
     * The popup and its submit callback are built once, on the first call. The callback uses the
     * newsId from the latest call; later calls show the same popup again. The host must be an
     * AppCompatActivity.
     */
    public void showCommentPopup(final String newsId) {
        commentNewsId = newsId;
        if (commentPopup == null) {
            commentPopup = new NewsCommentPopupWindow((AppCompatActivity) activity,
                    (faceBag, isMerch, token) -> submitCommentFromPopup(commentNewsId, faceBag, isMerch, token));
        }

        commentPopup.showPopup((AppCompatActivity) activity);
    }

    /**
     * The content and face bag are read from the popup itself, not from the faceBag argument. The
     * popup closes right after the request is started, before any reply.
     */
    private void submitCommentFromPopup(String nid, String faceBag, boolean isMerchant, String token) {

        submitComment(commentPopup.getContentText(), nid, commentPopup.getFacebag(), isMerchant, token);
        commentPopup.dismiss();


    }


    /**
     * Shows a modal publishing spinner, created once and then reused. If the input method is
     * active, its soft input is toggled first.
     */
    private void showPublishDialog() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("发布中...");
            // The window is 200 x 100 px and centred. Cancel and outside taps are disabled, so
            // only submitComment's callbacks close it.
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.width = 200;
            params.height = 100;
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        }
        progressDialog.show();
    }

    /**
     * Posts a comment with the current user's nickname (empty when unset), the device, the
     * location, and the captcha token as h-captcha-response. facebag and merchantCode are sent
     * only when given. The spinner is closed on both success and error.
     */
    private void submitComment(String content, String nid, String faceBag, boolean isMerchant, String token) {
        showPublishDialog();
        String author = UserSession.currentUser.getNickyname();
        if (BaseUtils.isEmptyOrNull(author)) {
            author = "";
        }

        Map params = new HashMap<>();
        params.put("sbID", BaseUtils.loadClientId(activity));
        params.put("token", UserSession.token);

        params.put("nid", nid);
        params.put("uname", author);

        params.put("subject", content);
        if (!TextUtils.isEmpty(faceBag)) {
            params.put("facebag", faceBag);
        }

        if (isMerchant) {
            params.put("merchantCode", "1");
        }

        params.put("device", BaseUtils.getDeviceModel());
        params.put("lat", BaseUtils.getLatitude() + "");
        params.put("lng", BaseUtils.getLongitude() + "");

        params.put("h-captcha-response", token);

        CommentRepository commentRepository = new CommentRepository();

        // Posted with the "vote" comment type. Results are observed on the main thread, so the
        // dialog and the toast can be touched safely from the callbacks.
        commentRepository.postComment(params, "vote")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(activity) {
                    @Override
                    protected void active(JSONObject object) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }


                        if (object.has("msg")) {
                            Toast.makeText(activity, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        super.onError(e);
                    }
                });


    }

    /**
     * Fetches the vote after voteId and puts it at pos in place of the current one. The progress
     * bar is hidden on both outcomes, and a failure shows a no-more-votes toast. The host must be
     * a BaseActivity.
     */
    private void requestNextVote(String voteId, int pos) {
        new VoteRepository().changeVote(voteId).subscribe(new ErrorToastSubscriber<VoteBean>(activity) {
            @Override
            protected void active(VoteBean voteBean) {
                ((BaseActivity) activity).hideProgressBar();
                items.remove(pos);
                items.add(pos, voteBean);
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                ((BaseActivity) activity).hideProgressBar();
                Toast.makeText(activity, "暂时没有更多投票", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Blinks the icon out and in, 200 ms each way, and swaps the image at 200 ms, when the icon is
     * fully transparent.
     */
    private void animateLikeIcon(final ImageView likeIcon, final int iconResId) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(likeIcon, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(likeIcon, "alpha", 0f, 1f));
        animatorSet.setDuration(200);
        animatorSet.start();

        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                likeIcon.setImageResource(iconResId);
            }
        }, 200);
    }

    /**
     * Converts dp to px, rounding half away from zero: 20 dp at density 2.625 is 52.5, giving 53,
     * and -20 dp gives -53.
     */
    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        if (dip < 0) {
            return -(int) (-dip * density + 0.5f);
        } else {
            return (int) (dip * density + 0.5f);
        }
    }

    /**
     * Opens the share board for a user post, titled as coming from its author. Hidden posts are
     * shared as the anonymous user with no image; named posts use the first photo as the image.
     * Errors are only logged.
     */
    public void shareTucao(HomePageListRowsBean news) {
        try {
            String authorName = "土澳居民";
            String icon = "";

            if (TextUtils.isEmpty(news.getIshide()) || !news.getIshide().equals("1")) {

                if (!TextUtils.isEmpty(news.getAuthor())) {
                    authorName = news.getAuthor();

                } else {
                    authorName = "土澳居民";

                }
                if (news.getPhoto() != null && !news.getPhoto().isEmpty()) {
                    if (!authorName.equals("匿名用户")) {
                        icon = news.getPhoto().get(0);

                    }

                }

            } else {
                authorName = "匿名用户";

            }

            ShareUtils.showLinkShareBoard(activity, shareListener, "来自" + authorName + "的吐槽", news.getTitle(), icon, news.getPath());

        } catch (Exception e) {
            DebugLog.logWarning(TAG, "video share e", e.getMessage());
        }

    }

    /**
     * Opens a link share board for a video; any exception is only logged.
     */
    public void shareVideo(String title, String photo, String path) {
        try {

            ShareUtils.showLinkShareBoard(activity, shareListener, title, "", photo, path);

        } catch (Exception e) {
            DebugLog.logWarning(TAG, "video share e", e.getMessage());
        }

    }

    /**
     * Adds one for the header, but only when there are items. An empty list reports 0 even with a
     * header set, so the header never shows on its own.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (count == 0) {
            return 0;
        }
        int headCount = (headerView != null) ? 1 : 0;

        return count + headCount;
    }

    /**
     * Maps an adapter position to an items index, never below 0: with a header, positions 0 and 1
     * both map to 0.
     */
    private int adjustForHeader(int position) {
        int adjustedPosition = position;

        if (headerView != null) {
            adjustedPosition--;
        }

        return adjustedPosition < 0 ? 0 : adjustedPosition;
    }


    /**
     * Maps each item to a view type. The header at position 0 is 10004. An article (showtype 0 or
     * 14) with more than one photo and no singlePhotoLayout gets 14; doctype 11 gets the
     * one-picture type; otherwise 15. Many showtypes are returned as their own number. User posts
     * (10, 23) pick a layout by photo count, and votes (25) by vote type.
     */
    @Override
    public int getItemViewType(int position) {
        int finalPos = position;

        //header 占用一个坐标
        if (headerView != null) {
            if (position == 0) {

                return 10004;

            }
            finalPos = position - 1;
        }

        NewsItem newsItem = items.get(finalPos);

        String typeName = newsItem.getShowtype();

        // A null showtype goes to the base class with the unshifted adapter position.
        if (typeName == null) {
            return super.getItemViewType(position);
        }

        switch (typeName) {
            case "0":
            case "6":   // a column: a news row, whose tap NewsUtils.openNews takes to its column
            case "14": {
                if (newsItem.getPhoto() != null && newsItem.getPhoto().size() > 1 && !singlePhotoLayout) {
                    return 14;
                }
                if (!TextUtils.isEmpty(newsItem.getDoctype()) && newsItem.getDoctype().equals("11")) {
                    return VIEW_TYPE_ONE_PIC_NEWS;
                }
                return 15;
            }
            // These showtypes are used as view types unchanged; createOtherViewHolder has a
            // matching case for each one.
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "7":
            case "8":
            case "9":
            case "12":
            case "13":
            case "19":
            case "20":
            case "24":
                return Integer.parseInt(typeName);
            // User posts: null photos gives the text-only layout, exactly 1 photo the single-photo
            // square, exactly 4 the four-photo square, and any other count, including an empty
            // list, the wide grid.
            case "10":
            case "23": {

                if (newsItem.getPhoto() == null) {
                    return VIEW_TYPE_TUCAO_TEXT;
                }
                if (newsItem.getPhoto().size() == 1) {
                    return VIEW_TYPE_TUCAO_GRID_THREE;
                }
                if (newsItem.getPhoto().size() == 4) {
                    return VIEW_TYPE_TUCAO_GRID_TWO;
                }
                return VIEW_TYPE_TUCAO_GRID_WIDE;
            }
            // Showtype 25 must be a VoteBean, or the cast throws. Vote type "1" gives single
            // choice, "2" multiple choice, and anything else the two-sided vote.
            case "25": {
                VoteBean voteBean = (VoteBean) newsItem;
                if (voteBean.getType().equals("" + 1)) {
                    return VIEW_TYPE_VOTE_SINGLE;
                }
                if (voteBean.getType().equals("" + 2)) {
                    return VIEW_TYPE_VOTE_MULTI;
                }
                return VIEW_TYPE_VOTE_OPPOSE;
            }
            // Showtype 5098 gets an empty placeholder view; "guide" is the guide strip.
            case "5098":
                return 11;
            case "10000":
                return VIEW_TYPE_AUTO_NEWS;
            case "guide":
                return 10;
            default:
                return super.getItemViewType(position);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Returns the item at an adapter position, or null for the header or a position out of range.
     */
    public NewsItem getItemAt(int position) {
        if (headerView != null) {

            if (position == 0) {
                return null;
            } else {
                position = position - 1;
            }
        }
        if (position < 0 || position >= items.size()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    public void onItemsScrolled(int position) {

    }


    /**
     * Grid adapter for user-post photos. Each cell is a square whose side depends on the photo
     * count when the cell is created: gridWidth for one photo, gridImageSize otherwise. A tap
     * opens the full-size viewer on all photos, starting from that cell's index.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        private Context context;
        private List<String> photoUrls;

        public void setPhotos(List<String> photoUrls) {
            this.photoUrls = photoUrls;

            notifyDataSetChanged();
        }

        public PhotoGridAdapter(Context context, List<String> photoUrls) {
            this.context = context;
            this.photoUrls = photoUrls;
        }

        @Override
        public int getCount() {
            return photoUrls.size();
        }

        /**
         * Returns the position itself, not a URL.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            // New cells are inflated and sized once, and their holder is kept in the tag; a
            // recycled cell keeps the size it was created with.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tucao_gv_item, null);
                holder = new GridItemHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
                if (photoUrls.size() == 1) {
                    holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(gridWidth, gridWidth));

                } else {
                    holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(gridImageSize, gridImageSize));

                }

                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        Intent intent = new Intent();
                        intent.setClass(activity, MaxPictureActivity.class);
                        intent.putExtra("pos", position);
                        ArrayList<String> listUrl = new ArrayList<String>();
                        // Query strings are cut from the URLs passed to the viewer: "a.jpg?w=200"
                        // becomes "a.jpg", and URLs without '?' pass unchanged. The grid itself
                        // still loads the full URL.
                        for (int i = 0; i < photoUrls.size(); i++) {
                            if (photoUrls.get(i).contains("?")) {
                                int indexUrl = photoUrls.get(i).indexOf("?");
                                listUrl.add(photoUrls.get(i).substring(0, indexUrl));

                                DebugLog.logMessage(TAG, "listurl---" + photoUrls.get(i).substring(0, indexUrl));

                            } else {
                                listUrl.add(photoUrls.get(i));
                            }
                        }
                        intent.putStringArrayListExtra("imageAddress", listUrl);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    } catch (Exception e) {

                    }




                }
            });

            // The cell loads the photo at its own position, with the default image as both
            // placeholder and error image.
            GlideHelper.with(context)
                    .load(photoUrls.get(position))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .into(holder.imageView);
            return convertView;
        }

        public class GridItemHolder {
            public ImageView imageView;
        }
    }
}
