/*
 * Binds the list rows of several kinds of classified listing (pets, books, cars, rentals, jobs,
 * browsing history, market goods and yellow-page entries) onto view holders that belong to sibling
 * adapters, and offers a phone-call dialog for yellow-page rows. Construction loads two
 * tid-to-label tables from cached or bundled JSON, and the pet binder later reads the second table
 * through findLabelByTid. Each protected binder casts the generic holder to one concrete holder
 * type, so the caller must pass a holder built by the matching adapter. Most binders repeat the
 * same steps: a title with an optional top marker, a price or the 面议 placeholder, the first photo
 * through Glide, and grey text for ids that FavoriteStore reports. The yellow-page call button
 * writes the shared mobile and telephone fields, which showCallDialog reads once the user
 * confirms.
 */
package au.com.valtevio.today.vadapters.life;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.LifeTidBean;
import au.com.valtevio.today.beans.life.ApplyBean;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.beans.life.LifeListCarsBean;
import au.com.valtevio.today.beans.life.LifeListJobSearchBean;
import au.com.valtevio.today.beans.life.LifeListMarketBean;
import au.com.valtevio.today.beans.life.LifeListPetBean;
import au.com.valtevio.today.beans.life.LifeListRentSearchBean;
import au.com.valtevio.today.beans.life.YellowListBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.vadapters.WithAdsAdapter;

import au.com.valtevio.today.beans.LifeItem;
import au.com.valtevio.today.repository.FavoriteStore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract generic base over WithAdsAdapter whose item type must be a LifeItem; it supplies shared
 * binding helpers and leaves the rest of the adapter contract to subclasses.
 */
public abstract class LifeListBaseAdapter2<T extends LifeItem> extends WithAdsAdapter<T> {

    /**
     * Message code that no method shown here reads.
     */
    private static final int MSG_REFRESH = 1810;
    /**
     * The only Message.what value that showToastMessage reacts to; a message with any other code
     * is ignored.
     */
    private static final int MSG_SHOW_TOAST = 1809;
    private int statusCode = 404;
    /**
     * Landline number of the yellow-page row whose call button was pressed most recently;
     * showCallDialog reads it when the user confirms, so it is shared state between a click and
     * the dialog.
     */
    private String telephone;
    /**
     * Mobile number saved by the same click as telephone; when both are set, showCallDialog dials
     * this one first.
     */
    private String mobile;
    /**
     * Stays null unless the first JSON array in the tid config exists and is non-empty.
     */
    private List<LifeTidBean> primaryTids;
    /**
     * Tid-to-label table that findLabelByTid searches; it stays null when its JSON array is empty,
     * is missing, or comes after a parse failure.
     */
    private List<LifeTidBean> secondaryTids;
    private final Map<View, ColorStateList> normalTextColors = new WeakHashMap<>();
    private final Map<View, Drawable> normalBackgrounds = new WeakHashMap<>();

    private void setFavouriteGrey(TextView view, boolean isFav) {
        if (!normalTextColors.containsKey(view)) {
            normalTextColors.put(view, view.getTextColors());
        }
        if (isFav) {
            view.setTextColor(Color.GRAY);
        } else {
            view.setTextColor(normalTextColors.get(view));
        }
    }

    private void setFavouriteBackground(View view, boolean isFav) {
        if (!normalBackgrounds.containsKey(view)) {
            normalBackgrounds.put(view, view.getBackground());
        }
        if (isFav) {
            view.setBackgroundResource(R.drawable.rect_text_background_gray);
        } else {
            view.setBackground(normalBackgrounds.get(view));
        }
    }



    /**
     * Both numbers start as empty strings, so the dialog reports that no contact exists until a
     * call button has been clicked; the tid tables are loaded synchronously here, before any row
     * can be bound.
     */
    public LifeListBaseAdapter2(com.alibaba.android.vlayout.LayoutHelper layoutHelper, Activity activity) {
        super(layoutHelper, activity);
        mobile = "";
        telephone = "";
        loadTidLists();
    }

    /**
     * Scans secondaryTids in a linear pass and returns the label of the first entry whose tid
     * equals tid exactly. It returns an empty string when tid is empty, when the table is null
     * or empty, or when nothing matches, so callers test for emptiness and never for null.
     */
    private String findLabelByTid(String tid) {
        String label = "";
        if (!TextUtils.isEmpty(tid)) {
            if (secondaryTids != null && secondaryTids.size() > 0) {
                for (LifeTidBean secondaryTid : secondaryTids) {
                    if (secondaryTid.getTid().equals(tid)) {
                        label = secondaryTid.getLabel();
                        break;
                    }
                }
            }
        }
        return label;
    }

