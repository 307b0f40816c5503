/*
 * Turns a list of HomePageListRowsBean rows into ListView rows of nine kinds: user posts with
 * zero, one, four or other counts of photos, news rows, discount rows and three kinds of ad row.
 * getItemViewType picks the kind for each row, and getView inflates or reuses a matching holder.
 * For post rows, getView calls bindCommonData to fill author, distance, like and comment views,
 * and attaches an ItemClickListener that opens likers, comments or the share board, or sends a
 * like request. Photo sizes are computed once when the adapter is built, and anonymous avatar
 * names are written into the rows both there and in refreshData. The share callbacks and likeNews
 * report results back through reportShare and handleLikeMessage.
 */
package au.com.valtevio.today.adapters.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.activity.news.DiscountContentActivity;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.activity.news.NewsLikeActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.beans.comment.CommentBean;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;
import au.com.valtevio.today.glide.AvatarTransformation;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MyGridView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import au.com.valtevio.today.repository.FavoriteStore;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * A BaseAdapter for a ListView. Every view type must have one holder class, because getView casts
 * the tag of a recycled view to the holder class for that row's type.
 */
public class TuCaoAdapter extends BaseAdapter implements View.OnClickListener, CommentAdapter.ReplyListener {


    private final static String LOG_TAG = "TuCaoAdapter";

    /**
     * Same list object the caller passes in, not a copy. refreshData swaps the reference, and
     * ItemClickListener reads rows from it by position when a click happens.
     */
    public List<HomePageListRowsBean> items;
    private Context context;

    private static HashMap<Integer, Object> cache = new HashMap<>();
    /**
     * Decides whether rows that are not ads or discounts use the news layout, and which label text
     * the distance line gets. bindCommonData calls sourceId.equals, so post rows need a non-null
     * sourceId.
     */
    private String sourceId;

    /**
     * The type constants are the values getItemViewType returns, and ListView wants each of them
     * to lie between 0 and getViewTypeCount() - 1. Despite the ONE/TWO/THREE names, ONE covers
     * every photo count other than 1 and 4, TWO covers exactly 4 photos and THREE covers exactly
     * 1.
     */
    private final int TYPE_NORMAL = 0;// 普通
    private final int TYPE_PHOTO_ONE = 1;// 多张
    private final int TYPE_PHOTO_TWO = 2;// 4张
    private final int TYPE_PHOTO_THREE = 3;// 1张

    private final int TYPE_AD_GOOGLE = 4; // 广告

    private final int TYPE_AD_BIG = 5; // 广告，大图

    private final int TYPE_NEWS = 6; //新闻展示

    private final int TYPE_AD_SMALL = 7; // 广告，小图

    private final int TYPE_DISCOUNT = 8; //折扣

    /**
     * One more than the largest type constant (8). Adding a type means raising this number, or
     * ListView will be handed a view type out of range.
     */
    private int viewTypeCount = 9;
    /**
     * Gap in dp between the two photo columns, added once when computePhotoSizes works out the
     * grid width.
     */
    private int gridSpacingDp = 8;
    /**
     * Both sizes are in pixels and stay 0 until computePhotoSizes runs in the constructor.
     * photoSize is used for single photos and whole grids, photoInnerSize for each cell of a
     * multi-photo grid.
     */
    private int photoSize = 0;
    private int photoInnerSize = 0;

    /**
     * Value of Message.what that likeNews builds after a successful like and that
     * handleLikeMessage switches on.
     */
    private static final int MSG_LIKE_SUCCESS = 0x100;


    /**
     * Keeps the caller's list, gives hidden-author rows a local avatar name, then sizes the
     * photos. Both steps must finish before the first getView, because binding reads
     * getAnonymousPhoto, photoSize and photoInnerSize.
     */
    public TuCaoAdapter(Context context, List<HomePageListRowsBean> items, String sourceId) {
        this.items = new ArrayList<>();
        this.context = context;
        this.items = items;
        this.sourceId = sourceId;

        //处理头像
        for (int i = 0; i < items.size(); i++) {

            // Only rows whose ishide flag is "1" get an avatar name. refreshData repeats this same
            // loop for new lists.
            if (items.get(i).getIshide().equals("1")) {

                try {
                    long aid = Long.parseLong(items.get(i).get_id());
                    // Example: an _id of 3456789 gives 3456789 / 100000 = 34, and 34 % 15 = 4, so
                    // the name is "anonymous_4". For non-negative ids the index always falls
                    // between 0 and 14.
                    int index = (int) ((aid / 100000) % 15);
                    items.get(i).setAnonymousPhoto("anonymous_" + index);
                } catch (Exception e) {
                    DebugLog.logMessage(LOG_TAG, "图片加载失败");
                    items.get(i).setAnonymousPhoto("anonymous_" + 0);
                }

            }

        }

        //计算图片size
        computePhotoSizes();

    }


