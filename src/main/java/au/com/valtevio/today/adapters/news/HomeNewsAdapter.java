/*
 * Turns a list of feed items into rows for an Android list, choosing a row layout and click
 * behaviour from each item's showtype string. getView is the only entry point: it builds a fresh
 * ViewHolder, looks up the item, and hands it to one bind method per showtype; each bind method
 * inflates a new layout, fills it, and returns it. Any exception in that path, and any unknown
 * showtype, yields an inflated but hidden row. The adapter keeps mutable state shared across rows:
 * newsTabName and newsTitle are written while binding some rows and later read by click handlers
 * and by the share listener. Liking, sharing and following go out through NewsRepository,
 * ShareUtils and the attention callback.
 */
package au.com.valtevio.today.adapters.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.news.DiscountContentActivity;
import au.com.valtevio.today.activity.news.HotSpotActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.beans.news.GuideSectionBean;
import au.com.valtevio.today.beans.news.SpecialTopicBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.beans.news.TopicPageListRowsBean;
import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.repository.FavoriteStore;
import app.callback.NewsHeaderCallback;
import au.com.valtevio.today.beans.NewsItem;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The list owns its own copy of the items: every constructor and setItems copy the caller's list
 * into a new or cleared ArrayList. Later changes to the caller's list do not reach the list until
 * setItems is called again.
 */
public class HomeNewsAdapter extends BaseAdapter {
    public static HashMap<Object, Object> itemCache = new HashMap<Object, Object>();
    /**
     * Always a private ArrayList created in a constructor, so getCount and getItem never see a
     * null list.
     */
    private List<NewsItem> items;
    private Activity activity;
    /**
     * When true, news rows (showtype "0") always use the single-thumbnail layout, even if the item
     * has two or more photos. Only the three-argument boolean constructor sets it.
     */
    private boolean singleImageMode = false;
    public static final String TAG = "HomeNewsAdapter";

    /**
     * Receives follow taps from showtype "13" rows. Only the constructor that takes a
     * NewsHeaderCallback assigns it; with the other two constructors it stays null.
     */
    private NewsHeaderCallback attentionCallback;
    /**
     * hot image array
     **/
    private int[] hotNewsIcons = new int[]{R.drawable.icon_hot_news1, R.drawable.icon_hot_news2, R.drawable.icon_hot_news3, R.drawable.icon_hot_news4, R.drawable.icon_hot_news5};
    /**
     * The what value that updateCounter checks for. Messages with any other what leave the like
     * counter untouched.
     */
    private final static int MESSAGE_UPDATE_COUNT = 0x100;
    /**
     * Written by bindBigPicItem ("美女") and bindTextItem ("段子"), and by their share clicks. It is
     * read by the share listener's onStart, by special-topic clicks, and by showtype 7/8/9 clicks.
     * It therefore holds whatever the most recently bound or shared row of those two kinds wrote,
     * or "" if none has been bound yet.
     */
    private String newsTabName = "";
    private String newsTitle = "";
    /**
     * Receives callbacks from the share board opened in bindBigPicItem and bindTextItem. It shows
     * a toast for cancel, error and success. On start it sends a tracking event built from the
     * current city, newsTabName and newsTitle.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", platform + "");

            if (SHARE_MEDIA.QQ.equals(platform)) {
                //点击取消分享调用
            } else if (SHARE_MEDIA.QZONE.equals(platform)) {

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            if (throwable != null) {
                DebugLog.logMessage(TAG, "onError 分享失败 throw" + throwable.getMessage());
                String message = throwable.getMessage();
                // When the error text contains both "错误码" and "2008", the "没有安装应用" toast is shown
                // instead of the generic failure toast. A null throwable or any other message
                // gives the generic toast, as does a null message.
                if (message != null && message.contains("错误码") && message.contains("2008")) {
                    Toast.makeText(activity, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onStart 开始分享 platform", platform + "");

            JSONObject jsonObject = null;
            try {
                // Builds the analytics payload. Any failure while building it or sending it
                // through UserUtils.trackEvent is caught and only logged, so the share itself
                // still continues.
                jsonObject = new JSONObject();
                jsonObject.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                jsonObject.put("新闻频道", newsTabName);
                jsonObject.put("新闻标题", newsTitle);
                jsonObject.put("分享平台", ShareUtils.getPlatformName(platform));
                UserUtils.trackEvent(activity, "新闻分享", jsonObject);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }

        }
    };

    /**
     * Bag of view references. getView creates a new one for every row, and bind methods fill only
     * the fields their layout has. It is never stored as a view tag, so holders are not reused
     * across calls.
     */
    public static class ViewHolder {
        public ImageView image;
        public ImageView image2;
        public ImageView image3;
        public TextView headline;
        public TextView title;
        public TextView date;
        public TextView source;
        public TextView pageviews;
        public TextView content;
        public ImageView bigPic;
        public TextView likeNum;
        public TextView commentNum;
        public ImageView share;
        public ImageView like;
        public ImageView logo;
        public TextView description;
    }