    /**
     * Fills both tid tables from one JSON document that ContentCache returns, either the cached
     * copy or the asset bundled under that URL. Each array element must carry "tid" and "name"
     * strings. A JSONException from a missing key or a malformed element stops parsing at that
     * point: tables filled earlier stay, and later ones stay null.
     */
    private void loadTidLists() {
        String content = ContentCache.getInstance().readCachedOrAsset("http://cdn36.example/config/appInfo/sortDtdata.json", activity);
        try {
            JSONObject rootJsonObject = new JSONObject(content);
            // The primary array is read first, so if its key is absent the secondary table is
            // never loaded and every later label lookup returns empty.
            JSONArray primaryArray = rootJsonObject.getJSONArray("1550476247");
            int primaryLength = primaryArray.length();
            if (primaryLength > 0) {
                primaryTids = new ArrayList<>();
                for (int i = 0; i < primaryLength; i++) {
                    JSONObject jsonObject = primaryArray.getJSONObject(i);
                    LifeTidBean lifeTidBean = new LifeTidBean(jsonObject.getString("tid"), jsonObject.getString("name"));
                    primaryTids.add(lifeTidBean);
                }
            }
            JSONArray secondaryArray = rootJsonObject.getJSONArray("1550478102");
            int secondaryLength = secondaryArray.length();
            if (secondaryLength > 0) {
                // The list is created only when the array has entries, so an empty array leaves
                // secondaryTids null rather than empty; findLabelByTid handles both cases.
                secondaryTids = new ArrayList<>();
                for (int i = 0; i < secondaryLength; i++) {
                    JSONObject jsonObject = secondaryArray.getJSONObject(i);
                    LifeTidBean lifeTidBean = new LifeTidBean(jsonObject.getString("tid"), jsonObject.getString("name"));
                    secondaryTids.add(lifeTidBean);
                }
            }
        } catch (JSONException e) {
            // The failure is only printed, so the adapter keeps working with whatever tables were
            // filled before the error.
            e.printStackTrace();
        }

    }