    /**
     * Splits the screen width into three columns after 20 dp margins on each side, and sizes the
     * photo grid at two columns plus the gap. Example: with 1080 px width and dpToPx(context, 1)
     * returning 3, 1080 / 3 = 360 (integer division), (int)(360 - 40.0) = 320, and 320 / 3 = 106
     * dp per column. The grid is then 2 * 106 + 8 = 220 dp, so photoSize = dpToPx(220) = 660 px
     * and photoInnerSize = (660 - 24) / 2 = 318 px.
     */
    private void computePhotoSizes() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int columnWidthDp = (int) (dm.widthPixels / BaseUtils.dpToPx(context, 1) - 2 * 20.0) / 3;
        int gridWidth = 2 * columnWidthDp + gridSpacingDp;
        photoSize = BaseUtils.dpToPx(context, gridWidth);
        photoInnerSize = (photoSize - BaseUtils.dpToPx(context, 8)) / 2;
    }

    /**
     * Looks up every view shared by the post layouts and stores it in the holder. It runs once for
     * each newly inflated post row. In the photo cases the photo block is added to photosLayout
     * first, so the whole row is in place before the lookups.
     */
    private void bindViews(BaseItemHolder holder, View convertView) {
        holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_userAvatar);
        holder.verifiedIcon = (ImageView) convertView.findViewById(R.id.iv_v);
        holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
        holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
        holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);

        holder.deviceView = (TextView) convertView.findViewById(R.id.tv_device);
        holder.createTimeView = (TextView) convertView.findViewById(R.id.tv_createtime);
        holder.likeCountView = (TextView) convertView.findViewById(R.id.tv_like_count);
        holder.commentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);

        // 点赞
        holder.likeRow = (RelativeLayout) convertView.findViewById(R.id.rl_like);
        holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.ll_like);
        holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_like);
        // 评论
        holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
        // 分享
        holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.ll_share);

        holder.likePersonCountView = (TextView) convertView.findViewById(R.id.tv_like_persion_count);
        holder.likePersonIcon = (ImageView) convertView.findViewById(R.id.iv_like_person);
        holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_v1);

        holder.hotView = (TextView) convertView.findViewById(R.id.tv_hot);

        holder.hotCommentView = (TextView) convertView.findViewById(R.id.tv_hot_comment);
        holder.hotCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_hot_comment);
        holder.allCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_all_comment);
        holder.allCommentView = (TextView) convertView.findViewById(R.id.tv_all_comment);

        holder.likeUserLayout = (LinearLayout) convertView.findViewById(R.id.ll_likeuser);
        holder.distanceLayout = (LinearLayout) convertView.findViewById(R.id.ll_distance);

        holder.driverDivider = convertView.findViewById(R.id.view_drvier);

        // The hot label gets a rounded red background of radius 26 dp. This is set once at inflate
        // time, so reused rows keep it.
        BaseUtils.setRoundBackground(context, holder.hotView, "#e22a1e", BaseUtils.dpToPx(context, 26));
    }

    /**
     * 绑定吐槽条目的公共数据：作者、距离、点赞、评论
     */
    private void bindCommonData(BaseItemHolder holder, int position) {
        // Every shared view is set again on each call, in both branches of each condition, because
        // a recycled row still holds the visibility and text of whatever row it showed before.
        HomePageListRowsBean item = items.get(position);
        BaseUtils.setImageFromName(item.getVitem(), context, holder.verifiedIcon);

        // An empty author marks a hidden author. The avatar then comes from a drawable whose name
        // the constructor or refreshData stored in anonymousPhoto, and the nickname becomes a
        // fixed placeholder.
        if (BaseUtils.isEmptyOrNull(item.getAuthor())) {
            //匿名用户使用本地头像
            try {
                // getIdentifier finds the drawable id by the stored name, for example
                // "anonymous_4", in this app's package.
                int resId = context.getResources()
                        .getIdentifier(item.getAnonymousPhoto(), "drawable", context.getPackageName());
                GlideHelper.with(context).load(resId)
                              .placeholder(R.drawable.default_avatar)
                              .error(R.drawable.default_avatar)
                              .transform(new AvatarTransformation(context))
                              .into(holder.avatarView);
            } catch (Exception e) {
                DebugLog.logMessage(LOG_TAG, "图片加载失败");
                holder.avatarView.setImageResource(R.drawable.default_avatar);
            }
            holder.nicknameView.setText("土澳居民");
        } else {
            try {
                // Uses the first entry of authorImage cast to String. An empty list or a
                // non-String entry throws, and the catch below falls back to default_avatar.
                GlideHelper.with(context).load(item.getAuthorImage().get(0))
                              .placeholder(R.drawable.default_avatar)
                              .error(R.drawable.default_avatar)
                              .transform(new AvatarTransformation(context))
                              .into(holder.avatarView);
            } catch (Exception e) {
                DebugLog.logMessage(LOG_TAG, "图片加载失败");
                holder.avatarView.setImageResource(R.drawable.default_avatar);
            }
            holder.nicknameView.setText(item.getAuthor());
        }

        // The distance line shows only when distance is present and not "0". Otherwise the
        // distance layout is hidden.
        if (!BaseUtils.isEmptyOrNull(item.getDistance()) && !item.getDistance().equals("0")) {
            DecimalFormat format = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
            Double distance = Double.parseDouble(item.getDistance());
            // Rounds to two decimals first, so values just under 1 km move to the km branch.
            // Example: "0.4567" becomes 0.46, which is below 1.0, giving (int)(460.0) = "460m".
            // "0.999" becomes 1.00, giving "1.0km". "12.34" gives "12.3km".
            Double rounded = Double.parseDouble(format.format(distance));
            String distanceText;
            if (rounded < 1.0) {
                distanceText = (int) (rounded * 1000.0) + "m";
            } else {
                distanceText = new DecimalFormat("#0.0").format(distance) + "km";
            }
            holder.distanceLayout.setVisibility(View.VISIBLE);
            // sourceId "2018" only changes the wording in front of the distance. The number is the
            // same in both cases.
            if (!sourceId.equals("2018")) {
                holder.distanceView.setText("该吐槽距离您" + distanceText);
            } else {
                holder.distanceView.setText("该美食距离您" + distanceText);
            }
        } else {
            // Text is set even though the layout is hidden, so a row that is shown again later
            // does not carry a stale distance.
            holder.distanceView.setText("距离未知");
            holder.distanceLayout.setVisibility(View.GONE);
        }

        holder.contentView.setText(item.getTitle());
        holder.deviceView.setText(item.getAddress());
        holder.createTimeView.setText(BaseUtils.formatTimeAgoWithDate(item.getPosttime()) + " " + item.getDevice() + " 发布");

        // Writes "0" back into the bean when biglike is empty, so the equals check here and the
        // parseInt calls further down have a value to work on.
        if (BaseUtils.isEmptyOrNull(item.getBiglike())) {
            item.setBiglike("0");
        }
        // A zero count leaves the like counter blank and shows "0人赞" in the liker row.
        if (!item.getBiglike().equals("0")) {
            holder.likeCountView.setText(item.getBiglike());
            holder.likePersonCountView.setText(item.getBiglike() + "人赞");
        } else {
            holder.likeCountView.setText("");
            holder.likePersonCountView.setText("0人赞");
        }

        // Same normalization for comm_nums. A count of "0" hides the divider, the hot comment and
        // the view-all link together.
        if (BaseUtils.isEmptyOrNull(item.getComm_nums())) {
            item.setComm_nums("0");
        }
        if (!item.getComm_nums().equals("0")) {
            holder.driverDivider.setVisibility(View.VISIBLE);
            holder.commentCountView.setText(item.getComm_nums());
            // The hot comment is the subject of the first entry of comment_sms, cast to
            // CommentBean. It is only shown when that list is non-null and non-empty.
            if (item.getComment_sms() != null && !item.getComment_sms().isEmpty()) {
                holder.hotCommentLayout.setVisibility(View.VISIBLE);
                holder.hotCommentView.setText(item.getComment_sms().get(0).getSubject());
            } else {
                holder.hotCommentLayout.setVisibility(View.GONE);
            }
            holder.allCommentLayout.setVisibility(View.VISIBLE);
            holder.allCommentView.setText("查看全部" + item.getComm_nums() + "条评论");
        } else {
            holder.driverDivider.setVisibility(View.GONE);
            holder.hotCommentLayout.setVisibility(View.GONE);
            holder.allCommentLayout.setVisibility(View.GONE);
            holder.commentCountView.setText("");
        }

        DebugLog.logMessage(LOG_TAG, "final isLike" + item.isLike());
        // isLike true: the like icon is tinted with ss_comment_time and the liker row is hidden.
        if (item.isLike()) {
            Drawable drawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.icon_like_default),
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.ss_comment_time)));
            holder.likeIcon.setImageDrawable(drawable);
            holder.likeRow.setVisibility(View.GONE);
            holder.likeCountView.setTextColor(ContextCompat.getColor(context, R.color.text_third_color));
        } else {
            // isLike false: the icon and count are tinted sydney_color_new, the count and liker
            // text show biglike + 1, and the current user's photo goes into the liker row.
            // Example: biglike "5" shows "6" and "6人赞". A non-numeric biglike throws from
            // parseInt, and the catch only logs, leaving the texts set above.
            Drawable drawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.icon_like_default),
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.sydney_color_new)));
            holder.likeIcon.setImageDrawable(drawable);
            try {
                holder.likeCountView.setTextColor(ContextCompat.getColor(context, R.color.sydney_color_new));
                holder.likeCountView.setText("" + (Integer.parseInt(item.getBiglike()) + 1));
                holder.likePersonCountView.setText(Integer.parseInt(item.getBiglike()) + 1 + "人赞");
                holder.likeRow.setVisibility(View.VISIBLE);
                GlideHelper.with(context).load(UserSession.currentUser.getPhoto())
                              .placeholder(R.drawable.default_avatar)
                              .error(R.drawable.default_avatar)
                              .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                              .transform(new AvatarTransformation(context))
                              .into(holder.likePersonIcon);
            } catch (Exception e) {
                DebugLog.logMessage(LOG_TAG, "like error");
            }
            // Unlike the calls in the try block above, this badge call is not guarded and reads
            // UserSession.currentUser directly.
            BaseUtils.setImageFromName(UserSession.currentUser.getVitem(), context, holder.vipIcon);
        }

        // New listeners are made on every bind so that they carry this row's position and holder.
        // A recycled view therefore never acts on the row it used to show.
        holder.likeLayout.setOnClickListener(new ItemClickListener(position, holder));
        holder.commentLayout.setOnClickListener(new ItemClickListener(position, holder));
        holder.allCommentLayout.setOnClickListener(new ItemClickListener(position, holder));
        holder.shareLayout.setOnClickListener(new ItemClickListener(position, holder));
        holder.likeUserLayout.setOnClickListener(new ItemClickListener(position, holder));
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across refreshData.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Showtype checks come first, so ad and discount rows keep their own layouts whatever
        // sourceId is. "5098" maps to TYPE_AD_GOOGLE, "5097" to TYPE_AD_BIG, "5096" to
        // TYPE_AD_SMALL and "12" to TYPE_DISCOUNT.
        if (items.get(position).getShowtype().equals("5098")) {
            return TYPE_AD_GOOGLE;
        }

        if (items.get(position).getShowtype().equals("5097")) {
            return TYPE_AD_BIG;
        }

        if (items.get(position).getShowtype().equals("5096")) {
            return TYPE_AD_SMALL;
        }

        if (items.get(position).getShowtype().equals("12")) {
            return TYPE_DISCOUNT;
        }

        // Any non-empty sourceId other than "1500858237" makes every remaining row a news row. An
        // empty or null sourceId, or that one value, moves on to the photo-count checks.
        if (!BaseUtils.isEmptyOrNull(sourceId) && !sourceId.equals("1500858237")) {

            return TYPE_NEWS;
        }

        // Maps photo counts to types: null gives TYPE_NORMAL, 1 gives TYPE_PHOTO_THREE, 4 gives
        // TYPE_PHOTO_TWO, and anything else, including an empty list or 2, 3 or 5 photos, gives
        // TYPE_PHOTO_ONE.
        if (items.get(position).getPhoto() == null) {
            return TYPE_NORMAL;
        }

        if (items.get(position).getPhoto().size() == 1) {
            return TYPE_PHOTO_THREE;
        }

        if (items.get(position).getPhoto().size() == 4) {
            return TYPE_PHOTO_TWO;
        }
        return TYPE_PHOTO_ONE;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the holder for the chosen type is assigned. ListView hands back only a convertView
        // of the same view type, which is what makes the tag casts below valid.
        NormalItemHolder normalItemHolder;
        PhotoOneHolder photoOneHolder;
        PhotoTwoHolder photoTwoHolder;
        PhotoThreeHolder photoThreeHolder;
        BigAdHolder bigAdHolder;
        SmallAdHolder smallAdHolder;
        DiscountHolder discountHolder;
        NewsHolder newsHolder;

        // Declared final so the anonymous click listeners in the news and discount cases can read
        // the row.
        final HomePageListRowsBean item = items.get(position);

        switch (getItemViewType(position)) {

            case TYPE_NORMAL:

                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tucao0, null);

                    normalItemHolder = new NormalItemHolder();

                    bindViews(normalItemHolder, convertView);

                    normalItemHolder.photosLayout = (LinearLayout) convertView.findViewById(R.id.ll_photos);
                    // Text-only posts use the same base layout as photo posts, with the photo
                    // block hidden.
                    normalItemHolder.photosLayout.setVisibility(View.GONE);

                    convertView.setTag(normalItemHolder);

                } else {
                    normalItemHolder = (NormalItemHolder) convertView.getTag();
                }

                bindCommonData(normalItemHolder, position);

                break;

            case TYPE_PHOTO_ONE:

                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tucao0, null);

                    photoOneHolder = new PhotoOneHolder();

                    // The grid is inflated into photosLayout with attachToRoot false and then
                    // added by hand. This happens once per inflated view, so a reused view keeps
                    // its single grid.
                    photoOneHolder.photosLayout = (LinearLayout) convertView.findViewById(R.id.ll_photos);
                    photoOneHolder.photosLayout.setVisibility(View.VISIBLE);

                    View photoOneView = LayoutInflater.from(context).inflate(R.layout.item_list_tucao1, photoOneHolder.photosLayout, false);
                    photoOneHolder.photoGrid = (MyGridView) photoOneView.findViewById(R.id.gv_photo1);
                    photoOneHolder.photosLayout.addView(photoOneView);

                    bindViews(photoOneHolder, convertView);

                    convertView.setTag(photoOneHolder);
                } else {
                    photoOneHolder = (PhotoOneHolder) convertView.getTag();
                }

                // 赋值
                bindCommonData(photoOneHolder, position);
                // A new PhotoGridAdapter is made on every bind so the grid shows this row's
                // photos. The grid's own recycled cells keep the size they were given when they
                // were inflated.
                photoOneHolder.photoGrid.setAdapter(new PhotoGridAdapter(context, item.getPhoto()));
                photoOneHolder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Toast.makeText(context,
                                "点击测试", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
                break;

            case TYPE_PHOTO_TWO:

                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tucao0, null);

                    photoTwoHolder = new PhotoTwoHolder();

                    photoTwoHolder.photosLayout = (LinearLayout) convertView.findViewById(R.id.ll_photos);
                    photoTwoHolder.photosLayout.setVisibility(View.VISIBLE);

                    View photoTwoView = LayoutInflater.from(context).inflate(R.layout.item_list_tucao2, photoTwoHolder.photosLayout, false);
                    photoTwoHolder.photoGrid = (GridView) photoTwoView.findViewById(R.id.gv_photo2);
                    // The four-photo grid is a square of photoSize pixels, so its cells of
                    // photoInnerSize (half the size minus 8 dp) fit two by two.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photoSize, photoSize);
                    photoTwoHolder.photoGrid.setLayoutParams(params);
                    photoTwoHolder.photosLayout.addView(photoTwoView);

                    bindViews(photoTwoHolder, convertView);

                    convertView.setTag(photoTwoHolder);
                } else {
                    photoTwoHolder = (PhotoTwoHolder) convertView.getTag();
                }

                bindCommonData(photoTwoHolder, position);

                photoTwoHolder.photoGrid.setAdapter(new PhotoGridAdapter(context, item.getPhoto()));
                break;

            case TYPE_PHOTO_THREE:

                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tucao0, null);

                    photoThreeHolder = new PhotoThreeHolder();

                    photoThreeHolder.photosLayout = (LinearLayout) convertView.findViewById(R.id.ll_photos);
                    photoThreeHolder.photosLayout.setVisibility(View.VISIBLE);

                    // Single-photo posts also get a square of photoSize pixels. PhotoGridAdapter
                    // sizes the one cell to the same value.
                    View photoThreeView = LayoutInflater.from(context).inflate(R.layout.item_list_tucao3, photoThreeHolder.photosLayout, false);
                    photoThreeHolder.photoGrid = (MyGridView) photoThreeView.findViewById(R.id.gv_photo3);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photoSize, photoSize);
                    photoThreeHolder.photoGrid.setLayoutParams(params);
                    photoThreeHolder.photosLayout.addView(photoThreeView);

                    bindViews(photoThreeHolder, convertView);

                    convertView.setTag(photoThreeHolder);
                } else {
                    photoThreeHolder = (PhotoThreeHolder) convertView.getTag();
                }

                bindCommonData(photoThreeHolder, position);
                photoThreeHolder.photoGrid.setAdapter(new PhotoGridAdapter(context, item.getPhoto()));

                break;

            // A new hidden view is inflated on every call and convertView is ignored, so these
            // rows take up no space.
            case TYPE_AD_GOOGLE:

                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_rl_googlead, parent, false);
                convertView.setVisibility(View.GONE);

                break;

            case TYPE_AD_BIG:

                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);

                    bigAdHolder = new BigAdHolder();
                    bigAdHolder.adImage = (ImageView) convertView.findViewById(R.id.imageAds);
                    bigAdHolder.adTitle = (TextView) convertView.findViewById(R.id.ads_title);
                    bigAdHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_lv);
                    convertView.setTag(bigAdHolder);
                } else {
                    bigAdHolder = (BigAdHolder) convertView.getTag();
                }

                // An empty photo list hides the whole row and leaves the case before any binding.
                if (item.getPhoto().size() == 0) {
                    convertView.setVisibility(View.GONE);
                    break;
                }
                convertView.setVisibility(View.VISIBLE);

                // An _id of "0" hides the title strip.
                if (item.get_id().equals("0")) {
                    bigAdHolder.titleLayout.setVisibility(View.GONE);

                } else {
                    bigAdHolder.titleLayout.setVisibility(View.VISIBLE);
                }

                LinearLayout llAds = (LinearLayout) convertView.findViewById(R.id.llAds);

                // One photo fills the large image. Two or more switch to the three-image strip.
                if (item.getPhoto().size() == 1) {
                    bigAdHolder.adImage.setVisibility(View.VISIBLE);
                    llAds.setVisibility(View.GONE);

                    GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, item.getPhoto().get(0)))
                                  .placeholder( R.drawable.base_load_default_list_banner)
                                  .error( R.drawable.base_load_default_list_banner)
                                  .fitCenter()
                                  .into(bigAdHolder.adImage);
                } else {

                    // The strip shows the first two photos. The third slot is set INVISIBLE rather
                    // than GONE when there are exactly two, so the other two keep their widths.
                    bigAdHolder.adImage.setVisibility(View.GONE);
                    llAds.setVisibility(View.VISIBLE);
                    ImageView newsItemImage1 = (ImageView) convertView.findViewById(R.id.news_item_image);
                    ImageView newsItemImage2 = (ImageView) convertView.findViewById(R.id.news_item_image_2);
                    ImageView newsItemImage3 = (ImageView) convertView.findViewById(R.id.news_item_image_3);

                    GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, item.getPhoto().get(0)))
                                  .placeholder( R.drawable.base_load_default_list_banner)
                                  .error( R.drawable.base_load_default_list_banner)
                                  .fitCenter()
                                  .into(newsItemImage1);

                    GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, item.getPhoto().get(1)))
                                  .placeholder( R.drawable.base_load_default_list_banner)
                                  .error(R.drawable.base_load_default_list_banner)
                                  .fitCenter()
                                  .into(newsItemImage2);

                    if (item.getPhoto().size() > 2) {
                        newsItemImage3.setVisibility(View.VISIBLE);
                        GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, item.getPhoto().get(2)))
                                      .placeholder( R.drawable.base_load_default_list_banner)
                                      .error(R.drawable.base_load_default_list_banner)
                                      .fitCenter()
                                      .into(newsItemImage3);
                    } else {
                        newsItemImage3.setVisibility(View.INVISIBLE);
                    }

                }

                // The photo count is passed along with investor and comm_nums so the fixed text
                // can match the layout chosen above.
                AdsFixTextBinder.bindFixText(convertView, item.getInvestor(), item.getComm_nums(), item.getPhoto().size());

                bigAdHolder.adTitle.setText(item.getTitle());

                break;

            case TYPE_NEWS:

                if (convertView == null) {

                    // News rows use their own layout and NewsHolder, which is not a
                    // BaseItemHolder, so bindCommonData never runs for them.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_news, parent, false);

                    newsHolder = new NewsHolder();
                    newsHolder.newsImage = (ImageView) convertView.findViewById(R.id.news_item_image);
                    newsHolder.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                    newsHolder.dateView = (TextView) convertView.findViewById(R.id.news_item_date);
                    newsHolder.sourceView = (TextView) convertView.findViewById(R.id.news_item_source);
                    newsHolder.headlineView = (TextView) convertView.findViewById(R.id.news_item_headline);
                    newsHolder.pageViewsView = (TextView) convertView.findViewById(R.id.news_pageviews);
                    newsHolder.titleColors = newsHolder.titleView.getTextColors();
                    newsHolder.dateColors = newsHolder.dateView.getTextColors();

                    convertView.setTag(newsHolder);
                } else {
                    newsHolder = (NewsHolder) convertView.getTag();
                    convertView.setOnClickListener(null);
                    convertView.setClickable(false);
                }

                // If comm_nums does not parse, the count stays 0 and the comment count view is
                // hidden.
                int comm_nums = 0;

                try {
                    comm_nums = Integer.parseInt(item.getComm_nums());
                    newsHolder.pageViewsView.setText(comm_nums + " 评论");
                } catch (Exception e) {
                }

                newsHolder.pageViewsView.setVisibility(comm_nums > 0 ? View.VISIBLE : View.GONE);

                // When logged in, role "10" hides the date and roles "40" and "55" show it. Any
                // other role leaves the date visibility as it was. When not logged in, the date is
                // hidden.
                if (BaseUtils.refreshLoginState(context)) {
                    if (UserSession.currentUser.getRole().equals("10")) {
                        newsHolder.dateView.setVisibility(View.GONE);

                    } else if (UserSession.currentUser.getRole().equals("40")
                            || UserSession.currentUser.getRole().equals("55")) {
                        newsHolder.dateView.setVisibility(View.VISIBLE);

                    }
                } else {
                    newsHolder.dateView.setVisibility(View.GONE);
                }

                // The photo is loaded only when the list has at least one entry, and only the
                // first entry is used.
                if (item.getPhoto() != null && !item.getPhoto().isEmpty()) {

                    GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, item.getPhoto().get(0)))
                                  .placeholder(R.drawable.base_load_default_img)
                                  .error(R.drawable.base_load_default_img)
                                  .centerCrop()
                                  .into(newsHolder.newsImage);
                }

                newsHolder.titleView.setText(item.getTitle());

                try {
                    String formatTime = BaseUtils.formatTimeAgoWithDate(item.getPosttime());
                    newsHolder.dateView.setText(formatTime);
                } catch (Exception e) {
                    DebugLog.logMessage(LOG_TAG, "viewHolder.date error");
                }

                // annotation is the tag id and annotation_name its label. A missing name is looked
                // up through LifeTidUtils.getLabelsByTids.
                String tid = item.getAnnotation();
                String name = item.getAnnotation_name();

                // A tag other than "0" shows as a white-on-solid label whose background comes from
                // MainActivity.solidBgRes. Without a tag, source_name is shown as plain text
                // instead.
                if (!BaseUtils.isEmptyOrNull(tid) && !tid.equals("0")) {
                    //有标签，加载标签名称
                    if (BaseUtils.isEmptyOrNull(name)) {
                        name = LifeTidUtils.getLabelsByTids(tid);
                    }

                    newsHolder.sourceView.setVisibility(BaseUtils.isEmptyOrNull(name) ? View.GONE : View.VISIBLE);
                    newsHolder.sourceView.setText(name);

                    newsHolder.sourceView.setBackgroundResource(MainActivity.solidBgRes);
                    newsHolder.sourceView.setTextColor(Color.WHITE);

                    //单篇的新闻是专题的点击进入专题列表
                    if (tid.equals("1495167424")) {
                        DebugLog.logMessage(LOG_TAG, "单篇的新闻是专题的点击进入专题列表");
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, SpecialTopicActivity.class);
                                intent.putExtra("special_topic_id", item.getTopic());
                                intent.putExtra("news_tab_name", "没事");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                BaseUtils.startActivityWithAnim((Activity) context, intent);

                            }
                        });

                    }

                } else if (!BaseUtils.isEmptyOrNull(item.getSource_name())) {
                    //无标签，source_name 非空 则显示 source_name

                    newsHolder.sourceView.setVisibility(View.VISIBLE);
                    newsHolder.sourceView.setText(item.getSource_name());

                }


                // For this tag id the label is replaced by the headline marker, and the title and
                // date turn gray when FavoriteStore holds this _id under kind 0.
                newsHolder.headlineView.setVisibility(View.GONE);
                newsHolder.titleView.setTextColor(newsHolder.titleColors);
                newsHolder.dateView.setTextColor(newsHolder.dateColors);
                if ("1478145131".equals(tid)) {

                    //隐藏标签，显示头条图标
                    newsHolder.sourceView.setVisibility(View.GONE);
                    newsHolder.headlineView.setVisibility(View.VISIBLE);

                    FavoriteStore favoriteStore = FavoriteStore.getInstance(context);
                    boolean read = favoriteStore.isFavorite(Long.parseLong(item.get_id()), 0);
                    if (read) {
                        newsHolder.titleView.setTextColor(Color.GRAY);
                        newsHolder.dateView.setTextColor(Color.GRAY);
                    }

                }

                break;

            case TYPE_AD_SMALL:

                if (convertView == null) {
                    // Small ads always load the first photo. AdsSourceHelper fills the source and
                    // comment text from investor and comm_nums.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);

                    smallAdHolder = new SmallAdHolder();
                    smallAdHolder.dateView = (TextView) convertView.findViewById(R.id.ads_date);
                    smallAdHolder.imageView = (ImageView) convertView.findViewById(R.id.imageAds);
                    smallAdHolder.titleView = (TextView) convertView.findViewById(R.id.ads_title);
                    convertView.setTag(smallAdHolder);
                } else {
                    smallAdHolder = (SmallAdHolder) convertView.getTag();
                }

                if (item.getPhoto() != null && !item.getPhoto().isEmpty()) {
                    GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, item.getPhoto().get(0)))
                                  .placeholder(R.drawable.base_load_default_img)
                                  .error(R.drawable.base_load_default_img)
                                  .centerCrop()
                                  .into(smallAdHolder.imageView);
                } else {
                    smallAdHolder.imageView.setImageResource(R.drawable.base_load_default_img);
                }

                AdsSourceHelper.bindSourceAndComments(convertView, smallAdHolder.dateView, item.getInvestor(), item.getComm_nums());
                smallAdHolder.titleView.setText(item.getTitle());

                break;

            case TYPE_DISCOUNT:

                if (convertView == null) {

                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_dicount, parent, false);

                    discountHolder = new DiscountHolder();
                    discountHolder.image = (ImageView) convertView.findViewById(R.id.news_item_image);
                    discountHolder.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
                    discountHolder.tagView = (TextView) convertView.findViewById(R.id.news_item_date);
                    discountHolder.headlineView = (TextView) convertView.findViewById(R.id.news_item_headline);
                    discountHolder.commentCountView = (TextView) convertView.findViewById(R.id.news_pageviews);
                    discountHolder.guidView = (TextView) convertView.findViewById(R.id.news_item_guid);
                    discountHolder.logoView = (ImageView) convertView.findViewById(R.id.new_item_logo);

                    convertView.setTag(discountHolder);
                } else {
                    discountHolder = (DiscountHolder) convertView.getTag();
                }

                try {

                    // pos "1" shows the zk_top badge, pos "2" the zk_featured badge, and any other
                    // value hides the badge.
                    if (item.getPos().equals("1") || item.getPos().equals("2")) {
                        discountHolder.logoView.setVisibility(View.VISIBLE);
                        if (item.getPos().equals("1")) {
                            discountHolder.logoView.setImageResource(R.drawable.zk_top);
                        } else {
                            discountHolder.logoView.setImageResource(R.drawable.zk_featured);
                        }
                    } else {
                        discountHolder.logoView.setVisibility(View.GONE);
                    }


                    // An unparseable comm_nums shows "0" instead of hiding the count.
                    try {
                        int commentCount = Integer.parseInt(item.getComm_nums());
                        discountHolder.commentCountView.setText(commentCount + "");
                    } catch (Exception e) {
                        discountHolder.commentCountView.setText(0 + "");
                    }

                    if (BaseUtils.refreshLoginState(context) && !UserSession.currentUser.getRole().equals("10")
                            && !UserSession.currentUser.getRole().equals("40")) {
                        UserSession.currentUser.getRole().equals("55");
                    }

                    if (item.getPhoto() != null && !item.getPhoto().isEmpty()) {
                        GlideHelper.with(context).load(ImageLoader.getGlideUrl(context, item.getPhoto().get(0)))
                                      .placeholder(R.drawable.base_load_default_img)
                                      .error(R.drawable.base_load_default_img)
                                      .centerCrop()
                                      .into(discountHolder.image);
                    }

                    discountHolder.titleView.setText(item.getTitle());

                    // These assignments reuse the tid and name variables declared in the news
                    // case. Switch cases share one scope.
                    tid = item.getAnnotation();
                    name = item.getAnnotation_name();

                    if (BaseUtils.isEmptyOrNull(name)) {
                        name = LifeTidUtils.getLabelsByTids(tid);
                    }

                    // Same tag-or-source rule as news rows. Tag lookups go through
                    // LifeTidUtils.getLabelsByTids when annotation_name is empty.
                    if (!BaseUtils.isEmptyOrNull(tid) && !tid.equals("0")) {
                        //有标签，加载标签名称
                        if (BaseUtils.isEmptyOrNull(name)) {
                            name = LifeTidUtils.getLabelsByTids(tid);
                        }

                        discountHolder.tagView.setVisibility(BaseUtils.isEmptyOrNull(name) ? View.GONE : View.VISIBLE);
                        discountHolder.tagView.setText(name);

                        discountHolder.tagView.setBackgroundResource(MainActivity.solidBgRes);
                        discountHolder.tagView.setTextColor(Color.WHITE);

                    } else if (!BaseUtils.isEmptyOrNull(item.getSource_name())) {
                        //无标签，source_name 非空 则显示 source_name
                        discountHolder.tagView.setText(item.getSource_name());

                    }


                    DebugLog.logMessage(LOG_TAG, "单篇的新闻是专题的点击进入专题列表");
                    // The row opens DiscountContentActivity with the row's _id, a position flag of
                    // "0" and a fixed tab name.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, DiscountContentActivity.class);
                            intent.putExtra("_id", item.get_id());
                            intent.putExtra("news_position_flag", "0");
                            intent.putExtra("news_tab_name", "折扣");
                            BaseUtils.startActivityWithAnim((Activity) context, intent);

                        }
                    });

                    // Grays the title when FavoriteStore holds this _id under kind 0. parseLong
                    // throws on a non-numeric _id, which the outer catch logs.
                    FavoriteStore favoriteStore = FavoriteStore.getInstance(context);
                    boolean read = favoriteStore.isFavorite(Long.parseLong(item.get_id()), 0);
                    if (read) {
                        discountHolder.titleView.setTextColor(Color.GRAY);
                    }

                } catch (Exception e) {
                    DebugLog.logMessage(LOG_TAG, "discount error");
                }

                break;
            default:
                break;
        }
        // For the Google-ad case this is always a newly inflated view. For the others it is the
        // reused or newly inflated one.
        return convertView;
    }


    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Replaces the list reference and gives hidden-author rows their avatar names using the same
     * formula as the constructor. Then notifyDataSetChanged makes the ListView bind all visible
     * rows again. ItemClickListener calls this with the current list to redraw after a like.
     */
    public void refreshData(List<HomePageListRowsBean> items) {
        this.items = items;

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i).getIshide().equals("1")) {

                try {
                    long aid = Long.parseLong(items.get(i).get_id());
                    int index = (int) ((aid / 100000) % 15);
                    items.get(i).setAnonymousPhoto("anonymous_" + index);
                } catch (Exception e) {
                    DebugLog.logMessage(LOG_TAG, "图片加载失败");

                    items.get(i).setAnonymousPhoto("anonymous_" + 0);
                }

            }

        }

        // Must come after the avatar loop, so the rebind already sees the new anonymousPhoto
        // values.
        this.notifyDataSetChanged();
    }


    /**
     * 图片 GridView 适配器
     */
    public class PhotoGridAdapter extends BaseAdapter {

        /**
         * The Context passed in is used for inflating and loading images. The click handler uses
         * the outer adapter's context, which it casts to Activity.
         */
        private Context context;
        private List<String> photos;

        /**
         * The list is kept by reference, and getCount reads its size, so photos must be non-null.
         */
        public PhotoGridAdapter(Context context, List<String> photos) {
            this.context = context;
            this.photos = photos;
        }

        /**
         * Swaps the list and redraws the grid. The cell size chosen in getView does not change for
         * cells that are reused.
         */
        public void setPhotos(List<String> photos) {
            this.photos = photos;
            this.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a URL. Callers that need the URL read photos
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoGridHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tucao_gv_item, null);
                holder = new PhotoGridHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);

                // A single photo gets the full photoSize square and anything more gets
                // photoInnerSize cells. The size is set only when the cell is inflated.
                if (photos.size() == 1) {
                    holder.image.setLayoutParams(new RelativeLayout.LayoutParams(photoSize, photoSize));
                } else {
                    holder.image.setLayoutParams(new RelativeLayout.LayoutParams(photoInnerSize, photoInnerSize));
                }

                convertView.setTag(holder);

            } else {
                holder = (PhotoGridHolder) convertView.getTag();
            }

            // The click listener is set on every bind so that it captures this cell's position.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(TuCaoAdapter.this.context, MaxPictureActivity.class);
                        intent.putExtra("pos", position);
                        ArrayList<String> listurl = new ArrayList<String>();
                        for (int i = 0; i < photos.size(); i++) {
                            // Query strings are cut off before the URLs go to the viewer. For
                            // example "a.jpg?w=200" becomes "a.jpg", and URLs without "?" pass
                            // through unchanged. The list keeps the order of photos, so the "pos"
                            // extra still points at the tapped photo.
                            if (photos.get(i).contains("?")) {
                                int index = photos.get(i).indexOf("?");
                                listurl.add(photos.get(i).substring(0, index));
                                DebugLog.logMessage(LOG_TAG, "listurl---" + photos.get(i).substring(0, index));
                            } else {
                                listurl.add(photos.get(i));
                            }
                        }
                        // MaxPictureActivity receives the tapped index as "pos" and the list as
                        // "imageAddress". overridePendingTransition runs after startActivity so
                        // the slide-in animation applies to this launch.
                        intent.putStringArrayListExtra("imageAddress", listurl);
                        TuCaoAdapter.this.context.startActivity(intent);
                        ((Activity) TuCaoAdapter.this.context).overridePendingTransition(R.anim.push_left_in,
                                                                              R.anim.push_no);
                    } catch (Exception e) {
                    }
                }
            });


            // The grid cells load the original URLs, query strings included. Only the viewer gets
            // the cut-down list.
            GlideHelper.with(context).load(photos.get(position))
                          .placeholder(R.drawable.base_load_default_img)
                          .error(R.drawable.base_load_default_img)
                          .into(holder.image);

            return convertView;
        }

        public class PhotoGridHolder {
            public ImageView image;
        }

    }


    /**
     * Filled only in the TYPE_DISCOUNT case. tagView holds the view with id news_item_date, which
     * the discount case uses for the tag label.
     */
    class DiscountHolder {
        ImageView image;
        TextView titleView;
        TextView tagView;
        TextView headlineView;
        TextView commentCountView;
        TextView guidView;
        ImageView logoView;
    }

    class ImageHolder {
        ImageView image;
    }

    /**
     * Post holders with a photo grid. The grid is found inside the extra layout added to
     * photosLayout, before bindViews fills the shared fields.
     */
    class PhotoOneHolder extends BaseItemHolder {
        MyGridView photoGrid;
    }

    class PhotoTwoHolder extends BaseItemHolder {
        GridView photoGrid;
    }

    class PhotoThreeHolder extends BaseItemHolder {
        MyGridView photoGrid;
    }

    class NormalItemHolder extends BaseItemHolder {
    }

    /**
     * Shared fields for all post rows. bindViews fills them and bindCommonData writes to them, so
     * a field added here needs a lookup in bindViews.
     */
    class BaseItemHolder {
        ImageView avatarView;
        ImageView verifiedIcon;

        TextView nicknameView;
        TextView distanceView;
        TextView contentView;

        TextView deviceView;
        TextView createTimeView;

        TextView likeCountView;
        TextView commentCountView;

        //赞
        RelativeLayout likeRow;
        LinearLayout likeLayout;
        ImageView likeIcon;

        //评论
        LinearLayout commentLayout;

        //分享
        LinearLayout shareLayout;

        //赞同容器
        TextView likePersonCountView;
        ImageView likePersonIcon;
        ImageView vipIcon;

        LinearLayout photosLayout;

        TextView hotView;
        TextView hotCommentView;

        LinearLayout hotCommentLayout;
        LinearLayout allCommentLayout;

        LinearLayout likeUserLayout;
        LinearLayout distanceLayout;

        TextView allCommentView;

        View driverDivider;
    }

    /**
     * 点击ItemView中某个布局
     */
    class ItemClickListener implements View.OnClickListener {

        /**
         * Position and holder are fixed when the listener is made during a bind. onClick reads the
         * current items list at that position.
         */
        private int position;
        private BaseItemHolder holder;

        public ItemClickListener(int position, BaseItemHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id. The same listener type is set on the like,
            // comment, view-all, share and liker layouts.
            HomePageListRowsBean item = items.get(position);
            switch (v.getId()) {

                // The liker list is opened with _iid as "nid", the same id likeNews sends.
                case R.id.ll_likeuser:

                    Intent newsLike = new Intent(context, NewsLikeActivity.class);
                    newsLike.putExtra("nid", item.get_iid());
                    BaseUtils.startActivityWithAnim((Activity) context, newsLike);
                    break;
                //分享
                case R.id.ll_share:
                    shareNews(item);
                    break;
                //点赞
                case R.id.ll_like:

                    // Logged-out users get the login dialog and no request is sent.
                    if (!BaseUtils.refreshLoginState(context)) {
                        LoginConfirmDialog loginDialog = new LoginConfirmDialog(context, R.style.MediaTodayDialog);
                        loginDialog.show();
                    } else {
                        // The like request and the local change only happen while isLike is true.
                        // setLike(false) then switches the row to the non-liked look on the next
                        // bind.
                        if (item.isLike()) {
                            likeNews(item);
                            item.setLike(false);
                            // Fades the icon out and back in. AnimatorSet.setDuration applies 200
                            // ms to each child, so the sequence lasts 400 ms.
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator alpha = ObjectAnimator.ofFloat(holder.likeIcon, "alpha", 1.f, 0.f);
                            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(holder.likeIcon, "alpha", 0.f, 1.f);
                            animatorSet.playSequentially(alpha, alpha2);
                            animatorSet.setDuration(200);
                            animatorSet.start();
                            // Redraws the list so bindCommonData picks up the changed isLike. The
                            // animation above targets the holder's icon, which the rebind may
                            // reuse.
                            refreshData(items);
                        }
                    }

                    break;

                case R.id.ll_comment:
                case R.id.ll_all_comment:
                    // The comment icon and the view-all link open the same comment list, keyed by
                    // _iid, with a tid of 0 and the comment type "news".
                    Intent intent = new Intent(context, CommentListActivity.class);
                    intent.putExtra("_id", item.get_iid());
                    intent.putExtra("tid", 0);
                    intent.putExtra("source_name", context.getString(R.string.app_name) + "");
                    intent.putExtra("author", item.getAuthor());
                    intent.putExtra("news_tab_name", "");
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("comment_type", "news");
                    BaseUtils.startActivityWithAnim((Activity) context, intent);
                    break;
            }

        }
    }

    /**
     * Sends the like with like set to "1". uid is an empty string when the login is not valid, and
     * token and client id are sent either way.
     */
    private void likeNews(HomePageListRowsBean item) {

        String uid = "";
        if (BaseUtils.refreshLoginState(context)) {
            uid = UserSession.currentUser.getUid();
        }

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("token", UserSession.token);
        queryParams.put("sbID", BaseUtils.loadClientId(context));
        queryParams.put("uid", uid);
        queryParams.put("nid", item.get_iid());
        queryParams.put("like", "1");

        NewsRepository repository = new NewsRepository();
        // A new NewsRepository is made for each call. The success callback receives the response
        // JSON and passes a MSG_LIKE_SUCCESS message straight to handleLikeMessage, without going
        // through a Handler.
        repository.likeNews(queryParams).subscribe(new ErrorToastSubscriber<JSONObject>(context) {
            @Override
            protected void active(JSONObject json) {
                //点赞成功后记录事件
                Message message = NetworkRequest.createMessage(MSG_LIKE_SUCCESS);
                handleLikeMessage(message);
            }
        });
    }

    /**
     * 点赞成功后记录统计事件
     */
    public void handleLikeMessage(Message msg) {

        // Only MSG_LIKE_SUCCESS is handled. Other what values do nothing.
        switch ( msg.what ) {
            case MSG_LIKE_SUCCESS:
                try {
                    // The event carries an empty JSON object. Any exception from tracking is
                    // logged as a warning and not rethrown.
                    JSONObject mobObject = new JSONObject();
                    UserUtils.trackEvent(context, "吐槽点赞", mobObject);
                } catch (Exception e) {
                    DebugLog.logWarning(LOG_TAG, "recordEvent e", e.getMessage());
                }
                break;

        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }


    /**
     * Callbacks for the share board opened by shareNews. Each reports the outcome to the user with
     * a toast, and success leads to reportShare.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA sharePlatform) {
            DebugLog.logWarning(LOG_TAG, "onStart 开始分享 platform", "" + sharePlatform);
        }

        @Override
        public void onResult(SHARE_MEDIA sharePlatform) {
            // A successful share shows a toast and reports the share.
            DebugLog.logWarning(LOG_TAG, "onResult 分享成功 platform", "" + sharePlatform);
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

            reportShare();
        }

        @Override
        public void onError(SHARE_MEDIA sharePlatform, Throwable throwable) {
            if (throwable != null) {
                DebugLog.logMessage(LOG_TAG, "onError 分享失败 throw" + throwable.getMessage());
                String errMsg = throwable.getMessage();

                // An error message containing both "错误码" and "2008" gets its own toast. Every
                // other error, and a null throwable, gets the generic failure toast.
                if (errMsg != null && errMsg.contains("错误码") && errMsg.contains("2008")) {
                    Toast.makeText(context, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA sharePlatform) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(LOG_TAG, "onCancel 分享取消 platform", "" + sharePlatform);

            // Cancels from QQ and QZONE are also reported as shares. Cancels from other platforms
            // are not.
            if (SHARE_MEDIA.QQ.equals(sharePlatform)
                    || SHARE_MEDIA.QZONE.equals(sharePlatform)) {
                reportShare();
            }
        }
    };

    /**
     * 上报吐槽分享
     */
    private void reportShare() {

        // Only the token and client id go with the report. No row id is included.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("token", UserSession.token);
        queryParams.put("sbID", BaseUtils.loadClientId(context));
        NewsRepository repository = new NewsRepository();
        repository.reportShareTopic(queryParams);

    }


    private static final int SHARE_CODE = 121;

    /**
     * Opens the link share board with the row's title, an empty description and the row's path.
     * The first photo is used as the image when there is one, otherwise an empty string. Any
     * exception, including the cast of context to Activity, is caught and logged.
     */
    public void shareNews(HomePageListRowsBean dataAttrs) {

        try {

            if (dataAttrs.getPhoto() != null && !dataAttrs.getPhoto().isEmpty()) {
                ShareUtils.showLinkShareBoard((Activity) context, shareListener, dataAttrs.getTitle(), "",
                                                     dataAttrs.getPhoto().get(0), dataAttrs.getPath());
            } else {
                ShareUtils.showLinkShareBoard((Activity) context, shareListener, dataAttrs.getTitle(), "",
                                                     "", dataAttrs.getPath());
            }


        } catch (Exception e) {
            DebugLog.logWarning(LOG_TAG, "video share e", e.getMessage());
        }
    }

    @Override
    public void onReplyClick(int position) {

    }

    /**
     * Only newsImage, titleView, dateView, sourceView, headlineView and pageViewsView are assigned
     * in getView. The other fields stay null.
     */
    public static class NewsHolder {

        public ImageView newsImage;
        public ImageView badgeImage;
        public ImageView avatarImage;
        public TextView headlineView;
        public TextView titleView;
        public TextView dateView;
        public TextView sourceView;
        public TextView pageViewsView;
        public TextView commentCountView;
        public ImageView thumbLogo;

        public TextView subtitleView;
        public TextView guidView;
        public ImageView playIcon;

        public ImageView shareIcon;
        public ImageView moreIcon;
        public TextView footerView;

        public ColorStateList titleColors;
        public ColorStateList dateColors;
    }

    /**
     * Inherits the post fields, but the big-ad case fills only these three fields and never calls
     * bindViews.
     */
    class BigAdHolder extends BaseItemHolder {
        LinearLayout titleLayout;
        ImageView adImage;
        TextView adTitle;
    }

    /**
     * The small-ad case fills only imageView, titleView and dateView. The inherited post fields
     * stay null.
     */
    class SmallAdHolder extends BaseItemHolder {
        ImageView imageView;
        TextView titleView;
        TextView dateView;
    }
}