    /**
     * Fades the icon out and back in, and swaps in the new drawable while it is invisible.
     * AnimatorSet.setDuration(200) gives each of the two alpha animators 200 ms. The out-then-in
     * sequence therefore lasts 400 ms, and the resource swap posted at 200 ms lands at the fully
     * transparent point.
     */
    private void setImageWithFade(ImageView imageView, int loadStateImg) {
        final ImageView fimageView = imageView;
        final int floadStateImg = loadStateImg;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha01 = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.0f);
        ObjectAnimator alpha02 = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f);
        animatorSet.playSequentially(alpha01, alpha02);
        animatorSet.setDuration(200);
        animatorSet.start();
        // A Handler built with no argument binds to the calling thread's Looper. This method runs
        // from a click listener, so the swap is posted to the UI thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                fimageView.setImageResource(floadStateImg);

            }
        }, 200);
    }

    /**
     * Click handler for the like icon on big-picture and text rows. It captures the row bean, so
     * it reads and changes that bean's like flag directly, and it updates the given count view
     * after the server replies.
     */
    class LikeClickListener implements View.OnClickListener {

        private String newsId = "";
        /**
         * Sent as the "like" request value. Nothing in the class changes it, so every request
         * sends "1".
         */
        private int likeValue = 1;
        private ImageView likeIcon;
        private TextView likeCountView;
        private TopicPageListRowsBean rowBean;

        public LikeClickListener(TopicPageListRowsBean rowBean, ImageView imageView, TextView likeCountView) {
            this.newsId = rowBean.get_id();
            this.likeIcon = imageView;
            this.likeCountView = likeCountView;
            this.rowBean = rowBean;
        }

        @Override
        public void onClick(View v) {

            // The handler only acts while the bean reports isLike() true. It fades the icon to the
            // selected drawable, clears the flag and sends the request. When the flag is false the
            // click does nothing.
            if (rowBean.isLike()) {
                setImageWithFade(likeIcon, R.drawable.icon_like_selected);
                rowBean.setLike(false);
                // uid stays empty for guests. It is filled from UserSession.currentUser only when
                // BaseUtils.refreshLoginState passes, so currentUser is never touched for a user who is
                // not logged in.
                String uid = "";
                if (BaseUtils.refreshLoginState(activity)) {
                    uid = UserSession.currentUser.getUid();
                }
                // Request parameters are the session token, a device id from BaseUtils.loadClientId,
                // the uid, the news id captured at construction, and the like value.
                Map map = new HashMap<String, String>();
                map.put("token", UserSession.token);
                map.put("sbID", BaseUtils.loadClientId(activity));
                map.put("uid", uid);
                map.put("nid", newsId);
                map.put("like", likeValue + "");

                // ErrorToastSubscriber runs active only with a successful result. The counter
                // update below therefore happens only after the server accepts the like.
                new NewsRepository().likeNews(map).subscribe(new ErrorToastSubscriber<JSONObject>(activity) {
                    @Override
                    protected void active(JSONObject result) {
                        try {

                            Message msg = NetworkRequest.createMessage(MESSAGE_UPDATE_COUNT);
                            msg.obj = likeCountView;
                            // An empty or null biglike counts as 0. A non-numeric value makes
                            // parseInt throw, which is caught below and logged, leaving the count
                            // text unchanged.
                            if (BaseUtils.isEmptyOrNull(rowBean.getBiglike())) {
                                msg.arg1 = 0;
                            } else {
                                msg.arg1 = Integer.parseInt(rowBean.getBiglike());
                            }
                            // Runs the update inline rather than through a Handler, so
                            // updateCounter is called from the subscriber's callback thread.
                            updateCounter(msg);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "喜欢失败 e", e.getMessage());
                        }

                    }
                });
            }

        }
    }

    /**
     * Writes arg1 + 1 into the TextView carried in obj. For example, biglike "12" gives arg1 12,
     * and the view then shows "13". The shown count is derived from the bean's stored value each
     * time, not from the current text.
     */
    public void updateCounter(Message msg) {

        if (msg.what == MESSAGE_UPDATE_COUNT) {

            ((TextView) msg.obj).setText("" + (msg.arg1 + 1));
        }
    }

    /**
     * Binds a standard news row (showtype "0"). Inflating always replaces the passed convert view.
     * The layout choice depends on the photo count and singleImageMode. The method then fills
     * title, date, comment count and label, wires a topic click for one annotation value, and
     * greys out favourited items.
     */
    private View bindNewsItem(View view, ViewHolder viewHolder, final NewsItem rowsBeanInterface, ViewGroup parent) {

        //显示3个图片的格式
        if (rowsBeanInterface.getPhoto() != null && rowsBeanInterface.getPhoto().size() > 1 && !singleImageMode) {

            // Two or more photos, and singleImageMode off, select the three-thumbnail layout.
            // Photos 1 and 2 go into the extra image views, and photo 0 is loaded later with the
            // shared code. With exactly two photos the third view keeps its layout default.
            view = LayoutInflater.from(activity).inflate(R.layout.item_list_news_three_thumbnail, parent, false);
            viewHolder.image2 = (ImageView) view.findViewById(R.id.news_item_image_2);
            viewHolder.image3 = (ImageView) view.findViewById(R.id.news_item_image_3);


            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(1)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image2);


            if (rowsBeanInterface.getPhoto().size() > 2) {
                GlideHelper.with(activity)
                        .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(2)))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(viewHolder.image3);
            }

        } else {
            // Zero or one photo, or singleImageMode on, uses the plain single-thumbnail layout.
            // That layout has no image2 or image3, so those holder fields stay null.
            view = LayoutInflater.from(activity).inflate(R.layout.item_list_news, parent, false);

        }

        viewHolder.image = (ImageView) view.findViewById(R.id.news_item_image);

        viewHolder.title = (TextView) view.findViewById(R.id.news_item_title);
        viewHolder.date = (TextView) view.findViewById(R.id.news_item_date);
        viewHolder.source = (TextView) view.findViewById(R.id.news_item_source);

        viewHolder.headline = (TextView) view.findViewById(R.id.news_item_headline);

        viewHolder.pageviews = (TextView) view.findViewById(R.id.news_pageviews);

        // The comment badge appears only for a positive parsed count. For example, "7" shows "7
        // 评论". A value of "0", "-1", "abc" or null leaves commNum at 0, and the badge is hidden.
        int commNum = 0;
        try {
            commNum = Integer.parseInt(rowsBeanInterface.getComm_nums());
            viewHolder.pageviews.setText(commNum + " 评论");
        } catch (Exception ex) {

        }
        //小于1，或者为空的都当成0，初始化为消失
        viewHolder.pageviews.setVisibility(commNum > 0 ? View.VISIBLE : View.GONE);

        // Date visibility depends on the session role. Guests and role "10" never see it. Roles
        // "40" and "55" always do. Any other logged-in role keeps whatever visibility the layout
        // declares.
        if (BaseUtils.refreshLoginState(activity)) {


            if (UserSession.currentUser.getRole().equals("10")) {
                viewHolder.date.setVisibility(View.GONE);
            } else if (UserSession.currentUser.getRole().equals("40") || UserSession.currentUser.getRole().equals("55")) {
                viewHolder.date.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.date.setVisibility(View.GONE);
        }

        // The first photo fills the main thumbnail in both layouts. Without photos the image view
        // keeps its layout default.
        if (rowsBeanInterface.getPhoto() != null
                && !rowsBeanInterface.getPhoto().isEmpty()) {

            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);

        }

        viewHolder.title.setText(rowsBeanInterface.getTitle());

        // A posttime that formatTimeAgoWithDate cannot handle is only logged. The date view then
        // keeps the layout's text.
        try {
            viewHolder.date.setText(BaseUtils.formatTimeAgoWithDate(
                 (rowsBeanInterface.getPosttime())));
        } catch (Exception ex) {
            DebugLog.logMessage(TAG, "viewHolder.date error");
        }
        final String annotation = rowsBeanInterface.getAnnotation();
        String annotationName = rowsBeanInterface.getAnnotation_name();
        // An annotation that is present and not "0" drives the label shown in the source view.
        // Otherwise the row falls back to the source name in the else branch.
        if (!BaseUtils.isEmptyOrNull(annotation) && !annotation.equals("0")) {

            // The item's own annotation name wins. Only when it is empty is a label looked up from
            // the annotation value through LifeTidUtils.getLabelsByTids. If both are empty the
            // source view is hidden.
            if (BaseUtils.isEmptyOrNull(annotationName)) {
                annotationName = LifeTidUtils.getLabelsByTids(annotation);
            }

            //过滤白板没有返回名字，使用默认的字段

            viewHolder.source.setVisibility(BaseUtils.isEmptyOrNull(annotationName) ? View.GONE : View.VISIBLE);
            viewHolder.source.setText(annotationName);


            // Rows with annotation "1495167424" open the special-topic screen instead of any
            // default row click. This branch casts the item to TopicPageListRowsBean to read its
            // topic id, so it relies on that item being that bean type.
            if (annotation.equals("1495167424")) {

                //从单篇新闻 点击进入专题列表
                DebugLog.logMessage(TAG, "单篇的新闻是专题的点击进入专题列表");

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SpecialTopicActivity.class);

                        intent.putExtra("special_topic_id", ((TopicPageListRowsBean) rowsBeanInterface).getTopic());

                        intent.putExtra("news_tab_name", newsTabName);

                        // CLEAR_TOP together with SINGLE_TOP makes Android reuse a
                        // SpecialTopicActivity already on the back stack, clearing the activities
                        // above it and delivering the intent via onNewIntent, instead of stacking
                        // a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        BaseUtils.startActivityWithAnim(activity, intent);
                    }
                });


            }

        } else {
            // Without a meaningful annotation, the source name is shown as grey text on white. The
            // source view keeps its layout default when the name is empty too.
            if (!BaseUtils.isEmptyOrNull(rowsBeanInterface.getSource_name())) {
                viewHolder.source.setVisibility(View.VISIBLE);
                viewHolder.source.setText(rowsBeanInterface.getSource_name());
                viewHolder.source.setBackgroundColor(activity.getResources().getColor(R.color.white));
                viewHolder.source.setTextColor(activity.getResources().getColor(R.color.light_gray_source_text));
            }
        }

        // For topic-page beans the headline and source views are mutually exclusive. Annotation
        // "1478145131" shows the headline and hides the source. Every other value shows the
        // source, overriding the hide chosen above for an empty label. This check reads annotation
        // directly, so it expects a non-null value.
        if (rowsBeanInterface instanceof TopicPageListRowsBean) {

            if (annotation.equals("1478145131")) {
                viewHolder.source.setVisibility(View.GONE);
                viewHolder.headline.setVisibility(View.VISIBLE);

            } else {
                viewHolder.source.setVisibility(View.VISIBLE);
                viewHolder.headline.setVisibility(View.GONE);
            }
        }

        // The id is parsed as a long for the favourites lookup with type 0. Favourited items
        // render title and date in grey. A non-numeric id throws here, and getView then returns
        // its hidden fallback row.
        if (FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(rowsBeanInterface.get_id()), 0)) {
            viewHolder.title.setTextColor(Color.GRAY);
            viewHolder.date.setTextColor(Color.GRAY);
        }

        return view;
    }

    /**
     * Binds a discount row (showtype "12"). It casts the item to TopicPageListRowsBean, fills
     * description, ranking badge, comment count and label, and always wires a click that opens
     * DiscountContentActivity for the item's id.
     */
    private View bindDiscountItem(View view, ViewHolder viewHolder, final NewsItem rowsBeanInterface, ViewGroup parent, final int position) {

        view = LayoutInflater.from(activity).inflate(R.layout.item_list_dicount, parent, false);

        final TopicPageListRowsBean rowsBean = (TopicPageListRowsBean) rowsBeanInterface;

        viewHolder.image = (ImageView) view.findViewById(R.id.news_item_image);

        viewHolder.title = (TextView) view.findViewById(R.id.news_item_title);
        // In this layout the label or source text goes into the view with id news_item_date.
        // holder.source points at that view, and holder.date stays null.
        viewHolder.source = (TextView) view.findViewById(R.id.news_item_date);

        viewHolder.headline = (TextView) view.findViewById(R.id.news_item_headline);

        viewHolder.pageviews = (TextView) view.findViewById(R.id.news_pageviews);

        viewHolder.description = (TextView) view.findViewById(R.id.news_item_guid);

        viewHolder.logo = (ImageView) view.findViewById(R.id.new_item_logo);

        viewHolder.description.setText(rowsBean.getDescription());

        // pos "1" shows the zk_top badge, and "2" shows zk_featured. Any other value hides the
        // badge. getPos is expected to be non-null.
        if (rowsBean.getPos().equals("1") || rowsBean.getPos().equals("2")) {
            viewHolder.logo.setVisibility(View.VISIBLE);
            if (rowsBean.getPos().equals("1")) {
                viewHolder.logo.setImageResource(R.drawable.zk_top);
            } else {
                viewHolder.logo.setImageResource(R.drawable.zk_featured);
            }
        } else {
            viewHolder.logo.setVisibility(View.GONE);
        }

        // Unlike news rows, the count is always visible here. A parse failure shows "0" instead of
        // hiding the view.
        int commNum = 0;
        try {
            commNum = Integer.parseInt(rowsBeanInterface.getComm_nums());
            viewHolder.pageviews.setText(commNum + "");
        } catch (Exception ex) {
            viewHolder.pageviews.setText(0 + "");
        }

        if (BaseUtils.refreshLoginState(activity)) {


            if (!UserSession.currentUser.getRole().equals("10") && !UserSession.currentUser.getRole().equals("40")) {
                UserSession.currentUser.getRole().equals("55");
            }

        }

        if (rowsBeanInterface.getPhoto() != null
                && !rowsBeanInterface.getPhoto().isEmpty()) {

            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);

        }

        viewHolder.title.setText(rowsBeanInterface.getTitle());

        // The label lookup runs before the annotation check as well. So even for annotation "0" or
        // empty, annotationName may be filled, but it is only displayed inside the if branch.
        final String annotation = rowsBeanInterface.getAnnotation();
        String annotationName = rowsBeanInterface.getAnnotation_name();
        if (BaseUtils.isEmptyOrNull(annotationName)) {
            annotationName = LifeTidUtils.getLabelsByTids(annotation);
        }
        // A meaningful annotation renders its label with the theme's solid background from
        // MainActivity.solidBgRes and white text. Otherwise the raw source name is written into
        // the same view when present.
        if (!BaseUtils.isEmptyOrNull(annotation) && !annotation.equals("0")) {

            if (BaseUtils.isEmptyOrNull(annotationName)) {
                annotationName = LifeTidUtils.getLabelsByTids(annotation);
            }
            //过滤白板没有返回名字，使用默认的字段

            viewHolder.source.setVisibility(BaseUtils.isEmptyOrNull(annotationName) ? View.GONE : View.VISIBLE);
            viewHolder.source.setText(annotationName);
            viewHolder.source.setBackgroundResource(MainActivity.solidBgRes);
            viewHolder.source.setTextColor(Color.WHITE);


        } else {
            if (!BaseUtils.isEmptyOrNull(rowsBeanInterface.getSource_name())) {
                viewHolder.source.setText(rowsBeanInterface.getSource_name());
            }
        }

        DebugLog.logMessage(TAG, "单篇的新闻是专题的点击进入专题列表");
        // Every discount row opens DiscountContentActivity with position flag "0" and the fixed
        // tab name "折扣". This does not depend on the annotation.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DiscountContentActivity.class);

                intent.putExtra("_id", rowsBeanInterface.get_id());
                intent.putExtra("news_position_flag", "0");
                intent.putExtra("news_tab_name", "折扣");

                BaseUtils.startActivityWithAnim(activity, intent);
            }
        });


        if (FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(rowsBeanInterface.get_id()), 0)) {
            viewHolder.title.setTextColor(Color.GRAY);
        }

        return view;
    }

    /**
     * Binds a followable topic row (showtype "13"). The pageviews view acts as the follow button,
     * and the source and date views show follower and discussion counts. The item is cast to
     * TopicPageListRowsBean.
     */
    private View bindTopicItem(View view, final ViewHolder viewHolder, final NewsItem rowsBeanInterface, ViewGroup parent) {
        final TopicPageListRowsBean rowsBean = (TopicPageListRowsBean) rowsBeanInterface;
        view = LayoutInflater.from(activity).inflate(R.layout.item_topic_news, parent, false);

        viewHolder.image = (ImageView) view.findViewById(R.id.news_item_image);

        viewHolder.title = (TextView) view.findViewById(R.id.news_item_title);

        viewHolder.date = (TextView) view.findViewById(R.id.news_item_date);
        viewHolder.source = (TextView) view.findViewById(R.id.news_item_source);

        viewHolder.headline = (TextView) view.findViewById(R.id.news_item_headline);

        viewHolder.pageviews = (TextView) view.findViewById(R.id.news_pageviews);

        // iskeep "0" means not yet followed. The button reads "关注" and is clickable. Any other
        // value shows the greyed "已关注" state with no click handler.
        if (rowsBean.getIskeep().equals("0")) {
            viewHolder.pageviews.setText("关注");
            viewHolder.pageviews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = rowsBean.get_id();
                    // The callback receives the item id and the button itself. The red restyle
                    // right after runs without waiting for any result from the callback.
                    attentionCallback.followTopic(id, viewHolder.pageviews);

                    viewHolder.pageviews.setTextColor(activity.getResources().getColor(R.color.red));

                    viewHolder.pageviews.setBackground(activity.getResources().getDrawable(R.drawable.topic_attention));

                }
            });

        } else {
            viewHolder.pageviews.setText("已关注");
            viewHolder.pageviews.setTextColor(activity.getResources().getColor(R.color.zt_slogan));
            viewHolder.pageviews.setBackground(activity.getResources().getDrawable(R.drawable.topicgray_attention));
        }


        // The follower text reuses the iskeep string parsed as an int. A value of "0" or a
        // non-numeric value leaves the source view unchanged. For example, "3" shows "3关注".
        try {
            int comment_num = Integer.parseInt(((TopicPageListRowsBean) rowsBeanInterface).getIskeep());
            if (comment_num != 0) {
                viewHolder.source.setText(comment_num + "关注");
            }

        } catch (Exception e) {
        }

        if (rowsBeanInterface.getPhoto() != null
                && !rowsBeanInterface.getPhoto().isEmpty()) {
            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);
        }
        viewHolder.title.setText(rowsBeanInterface.getTitle());
        // Any comment count other than "0" is shown in the date view, for example "25人讨论". A null
        // count throws, which is caught and logged.
        try {
            if (!rowsBeanInterface.getComm_nums().equals("0")) {
                viewHolder.date.setText(rowsBeanInterface.getComm_nums() + "人讨论");
            }
        } catch (Exception ex) {
            DebugLog.logMessage(TAG, "viewHolder.date error");
        }

        // Only the annotation "1478145131" leaves the source view at its layout visibility. All
        // other values force it visible.
        final String annotation = rowsBeanInterface.getAnnotation();


        if (rowsBeanInterface instanceof TopicPageListRowsBean) {

            if (!annotation.equals("1478145131")) {
                viewHolder.source.setVisibility(View.VISIBLE);
            }

        }
        if (FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(rowsBeanInterface.get_id()), 0)) {
            viewHolder.title.setTextColor(Color.GRAY);
            viewHolder.date.setTextColor(Color.GRAY);
        }

        return view;
    }

    /**
     * Builds the special-topic block (showtype "1") from the global HttpDataUtils.specialTopicList
     * rather than from the row's own item. When that list is empty the whole row is hidden.
     */
    private View bindSpecialTopicItem(View view, ViewGroup parent) {
        view = LayoutInflater.from(activity).inflate(R.layout.item_list_special_topic_news, parent, false);
        // The outline container is cleared once, then news rows from every topic in the list are
        // appended to it one after another.
        if (HttpDataUtils.specialTopicList.size() > 0) {
            LinearLayout special_topic_news_outline = (LinearLayout) view.findViewById(R.id.special_topic_news_outline);
            special_topic_news_outline.removeAllViews();
            // The title text, the "open" text colour and the open click are rebound on the same
            // views for each topic. After the loop they reflect the last topic in the list.
            for (final SpecialTopicBean topic : HttpDataUtils.specialTopicList) {
                final TextView title = (TextView) view.findViewById(R.id.special_topic_news_title);
                title.setText(topic.getTitle());

                final TextView tvOpenSpecialTopic = (TextView) view.findViewById(R.id.open_special_tv);
                tvOpenSpecialTopic.setTextColor(ContextCompat.getColor(activity, MainActivity.colorPrimary));

                // The open button uses the same CLEAR_TOP and SINGLE_TOP pairing as news rows, so
                // an existing SpecialTopicActivity is brought forward and reused.
                view.findViewById(R.id.open_special_topic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SpecialTopicActivity.class);
                        intent.putExtra("special_topic_id", topic.get_id());
                        intent.putExtra("news_tab_name", newsTabName);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        BaseUtils.startActivityWithAnim(activity, intent);
                    }
                });

                // Each entry of the topic becomes a single-thumbnail news row, inflated against
                // the outline so its layout params match the container.
                for (int i = 0; i < topic.getRows().size(); i++) {
                    final SpecialTopicBean.RowsEntity entity = topic.getRows().get(i);
                    View row = LayoutInflater.from(activity).inflate(R.layout.item_list_news, special_topic_news_outline, false);

                    ImageView news_topic_image = (ImageView) row.findViewById(R.id.news_item_image);
                    // Unlike other rows, the first photo string is passed straight to Glide
                    // without ImageLoader.getGlideUrl. Each entry is expected to have at least one
                    // photo.
                    GlideHelper.with(activity)
                            .load(entity.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(news_topic_image);

                    TextView news_item_title = (TextView) row.findViewById(R.id.news_item_title);
                    news_item_title.setText(entity.getTitle());

                    TextView news_item_date = (TextView) row.findViewById(R.id.news_item_date);
                    news_item_date.setVisibility(View.GONE);

                    TextView news_item_source = (TextView) row.findViewById(R.id.news_item_source);
                    news_item_source.setText(entity.getSource_name());


                    TextView news_item_comment = (TextView) row.findViewById(R.id.news_pageviews);
                    int commNum = 0;
                    try {
                        commNum = Integer.parseInt(entity.getComm_nums());
                        news_item_comment.setText(commNum + " 评论");
                    } catch (Exception ex) {

                    }

                    // The same rule as news rows applies: the comment count shows only when it
                    // parses to a positive number.
                    news_item_comment.setVisibility(commNum > 0 ? View.VISIBLE : View.GONE);

                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DebugLog.logMessage(TAG, "itemView 专题 onClick");
                            NewsUtils.openNewsWithTab(activity, entity.get_id(), "0", "专题", entity.getDoctype(), "专题列表");
                        }
                    });
                    row.requestLayout();
                    special_topic_news_outline.addView(row);
                }
            }
            view.invalidate();

        } else {
            // An empty topic list still returns the inflated view, but hidden, so the list keeps
            // one entry per item.
            view.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Binds a big-picture row (showtype "2"). It records "美女" and the title for share tracking,
     * shows the like and comment counts, wires like and share, and sizes the picture to the screen
     * width.
     */
    private View bindBigPicItem(View view, final ViewHolder viewHolder, final NewsItem rowsBeanInterface, ViewGroup parent) {

        final TopicPageListRowsBean rowsBean = (TopicPageListRowsBean) rowsBeanInterface;

        // These shared fields are read later by the share listener. They are overwritten each time
        // a row of this kind, or a text row, is bound.
        newsTabName = "美女";
        newsTitle = rowsBean.getTitle();

        view = LayoutInflater.from(activity).inflate(R.layout.item_list_big_pic, parent, false);

        viewHolder.bigPic = (ImageView) view.findViewById(R.id.iv_big_pic);
        viewHolder.content = (TextView) view.findViewById(R.id.tv_content);

        viewHolder.likeNum = (TextView) view.findViewById(R.id.tv_like_num);
        viewHolder.commentNum = (TextView) view.findViewById(R.id.tv_comment_num);

        viewHolder.like = (ImageView) view.findViewById(R.id.iv_like);
        viewHolder.share = (ImageView) view.findViewById(R.id.iv_share);

        viewHolder.likeNum.setText(rowsBean.getBiglike());
        viewHolder.commentNum.setText(rowsBean.getComm_nums());

        viewHolder.like.setOnClickListener(new LikeClickListener(rowsBean, viewHolder.like, viewHolder.likeNum));

        if (rowsBeanInterface.getPhoto() != null
                && !rowsBeanInterface.getPhoto().isEmpty()) {
            // The picture spans the parent width and wraps its height. Its maximum width is the
            // screen width, and its maximum height is twice that, so a 1080-pixel-wide screen caps
            // it at 2160 pixels tall.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.bigPic.setLayoutParams(layoutParams);
            viewHolder.bigPic.setMaxWidth(activity.getResources().getDisplayMetrics().widthPixels);
            viewHolder.bigPic.setMaxHeight(activity.getResources().getDisplayMetrics().widthPixels * 2);
            GlideHelper.with(activity)
                    .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(0)))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.bigPic);
            // The whole row opens the article only when a photo exists. Rows without a photo still
            // get like and share, but have no row click.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsUtils.openNewsWithTab(activity, rowsBean.get_id(), "0", "美女", rowsBean.getDoctype(), "专题列表");
                }
            });
        }

        viewHolder.content.setText(rowsBean.getTitle());
        // Shares the title as both title and text, the first photo (or "" if none), and the bean's
        // path as the link.
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsTabName = "美女";
                newsTitle = rowsBean.getTitle();
                String img = "";
                if (rowsBean.getPhoto() != null && !rowsBean.getPhoto().isEmpty()) {
                    img = rowsBean.getPhoto().get(0);
                }
                ShareUtils.showLinkShareBoard(activity, shareListener, rowsBean.getTitle(), rowsBean.getTitle(), img, rowsBean.getPath());
            }
        });
        return view;
    }

    /**
     * Binds a text-joke row (showtype "3"). It has the same like, share and open wiring as the
     * big-picture row, but no image. Sharing always passes an empty image string.
     */
    private View bindTextItem(View view, ViewHolder viewHolder, final NewsItem rowsBeanInterface, ViewGroup parent) {
        final TopicPageListRowsBean rowsBean = (TopicPageListRowsBean) rowsBeanInterface;

        // The tab name "段子" is recorded in the shared fields for share tracking, just as
        // bindBigPicItem records "美女".
        newsTabName = "段子";
        newsTitle = rowsBean.getTitle();

        view = LayoutInflater.from(activity).inflate(R.layout.item_list_text, parent, false);

        viewHolder.content = (TextView) view.findViewById(R.id.tv_content);

        viewHolder.likeNum = (TextView) view.findViewById(R.id.tv_like_num);
        viewHolder.commentNum = (TextView) view.findViewById(R.id.tv_comment_num);

        viewHolder.like = (ImageView) view.findViewById(R.id.iv_like);
        viewHolder.share = (ImageView) view.findViewById(R.id.iv_share);
        viewHolder.content.setText(rowsBean.getTitle());

        viewHolder.likeNum.setText(rowsBean.getBiglike());
        viewHolder.commentNum.setText(rowsBean.getComm_nums());

        viewHolder.like.setOnClickListener(new LikeClickListener(rowsBean, viewHolder.like, viewHolder.likeNum));
        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newsTabName = "段子";
                newsTitle = rowsBean.getTitle();
                String img = "";
                ShareUtils.showLinkShareBoard(activity, shareListener, rowsBean.getTitle(), rowsBean.getTitle(), img, rowsBean.getPath());
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtils.openNewsWithTab(activity, rowsBean.get_id(), "0", "段子", rowsBean.getDoctype(), "专题列表");
            }
        });
        return view;
    }

    /**
     * Binds a small-thumbnail ad (showtype "5096"). It loads the first photo, so it expects at
     * least one. An empty list throws and falls to getView's hidden row. AdsSourceHelper fills the
     * source and comment area from the investor and the comment count.
     */
    private View bindAdsSmallItem(View view, ViewHolder viewHolder, final NewsItem rowsBeanInterface, ViewGroup parent) {

        view = LayoutInflater.from(activity).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);

        viewHolder.date = (TextView) view.findViewById(R.id.ads_date);
        viewHolder.image = (ImageView) view.findViewById(R.id.imageAds);
        viewHolder.title = (TextView) view.findViewById(R.id.ads_title);

        GlideHelper.with(activity)
                .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(0)))
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .centerCrop()
                .into(viewHolder.image);

        AdsSourceHelper.bindSourceAndComments(view, viewHolder.date, rowsBeanInterface.getInvestor(), rowsBeanInterface.getComm_nums());
        viewHolder.title.setText(rowsBeanInterface.getTitle());
        return view;
    }

    /**
     * Binds a large ad (showtype "5097"). Depending on the photo count it shows either one banner
     * or a strip of up to three images. TopNewsBean items with both width and height get a banner
     * sized to their aspect ratio.
     */
    private View bindAdsBigItem(View view, ViewHolder viewHolder, final NewsItem rowsBeanInterface, ViewGroup parent) {

        view = LayoutInflater.from(activity).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);

        // An ad with no photos is returned inflated but hidden, before any photo index is read.
        if (rowsBeanInterface.getPhoto().size() == 0) {
            view.setVisibility(View.GONE);
            return view;
        }

        //本地特殊处理
        if (rowsBeanInterface.get_id().equals("0")) {
            // Items whose id is "0" hide the title area of the ad layout.
            view.findViewById(R.id.title_lv).setVisibility(View.GONE);
        }

        viewHolder.image = (ImageView) view.findViewById(R.id.imageAds);
        viewHolder.title = (TextView) view.findViewById(R.id.ads_title);
        LinearLayout linearLayoutAds = (LinearLayout) view.findViewById(R.id.llAds);
        // Only TopNewsBean carries width and height. All other item types skip the sizing and go
        // straight to the one-or-many photo choice in the outer else.
        if (rowsBeanInterface instanceof TopNewsBean) {
            BaseWithAds topNews = (TopNewsBean) rowsBeanInterface;

            // With a missing width or height, the banner keeps its layout size. The photo-count
            // choice is the same as in the other branches.
            if (BaseUtils.isEmptyOrNull(topNews.getWidth()) || BaseUtils.isEmptyOrNull(topNews.getHeight())) {

                if (rowsBeanInterface.getPhoto().size() == 1) {

                    viewHolder.image.setVisibility(View.VISIBLE);
                    linearLayoutAds.setVisibility(View.GONE);

                    GlideHelper.with(activity)
                            .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(0)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .into(viewHolder.image);
                } else {
                    viewHolder.image.setVisibility(View.GONE);
                    linearLayoutAds.setVisibility(View.VISIBLE);

                    ImageView newsImg1 = (ImageView) view.findViewById(R.id.news_item_image);
                    ImageView newsImg2 = (ImageView) view.findViewById(R.id.news_item_image_2);
                    ImageView newsImg3 = (ImageView) view.findViewById(R.id.news_item_image_3);
                    GlideHelper.with(activity)
                            .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(0)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .into(newsImg1);


                    GlideHelper.with(activity)
                            .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(1)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .into(newsImg2);

                    if (rowsBeanInterface.getPhoto().size() > 2) {
                        GlideHelper.with(activity)
                                .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(2)))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .into(newsImg3);
                    } else {
                        // INVISIBLE rather than GONE keeps the empty third slot's space, so
                        // two-photo ads keep the same column widths as three-photo ones.
                        newsImg3.setVisibility(View.INVISIBLE);
                    }

                }


            } else {

                int width = Integer.parseInt(topNews.getWidth());
                int height = Integer.parseInt(topNews.getHeight());
                // Height is the banner width, the screen width less 24 dp, scaled by height/width
                // in integer arithmetic with the multiplication first. For example, a 1080-pixel
                // screen at density 3 gives 1080 − 72 = 1008, and a 640×320 ad gives 1008 × 320 /
                // 640 = 504. Non-numeric sizes throw here, and width "0" divides by zero. Either
                // way getView returns its hidden fallback.
                int imgHeight = (activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 24)) * (height) / width;

                ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
                layoutParams.height = imgHeight;
                layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 24);
                viewHolder.image.setLayoutParams(layoutParams);


                // The banner size is applied before this choice. With several photos the sized
                // banner view is hidden anyway, and the three-image strip is used.
                if (rowsBeanInterface.getPhoto().size() == 1) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    linearLayoutAds.setVisibility(View.GONE);
                    GlideHelper.with(activity)
                            .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(0)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .into(viewHolder.image);

                } else {
                    viewHolder.image.setVisibility(View.GONE);
                    linearLayoutAds.setVisibility(View.VISIBLE);

                    ImageView newsImg1 = (ImageView) view.findViewById(R.id.news_item_image);
                    ImageView newsImg2 = (ImageView) view.findViewById(R.id.news_item_image_2);
                    ImageView newsImg3 = (ImageView) view.findViewById(R.id.news_item_image_3);
                    GlideHelper.with(activity)
                            .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(0)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .into(newsImg1);


                    GlideHelper.with(activity)
                            .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(1)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .into(newsImg2);

                    if (rowsBeanInterface.getPhoto().size() > 2) {
                        GlideHelper.with(activity)
                                .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(2)))
                                .placeholder(R.drawable.base_load_default_list_banner)
                                .error(R.drawable.base_load_default_list_banner)
                                .into(newsImg3);
                    } else {
                        newsImg3.setVisibility(View.INVISIBLE);
                    }

                }
            }
        } else {
            if (rowsBeanInterface.getPhoto().size() == 1) {
                viewHolder.image.setVisibility(View.VISIBLE);
                linearLayoutAds.setVisibility(View.GONE);
                GlideHelper.with(activity)
                        .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .into(viewHolder.image);

            } else {
                viewHolder.image.setVisibility(View.GONE);
                linearLayoutAds.setVisibility(View.VISIBLE);

                ImageView newsImg1 = (ImageView) view.findViewById(R.id.news_item_image);
                ImageView newsImg2 = (ImageView) view.findViewById(R.id.news_item_image_2);
                ImageView newsImg3 = (ImageView) view.findViewById(R.id.news_item_image_3);
                GlideHelper.with(activity)
                        .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .into(newsImg1);


                GlideHelper.with(activity)
                        .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(1)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .into(newsImg2);

                if (rowsBeanInterface.getPhoto().size() > 2) {
                    GlideHelper.with(activity)
                            .load(ImageLoader.getGlideUrl(activity, rowsBeanInterface.getPhoto().get(2)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .into(newsImg3);
                } else {
                    newsImg3.setVisibility(View.INVISIBLE);
                }

            }
        }
        // The fixed-text binder also receives the photo count, so its output can differ between
        // the single-banner and strip layouts.
        AdsFixTextBinder.bindFixText(view, rowsBeanInterface.getInvestor(), rowsBeanInterface.getComm_nums(), rowsBeanInterface.getPhoto().size());
        viewHolder.title.setText(rowsBeanInterface.getTitle());
        return view;
    }

    /**
     * Showtype "5098" rows are inflated and then hidden, so they take a list position but show
     * nothing.
     */
    private View bindGoogleAdItem(View view, int position, ViewGroup parent) {

        view = LayoutInflater.from(activity).inflate(R.layout.item_list_rl_googlead, parent, false);

        view.setVisibility(View.GONE);

        return view;
    }

    /**
     * Binds a video row (showtype "5"). Only the title and the comment badge are set. The badge
     * follows the positive-count rule used by news rows, and no click is wired here.
     */
    private View bindVideoItem(View view, NewsItem rowsBeanInterface, ViewGroup parent) {
        view = LayoutInflater.from(activity).inflate(R.layout.item_list_news_video, parent, false);
        TextView tvTitle = ((TextView) view.findViewById(R.id.video_item_title));
        tvTitle.setText(rowsBeanInterface.getTitle());

        TextView newTextInt = (TextView) view.findViewById(R.id.comm_nums);
        int commNum = 0;
        try {
            commNum = Integer.parseInt(rowsBeanInterface.getComm_nums());
            newTextInt.setText(commNum + " 评论");
        } catch (Exception ex) {

        }
        newTextInt.setVisibility(commNum > 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Binds a single hot-list entry in its "views" style (showtype "7"). It hides the rank icon
     * and shows the raw total count followed by "浏览". The row opens the article under the current
     * newsTabName.
     */
    private View bindShowType7Item(View view, final ViewHolder viewHolder, final NewsItem rowsBeanInterface, ViewGroup parent) {
        view = LayoutInflater.from(activity).inflate(R.layout.item_showtype_7, parent, false);
        final TopicPageListRowsBean rowsBean = (TopicPageListRowsBean) rowsBeanInterface;
        TextView tvCommonCount = (TextView) view.findViewById(R.id.tv_comment_count);
        ((TextView) view.findViewById(R.id.tv_title)).setText(rowsBean.getTitle());
        ImageView ivTop = ((ImageView) view.findViewById(R.id.iv_top));
        if (ivTop != null)
            ivTop.setVisibility(View.GONE);
        // The total count is shown exactly as stored. Unlike inside bindShowType9Item, it is not
        // shortened to 万 units here.
        tvCommonCount.setText(rowsBean.getTotalcount() + "浏览");
        tvCommonCount.setTextColor(ContextCompat.getColor(activity, R.color.sydney_color_new));
        tvCommonCount.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_gray_nosolid_bg));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtils.openNewsWithTab(activity, rowsBean.get_id(), "0", newsTabName, rowsBean.getDoctype(), "专题列表");
            }
        });
        return view;
    }

    /**
     * Binds a single hot-list entry in its "comments" style (showtype "8"), with white count text
     * on the hot comment badge. Its click uses the current newsTabName, as in showtype 7.
     */
    private View bindShowType8Item(View view, final ViewHolder viewHolder, final NewsItem rowsBeanInterface, ViewGroup parent) {
        view = LayoutInflater.from(activity).inflate(R.layout.item_showtype_8, parent, false);
        final TopicPageListRowsBean rowsBean = (TopicPageListRowsBean) rowsBeanInterface;
        TextView tvCommonCount = (TextView) view.findViewById(R.id.tv_comment_count);
        ((TextView) view.findViewById(R.id.tv_title)).setText(rowsBean.getTitle());
        tvCommonCount.setText(rowsBean.getComm_nums() + "评论");
        tvCommonCount.setTextColor(ContextCompat.getColor(activity, R.color.white));
        tvCommonCount.setBackground(ContextCompat.getDrawable(activity, R.drawable.icon_hot_comment_count));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtils.openNewsWithTab(activity, rowsBean.get_id(), "0", newsTabName, rowsBean.getDoctype(), "专题列表");
            }
        });
        return view;
    }

    /**
     * Binds a hot-topic panel (showtype "9") holding one child row per nested entry, plus a "more"
     * link to HotSpotActivity. Everything runs inside one try. If any step fails, the exception is
     * logged and the method returns whatever view it had reached: the partly filled panel, or the
     * unchanged convert view if inflation itself failed.
     */
    private View bindShowType9Item(View view, final ViewHolder viewHolder, final NewsItem rowsBeanInterface, ViewGroup parent) {
        try {
            final TopicPageListRowsBean rowsBean = (TopicPageListRowsBean) rowsBeanInterface;
            view = LayoutInflater.from(activity).inflate(R.layout.item_showtype_9, parent, false);
            ImageView ivTitle = (ImageView) view.findViewById(R.id.iv_title);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            LinearLayout ll_select_more = (LinearLayout) view.findViewById(R.id.ll_select_more);//查看更多
            // A non-empty title is shown as text. Otherwise the layout's title image is shown
            // instead.
            if (!BaseUtils.isEmptyOrNull(rowsBean.getTitle())) {
                ivTitle.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(rowsBean.getTitle());
            } else {
                ivTitle.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
            }

            final LinearLayout ll_hot_news = (LinearLayout) view.findViewById(R.id.ll_hot_news);
            if (rowsBean.getRows() != null && !rowsBean.getRows().isEmpty()) {
                // Each child row uses the showtype "7" layout when its own showtype is "7", and
                // the showtype "8" layout for every other value. It is then styled to match that
                // layout.
                for (int i = 0; i < rowsBean.getRows().size(); i++) {
                    final VideoBean row = rowsBean.getRows().get(i);
                    View childView;
                    if (row.getShowtype().equals("7")) {
                        childView = LayoutInflater.from(activity).inflate(R.layout.item_showtype_7, ll_hot_news, false);
                    } else {
                        childView = LayoutInflater.from(activity).inflate(R.layout.item_showtype_8, ll_hot_news, false);
                    }

                    TextView tvCommonCount = (TextView) childView.findViewById(R.id.tv_comment_count);
                    ((TextView) childView.findViewById(R.id.tv_title)).setText(row.getTitle());
                    if (!row.getShowtype().equals("7")) {
                        tvCommonCount.setText(row.getComm_nums() + "评论");
                        tvCommonCount.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        tvCommonCount.setBackground(ContextCompat.getDrawable(activity, R.drawable.icon_hot_comment_count));
                    } else {
                        ImageView ivTop = ((ImageView) childView.findViewById(R.id.iv_top));
                        if (ivTop != null) {
                            try {
                                // Rank icons follow the child's position. Positions 0 to 4 get the
                                // five hot icons in order. Any later position goes past the array,
                                // throws, and is caught, so those rows all reuse the fifth icon.
                                ivTop.setImageResource(hotNewsIcons[i]);
                            } catch (Exception ex) {
                                ivTop.setImageResource(hotNewsIcons[4]);
                            }
                        }
                        try {
                            int totalCount = Integer.parseInt(row.getTotalcount());
                            String countText = "";
                            // Counts of 10000 or more are shown in 万 units with one decimal. For
                            // example, 123456 gives 12.3456, formatted as "12.3万"; 15000 gives
                            // "1.5万"; 9999 stays "9999". A non-numeric count leaves the text
                            // unchanged.
                            if (totalCount >= 10000) {
                                countText = new DecimalFormat("#0.0").format((double) totalCount / 10000) + "万";
                            } else {
                                countText = totalCount + "";
                            }
                            tvCommonCount.setText(countText + "浏览");
                        } catch (Exception ex2) {
                        }
                        tvCommonCount.setTextColor(ContextCompat.getColor(activity, R.color.sydney_color_new));
                        tvCommonCount.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_gray_nosolid_bg));
                    }

                    ll_hot_news.addView(childView);
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsUtils.openNewsWithTab(activity, row.get_id(), "0", newsTabName, row.getDoctype(), "专题列表");
                        }
                    });
                }
            }
            // The hot_spot_id extra follows the first child's showtype: "7" sends "12", and "8"
            // sends "24". An empty or missing list also sends "24". Any other first showtype
            // starts HotSpotActivity with no id at all.
            ll_select_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, HotSpotActivity.class);
                    if (rowsBean.getRows() != null && !rowsBean.getRows().isEmpty()) {
                        if (rowsBean.getRows().get(0).getShowtype().equals("7")) {
                            intent.putExtra("hot_spot_id", "12");
                        } else if (rowsBean.getRows().get(0).getShowtype().equals("8")) {
                            intent.putExtra("hot_spot_id", "24");
                        }
                    } else {
                        intent.putExtra("hot_spot_id", "24");
                    }

                    BaseUtils.startActivityWithAnim(activity, intent);
                }
            });
        } catch (Exception ex) {
            // Failures anywhere in the panel end up here. The partly built view is still returned,
            // so later children and the "more" link may be missing.
            DebugLog.logMessage(TAG, "error msg" + ex.getMessage());
        }
        return view;
    }

    /**
     * Binds the guide strip (showtype "guide"). For GuideSectionBean items it lays out five
     * equal-weight slots, 80 dp tall, and fills one slot per guide entry. Any other item type
     * returns the empty strip.
     */
    private View bindGuideItem(View view, ViewHolder viewHolder, final NewsItem rowsBeanInterface, ViewGroup parent) {
        view = LayoutInflater.from(activity).inflate(R.layout.item_list_guide_ad, parent, false);
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_content.removeAllViews();
        if (rowsBeanInterface instanceof GuideSectionBean) {
            GuideSectionBean guideSectionBean = (GuideSectionBean) rowsBeanInterface;
            if (guideSectionBean.getGuide() != null) {
                //初始化每个位置
                for (int i = 0; i < 5; i++) {
                    // All five slots start hidden, so an item with three entries shows three
                    // equal-width slots and leaves two hidden ones. Each slot has weight 1 and
                    // width 0, so the visible slots share the strip's width.
                    View childView = LayoutInflater.from(activity).inflate(R.layout.item_list_guide_ad_child, ll_content, false);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, BaseUtils.dpToPx(activity,80), 1);
                    childView.setLayoutParams(linearLayoutParams);
                    childView.setVisibility(View.GONE);
                    ll_content.addView(childView);
                }

                // Entry i reuses slot i, so entries are expected to fit within the five slots
                // created above.
                for (int i = 0; i < guideSectionBean.getGuide().size(); i++) {
                    final GuideSectionBean.Data item = guideSectionBean.getGuide().get(i);

                    View childView = ll_content.getChildAt(i);
                    childView.setVisibility(View.VISIBLE);
                    ImageView iv_logo = (ImageView) childView.findViewById(R.id.iv_logo);
                    ((TextView) childView.findViewById(R.id.tv_title)).setText(item.getTitle());

                    try {
                        // Entries with a photo URL are loaded fitCenter over the img_bg colour. A
                        // missing URL, or an exception while starting the load, falls back to the
                        // zt_logo drawable.
                        if (!BaseUtils.isEmptyOrNull(item.getPhotoUrl())) {
                            GlideHelper.with(activity).load(item.getPhotoUrl())
                                    .placeholder(R.color.img_bg)
                                    .error(R.color.img_bg).fitCenter().into(iv_logo);
                        } else {
                            iv_logo.setImageResource(R.drawable.zt_logo);
                        }

                    } catch (Exception ex) {
                        DebugLog.logMessage(TAG, "cateid error");
                        iv_logo.setImageResource(R.drawable.zt_logo);
                    }
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewsUtils.openAd(activity, item, "newslist");
                        }
                    });
                }
            }

        }
        return view;
    }

    /**
     * The count comes from the adapter's own copy of the items, so it only changes through
     * setItems.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The return value is the stored NewsItem itself, so changes made to it, such as the like
     * flag, persist for later binds.
     */
    @Override
    public Object getItem(int position) {

        return (Object) items.get(position);
    }

    /**
     * The id is the position, not a content id, so ids shift whenever setItems reorders or
     * replaces the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks the bind method by showtype and always returns a newly inflated view. The convert view
     * is passed along but replaced by every binder, so recycled rows are never reused. A missing
     * showtype counts as "0", a regular news row.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        try {

            // A new holder per call: holders are only scratch space for one bind and are never
            // attached to the view.
            final ViewHolder viewHolder = new ViewHolder();
            final NewsItem rowsBeanInterface = (NewsItem) getItem(position);


            String itemType = rowsBeanInterface.getShowtype();
            // Null or empty showtype falls back to "0". For example, an item with showtype "" is
            // rendered by bindNewsItem.
            if (BaseUtils.isEmptyOrNull(itemType)) {
                itemType = "0";
            }
            // Showtype strings are compared exactly. For example, "07" or " 7" is not "7" and
            // falls to the hidden default row.
            if (itemType.equals("0")) {
                return bindNewsItem(view, viewHolder, rowsBeanInterface, parent);
            } else if (itemType.equals("5")) {
                return bindVideoItem(view, rowsBeanInterface, parent);
            }
            //专题
            else if (itemType.equals("1")) {
                return bindSpecialTopicItem(view, parent);
            } else if (itemType.equals("2")) {
                return bindBigPicItem(view, viewHolder, rowsBeanInterface, parent);
            } else if (itemType.equals("3")) {
                return bindTextItem(view, viewHolder, rowsBeanInterface, parent);
            } else if (itemType.equals("5096")) {
                return bindAdsSmallItem(view, viewHolder, rowsBeanInterface, parent);
            } else if (itemType.equals("5097")) {
                return bindAdsBigItem(view, viewHolder, rowsBeanInterface, parent);
            } else if (itemType.equals("5098")) {
                return bindGoogleAdItem(view, position, parent);
            } else if (itemType.equals("guide")) {
                return bindGuideItem(view, viewHolder, rowsBeanInterface, parent);
            } else if (itemType.equals("9"))//热点专题
            {
                return bindShowType9Item(view, viewHolder, rowsBeanInterface, parent);
            } else if (itemType.equals("8"))
            {
                return bindShowType8Item(view, viewHolder, rowsBeanInterface, parent);
            } else if (itemType.equals("7"))
            {
                return bindShowType7Item(view, viewHolder, rowsBeanInterface, parent);
            } else if (itemType.equals("12")) {
                DebugLog.logMessage(TAG, itemType);
                return bindDiscountItem(view, viewHolder, rowsBeanInterface, parent, position);
            } else if (itemType.equals("13")) {
                DebugLog.logMessage(TAG, itemType);
                return bindTopicItem(view, viewHolder, rowsBeanInterface, parent);
            } else {
                // Unknown showtypes still get a view, but a hidden one, so the list stays aligned
                // with getCount.
                view = LayoutInflater.from(activity).inflate(R.layout.item_list_news, parent, false);
                view.setVisibility(View.GONE);
                return view;
            }
        } catch (Exception ex) {
            // Any exception thrown by a binder, such as a failed cast, an empty photo list or a
            // bad number, is swallowed here, and the row becomes an invisible single-news layout.
            View innerView = LayoutInflater.from(activity).inflate(R.layout.item_list_news, parent, false);
            innerView.setVisibility(View.GONE);
            return innerView;
        }
    }

    /**
     * Replaces the contents of the adapter's own list in place and triggers a redraw. The passed
     * list is copied, not kept, and must not be null.
     */
    public void setItems(List<NewsItem> rowsBeanInterfaceList) {
        this.items.clear();
        this.items.addAll(rowsBeanInterfaceList);
        notifyDataSetChanged();
    }


    /**
     * The only constructor that sets attentionCallback, which follow buttons on showtype "13" rows
     * call. Like the other constructors, it copies the list and syncs FavoriteStore before any row
     * is bound.
     */
    public HomeNewsAdapter(Activity activity, List<NewsItem> rowsBeanInterfaceList, NewsHeaderCallback attentionCallback) {
        this.activity = activity;
        this.items = new ArrayList<NewsItem>();
        this.items.clear();
        this.items.addAll(rowsBeanInterfaceList);
        this.attentionCallback = attentionCallback;
        // Runs once per adapter, before getView can run its isFavorite checks for greyed titles.
        FavoriteStore.getInstance(activity).init();
        DebugLog.logWarning(TAG, "计入接口首页新闻列表 rowsBeanInterfaceList size", rowsBeanInterfaceList.size() + "");
    }

    /**
     * Leaves attentionCallback null and singleImageMode false. Apart from that it matches the
     * other constructors.
     */
    public HomeNewsAdapter(Activity activity, List<NewsItem> rowsBeanInterfaceList) {
        this.activity = activity;
        this.items = new ArrayList<NewsItem>();
        this.items.clear();
        this.items.addAll(rowsBeanInterfaceList);
        FavoriteStore.getInstance(activity).init();
        DebugLog.logWarning(TAG, "首页新闻列表 rowsBeanInterfaceList size", rowsBeanInterfaceList.size() + "");

    }


    /**
     * Same as the two-argument constructor, except that singleImageMode is set from the argument.
     * When true, news rows always use the single-thumbnail layout.
     */
    public HomeNewsAdapter(Activity activity, List<NewsItem> rowsBeanInterfaceList, boolean singleImageMode) {
        this.activity = activity;
        this.items = new ArrayList<NewsItem>();
        this.items.clear();
        this.items.addAll(rowsBeanInterfaceList);
        FavoriteStore.getInstance(activity).init();
        DebugLog.logWarning(TAG, "首页新闻列表 rowsBeanInterfaceList size", rowsBeanInterfaceList.size() + "");
        this.singleImageMode = singleImageMode;

    }


}