    /**
     * Builds descCount tag chips in the container and then shows one for each string in tags. The
     * tags list must not be longer than descCount: getChildAt returns null past the last chip, and
     * the next line would then throw.
     */
    private void bindFacilityTags(LinearLayout container, List<String> tags, int descCount) {
        // Clearing first lets a recycled container be rebuilt without piling up chips from an
        // earlier bind.
        container.removeAllViews();
        for (int i = 0; i < descCount; i++) {
            View chip = LayoutInflater.from(activity).inflate(R.layout.item_house_sheshi, null);
            TextView tv_sheshi = (TextView) chip.findViewById(R.id.tv_sheshi);
            // Only chips after the first get a 5dp left margin, so the row starts flush and the
            // chips are spaced evenly between each other.
            if (i > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_sheshi.getLayoutParams();
                if (params != null) {
                    params.leftMargin = BaseUtils.dpToPx(activity, 5.0F);
                    tv_sheshi.setLayoutParams(params);
                }
            }
            // Every chip starts hidden, and the second loop shows only as many as there are tags;
            // any spare chips stay GONE and take no space.
            chip.setVisibility(View.GONE);
            container.addView(chip);
        }
        for (int i = 0; i < tags.size(); i++) {
            View childAt = container.getChildAt(i);
            childAt.setVisibility(View.VISIBLE);
            TextView tv_sheshi = (TextView) childAt.findViewById(R.id.tv_sheshi);
            // The two chip styles alternate by index: even positions get the sydney style and odd
            // ones the melbourne style, so with three tags chips 0 and 2 share a look and chip 1
            // differs.
            if (i % 2 == 0) {
                tv_sheshi.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_sydney_nosolid_bg));
                tv_sheshi.setTextColor(ContextCompat.getColor(activity, R.color.sydney_color_new));
            } else {
                tv_sheshi.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_melbourne_nosolid_bg));
                tv_sheshi.setTextColor(ContextCompat.getColor(activity, R.color.melbourne_color_new));
            }
            tv_sheshi.setText(tags.get(i));

        }
    }

    /**
     * Fills a LifePetAdapter holder with the title, an image, the service labels, the price and
     * the seller type; a holder of any other type makes the cast throw ClassCastException.
     */
    protected void bindPetItem(LifeListPetBean petItem, @NonNull RecyclerView.ViewHolder holder) {
        LifePetAdapter.ViewHolder viewHolder = (LifePetAdapter.ViewHolder) holder;
        viewHolder.title.setText(petItem.getTitle());
        // A video cover takes priority and turns on the video flag; only without one is the first
        // photo used, and with no photos the default image is set directly so a recycled holder
        // does not keep an old picture.
        if (!BaseUtils.isEmptyOrNull(petItem.getVideopic())) {
            viewHolder.iv_video_flag.setVisibility(View.VISIBLE);
            GlideHelper.with(activity)
                    .load(petItem.getVideopic()).placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img).centerCrop()
                    .into(viewHolder.image);

        } else {
            viewHolder.iv_video_flag.setVisibility(View.GONE);
            if (petItem.getPhoto() != null && petItem.getPhoto().size() > 0) {
                GlideHelper.with(activity)
                        .load(petItem.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img).centerCrop()
                        .into(viewHolder.image);
            } else {
                viewHolder.image.setImageResource(R.drawable.base_load_default_img);
            }
        }
        // The label view is reset before labels are appended so that text from a recycled row does
        // not remain.
        viewHolder.labelView.clearLabels();
        if (!TextUtils.isEmpty(petItem.getRender_service())) {
            // render_service holds comma-separated tids; each is looked up, and tids with no known
            // label are skipped, so "a,b" with both labels known shows "LabelA . LabelB".
            String[] split = petItem.getRender_service().split(",");
            int length = split.length;
            boolean added = false;
            for (int i = 0; i < length; i++) {
                String label = findLabelByTid(split[i]);
                if (!TextUtils.isEmpty(label)) {
                    // A separator goes only between found labels.
                    if (added) {
                        viewHolder.labelView.addLabel(" . ");
                    }
                    viewHolder.labelView.addLabel(label);
                    added = true;
                }

            }
        }

        // The price shows the 面议 placeholder when it is empty, already contains that text, or
        // is zero ("0", "0.00"); otherwise, "15,000" too, it goes through the car_price format
        // string.
        String jiage = petItem.getJiage();
        if (BaseUtils.isEmptyOrNull(jiage)) {
            viewHolder.tvPrice.setText("面议");
        } else {
            if (jiage.contains("面议")) {
                viewHolder.tvPrice.setText("面议");
            } else {
                if (jiage.matches("0+(\\.0+)?")) {
                    viewHolder.tvPrice.setText("面议");
                } else {
                    viewHolder.tvPrice.setText(String.format(activity.getResources().getString(R.string.car_price), jiage));
                }
            }
        }
        //种类  1499671022：商家
        String jy_xingzhi = petItem.getJy_xingzhi();
        // Only the exact string 1499671022 selects the 商家 label; an empty value or any other tid
        // falls back to 个人.
        if (!TextUtils.isEmpty(jy_xingzhi) && "1499671022".equals(jy_xingzhi)) {
            viewHolder.tvJyxingzhi.setText("商家");
        } else {
            viewHolder.tvJyxingzhi.setText("个人");
        }
    }

    /**
     * Fills a LifeMarketAdapter.MarketViewHolder for a book listing: VIP icon, nickname, title,
     * date, price, a round avatar, a photo strip whose layout depends on whether a video exists
     * and how many photos there are, and grey text for favourites.
     */
    protected void bindBookItem(LifeListBookBean lifeListBookBean, @NonNull RecyclerView.ViewHolder holder, int position, int topNewsCount) {
        LifeMarketAdapter.MarketViewHolder viewHolder = (LifeMarketAdapter.MarketViewHolder) holder;
        BaseUtils.setImageFromName(lifeListBookBean.getVitem(), activity, viewHolder.vipIcon);
        String title = lifeListBookBean.getTitle();
        String nickname = lifeListBookBean.getName();
        // The nickname is written only when present; without one the name view is emptied.
        if (!BaseUtils.isEmptyOrNull(nickname)) {
            viewHolder.nameView.setText(nickname);
        } else {
            viewHolder.nameView.setText("");
        }
        boolean isTopNews;
        // Position 0 is never treated as top. A later position counts as top when it is greater
        // than topNewsCount: with topNewsCount 2, position 3 passes true and position 2 passes
        // false. The badge view is hidden in every branch, so the flag affects only how
        // setTopLabelText renders the title.
        if (position == 0) {
            isTopNews = false;
            viewHolder.topBadgeView.setVisibility(View.GONE);
            BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
        } else {
            if (topNewsCount < position) {
                isTopNews = true;
                viewHolder.topBadgeView.setVisibility(View.GONE);
                BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
            } else {
                isTopNews = false;
                viewHolder.topBadgeView.setVisibility(View.GONE);
                BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
            }
        }
        String changed = lifeListBookBean.getChanged();

        viewHolder.dateView.setText(BaseUtils.formatUpdatedAt(changed));
        String xiaofei = lifeListBookBean.getJiage();
        if (BaseUtils.isEmptyOrNull(xiaofei)) {
            viewHolder.priceView.setText("面议");
        } else {
            if (xiaofei.contains("面议")) {
                viewHolder.priceView.setText("面议");
            } else {
                // A zero price ("0", "0.00") shows 面议; any other text, such as "12.5", is
                // passed through the format string.
                if (xiaofei.matches("0+(\\.0+)?")) {
                    viewHolder.priceView.setText("面议");
                } else {
                    viewHolder.priceView.setText(String.format(activity.getResources().getString(R.string.car_price), xiaofei));
                }
            }
        }

        // The avatar always loads through CircleTransform, with the default avatar drawable passed
        // to the two chained calls before it.
        GlideHelper.with(activity)
                .load(lifeListBookBean.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)

                .transform(new CircleTransform(activity))
                .into(viewHolder.avatarView);

        // With a video, photo1 always shows the video cover and the listing photos move one slot
        // right, into photo2, photo3 and so on; videoFlag is shown after any of these branches.
        viewHolder.photosView.setVisibility(View.VISIBLE);
        if (!BaseUtils.isEmptyOrNull(lifeListBookBean.getVideopic())) {
            // A photo list that is null or empty takes the single-cover branch below; sizes 1 and
            // 2 have their own branches here, and 3 or more show the first three.
            if (lifeListBookBean.getPhoto() != null && !lifeListBookBean.getPhoto().isEmpty()) {
                if (lifeListBookBean.getPhoto().size() == 1) {
                    viewHolder.photoLayout.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getVideopic())
                            .placeholder(R.drawable.base_load_big_img)
                            .error(R.drawable.base_load_big_img)
                            .centerCrop()
                            .into(viewHolder.photo1);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(0))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo2);
                    viewHolder.photo1.setVisibility(View.VISIBLE);
                    viewHolder.photo2.setVisibility(View.VISIBLE);
                    viewHolder.photo3.setVisibility(View.GONE);
                    viewHolder.photo4.setVisibility(View.GONE);
                } else if (lifeListBookBean.getPhoto().size() == 2) {
                    viewHolder.photoLayout.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getVideopic())
                            .placeholder(R.drawable.base_load_big_img)
                            .error(R.drawable.base_load_big_img)
                            .centerCrop()
                            .into(viewHolder.photo1);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(0))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo2);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(1))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo3);
                    viewHolder.photo1.setVisibility(View.VISIBLE);
                    viewHolder.photo2.setVisibility(View.VISIBLE);
                    viewHolder.photo3.setVisibility(View.VISIBLE);
                    viewHolder.photo4.setVisibility(View.GONE);
                } else if (lifeListBookBean.getPhoto().size() >= 3) {
                    viewHolder.photoLayout.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getVideopic())
                            .placeholder(R.drawable.base_load_big_img)
                            .error(R.drawable.base_load_big_img)
                            .centerCrop()
                            .into(viewHolder.photo1);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(0))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo2);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(1))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo3);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(2))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo4);
                    viewHolder.photo1.setVisibility(View.VISIBLE);
                    viewHolder.photo2.setVisibility(View.VISIBLE);
                    viewHolder.photo3.setVisibility(View.VISIBLE);
                    viewHolder.photo4.setVisibility(View.GONE);
                }
            } else {//无照片
                // Without photos, the cover alone fills photo1 and the other three slots are
                // removed.
                viewHolder.photoLayout.setVisibility(View.VISIBLE);
                GlideHelper.with(activity)
                        .load(lifeListBookBean.getVideopic())
                        .placeholder(R.drawable.base_load_big_img)
                        .error(R.drawable.base_load_big_img)
                        .centerCrop()
                        .into(viewHolder.photo1);
                viewHolder.photo1.setVisibility(View.VISIBLE);
                viewHolder.photo2.setVisibility(View.GONE);
                viewHolder.photo3.setVisibility(View.GONE);
                viewHolder.photo4.setVisibility(View.GONE);
            }
            // Set again after the branches so that photo1 is visible in every video case.
            viewHolder.photo1.setVisibility(View.VISIBLE);
            viewHolder.videoFlag.setVisibility(View.VISIBLE);
        } else {//无视频
            // In this branch the first photo goes into photo1, and the video flag is hidden so a
            // recycled row does not keep it.
            viewHolder.videoFlag.setVisibility(View.GONE);
            if (lifeListBookBean.getPhoto() != null) {
                // With three or more photos, only the first three are shown; photo4 is removed and
                // any photos past the third are ignored.
                if (lifeListBookBean.getPhoto().size() >= 3) {
                    viewHolder.photoLayout.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(0))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo1);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(1))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo2);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(2))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo3);
                    viewHolder.photo1.setVisibility(View.VISIBLE);
                    viewHolder.photo2.setVisibility(View.VISIBLE);
                    viewHolder.photo3.setVisibility(View.VISIBLE);
                    viewHolder.photo4.setVisibility(View.GONE);
                } else if (lifeListBookBean.getPhoto().size() == 2) {
                    viewHolder.photoLayout.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(0))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo1);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(1))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo2);
                    viewHolder.photo1.setVisibility(View.VISIBLE);
                    viewHolder.photo2.setVisibility(View.VISIBLE);
                    // photo3 is INVISIBLE rather than GONE, so it keeps its space and the two
                    // photos keep the same width they have in the three-photo layout.
                    viewHolder.photo3.setVisibility(View.INVISIBLE);
                    viewHolder.photo4.setVisibility(View.GONE);
                } else if (lifeListBookBean.getPhoto().size() == 1) {
                    // A single photo does not use the strip: photoLayout is hidden and the image
                    // goes into photo4, which is the only slot left visible.
                    viewHolder.photoLayout.setVisibility(View.GONE);
                    GlideHelper.with(activity)
                            .load(lifeListBookBean.getPhoto().get(0))
                            .placeholder(R.color.img_bg)
                            .error(R.color.img_bg)
                            .centerCrop()
                            .into(viewHolder.photo4);
                    viewHolder.photo1.setVisibility(View.GONE);
                    viewHolder.photo2.setVisibility(View.GONE);
                    viewHolder.photo3.setVisibility(View.GONE);
                    viewHolder.photo4.setVisibility(View.VISIBLE);
                } else if (lifeListBookBean.getPhoto().size() == 0) {
                    // With an empty list the whole photosView is hidden; with a null list none of
                    // these branches run and the photo views keep their recycled state.
                    viewHolder.photosView.setVisibility(View.GONE);
                }
            }
        }

        String likeId = lifeListBookBean.get_id();
        // The favourite lookup parses _id as a long, so the id must be a numeric string or
        // parseLong throws; category 1 is passed in every binder here. The normal colours are
        // the ones each view had from the layout, kept from its first bind.
        boolean isFav = FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(likeId), 1);
        setFavouriteGrey(viewHolder.titleView, isFav);
        setFavouriteGrey(viewHolder.dateView, isFav);

    }

    /**
     * Fills a CarSalesAdapter.CarViewHolder with title, first photo, date, price and favourite
     * greying; the top rule is the same as for books, where position 0 is never top and later
     * positions count as top when they exceed topNewsCount.
     */
    protected void bindCarItem(LifeListCarsBean carItem, @NonNull RecyclerView.ViewHolder holder, int position, int topNewsCount) {
        CarSalesAdapter.CarViewHolder viewHolder = (CarSalesAdapter.CarViewHolder) holder;
        String title = carItem.getTitle();
        boolean isTopNews;
        if (position == 0) {
            isTopNews = false;
            viewHolder.topBadge.setVisibility(View.GONE);
            BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
        } else {
            if (topNewsCount < position) {
                isTopNews = true;
                viewHolder.topBadge.setVisibility(View.GONE);
                BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
            } else {
                isTopNews = false;
                viewHolder.topBadge.setVisibility(View.GONE);
                BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
            }
        }

        // The image is loaded only when photos exist; otherwise the view shows the default image.
        if (carItem.getPhoto() != null && carItem.getPhoto().size() > 0) {
            GlideHelper.with(activity)
                    .load(carItem.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.imageView);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.base_load_default_img);
        }

        String changed = carItem.getChanged();
        viewHolder.dateView.setText(BaseUtils.formatUpdatedAt(changed));
        String jiage = carItem.getJiage();
        if (BaseUtils.isEmptyOrNull(jiage)) {
            viewHolder.priceView.setText("面议");
        } else {
            if (jiage.contains("面议")) {
                viewHolder.priceView.setText("面议");
            } else {
                // A zero price ("0", "0.00") shows 面议; any other text, such as "15,000", is
                // passed through the format string.
                if (jiage.matches("0+(\\.0+)?")) {
                    viewHolder.priceView.setText("面议");
                } else {
                    viewHolder.priceView.setText(String.format(activity.getResources().getString(R.string.car_price), jiage));
                }
            }
        }
        String likeId = carItem.get_id();
        // For a favourite, the price is greyed along with the title and date.
        boolean isFav = FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(likeId), 1);
        setFavouriteGrey(viewHolder.titleView, isFav);
        setFavouriteGrey(viewHolder.dateView, isFav);
        setFavouriteGrey(viewHolder.priceView, isFav);
    }

    /**
     * Fills a HouseRentAdapter.RentViewHolder with image, title, date, house type, source, weekly
     * price, distance and favourite styling; TAG only labels the debug log, and the type parameter
     * is not read.
     */
    protected void bindRentSearchItem(LifeListRentSearchBean lifeListRentSearchBean, @NonNull RecyclerView.ViewHolder holder, int position, String TAG, int topNewsCount, int type) {
        HouseRentAdapter.RentViewHolder viewHolder = (HouseRentAdapter.RentViewHolder) holder;
        String title = lifeListRentSearchBean.getTitle();
        boolean isTopNews;
        // Failures while loading the first photo are logged under TAG instead of stopping the
        // bind, so the text fields below are still filled.
        try {
            viewHolder.videoFlagView.setVisibility(View.GONE);

            if (lifeListRentSearchBean.getPhoto() != null && lifeListRentSearchBean.getPhoto().size() > 0) {
                GlideHelper.with(activity)
                        .load(lifeListRentSearchBean.getPhoto().get(0))
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(viewHolder.imageView);
            } else {
                viewHolder.imageView.setImageResource(R.drawable.base_load_default_img);
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "error videoflag" + e.getMessage());
        }
        // The top rule differs from the other binders: a topNewsCount of zero means nothing is
        // top, and otherwise positions below topNewsCount are top. With topNewsCount 2, positions
        // 0 and 1 pass true and position 2 passes false.
        if (topNewsCount == 0) {
            isTopNews = false;
            viewHolder.topBadge.setVisibility(View.GONE);
            BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
        } else {
            if (position < topNewsCount) {
                isTopNews = true;
                viewHolder.topBadge.setVisibility(View.GONE);
                BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
            } else {
                isTopNews = false;
                viewHolder.topBadge.setVisibility(View.GONE);
                BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
            }
        }

        String changed = lifeListRentSearchBean.getChanged();
        viewHolder.dateView.setText(BaseUtils.formatUpdatedAt(changed));
        // The huxing tids are turned into labels; an empty result hides the house type chip so no
        // empty box appears.
        String huxingLabelsByIds = LifeTidUtils.getLabelsByTids(lifeListRentSearchBean.getHuxing());
        if (!BaseUtils.isEmptyOrNull(huxingLabelsByIds)) {
            viewHolder.houseTypeView.setText(LifeTidUtils.getLabelsByTids(lifeListRentSearchBean.getHuxing()));
            viewHolder.houseTypeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.houseTypeView.setVisibility(View.GONE);
        }
        // The source label is always written, even when it resolves to an empty string.
        viewHolder.sourceView.setText(LifeTidUtils.getLabelsByTids(lifeListRentSearchBean.getSource()));

        // Price handling matches the other binders, except that the "/每周" suffix is set only
        // alongside a real number and is cleared for every placeholder case, so a recycled row
        // never shows the suffix without a price.
        String jiage = lifeListRentSearchBean.getJiage();
        if (BaseUtils.isEmptyOrNull(jiage)) {
            viewHolder.priceView.setText("面议");
            viewHolder.perWeekView.setText("");
        } else {
            if (jiage.contains("面议")) {
                viewHolder.priceView.setText("面议");
                viewHolder.perWeekView.setText("");
            } else {
                if (jiage.matches("0+(\\.0+)?")) {
                    viewHolder.priceView.setText("面议");
                    viewHolder.perWeekView.setText("");
                } else {
                    viewHolder.priceView.setText(String.format(activity.getResources().getString(R.string.car_price), jiage));
                    viewHolder.perWeekView.setText("/每周");
                }
            }
        }
        String likeId = lifeListRentSearchBean.get_id();
        boolean isFav = FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(likeId), 1);
        setFavouriteGrey(viewHolder.titleView, isFav);
        setFavouriteGrey(viewHolder.houseTypeView, isFav);
        setFavouriteBackground(viewHolder.houseTypeView, isFav);
        setFavouriteGrey(viewHolder.dateView, isFav);
        setFavouriteGrey(viewHolder.sourceView, isFav);
        setFavouriteBackground(viewHolder.sourceView, isFav);
        setFavouriteGrey(viewHolder.priceView, isFav);

        // Concatenating with "" turns a null distance into the text "null", so this emptiness test
        // runs on that text and not on the raw value.
        String distance = "" + lifeListRentSearchBean.getDistance();
        if (!BaseUtils.isEmptyOrNull(distance)) {
            // Double.parseDouble needs a numeric distance string at this point; a non-numeric
            // value throws.
            Double distance_double = Double.parseDouble(lifeListRentSearchBean.getDistance());
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            //保留1位小数
            String distance_result = decimalFormat.format(distance_double);
            // Trimming the zero decimal turns "2.0" into "2", while "12.4" stays as it is; 2.04
            // formats to "2.0" and shows as "2km".
            if (distance_result.endsWith(".0")) {
                // drop the trailing ".0" only
                distance_result = distance_result.substring(0, distance_result.length() - 2);
            }
            // Zero or a negative distance hides the view rather than showing "0km".
            if (distance_double > 0) {
                viewHolder.distanceView.setText(distance_result + "km");
                viewHolder.distanceView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.distanceView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.distanceView.setVisibility(View.GONE);
        }
        // Train station and tag rows are hidden for every rental item bound here.
        viewHolder.trainStationView.setVisibility(View.GONE);
        viewHolder.tagLayout.setVisibility(View.GONE);
    }

    /**
     * Fills a JobAdapter.JobViewHolder with title, job nature, experience, date, application state
     * and favourite greying; it uses the same top rule as books and cars.
     */
    protected void bindJobSearchItem(LifeListJobSearchBean lifeListJobSearchBean, @NonNull RecyclerView.ViewHolder holder, int position, int topNewsCount, String TAG) {
        JobAdapter.JobViewHolder viewHolder = (JobAdapter.JobViewHolder) holder;
        String title = lifeListJobSearchBean.getTitle();
        boolean isTopNews;

        if (position == 0) {
            isTopNews = false;
            viewHolder.topBadge.setVisibility(View.GONE);
            BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
        } else {
            if (topNewsCount < position) {
                isTopNews = true;
                viewHolder.topBadge.setVisibility(View.GONE);
                BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
            } else {
                isTopNews = false;
                viewHolder.topBadge.setVisibility(View.GONE);
                BaseUtils.setTopLabelText(activity, viewHolder.titleView, title, isTopNews);
            }
        }
        // getNature() must not be null. Only the first nature tid is shown, and an empty list
        // makes the view INVISIBLE so it still takes up its space.
        if (lifeListJobSearchBean.getNature().size() > 0) {
            viewHolder.workingPropertyView.setVisibility(View.VISIBLE);
            viewHolder.workingPropertyView.setText(LifeTidUtils.getLabelsByTids("" + lifeListJobSearchBean.getNature().get(0)));
        } else {
            viewHolder.workingPropertyView.setVisibility(View.INVISIBLE);
        }
        // The experience text is written only when the tids resolve to a label; otherwise checkBox
        // is hidden and experienceView keeps its earlier text.
        String experienceLabelsByIds = LifeTidUtils.getLabelsByTids(lifeListJobSearchBean.getExperience());
        if (TextUtils.isEmpty(experienceLabelsByIds)) {
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.experienceView.setText(experienceLabelsByIds);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        String changed = lifeListJobSearchBean.getChanged();

        viewHolder.dateView.setText(BaseUtils.formatUpdatedAt(changed));
        // The apply button is first shown only for listings that have an email and uses
        // MainActivity's solid background resource.
        viewHolder.applyStatusView.setBackgroundResource(MainActivity.solidBgRes);
        viewHolder.applyStatusView.setVisibility(BaseUtils.isEmptyOrNull(lifeListJobSearchBean.getEmail()) ? View.GONE : View.VISIBLE);

        // Applications saved through LifeUtils are scanned for one whose nid, as a string, equals
        // this listing's _id; the first match disables the button and marks it as already applied.
        List<ApplyBean> applyBeans = LifeUtils.loadApplyBeans(activity);
        for (int i = 0; i < applyBeans.size(); i++) {
            if (("" + applyBeans.get(i).getNid()).equals(lifeListJobSearchBean.get_id())) {
                viewHolder.applyStatusView.setEnabled(false);
                viewHolder.applyStatusView.setText("已申请");
                viewHolder.applyStatusView.setBackgroundResource(R.drawable.button_sydney_solid_disable_bg);
                break;
            }
        }
        viewHolder.applyStatusView.setVisibility(View.GONE);
        String likeId = lifeListJobSearchBean.get_id();
        boolean isFav = FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(likeId), 1);

        setFavouriteGrey(viewHolder.titleView, isFav);
        setFavouriteGrey(viewHolder.dateView, isFav);
    }

    /**
     * Binds a browsing-history row through LifeListAdapter2's holder; unlike most binders it reads
     * get_iid rather than get_id for the favourite check.
     */
    protected void bindHistoryItem(LifeItem lifeItem, @NonNull RecyclerView.ViewHolder holder, String TAG) {
        LifeListAdapter2.LifeListViewHolder viewHolder = (LifeListAdapter2.LifeListViewHolder) holder;
        viewHolder.title.setText(lifeItem.getTitle());
        viewHolder.updateDate.setText(BaseUtils.formatUpdatedAt(lifeItem.getChanged()));

        // get_iid must be a numeric string, since parseLong throws on anything else.
        boolean isFav = FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(lifeItem.get_iid()), 1);

        if (isFav) {
            viewHolder.title.setTextColor(Color.GRAY);
            viewHolder.updateDate.setTextColor(Color.GRAY);
            DebugLog.logMessage(TAG, "已在历史浏览记录 id = " + lifeItem.get_iid());
        } else {
            // Both the favourite and normal branches set the colours, so a recycled row never
            // keeps grey text from an earlier favourite.
            viewHolder.title.setTextColor(BaseUtils.getMainTextColor(activity));
            viewHolder.updateDate.setTextColor(ContextCompat.getColor(activity, R.color.text_second_color));
        }

        // getPhoto() must not be null here, since its size is read without a null check; with an
        // empty list the default image is shown.
        if (lifeItem.getPhoto().size() > 0) {
            GlideHelper.with(activity)
                    .load(lifeItem.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);
        } else {
            viewHolder.image.setImageResource(R.drawable.base_load_default_img);
        }
    }

    /**
     * Fills a LifeMarketAdapter2 holder with title, date, price, first photo and favourite colour;
     * clickListener is not read.
     */
    protected void bindMarketItem(LifeListMarketBean lifeListMarketBean, @NonNull RecyclerView.ViewHolder holder, LifeListBaseAdapter.ItemClickListener clickListener, int position, int topNewsCount) {
        LifeMarketAdapter2.LifeMarketViewHolder viewHolder = (LifeMarketAdapter2.LifeMarketViewHolder) holder;
        String title = lifeListMarketBean.getTitle();

        boolean isTopNews;
        // Same top rule as books: position 0 is never top, and later positions are top once they
        // are greater than topNewsCount.
        if (position == 0) {
            isTopNews = false;
            BaseUtils.setTopLabelText(activity, viewHolder.title, title, isTopNews);
        } else {
            if (topNewsCount < position) {
                isTopNews = true;
                BaseUtils.setTopLabelText(activity, viewHolder.title, title, isTopNews);
            } else {
                isTopNews = false;
                BaseUtils.setTopLabelText(activity, viewHolder.title, title, isTopNews);
            }
        }

        String jyxz_tid = lifeListMarketBean.getJy_xingzhi();
        if (!TextUtils.isEmpty(jyxz_tid)) {
            if ("1499671022".equals(jyxz_tid)) {//商家
            } else {//个人
            }
        }

        String changed = lifeListMarketBean.getChanged();

        viewHolder.updateDate.setText(BaseUtils.formatUpdatedAt(changed));
        String jiage = lifeListMarketBean.getJiage();
        if (BaseUtils.isEmptyOrNull(jiage)) {
            viewHolder.marketPrice.setText("面议");
        } else {
            if (jiage.contains("面议")) {
                viewHolder.marketPrice.setText("面议");
            } else {
                // A zero price ("0", "0.00") shows 面议; any other text, such as "9.5", is passed
                // to the car_price format as its original string.
                if (jiage.matches("0+(\\.0+)?")) {
                    viewHolder.marketPrice.setText("面议");
                } else {
                    viewHolder.marketPrice.setText(String.format(activity.getResources().getString(R.string.car_price), jiage));
                }
            }
        }

        if (lifeListMarketBean.getPhoto() != null && lifeListMarketBean.getPhoto().size() > 0) {
            GlideHelper.with(activity)
                    .load(lifeListMarketBean.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .centerCrop()
                    .into(viewHolder.image);
        } else {
            viewHolder.image.setImageResource(R.drawable.base_load_default_img);
        }

        String likeId = lifeListMarketBean.get_id();
        boolean isFav = FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(likeId), 1);
        if (isFav) {
            viewHolder.title.setTextColor(Color.GRAY);
        } else {
            // The normal title colour is reset explicitly, so a recycled favourite row does not
            // stay grey.
            viewHolder.title.setTextColor(activity.getResources().getColor(R.color.text_main_color));
        }
    }

    /**
     * Binds a yellow-page row: full-width layout, date, company name, image with video flag,
     * reminder text, VIP icon, call button, favourite greying and title, with later steps
     * overriding the reminder visibility set by earlier ones.
     */
    protected void bindYellowItem(YellowListBean yellowltemsItem, @NonNull RecyclerView.ViewHolder holder, int position, int topNewsCount, String TAG) {
        // A holder without layout params gets match-parent width and wrap-content height; width is
        // then forced to match-parent either way, so the row always spans the list.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        holder.itemView.setLayoutParams(layoutParams);

        YellowListAdapter.YellowListViewHolder viewHolder = (YellowListAdapter.YellowListViewHolder) holder;
        String title = yellowltemsItem.getTitle();
        String changed = yellowltemsItem.getChanged();
        viewHolder.createdDate.setText(BaseUtils.formatUpdatedAt(changed));

        // A company name stored as the literal text "null" is treated like an empty one and shown
        // as blank.
        if (TextUtils.isEmpty(yellowltemsItem.getCompanyname()) || yellowltemsItem.getCompanyname().equals("null")) {
            viewHolder.introduction.setText("");
        } else {
            viewHolder.introduction.setText(yellowltemsItem.getCompanyname());
        }


        // Image loading errors are logged under TAG and do not stop the rest of the bind.
        try {
            if (!BaseUtils.isEmptyOrNull(yellowltemsItem.getVideopic())) {
                viewHolder.videoFlag.setVisibility(View.VISIBLE);
                GlideHelper.with(activity)
                        .load(yellowltemsItem.getVideopic())
                        .placeholder(R.drawable.base_load_default_img)
                        .error(R.drawable.base_load_default_img)
                        .centerCrop()
                        .into(viewHolder.image);
            } else {
                if (yellowltemsItem.getPhoto() != null && yellowltemsItem.getPhoto().size() > 0) {
                    GlideHelper.with(activity)
                            .load(yellowltemsItem.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(viewHolder.image);
                } else {
                    viewHolder.image.setImageResource(R.drawable.base_load_default_img);
                }
                viewHolder.videoFlag.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "error videoflag" + e.getMessage());
        }

        String sticky = yellowltemsItem.getSticky();
        DebugLog.logEvent(TAG, "position", "" + topNewsCount, "sticky", sticky, "title", yellowltemsItem.getTitle());
        // The reminder is shown for an empty or "0" sticky value and hidden for any other value;
        // the position block further down overrides this choice.
        if (BaseUtils.isEmptyOrNull(sticky) || sticky.equals("0")) {
            viewHolder.reminderText.setVisibility(View.VISIBLE);
        } else {
            if (sticky.equals("1")) {
                viewHolder.reminderText.setVisibility(View.GONE);
            } else {
                viewHolder.reminderText.setVisibility(View.GONE);
            }
        }

        viewHolder.vipIcon.setVisibility(View.GONE);

        // The call button uses the yellow_callhui background when the item has neither number, but
        // it is still clickable and the dialog then reports that no contact exists.
        if (BaseUtils.isEmptyOrNull(yellowltemsItem.getMobile()) && BaseUtils.isEmptyOrNull(yellowltemsItem.getTelephone())) {
            viewHolder.callButton.setBackgroundResource(R.drawable.yellow_callhui);
        } else {
            viewHolder.callButton.setBackgroundResource(R.drawable.yellow_call);
        }
        // The tag stores topNewsCount and not the position.
        viewHolder.callButton.setTag(topNewsCount);
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numbers are copied into the shared fields when the user clicks, not when the
                // row is bound, so the dialog always dials the row that was tapped last.
                mobile = yellowltemsItem.getMobile();
                telephone = yellowltemsItem.getTelephone();
                // Without CALL_PHONE permission, only a request with code 64 is made and no dialog
                // appears from this click; the dialog opens directly only when permission is
                // already granted.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 64);
                } else {
                    showCallDialog();
                }
            }
        });


        String likeId = yellowltemsItem.get_id();
        boolean isFav = FavoriteStore.getInstance(activity).isFavorite(Long.parseLong(likeId), 1);
        setFavouriteGrey(viewHolder.title, isFav);
        setFavouriteGrey(viewHolder.createdDate, isFav);
        // This block runs after the sticky check and so decides the reminder: position 0 shows it,
        // positions greater than topNewsCount hide it and get the top title, and any other
        // position shows it.
        if (position == 0) {
            viewHolder.reminderText.setVisibility(View.VISIBLE);
            viewHolder.topLabel.setVisibility(View.GONE);
            BaseUtils.setTopLabelText(activity, viewHolder.title, title, false);
        } else {
            if (topNewsCount < position) {
                viewHolder.reminderText.setVisibility(View.GONE);
                viewHolder.topLabel.setVisibility(View.GONE);
                BaseUtils.setTopLabelText(activity, viewHolder.title, title, true);
            } else {
                viewHolder.reminderText.setVisibility(View.VISIBLE);
                viewHolder.topLabel.setVisibility(View.GONE);
                BaseUtils.setTopLabelText(activity, viewHolder.title, title, false);
            }
        }
        // Run last so that an abn value of "2" always hides the reminder, whatever sticky and
        // position chose; getAbn() must not be null.
        if (yellowltemsItem.getAbn().equals("2")) {
            viewHolder.reminderText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows message.obj as a short toast when the code is MSG_SHOW_TOAST; obj must then be a
     * String, or the cast throws.
     */
    public void showToastMessage(Message message) {
        switch (message.what) {
            case MSG_SHOW_TOAST:
                String text = (String) message.obj;
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Asks for confirmation before calling, using the numbers stored by the last call button
     * click; the CALL intent needs the CALL_PHONE permission that the click handler checks before
     * this dialog can open.
     */
    public void showCallDialog() {
        new android.app.AlertDialog.Builder(activity).setTitle("系统提示").setMessage("请问是否要拨打号码？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With both numbers empty, only a long toast is shown and nothing is dialled.
                if (BaseUtils.isEmptyOrNull(mobile) && BaseUtils.isEmptyOrNull(telephone)) {
                    Toast.makeText(activity, "没有联系方式", Toast.LENGTH_LONG).show();
                } else if (BaseUtils.isEmptyOrNull(mobile) && !BaseUtils.isEmptyOrNull(telephone)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + telephone));
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + mobile));
                    activity.startActivity(intent);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


}
