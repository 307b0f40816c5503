/*
 * Turns a list of AdItem entries into RecyclerView rows for a DelegateAdapter, covering many
 * advertisement layouts and leaving headers and any other row kinds to subclasses. getItemViewType
 * maps each item's showtype code to a private view type, and onCreateViewHolder and
 * onBindViewHolder both switch on that type to inflate and fill the matching holder. Any type
 * without a case falls through to the abstract createOtherViewHolder and bindOtherItem. When
 * headerShown is set, adapter position 0 is the header and every item index is the position minus
 * one. Circle-ad rows run interval tickers that rotate their content through one shared
 * subscription field. Video ad rows record their views in downloadHolders so that EventMessage
 * events can update progress and button text.
 */
package au.com.valtevio.today.vadapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.beans.CircleAdsBean;
import au.com.valtevio.today.beans.CircleAdsRow;
import au.com.valtevio.today.beans.CircleRecBean;
import au.com.valtevio.today.beans.CircleUserBean;
import au.com.valtevio.today.beans.LifeAdBean;
import au.com.valtevio.today.beans.news.TopNewsBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.repository.StatsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.AppUtils;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.vadapters.news.DetailAdsAdapter;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;
import au.com.valtevio.today.vadapters.news.NewsListAdapter;
import au.com.valtevio.today.video.AdsHomeVideo;
import au.com.valtevio.today.views.AdvertisementImageView;
import au.com.valtevio.today.views.GridSpaceDecoration;
import au.com.valtevio.today.views.ListDividerDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import au.com.valtevio.today.event.DownloadEvent;
import au.com.valtevio.today.event.EventMessage;

import app.feed.holder.BlankHolder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import au.com.valtevio.today.beans.AdItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

/**
 * Subclasses must supply getPageId, which is used for exposure reports and whenever an ad is
 * opened. They also supply holders and binding for every view type this class does not handle.
 * They may override getExtraViewType, isReportEnabled, getFixedWidth and isCompactLayout to change
 * type mapping, reporting and sizing.
 */
public abstract class WithAdsAdapter<E extends AdItem> extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder and onBindViewHolder switch on these constants, so each must stay
     * distinct from the others and from any value a subclass returns from getExtraViewType.
     * typeDefault and typeHeader have no case here, so they always reach the subclass's
     * createOtherViewHolder and bindOtherItem.
     */
    protected final int typeDefault = 10003;//default view type
    protected final int typeHeader = 10004;//header view type
    private final int typeSmallThumbnail = 10001;//thumbnail view type
    private final int typeBigBanner = 10002;//banner view type
    private final int typeBlank = 10006;//blank area view type
    private final int typeAdvertisement = 10005;//advert view type 6001

    /**
     * 美图推荐
     */
    private final int typePicRecom = 10007;

    /**
     * 新闻 视频广告
     */
    private final int typeNewsVideo = 10008;

    /**
     * 短视频
     */
    private final int typeShortVideo = 10009;

    /**
     * Chosen for showtype 6014 and filled by bindImageAd as a single image whose click logs
     * analytics before opening the ad.
     */
    private final int typeImageAd = 10011;

    /**
     * 圈子相关广告
     */
    private final int typeCircleAds = 10071;

    /**
     * Chosen for showtype 6008. It shares the item_list_ads_circle_a2 layout and ViewHolder7002
     * with typeCircleAnswers, but bindCirclePosts fills it in pages of three.
     */
    private final int typeCirclePosts = 10072;

    /**
     * Chosen for showtype 6009 and filled by bindCircleAnswers in pages of two, in the same holder
     * type as typeCirclePosts.
     */
    private final int typeCircleAnswers = 10073;

    /**
     * Chosen for showtype 6012: a horizontal list of circle users built fresh on each bind.
     */
    private final int typeCircleUsers = 10074;

    /**
     * Chosen for showtype 6013: a two-column grid of recommendations that bindCircleRecs rotates
     * four at a time.
     */
    private final int typeCircleRecs = 10075;

    /**
     * Holds the single active interval ticker of the circle-ad rows. Each of the three ticker
     * binds cancels it before starting its own, and onDetachedFromRecyclerView cancels and clears
     * it, so binding a new circle row stops the previous row's rotation.
     */
    private Subscription subscription = null;

    /**
     * Maps an ad id to the download views of the video row last bound for that id. It is created
     * on the first video bind and read by onEventMainThread. Entries are only added or overwritten
     * here.
     */
    private Map<String, DownloadHolder> downloadHolders;

    /**
     * Returned by onCreateLayoutHelper so the DelegateAdapter can lay out this adapter's rows.
     */
    private LayoutHelper layoutHelper;

    /**
     * When true, adapter position 0 is the header row. The ad bind methods subtract one from the
     * position before indexing items. Subclasses set it.
     */
    private boolean headerShown;
    /**
     * Backing list, which stays null until setItems or addItem runs. getItemCount and
     * getItemViewType check for null before reading it.
     */
    protected List<E> items;
    /**
     * Used as the Context for inflation, Glide requests, analytics, display-metric sizing, package
     * lookups and launching intents.
     */
    protected Activity activity;
    /**
     * Captured in onAttachedToRecyclerView so that bindAdvertisement can attach its
     * AdvertisementImageView to the list. While it is still null, that step is skipped.
     */
    private RecyclerView recyclerView;

    /**
     * Start index of the next page of four circle recommendations. The adapter shares one value
     * across all rows, and every bindCircleRecs call resets it to 0.
     */
    private int rotationOffset = 0;

    /**
     * Gets its own inflation with the _three layout but binds like typeSmallThumbnail.
     * getItemViewType yields it only when a subclass's getExtraViewType returns it.
     */
    private static final int typeFallbackThumbnail = 10010;

    /**
     * Every view, image request, analytics call and intent in this adapter uses the activity given
     * here.
     */
    public WithAdsAdapter(LayoutHelper layoutHelper, Activity activity) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Hook for showtype codes that this class does not recognise. It receives the header-adjusted
     * item index, not the adapter position. The default sends such rows to the subclass's create
     * and bind methods as typeDefault.
     */
    protected int getExtraViewType(int position) {
        return typeDefault;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Copies the given list into a fresh ArrayList, so later changes to the caller's list do not
     * reach the adapter. Null or empty input leaves an empty list, never null. Nothing notifies
     * the RecyclerView here, so callers refresh the list themselves.
     */
    public void setItems(List<E> items) {
        this.items = new ArrayList<>();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    /**
     * Changing this shifts every item by one position, so rows already shown need rebinding
     * afterwards.
     */
    protected void setHeaderShown(boolean headerShown) {
        this.headerShown = headerShown;
    }

    /**
     * Returns the live backing list, not a copy, so edits to it change what the adapter shows on
     * the next bind.
     */
    public List<E> getItems() {
        return items;
    }

    /**
     * Creates the list on first use. Like setItems, it does not notify the RecyclerView.
     */
    public void addItem(E item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    /**
     * whether ad exposure should be reported
     *
     * @return if true, then we need to report exposure
     */
    protected boolean isReportEnabled() {
        // Off by default, so reportExposure sends nothing unless a subclass opts in.
        return false;
    }

    /**
     * A positive value switches small-thumbnail rows to sizeSmallAdItem with this pixel width. The
     * default 0 keeps the three-column sizing.
     */
    protected int getFixedWidth() {
        return 0;
    }

    /**
     * Selects the _life small-thumbnail layouts. In banner and image-ad clicks it also selects the
     * 生活黄页列表广告 channel, but only when no earlier branch matched.
     */
    protected boolean isCompactLayout() {
        return false;
    }

    /**
     * Page identifier passed to exposure reports and to NewsUtils.openAd on every ad click.
     */
    protected abstract String getPageId();

    //bind other type view data.
    protected abstract void bindOtherItem(@NonNull RecyclerView.ViewHolder holder, int position);

    //create other type view.
    protected abstract RecyclerView.ViewHolder createOtherViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Gives the thumbnail a fixed width, clearing the weight so LinearLayout does not stretch it,
     * and a 115:76 aspect. A width of 230 gives a height of 230*76/115 = 152. The layout_adstext
     * block then takes full width. Both views must sit in LinearLayouts, or the casts throw
     * ClassCastException.
     */
    private void sizeSmallAdItem(SmallThumbHolder holder, View preview, int width) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) preview.getLayoutParams();
        layoutParams.width = width;
        layoutParams.weight = 0;
        layoutParams.height = width * 76 / 115;
        preview.setLayoutParams(layoutParams);
        preview = holder.itemView.findViewById(R.id.layout_adstext);
        layoutParams = (LinearLayout.LayoutParams) preview.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.weight = 0;
        preview.setLayoutParams(layoutParams);
    }

    /**
     * Sizes one of three equal columns: weight 1 sets the width, while the height follows a 116:74
     * ratio of the computed column width. On a 1080 px screen where dpToPx(activity, 30) gives 90,
     * the width is (1080 - 90) / 3 = 330 and the height is 330 * 74 / 116 = 210 after integer
     * division.
     */
    private void sizeThumbnailColumn(View preview) {
        int width = (activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 30)) / 3;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) preview.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = 1;
        layoutParams.height = width * 74 / 116;
        preview.setLayoutParams(layoutParams);
    }

    /**
     * Sends nothing unless isReportEnabled is true. AdBean and LifeAdBean items are reported as ad
     * exposures together with their gid. Any other AdItem goes through the plain reportExposure
     * call with only the page and item id. This runs on every bind, not once per item.
     */
    private void reportExposure(AdItem item) {
        if (isReportEnabled()) {
            if (item instanceof AdBean) {
                AdBean adBean = (AdBean) item;
                StatsRepository.getInstance().addAdsShow(getPageId(), item.get_id(), adBean.getGid());
            } else if (item instanceof LifeAdBean) {
                LifeAdBean lifeAdBean = (LifeAdBean) item;
                StatsRepository.getInstance().addAdsShow(getPageId(), item.get_id(), lifeAdBean.getGid());
            } else {
                StatsRepository.getInstance().recordAdsShow(getPageId(), item.get_id());
            }
        }
    }

    /**
     * bind small thumbnail
     *
     * @param holder
     * @param position
     */
    private void bindSmallThumbnail(RecyclerView.ViewHolder holder, int position) {
        // The items list excludes the header row. With a header shown, adapter position 3
        // therefore reads items.get(2).
        int adPosition = headerShown ? (position - 1) : position;
        AdItem item = items.get(adPosition);
        reportExposure(item);

        SmallThumbHolder smallThumbHolder = (SmallThumbHolder) holder;
        int fixedWidth = getFixedWidth();
        // A width supplied by the subclass takes precedence over the default column sizing.
        if (fixedWidth > 0) {
            sizeSmallAdItem(smallThumbHolder, smallThumbHolder.thumbImage, fixedWidth);
        } else {
            // 缩略图最多3列
            sizeThumbnailColumn(smallThumbHolder.thumbImage);
        }

        // Requires a non-empty photo list; only the first photo is loaded, with
        // base_load_default_img used as the placeholder image.
        GlideHelper.with(activity)
                .load(ImageLoader.getGlideUrl(activity, item.getPhoto().get(0)))
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img)
                .centerCrop().into(smallThumbHolder.thumbImage);

        smallThumbHolder.titleText.setText(item.getTitle());
        // Falls back to the label 资讯 when the item has no investor name.
        String sourceText = TextUtils.isEmpty(item.getInvestor()) ? "资讯" : item.getInvestor();

        smallThumbHolder.sourceText.setText(sourceText);
        int commCount;
        // A missing or non-numeric count skips setCommentCount and hides dateText.
        try {
            commCount = Integer.parseInt(item.getComm_nums());
            setCommentCount(smallThumbHolder.dateText, commCount, "评论");

        } catch (Exception e) {
            // if comments is null or something
            smallThumbHolder.dateText.setVisibility(View.GONE);
        }

        //set click listener
        smallThumbHolder.adRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delegates opening the ad to NewsUtils with this page's id. Unlike the banner and
                // image rows, no analytics event is logged here.
                NewsUtils.openAd(activity, item, getPageId());
            }

        });
    }

    /**
     * bind banner photos
     *
     * @param holder
     * @param position
     */
    private void bindBannerPhotos(RecyclerView.ViewHolder holder, int position) {
        int adPosition;
        BannerHolder bannerHolder = (BannerHolder) holder;

        // Uses the same header offset as the other ad bind methods.
        adPosition = headerShown ? (position - 1) : position;
        AdItem item = items.get(adPosition);
        reportExposure(item);

        // With no photos the whole row is hidden, and none of the text or click setup below runs.
        if (item.getPhoto().size() == 0) {
            bannerHolder.adRoot.setVisibility(View.GONE);
        } else {
            bannerHolder.adRoot.setVisibility(View.VISIBLE);
            // A single photo is shown at full width minus 20dp. Its height starts at a 300:84
            // banner ratio: 1020 px wide gives 1020*84/300 = 285.
            if (item.getPhoto().size() == 1) {
                int mainW = (activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 20));
                int mainH = (mainW * 84 / 300);
                ViewGroup.LayoutParams adsimgparam = bannerHolder.adImage.getLayoutParams();
                adsimgparam.height = mainH;
                adsimgparam.width = (activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 20));
                bannerHolder.adImage.setLayoutParams(adsimgparam);

                // 图片一张的话使用图片自带的大小宽高来做
                if (!BaseUtils.isEmptyOrNull(item.getWidth()) && !BaseUtils.isEmptyOrNull(item.getHeight())) {
                    int imgWidth = Integer.parseInt(item.getWidth());
                    int imgHeight = Integer.parseInt(item.getHeight());
                    if (imgWidth != 0) {
                        mainW = (activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 20));
                        mainH = imgHeight * mainW / imgWidth;
                        ViewGroup.LayoutParams adsimgparams = bannerHolder.adImage.getLayoutParams();
                        adsimgparams.height = mainH;
                        adsimgparams.width = (activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 20));
                        bannerHolder.adImage.setLayoutParams(adsimgparams);
                    }
                }

                // Both views are set explicitly in each branch, because a recycled holder may
                // arrive in either state.
                bannerHolder.adImage.setVisibility(View.VISIBLE);
                bannerHolder.adPhotos.setVisibility(View.GONE);
                GlideHelper.with(activity)
                        .load(ImageLoader.getGlideUrl(activity, item.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .fitCenter().dontAnimate()
                        .into(bannerHolder.adImage);
            } else {
                // With two or more photos, the strip of three equal columns is used instead, each
                // column sized by sizeThumbnailColumn.
                bannerHolder.adImage.setVisibility(View.GONE);
                bannerHolder.adPhotos.setVisibility(View.VISIBLE);
                // 缩略图最多3列
                sizeThumbnailColumn(bannerHolder.photoOne);
                sizeThumbnailColumn(bannerHolder.photoTwo);
                sizeThumbnailColumn(bannerHolder.photoThree);
                GlideHelper.with(activity)
                        .load(ImageLoader.getGlideUrl(activity, item.getPhoto().get(0)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .centerCrop()
                        .dontAnimate()
                        .into(bannerHolder.photoOne);
                GlideHelper.with(activity)
                        .load(ImageLoader.getGlideUrl(activity, item.getPhoto().get(1)))
                        .placeholder(R.drawable.base_load_default_list_banner)
                        .error(R.drawable.base_load_default_list_banner)
                        .centerCrop()
                        .dontAnimate()
                        .into(bannerHolder.photoTwo);
                // With exactly two photos the third slot is INVISIBLE rather than GONE, so it
                // keeps its weight and the first two photos stay at one-third width each.
                if (item.getPhoto().size() > 2) {
                    bannerHolder.photoThree.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity)
                            .load(ImageLoader.getGlideUrl(activity, item.getPhoto().get(2)))
                            .placeholder(R.drawable.base_load_default_list_banner)
                            .error(R.drawable.base_load_default_list_banner)
                            .centerCrop()
                            .dontAnimate()
                            .into(bannerHolder.photoThree);
                } else {
                    bannerHolder.photoThree.setVisibility(View.INVISIBLE);
                }
            }
            // An id of "0" hides the bottom bar here, and the title below, leaving only the
            // images.
            if (item.get_id().equals("0")) {
                bannerHolder.bottomBar.setVisibility(View.GONE);
            } else {
                bannerHolder.bottomBar.setVisibility(View.VISIBLE);
            }
            String sourceText = TextUtils.isEmpty(item.getInvestor()) ? "资讯" : item.getInvestor();
            bannerHolder.fixText.setText(sourceText);
            int commCount;
            try {
                commCount = Integer.parseInt(item.getComm_nums());
                setCommentCount(bannerHolder.commentNum, commCount, "评论");

            } catch (Exception e) {
                // if comments is null or something
                bannerHolder.commentNum.setVisibility(View.GONE);
            }
            // The title is also hidden when it is empty, so no blank line is left under the image.
            if (item.get_id().equals("0") || TextUtils.isEmpty(item.getTitle())) {
                bannerHolder.adTitle.setVisibility(View.GONE);
            } else {
                bannerHolder.adTitle.setVisibility(View.VISIBLE);

                bannerHolder.adTitle.setText(item.getTitle());
            }
            bannerHolder.adRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The analytics channel is picked by the first match: a TopNewsBean item, then
                    // a NewsListAdapter with a non-empty page key (an empty key logs nothing),
                    // then DetailAdsAdapter, then compact layout, and otherwise the news-list
                    // default. The ad opens in every case.
                    if (item instanceof TopNewsBean) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.get_id());
                        bundle.putString("channel", "新闻置顶广告");
                        AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);
                    } else if (WithAdsAdapter.this instanceof NewsListAdapter) {
                        NewsListAdapter newsListAdapter = (NewsListAdapter) WithAdsAdapter.this;
                        if (!TextUtils.isEmpty(newsListAdapter.getPageKey())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.get_id());
                            bundle.putString("channel", newsListAdapter.getPageKey());
                            AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);
                        }
                    } else if (WithAdsAdapter.this instanceof DetailAdsAdapter) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.get_id());
                        bundle.putString("channel", "生活黄页详情页广告");
                        AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);
                    } else if (isCompactLayout()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.get_id());
                        bundle.putString("channel", "生活黄页列表广告");
                        AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.get_id());
                        bundle.putString("channel", "新闻列表广告");
                        AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);
                    }
                    NewsUtils.openAd(activity, item, getPageId());
                }

            });
        }
    }

    /**
     * Loads only the first photo as the cover, and clears the cover when the list is null or
     * empty.
     */
    private void bindPicRecom(RecyclerView.ViewHolder holder, final int position) {
        PicRecomHolder picHodler = (PicRecomHolder) holder;
        int adPosition = headerShown ? (position - 1) : position;
        picHodler.titleText.setText(items.get(adPosition).getTitle());
        List<String> picList = items.get(adPosition).getPhoto();
        if (picList != null && picList.size() > 0) {
            GlideHelper
                    .with(activity)
                    .load(picList.get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .into(picHodler.coverImage);

        } else {
            GlideHelper.with(activity).clear(picHodler.coverImage);
            picHodler.coverImage.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads items at the bound position when tapped, not an item captured at bind
                // time.
                NewsUtils.openAd(activity, items.get(adPosition), getPageId());
            }
        });
    }

    /**
     * bind advertisement image
     *
     * @param holder
     * @param position
     */
    private void bindAdvertisement(RecyclerView.ViewHolder holder, int position) {
        AdvertHolder adTabHolder = (AdvertHolder) holder;
        int adPosition = headerShown ? (position - 1) : position;
        AdItem item = items.get(adPosition);
        reportExposure(item);

        // The image is attached to the list only after the adapter has seen
        // onAttachedToRecyclerView.
        if (recyclerView != null) {
            adTabHolder.adImage.attachToRecyclerView(recyclerView);
        }
        // Only the first photo URL is used, and only when the list has one.
        if (item.getPhoto() != null && item.getPhoto().size() > 0) {
            adTabHolder.adImage.setResUrl(item.getPhoto().get(0));
        }

        // Runs only when width, heightShow and height are all present. Each must parse as an
        // integer.
        if (!BaseUtils.isEmptyOrNull(item.getWidth()) && !BaseUtils.isEmptyOrNull(item.getHeightShow())
                && !BaseUtils.isEmptyOrNull(item.getHeight())) {
            int backgroundWidth = Integer.parseInt(item.getWidth());
            int backgroundHeight = Integer.parseInt(item.getHeightShow());
            int imgHeight = Integer.parseInt(item.getHeight());
            int backgroundWidthR = (activity.getResources().getDisplayMetrics().widthPixels);
            if (backgroundWidth != 0) {
                // The size passed to setImgSize scales the image height to the screen width: a 750 by
                // 1500 image on a 1080 px screen gives 1500*1080/750 = 2160.
                int backgroundHeightR = (imgHeight * backgroundWidthR / backgroundWidth);

                adTabHolder.adImage.setImgSize(backgroundWidthR, backgroundHeightR);

                backgroundWidthR = (activity.getResources().getDisplayMetrics().widthPixels);
                backgroundHeightR = (backgroundHeight * backgroundWidthR / backgroundWidth);
                ViewGroup.LayoutParams tabsAdsimgparam = adTabHolder.adImage.getLayoutParams();

                // The layout height is densityDpi/140, using integer division, multiplied by
                // heightShow. At 480 dpi, 480/140 = 3, so a heightShow of 200 gives 600 px.
                tabsAdsimgparam.height = (activity.getResources().getDisplayMetrics().densityDpi / 140) * backgroundHeight;
                tabsAdsimgparam.width = (activity.getResources().getDisplayMetrics().widthPixels);
                adTabHolder.adImage.setLayoutParams(tabsAdsimgparam);
            }
        }
        // Tapping anywhere on the row opens the ad with this page's id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsUtils.openAd(activity, item, getPageId());
            }
        });
    }

    private void bindImageAd(RecyclerView.ViewHolder holder, int position) {
        ImageAdHolder imageAdHolder = (ImageAdHolder) holder;
        int adPosition = headerShown ? (position - 1) : position;
        AdItem item = items.get(adPosition);
        reportExposure(item);

        // Shows the first photo with no resizing here; requires a non-empty photo list.
        GlideHelper.with(activity)
                .load(ImageLoader.getGlideUrl(activity, item.getPhoto().get(0)))
                .placeholder(R.drawable.base_load_default_list_banner)
                .error(R.drawable.base_load_default_list_banner)
                .dontAnimate()
                .into(imageAdHolder.imageAd);


        imageAdHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same first-match channel selection as the banner click, with the same
                // TopNewsBean, NewsListAdapter, DetailAdsAdapter, compact and default order.
                if (item instanceof TopNewsBean) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.get_id());
                    bundle.putString("channel", "新闻置顶广告");
                    AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);
                } else if (WithAdsAdapter.this instanceof NewsListAdapter) {
                    NewsListAdapter newsListAdapter = (NewsListAdapter) WithAdsAdapter.this;
                    if (!TextUtils.isEmpty(newsListAdapter.getPageKey())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.get_id());
                        bundle.putString("channel", newsListAdapter.getPageKey());
                        AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);
                    }
                } else if (WithAdsAdapter.this instanceof DetailAdsAdapter) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.get_id());
                    bundle.putString("channel", "生活黄页详情页广告");
                    AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);
                } else if (isCompactLayout()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.get_id());
                    bundle.putString("channel", "生活黄页列表广告");
                    AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.get_id());
                    bundle.putString("channel", "新闻列表广告");
                    AnalyticsTracker.getInstance(activity).logEvent("广告", bundle);
                }
                NewsUtils.openAd(activity, item, getPageId());
            }

        });
    }


    /**
     * news video
     *
     * @param holder
     * @param position
     */
    private void bindNewsVideo(RecyclerView.ViewHolder holder, int position) {
        int adPosition = headerShown ? (position - 1) : position;
        AdItem item = items.get(adPosition);
        reportExposure(item);

        ViewHodle6005 viewHodle6005 = (ViewHodle6005) holder;
        viewHodle6005.videoItemTitle.setText(item.getTitle());
        if (!TextUtils.isEmpty(item.getInvestor())) {
            viewHodle6005.annotationName.setVisibility(View.VISIBLE);
            viewHodle6005.annotationName.setText(item.getInvestor());
        } else {
            viewHodle6005.annotationName.setVisibility(View.GONE);
        }
        // The video area is full width minus 20dp at a 9:6 ratio: 1020 px wide gives 1020*6/9 =
        // 680.
        int htwidth = activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 20);
        LinearLayout.LayoutParams htlp = (LinearLayout.LayoutParams) viewHodle6005.videoView.getLayoutParams();

        htlp.width = htwidth;
        htlp.height = htwidth * 6 / 9;
        viewHodle6005.videoView.setLayoutParams(htlp);
        viewHodle6005.videoView.loadCover(item.getAd_cover(), R.drawable.video_load_default_big_img);
        viewHodle6005.videoView.setUpLazy(item.getPhoto().get(0), true, null, null, "这是title");
        viewHodle6005.videoView.setVideoId(item.get_id());
        viewHodle6005.videoView.setTitle(item.getTitle());
        viewHodle6005.videoView.setLogo(item.getAd_logo());

        viewHodle6005.videoView.setNeedShowWifiTip(false);
        viewHodle6005.videoView.getTitleTextView().setVisibility(View.GONE);
        viewHodle6005.videoView.getBackButton().setVisibility(View.GONE);

        // An empty listener replaces any earlier click handling on the fullscreen button, so
        // tapping it does nothing.
        viewHodle6005.videoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        viewHodle6005.videoView.setPlayTag("HomeNewsAdapter");
        viewHodle6005.videoView.setAutoFullWithSize(true);
        viewHodle6005.videoView.setReleaseWhenLossAudio(false);
        viewHodle6005.videoView.setIsTouchWiget(false);
        viewHodle6005.videoView.setNeedLockFull(true);
        viewHodle6005.videoView.setPlayPosition(position + 1);
        // The play count comes from showtimes for AdBean and from click_nums otherwise. If either
        // fails to parse, commCount is reset to 0 and the label is hidden below.
        int commCount = 0;
        try {
            if (item instanceof AdBean) {
                commCount = Integer.parseInt(((AdBean) item).getShowtimes());
            } else {
                commCount = Integer.parseInt(item.getClick_nums());
            }

            viewHodle6005.commNums.setText(BaseUtils.formatTenThousand(commCount) + "次播放");
        } catch (Exception e) {
            //数字转换错误
            commCount = 0;
        }

        viewHodle6005.commNums.setVisibility(commCount > 0 ? View.VISIBLE : View.GONE);

        viewHodle6005.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewsUtils.openAd(activity, item, getPageId());
            }
        });
        // The button text reflects install state at bind time. onEventMainThread later relabels it
        // as download events arrive.
        if (AppUtils.isAppInstalled(activity, item.getAz_page())) {
            viewHodle6005.tvDownload.setText("点击打开");
            viewHodle6005.videoView.getDownLoadBtn().setText("点击打开");
        } else {
            viewHodle6005.tvDownload.setText("点击下载");
            viewHodle6005.videoView.getDownLoadBtn().setText("点击下载");
        }

        // Download controls are shown only when exp_games is "1". Otherwise tvDownload becomes
        // INVISIBLE and keeps its space.
        if (!TextUtils.isEmpty(item.getExp_games()) && item.getExp_games().equals("1")) {
            viewHodle6005.tvDownload.setVisibility(View.VISIBLE);
            viewHodle6005.videoView.setAPkDownload(true);
        } else {
            viewHodle6005.tvDownload.setVisibility(View.INVISIBLE);
            viewHodle6005.videoView.setAPkDownload(false);
        }

        // When the app is not installed, this posts a DownloadEvent and then an EventMessage with
        // status 1, 0 of 1000. onEventMainThread treats that status as a start and shows the
        // progress bar at once. When the app is installed, its launch intent is started.
        viewHodle6005.videoView.getDownLoadBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isAppInstalled(activity, item.getAz_page())) {
                    EventBus.getDefault().post(new DownloadEvent(item.get_id(), item.getAz_apk()));
                    EventMessage eventMessage = new EventMessage(item.get_id());
                    eventMessage.setStatus(1);
                    eventMessage.setSofar(0L);
                    eventMessage.setTotal(1000L);
                    EventBus.getDefault().post(eventMessage);

                } else {
                    Intent intent =
                            activity.getPackageManager().getLaunchIntentForPackage(item.getAz_page());
                    activity.startActivity(intent);
                }
            }
        });

        // Same install check as the player's button, but only the DownloadEvent is posted, without
        // the immediate status-1 message.
        viewHodle6005.tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isAppInstalled(activity, item.getAz_page())) {
                    EventBus.getDefault().post(new DownloadEvent(item.get_id(), item.getAz_apk()));
                } else {
                    Intent intent =
                            activity.getPackageManager().getLaunchIntentForPackage(item.getAz_page());
                    activity.startActivity(intent);
                }
            }
        });

        // The row's views are recorded under the ad id so that progress events can find them. A
        // later row with the same id replaces the entry.
        if (downloadHolders == null) {
            downloadHolders = new HashMap<>();
        }
        downloadHolders.put(item.get_id(), new DownloadHolder(viewHodle6005.layoutDownloadProgress,
                viewHodle6005.tvDownload, viewHodle6005.videoView.getDownLoadBtn(), item.getAz_page()));
    }


    /**
     * bind short video ad
     *
     * @param holder
     * @param position
     */
    private void bindShortVideo(RecyclerView.ViewHolder holder, int position) {
        int adPosition = headerShown ? (position - 1) : position;
        AdItem item = items.get(adPosition);
        reportExposure(item);

        VideoAdHolder shortVideoAdHolder = (VideoAdHolder) holder;
        // The video area spans the full screen width at 355:196: 1080 px gives 1080*196/355 = 596.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shortVideoAdHolder.videoLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width * 196 / 355;
        shortVideoAdHolder.videoLayout.setLayoutParams(layoutParams);

        GlideHelper
                .with(activity)
                .load(item.getAd_cover())
                .placeholder(R.drawable.video_load_default_big_img)
                .error(R.drawable.video_load_default_big_img)
                .centerCrop()
                .into(shortVideoAdHolder.thumbImage);

        shortVideoAdHolder.titleText.setText(item.getTitle());

        int showTimes;

        // A non-empty click_nums must parse as an integer. An empty one hides the play count.
        if (!TextUtils.isEmpty(item.getClick_nums())) {
            showTimes = Integer.parseInt(item.getClick_nums());
            shortVideoAdHolder.playCountText.setVisibility(View.VISIBLE);
            shortVideoAdHolder.playCountText.setText(BaseUtils.formatTenThousand(showTimes) + "次播放");
        } else {
            shortVideoAdHolder.playCountText.setVisibility(View.GONE);
        }

        GlideHelper
                .with(activity)
                .load(item.getAd_logo())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(activity))
                .into(shortVideoAdHolder.sourceImage);

        shortVideoAdHolder.sourceText.setText(item.getInvestor());
        shortVideoAdHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewsUtils.openAd(activity, item, getPageId());
            }
        });

        // The label reflects install state at bind time, and download events relabel it later.
        if (AppUtils.isAppInstalled(activity, item.getAz_page())) {
            shortVideoAdHolder.downloadButton.setText("点击打开");
        } else {
            shortVideoAdHolder.downloadButton.setText("点击下载");
        }

        if (!TextUtils.isEmpty(item.getExp_games()) && item.getExp_games().equals("1")) {
            shortVideoAdHolder.downloadButton.setVisibility(View.VISIBLE);
        } else {
            shortVideoAdHolder.downloadButton.setVisibility(View.INVISIBLE);
        }

        // Same flow as the news-video button: if the app is missing, post DownloadEvent plus a
        // status-1 EventMessage; otherwise launch the app.
        shortVideoAdHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isAppInstalled(activity, item.getAz_page())) {
                    EventBus.getDefault().post(new DownloadEvent(item.get_id(), item.getAz_apk()));
                    EventMessage eventMessage = new EventMessage(item.get_id());
                    eventMessage.setStatus(1);
                    eventMessage.setSofar(0L);
                    eventMessage.setTotal(1000L);
                    EventBus.getDefault().post(eventMessage);

                } else {
                    Intent intent =
                            activity.getPackageManager().getLaunchIntentForPackage(item.getAz_page());
                    activity.startActivity(intent);
                }
            }

        });

        if (downloadHolders == null) {
            downloadHolders = new HashMap<>();
        }
        // One TextView serves as both status labels, so every status update writes the same text
        // to it twice.
        downloadHolders.put(item.get_id(), new DownloadHolder(shortVideoAdHolder.downloadProgressLayout,
                shortVideoAdHolder.downloadButton, shortVideoAdHolder.downloadButton, item.getAz_page()));
    }

    /**
     * 圈子广告绑定
     *
     * @param holder
     * @param position
     */
    private void bindCircleAds(RecyclerView.ViewHolder holder, int position) {

        // Stops the ticker of whichever circle row was bound before, because only one subscription
        // is kept per adapter.
        if (subscription != null) {
            subscription.cancel();
        }
        ViewHolder7001 viewHolder7001 = (ViewHolder7001) holder;
        int adPosition = headerShown ? (position - 1) : position;
        CircleAdsBean adsBean = (CircleAdsBean) items.get(adPosition);
        // Each bind installs a fresh three-column staggered grid and a new CircleImgAdapter. The
        // click handlers below read that adapter's current row back.
        viewHolder7001.rvAdsImgs.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
        CircleImgAdapter circleImgAdapter = new CircleImgAdapter(activity);
        viewHolder7001.rvAdsImgs.setAdapter(circleImgAdapter);
        // Forwards touches on the inner grid to the row view, so a tap on the images is handled as
        // a tap on the row.
        viewHolder7001.rvAdsImgs.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewHolder7001.itemView.onTouchEvent(event);
            }
        });
        // Opens the post detail page for the row currently displayed. The analytics event name
        // depends on whether this adapter is a HomeNewsAdapter.
        viewHolder7001.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleAdsRow row = circleImgAdapter.getRow();
                Map<String, Object> params = new HashMap<>();
                params.put("url", "flt_mt_circle_PostDetailPage");
                params.put("id", row.get_id() + "");
                NewsUtils.openCircleFlutterPage(activity, params);
                Bundle bundle =new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                if(WithAdsAdapter.this instanceof HomeNewsAdapter)
                AnalyticsTracker.getInstance(activity).logEvent("头条_点击澳洲圈嵌入式引流_点击常规引流模块A-1",bundle);
                else AnalyticsTracker.getInstance(activity).logEvent("新闻详情页_点击澳洲圈常规引流口A-1_点击帖子",bundle);
            }
        });
        // Opens the circle list page for the min_category of the row currently displayed.
        viewHolder7001.tvAdsFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleAdsRow row = circleImgAdapter.getRow();
                Map<String, Object> params = new HashMap<>();
                params.put("url", "flt_mt_circle_CircleListPage");
                params.put("id", row.getMin_category()+ "");
                NewsUtils.openCircleFlutterPage(activity, params);

                Bundle bundle =new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                if(WithAdsAdapter.this instanceof HomeNewsAdapter)
                    AnalyticsTracker.getInstance(activity).logEvent("头条_点击澳洲圈嵌入式引流_点击常规引流模块A-1_来自：XX圈",bundle);
                else AnalyticsTracker.getInstance(activity).logEvent("新闻详情页_点击澳洲圈常规引流口A-1_点击_来自：XX圈",bundle);
            }
        });

        // Same target page as the source label, with index "2" added.
        viewHolder7001.toTabDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleAdsRow row = circleImgAdapter.getRow();
                Map<String, Object> params = new HashMap<>();
                params.put("url", "flt_mt_circle_CircleListPage");
                params.put("id", row.getMin_category()+ "");
                params.put("index","2");
                NewsUtils.openCircleFlutterPage(activity, params);
                Bundle bundle =new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                if(WithAdsAdapter.this instanceof HomeNewsAdapter)
                    AnalyticsTracker.getInstance(activity).logEvent("头条_点击澳洲圈嵌入式引流_点击常规引流模块A-1_去看看",bundle);
                else AnalyticsTracker.getInstance(activity).logEvent("新闻详情页_点击澳洲圈常规引流口A-1_点击_去看看",bundle);
            }
        });


        // Flowable.interval emits 0, 1, 2 and so on, the first tick immediately and then every 3
        // seconds. Tick n shows row n % size, so 4 rows cycle 0, 1, 2, 3, 0. Requires a non-empty
        // adsRowList.
        Flowable.interval(0, 3, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Long>() {
                    @Override
                    protected void active(Long tick) {
                        int index = tick.intValue() % adsBean.getAdsRowList().size();
                        CircleAdsRow row = adsBean.getAdsRowList().get(index);

                        // The source label is 来自： followed by the category title.
                        // -min_category_title is appended only when that title is present.
                        viewHolder7001.tvAdsFrom.setText("来自："+row.getCategoryTitle()+(TextUtils.isEmpty(row.getMin_category_title())?"":("-"+row.getMin_category_title())));
                        viewHolder7001.tvAdsContent.setText(row.getTitle());
                        circleImgAdapter.setRow(row);
                        circleImgAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        // Storing the subscription lets the next circle bind, or detachment from
                        // the list, cancel this ticker.
                        subscription = s;
                    }
                });


    }

    /**
     * 绑定圈内帖子广告
     *
     * @param holder
     * @param position
     */
    private void bindCirclePosts(RecyclerView.ViewHolder holder, int position) {
        if (subscription != null) {
            subscription.cancel();
        }

        ViewHolder7002 viewHolder7002 = (ViewHolder7002) holder;
        int adPosition = headerShown ? (position - 1) : position;
        CircleAdsBean adsBean = (CircleAdsBean) items.get(adPosition);
        viewHolder7002.rvAdsPosts.setLayoutManager(new LinearLayoutManager(activity));
        CirclePostAdapter circleImgAdapter = new CirclePostAdapter(activity);
        viewHolder7002.rvAdsPosts.setAdapter(circleImgAdapter);
        // The header title comes from the first row and is set only when rows exist.
        if (adsBean.getAdsRowList() != null && adsBean.getAdsRowList().size() > 0) {
            viewHolder7002.tvAdsTitle.setText(adsBean.getAdsRowList().get(0).getCategoryTitle()+(TextUtils.isEmpty(adsBean.getAdsRowList().get(0).getMin_category_title())?"":("-"+adsBean.getAdsRowList().get(0).getMin_category_title())));
        }
        viewHolder7002.tvTocircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> params = new HashMap<>();
                params.put("url", "flt_mt_circle_CircleListPage");
                // Always links to the first row's category, whichever page of rows is showing.
                params.put("id", adsBean.getAdsRowList().get(0).getMin_category()+ "");
                params.put("index","2");
                NewsUtils.openCircleFlutterPage(activity, params);
                Bundle bundle =new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                if(WithAdsAdapter.this instanceof HomeNewsAdapter)
                    AnalyticsTracker.getInstance(activity).logEvent("头条_点击澳洲圈嵌入式引流_点击常规引流模块A-2_去看看",bundle);
                else AnalyticsTracker.getInstance(activity).logEvent("新闻详情页_点击澳洲圈常规引流口A-2_点击_去看看",bundle);
            }
        });
        // Every 5 seconds this shows up to three rows starting at (n*3) % size. With 7 rows: tick
        // 0 shows 0-2, tick 1 shows 3-5, tick 2 shows 6, and tick 3 starts at 9 % 7 = 2 and shows
        // 2-4. Pages shift when the size is not a multiple of three.
        Flowable.interval(0, 5, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Long>() {
                    @Override
                    protected void active(Long tick) {
                        List<CircleAdsRow> rowList = new ArrayList<>();
                        int index = (tick.intValue() * 3) % adsBean.getAdsRowList().size();
                        rowList.add(adsBean.getAdsRowList().get(index));
                        if (adsBean.getAdsRowList().size() > index + 1) {
                            rowList.add(adsBean.getAdsRowList().get(index + 1));
                        }
                        if (adsBean.getAdsRowList().size() > index + 2) {
                            rowList.add(adsBean.getAdsRowList().get(index + 2));
                        }
                        circleImgAdapter.setItems(rowList);
                        circleImgAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        subscription = s;
                    }
                });


    }

    private void bindCircleAnswers(RecyclerView.ViewHolder holder, int position) {
        if (subscription != null) {
            subscription.cancel();
        }

        ViewHolder7002 viewHolder7002 = (ViewHolder7002) holder;
        int adPosition = headerShown ? (position - 1) : position;
        CircleAdsBean adsBean = (CircleAdsBean) items.get(adPosition);
        if (adsBean.getAdsRowList() != null && adsBean.getAdsRowList().size() > 0) {
            viewHolder7002.tvAdsTitle.setText(adsBean.getAdsRowList().get(0).getCategoryTitle()+(TextUtils.isEmpty(adsBean.getAdsRowList().get(0).getMin_category_title())?"":("-"+adsBean.getAdsRowList().get(0).getMin_category_title())));
        }
        // The link text is replaced here. Because posts rows share this holder, their text comes
        // from the layout only while no answers bind has changed it.
        viewHolder7002.tvTocircle.setText("我也要去提问，120万澳洲华人都在澳洲圈子");
        viewHolder7002.tvTocircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> params = new HashMap<>();
                // Opens the circle main page on its 问答 recommendation tab rather than on a single
                // circle.
                params.put("url", "flt_mt_circle_CircleMainPage");
                params.put("initIndex", 0);
                params.put("defaultRecomTab", "问答");
                NewsUtils.openCircleFlutterPage(activity, params);
                Bundle bundle =new Bundle();
                bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                // Unlike the other circle rows, the event name depends on whether the hosting
                // activity is MainActivity, not on the adapter subclass.
                if(activity instanceof MainActivity)
                AnalyticsTracker.getInstance(activity).logEvent("头条_点击澳洲圈嵌入式引流_点击常规引流模块A-3_我也要去提问",bundle);
                else AnalyticsTracker.getInstance(activity).logEvent("新闻详情页_点击澳洲圈常规引流口A-3_点击_我也要去提问",bundle);
            }
        });
        viewHolder7002.rvAdsPosts.setLayoutManager(new LinearLayoutManager(activity));
        CircleAnswerdapter circleAnswerdapter = new CircleAnswerdapter(activity);
        viewHolder7002.rvAdsPosts.setAdapter(circleAnswerdapter);
        // Every 5 seconds this shows up to two rows starting at (n*2) % size. With 5 rows the
        // ticks give 0-1, 2-3, 4, and then 6 % 5 = 1, giving 1-2.
        Flowable.interval(0, 5, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Long>() {
                    @Override
                    protected void active(Long tick) {
                        List<CircleAdsRow> rowList = new ArrayList<>();
                        int index = (tick.intValue() * 2) % adsBean.getAdsRowList().size();
                        rowList.add(adsBean.getAdsRowList().get(index));
                        if (adsBean.getAdsRowList().size() > index + 1) {
                            rowList.add(adsBean.getAdsRowList().get(index + 1));
                        }

                        circleAnswerdapter.setAds(rowList);
                        circleAnswerdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSubscribe(Subscription s) {
                        super.onSubscribe(s);
                        subscription = s;
                    }
                });
    }

    /**
     * Builds a new CircleUserAdapter from the bean's rows on every bind. The layout manager and
     * divider come from ViewHolder6010's constructor.
     */
    private void bindCircleUsers(RecyclerView.ViewHolder holder, int position) {
        ViewHolder6010 holder6010 = (ViewHolder6010) holder;
        int adPosition = headerShown ? (position - 1) : position;
        CircleUserBean circleUserBean = (CircleUserBean) items.get(adPosition);
        CircleUserAdapter circleUserAdapter = new CircleUserAdapter(activity);
        circleUserAdapter.setItems(circleUserBean.getRows());
        holder6010.userList.setAdapter(circleUserAdapter);
    }

    /**
     * Shows rows four at a time, and each tap on tvChangeCircle advances to the next four,
     * wrapping to the start. With 10 rows: the bind shows 0-3 (offset 4), taps show 4-7 and then
     * 8-9, and then offset 10 ≥ 10 resets to 0-3.
     */
    private void bindCircleRecs(RecyclerView.ViewHolder holder, int position) {
        ViewHolder6011 holder6011 = (ViewHolder6011) holder;
        int adPosition = headerShown ? (position - 1) : position;
        CircleRecBean circleRecBean = (CircleRecBean) items.get(adPosition);
        // rotationOffset is shared by the whole adapter, so binding any recommendation row
        // restarts the rotation from the first four.
        rotationOffset = 0;
        int end = Math.min(circleRecBean.getRows().size(), rotationOffset + 4);


        CircleRecAdapter circleRecAdapter = new CircleRecAdapter(activity);

        // subList returns a view backed by the bean's row list, not a copy.
        circleRecAdapter.setItems(circleRecBean.getRows().subList(rotationOffset, end));

        rotationOffset = end;

        holder6011.userList.setAdapter(circleRecAdapter);
        holder6011.tvChangeCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rotationOffset >= circleRecBean.getRows().size()) {
                    rotationOffset = 0;
                }
                int end = Math.min(circleRecBean.getRows().size(), rotationOffset + 4);
                circleRecAdapter.setItems(circleRecBean.getRows().subList(rotationOffset, end));
                circleRecAdapter.notifyDataSetChanged();
                rotationOffset = end;
            }
        });
    }

    /**
     * Hosts call this when they are finished with the adapter. It does not cancel the circle
     * ticker; onDetachedFromRecyclerView does that.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides the label for counts of 0 or less. From 30 up, the label gets the hot background, icon
     * and colour. Below 30 all of that styling is reset explicitly, which matters when views are
     * recycled.
     */
    protected void setCommentCount(TextView commentText, int commCount, String tag) {
        commentText.setVisibility(commCount > 0 ? View.VISIBLE : View.GONE);

        String commCountStr = "" + commCount;

        if (commCount >= 30) {
            commentText.setBackgroundResource(R.drawable.bg_hot_comment);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_hot_comment);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; with zero bounds the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            commentText.setCompoundDrawables(drawable, null, null, null);
            commentText.setCompoundDrawablePadding(BaseUtils.dpToPx(activity, 1.5f));
            commentText.setTextColor(activity.getResources().getColor(R.color.bg_actionbar));

            // From 10000 up the count is shown in 万 to one decimal: 12345 gives round(12.345)/10 =
            // 1.2, so with tag 评论 the label reads "1.2万 评论". 10000 gives "1.0万".
            if (commCount >= 10000) {
                commCountStr = Math.round(commCount / 10000f * 10) / 10f + "万";
            }
        } else {
            commentText.setBackgroundColor(activity.getResources().getColor(R.color.white));
            commentText.setCompoundDrawables(null, null, null, null);
            commentText.setCompoundDrawablePadding(0);
            commentText.setTextColor(activity.getResources().getColor(R.color.text_four_color));
        }

        commentText.setText(commCountStr + " " + tag);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when items is null, so the list can be shown before any data is set.
        return items == null || items.size() == 0 ? 0 : items.size();
    }

    /**
     * Position 0 returns typeHeader when headerShown is true, and every other position is shifted
     * down to an item index. The showtype is turned into a string and matched against the known
     * codes, with an empty value treated as "0". Unmatched codes go to getExtraViewType with the
     * shifted index, and indices past the end of the list give typeDefault. For example, with a
     * header, position 3 with showtype 6006 at items.get(2) gives typeShortVideo.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerShown) {
            if (position == 0) {
                return typeHeader;
            }
            position = position - 1;
        }
        if (items != null && items.size() > position) {
            String showtypeStr = "" + items.get(position).getShowtype();
            if (BaseUtils.isEmptyOrNull(showtypeStr)) {
                showtypeStr = "0";
            }
            if (showtypeStr.equals("5096")) {// small thumbnail
                return typeSmallThumbnail;
            } else if (showtypeStr.equals("5097")) {//banner view
                return typeBigBanner;
            } else if (showtypeStr.equals("5098")) {//blank view
                return typeBlank;
            } else if (showtypeStr.equals("6001")) { //advertisement 6001
                return typeAdvertisement;
            } else if (showtypeStr.equals("5099")) {
                return typePicRecom;
            } else if (showtypeStr.equals("6005")) {
                return typeNewsVideo;
            } else if (showtypeStr.equals("6006")) {
                return typeShortVideo;
            } else if (showtypeStr.equals("6014")) {
                return typeImageAd;
            } else if (showtypeStr.equals("6007")) {
                return typeCircleAds;
            } else if (showtypeStr.equals("6008")) {
                return typeCirclePosts;
            } else if (showtypeStr.equals("6009")) {
                return typeCircleAnswers;
            } else if (showtypeStr.equals("6012")) {
                return typeCircleUsers;
            } else if (showtypeStr.equals("6013")) {
                return typeCircleRecs;
            } else {
                return getExtraViewType(position);
            }
        }
        return typeDefault;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Recorded so that bindAdvertisement can attach ad images to this list.
        this.recyclerView = recyclerView;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than taken from the holder, so it always
        // matches the current contents of items.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case typeSmallThumbnail:
            case typeFallbackThumbnail:
                bindSmallThumbnail(holder, position);
                break;
            case typeBigBanner:
                bindBannerPhotos(holder, position);
                break;
            // Blank rows need no data.
            case typeBlank:
                break;
            case typeAdvertisement:
                bindAdvertisement(holder, position);
                break;
            case typePicRecom:
                bindPicRecom(holder, position);
                break;
            case typeNewsVideo:
                bindNewsVideo(holder, position);
                break;
            case typeShortVideo:
                bindShortVideo(holder, position);
                break;
            case typeImageAd:
                bindImageAd(holder, position);
                break;
            case typeCircleAds:
                bindCircleAds(holder, position);
                break;
            case typeCirclePosts:
                bindCirclePosts(holder, position);
                break;
            case typeCircleAnswers:
                bindCircleAnswers(holder, position);
                break;
            case typeCircleUsers:
                bindCircleUsers(holder, position);
                break;
            case typeCircleRecs:
                bindCircleRecs(holder, position);
                break;
            // Every type without a case here, including typeHeader and typeDefault, is bound by
            // the subclass.
            default:
                bindOtherItem(holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case typeSmallThumbnail:
                // Layouts are inflated with attachToRoot false, as RecyclerView requires. The
                // compact layout uses the _life variant for both thumbnail types.
                View preview = LayoutInflater.from(activity.getApplicationContext()).inflate(isCompactLayout() ?
                        R.layout.item_list_ads_small_thumbnail_life : R.layout.item_list_ads_small_thumbnail, parent, false);
                return new SmallThumbHolder(preview);
            case typeFallbackThumbnail:
                preview = LayoutInflater.from(activity.getApplicationContext()).inflate(isCompactLayout() ?
                        R.layout.item_list_ads_small_thumbnail_life : R.layout.item_list_ads_small_thumbnail_three, parent, false);
                return new SmallThumbHolder(preview);
            case typeBigBanner:
                preview = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_ads_big_thumbnail_public, parent, false);
                return new BannerHolder(preview);
            case typeAdvertisement:
                preview = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_ads_advertisement, parent, false);
                return new AdvertHolder(preview);
            case typeBlank:
                // Blank rows get a bare View and are never bound.
                return new BlankHolder(new View(activity));
            case typePicRecom:
                preview = LayoutInflater.from(activity).inflate(R.layout.item_pic_recom, parent, false);
                // Two cards per row: the screen width minus 4dp is halved, at a 185:138 ratio. On
                // 1080 px where dpToPx gives 12, that is 534 wide and 534*138/185 = 398 high.
                int picWidth = (activity.getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(activity, 4)) / 2;
                int picHeight = (picWidth * 138) / 185;
                ViewGroup.LayoutParams params = preview.getLayoutParams();
                params.width = picWidth;
                params.height = picHeight;
                preview.setLayoutParams(params);
                PicRecomHolder picHodler = new PicRecomHolder(preview);
                return picHodler;
            case typeNewsVideo:
                preview = LayoutInflater.from(activity).inflate(R.layout.item_list_ads_news_video, parent, false);
                ViewHodle6005 viewHodle6005 = new ViewHodle6005(preview);
                return viewHodle6005;
            case typeShortVideo:
                preview = LayoutInflater.from(activity).inflate(R.layout.item_short_ads_video, parent, false);
                VideoAdHolder shortVideoAdHolder = new VideoAdHolder(preview);
                return shortVideoAdHolder;
            case typeImageAd:
                preview = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_ads_6007, parent, false);
                ImageAdHolder imageAdHolder = new ImageAdHolder(preview);
                return imageAdHolder;
            case typeCircleAds:
                //a1
                preview = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_ads_circle_a1, parent, false);
                ViewHolder7001 holder7001 = new ViewHolder7001(preview);
                return holder7001;
            case typeCirclePosts:
            // Posts and answers rows share one layout and holder and differ only in their bind
            // method.
            case typeCircleAnswers:
                preview = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_ads_circle_a2, parent, false);
                return new ViewHolder7002(preview);
            case typeCircleUsers:
                preview = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_ads_circle_b1, parent, false);
                // These holders receive the activity so their constructors can set up the inner
                // lists.
                return new ViewHolder6010(preview, activity);
            case typeCircleRecs:
                preview = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_ads_circle_b2, parent, false);
                return new ViewHolder6011(preview, activity);
            default:
                // Header, default and any subclass-specific types are created by the subclass.
                return createOtherViewHolder(parent, viewType);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops the circle ticker so it no longer updates row views after the adapter leaves the
        // list.
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        if (downloadHolders == null) {
            return;
        }
        if (event.getStatus() == 5) {
            for (String key : downloadHolders.keySet()) {
                DownloadHolder holder = downloadHolders.get(key);
                if (holder != null && !TextUtils.isEmpty(holder.packageName) && holder.packageName.equals(event.getPackageName())) {
                    holder.primaryStatus.setText("点击打开");
                    holder.secondaryStatus.setText("点击打开");
                    break;
                }
            }
            return;
        }
        final DownloadHolder holder = downloadHolders.get(event.getId());
        if (holder == null) {
            return;
        }
        switch (event.getStatus()) {
            // Start of a download: shows the progress layout at 0 with the given sizes. The click
            // handlers post 0 of 1000.
            case 1:
                holder.totalText.setText(BaseUtils.formatFileSize(event.getTotal()));
                holder.sofarText.setText(BaseUtils.formatFileSize(event.getSofar()));
                holder.progressBar.setProgress(0);
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.primaryStatus.setText("正在下载");
                holder.secondaryStatus.setText("正在下载");
                break;
            case 2:
                holder.totalText.setText(BaseUtils.formatFileSize(event.getTotal()));
                holder.sofarText.setText(BaseUtils.formatFileSize(event.getSofar()));
                // Percent complete, computed in long: 250 of 1000 gives 250*100/1000 = 25.
                holder.progressBar.setProgress((int) (event.getSofar() * 100L / event.getTotal()));
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.primaryStatus.setText("正在下载");
                holder.secondaryStatus.setText("正在下载");
                break;
            // Failure hides the progress bar but keeps its space (INVISIBLE), and labels both
            // buttons 下载失败.
            case 4:
                holder.progressLayout.setVisibility(View.INVISIBLE);
                holder.primaryStatus.setText("下载失败");
                holder.secondaryStatus.setText("下载失败");
                break;
            // Install step: both labels read 正在安装 for 5000 ms, and then the handler sets them back
            // to 点击下载.
            case 3:
                holder.progressLayout.setVisibility(View.INVISIBLE);
                holder.primaryStatus.setText("正在安装");
                holder.secondaryStatus.setText("正在安装");
                //五秒后恢复下载按钮文字
                new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.primaryStatus.setText("点击下载");
                        holder.secondaryStatus.setText("点击下载");
                    }
                }, 5000L);
                break;
        }

    }

    /**
     * Views of the short-video ad row. downloadProgressLayout must contain the ids that
     * DownloadHolder looks up.
     */
    static class VideoAdHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView titleText;
        ImageView sourceImage;
        TextView sourceText;
        TextView playCountText;
        TextView downloadButton;
        View videoLayout;
        View downloadProgressLayout;

        public VideoAdHolder(View itemView) {
            super(itemView);
            videoLayout = itemView.findViewById(R.id.layout_ads_video);
            titleText = (TextView) itemView.findViewById(R.id.title);
            playCountText = (TextView) itemView.findViewById(R.id.play_count);
            thumbImage = (ImageView) itemView.findViewById(R.id.thumbImage);
            sourceImage = (ImageView) itemView.findViewById(R.id.source_img);
            sourceText = (TextView) itemView.findViewById(R.id.video_source);
            downloadButton = (TextView) itemView.findViewById(R.id.tv_download);
            downloadProgressLayout = itemView.findViewById(R.id.layout_download_progress);
        }
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. dateText receives
     * the comment count from setCommentCount.
     */
    class SmallThumbHolder extends RecyclerView.ViewHolder {
        View adRoot;
        TextView dateText;
        ImageView thumbImage;
        TextView titleText;
        TextView sourceText;

        public SmallThumbHolder(View itemView) {
            super(itemView);
            adRoot = itemView.findViewById(R.id.ads_root);
            dateText = (TextView) itemView.findViewById(R.id.ads_date);
            thumbImage = (ImageView) itemView.findViewById(R.id.imageAds);
            titleText = (TextView) itemView.findViewById(R.id.ads_title);
            sourceText = (TextView) itemView.findViewById(R.id.ads_source);
        }
    }

    /**
     * Groups the views that download events update. The progress layout must contain tv_sofar,
     * total and progress_loading. primaryStatus and secondaryStatus always receive the same text,
     * and packageName is what status-5 events are matched against.
     */
    static class DownloadHolder {
        TextView sofarText;
        TextView totalText;
        ProgressBar progressBar;
        View progressLayout;
        TextView primaryStatus;
        TextView secondaryStatus;
        String packageName;

        public DownloadHolder(View progressLayout, TextView primaryStatus, TextView secondaryStatus, String packageName) {
            this.sofarText = (TextView) progressLayout.findViewById(R.id.tv_sofar);
            this.totalText = (TextView) progressLayout.findViewById(R.id.total);
            this.progressBar = (ProgressBar) progressLayout.findViewById(R.id.progress_loading);
            this.progressLayout = progressLayout;
            this.primaryStatus = primaryStatus;
            this.packageName = packageName;
            this.secondaryStatus = secondaryStatus;
        }

    }

    /**
     * adImage is used for single-photo ads, and adPhotos with photoOne to photoThree for
     * multi-photo ads. bindBannerPhotos shows one group and hides the other.
     */
    class BannerHolder extends RecyclerView.ViewHolder {
        View adRoot;
        ImageView adImage;
        TextView adTitle;
        LinearLayout adPhotos;
        ImageView photoOne;
        ImageView photoTwo;
        ImageView photoThree;
        TextView fixText;
        TextView commentNum;
        View bottomBar;

        public BannerHolder(View itemView) {
            super(itemView);
            adRoot = itemView.findViewById(R.id.ads_root);
            adImage = (ImageView) itemView.findViewById(R.id.imageAds);
            adTitle = (TextView) itemView.findViewById(R.id.ads_title);
            adPhotos = (LinearLayout) itemView.findViewById(R.id.llAds);
            photoOne = (ImageView) itemView.findViewById(R.id.news_item_image);
            photoTwo = (ImageView) itemView.findViewById(R.id.news_item_image_2);
            photoThree = (ImageView) itemView.findViewById(R.id.news_item_image_3);
            fixText = (TextView) itemView.findViewById(R.id.ads_fixText1);
            commentNum = (TextView) itemView.findViewById(R.id.tv_comment_num);
            bottomBar = itemView.findViewById(R.id.layout_5097bottom);
        }
    }


    static class AdvertHolder extends RecyclerView.ViewHolder {
        /**
         * Receives the photo URL and size from bindAdvertisement, and is attached to the list when
         * one is known.
         */
        AdvertisementImageView adImage;

        public AdvertHolder(View itemView) {
            super(itemView);
            adImage = (AdvertisementImageView) itemView.findViewById(R.id.wiv);
        }
    }

    static class ImageAdHolder extends RecyclerView.ViewHolder {
        ImageView imageAd;

        public ImageAdHolder(View itemView) {
            super(itemView);
            // Shows the first photo of a showtype 6014 ad.
            imageAd = (ImageView) itemView.findViewById(R.id.imageAds);
        }
    }

    /**
     * coverImage receives the first photo and titleText the item title.
     */
    static class PicRecomHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;
        View rootView;

        public PicRecomHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * ButterKnife.bind in the constructor fills these fields through
     * WithAdsAdapter$ViewHodle6005_ViewBinding. They must stay non-private for that class to
     * assign them.
     */
    static class ViewHodle6005 extends RecyclerView.ViewHolder {
        @BindView(R.id.annotation_name)
        TextView annotationName;
        @BindView(R.id.comm_nums)
        TextView commNums;
        @BindView(R.id.layout_download_progress)
        View layoutDownloadProgress;
        @BindView(R.id.tv_download)
        TextView tvDownload;
        @BindView(R.id.video_item_title)
        TextView videoItemTitle;
        @BindView(R.id.videoView)
        AdsHomeVideo videoView;

        public ViewHodle6005(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * toTabDetail is typed as a plain View because only a click listener is set on it.
     */
    static class ViewHolder7001 extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_ads_title)
        TextView tvAdsTitle;
        @BindView(R.id.tv_ads_content)
        TextView tvAdsContent;
        @BindView(R.id.rv_ads_imgs)
        RecyclerView rvAdsImgs;
        @BindView(R.id.tv_ads_from)
        TextView tvAdsFrom;
        @BindView(R.id.tv_tocircle_tabdetail)
        View toTabDetail;

        public ViewHolder7001(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shared by circle posts and circle answers rows, which bind different inner adapters into
     * rvAdsPosts.
     */
    static class ViewHolder7002 extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_ads_title)
        TextView tvAdsTitle;
        @BindView(R.id.rv_ads_posts)
        RecyclerView rvAdsPosts;
        @BindView(R.id.tv_tocircle)
        TextView tvTocircle;

        public ViewHolder7002(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolder6010 extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_ads_title)
        TextView tvAdsTitle;
        @BindView(R.id.rv_user_list)
        RecyclerView userList;

        public ViewHolder6010(@NonNull View itemView, Context context) {
            super(itemView);
            // ButterKnife.bind must run first, because userList is null until then. The list is
            // then given a horizontal layout and 8dp white dividers.
            ButterKnife.bind(this, itemView);
            userList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            ListDividerDecoration listDividerDecoration = new ListDividerDecoration(LinearLayoutManager.HORIZONTAL, ContextCompat.getColor(context, R.color.white), BaseUtils.dpToPx(context, 8));
            userList.addItemDecoration(listDividerDecoration);
        }
    }

    static class ViewHolder6011 extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_ads_title)
        TextView tvAdsTitle;
        @BindView(R.id.rv_user_list)
        RecyclerView userList;
        @BindView(R.id.tv_change_circle)
        TextView tvChangeCircle;

        public ViewHolder6011(@NonNull View itemView, Context context) {
            super(itemView);
            // ButterKnife.bind must run before userList is used. The list becomes a two-column
            // vertical grid with 11dp spacing, into which bindCircleRecs places four items at a
            // time.
            ButterKnife.bind(this, itemView);
            userList.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
            GridSpaceDecoration decoration = new GridSpaceDecoration(2, BaseUtils.dpToPx(context, 11), false);
            userList.addItemDecoration(decoration);
        }
    }

}
