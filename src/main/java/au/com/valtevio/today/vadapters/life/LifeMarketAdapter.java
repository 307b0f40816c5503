/*
 * Draws each LifeListBookBean as a row with avatar, name, title, update date, price text and up to
 * four thumbnails. It plugs into LifeListBaseAdapter, which handles the header, favourite
 * colouring and clicks. The base class calls createItemViewHolder for rows and then bindItem with
 * an index already shifted past the header. It reaches the same row's views through getRootView
 * and getTitleView. MarketViewHolder looks up the child views once for each inflated row, so each
 * bind only sets content and visibility. The photo layout depends on whether the item has a video
 * cover and on how many photos it carries.
 */
package au.com.valtevio.today.vadapters.life;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

public class LifeMarketAdapter extends LifeListBaseAdapter<LifeListBookBean> {

    public LifeMarketAdapter(LayoutHelper layoutHelper, Activity activity, ItemClickListener listener, int spanCount) {
        super(layoutHelper, activity, listener, spanCount);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but is not attached, because
        // RecyclerView attaches holder views itself.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_life_market, parent, false);
        return new MarketViewHolder(view);
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder viewHolder) {
        // The cast holds because the base class only calls this for list rows, which all come from
        // createItemViewHolder.
        return ((MarketViewHolder)viewHolder).rootView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder viewHolder) {
        return ((MarketViewHolder)viewHolder).titleView;
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
         MarketViewHolder bookHolder = (MarketViewHolder) viewHolder;
        // position has already had the header slot removed by the base class.
        final LifeListBookBean item = items.get(position);

        BaseUtils.setImageFromName(item.getVitem(), activity, bookHolder.vipIcon);

        String title = item.getTitle();
        //作者
        String name = item.getName();
        if (!BaseUtils.isEmptyOrNull(name)) {
            bookHolder.nameView.setText(name);
        } else {
            bookHolder.nameView.setText("");
        }

        // The badge view is always hidden; top status is passed to setTopLabelText as a flag
        // instead.
        bookHolder.topBadgeView.setVisibility(View.GONE);
        if (item.getIsTop() == 1) {
            BaseUtils.setTopLabelText(activity, bookHolder.titleView, title, true);
        } else {
            BaseUtils.setTopLabelText(activity, bookHolder.titleView, title, false);
        }

        bookHolder.dateView.setText(BaseUtils.formatUpdatedAt(item.getChanged()));

        // The price falls back to 面议 when it is empty, when it already contains 面议, or when it
        // parses to zero. For example, "0" shows 面议 and "250" goes through the car_price format
        // string.
        String market_price = item.getJiage();
        if (BaseUtils.isEmptyOrNull(market_price)) {
            bookHolder.priceView.setText("面议");
        } else {
            if (market_price.contains("面议")) {
                bookHolder.priceView.setText("面议");
            } else {
                // Text that does not parse as a number counts as non-zero. Only the zero test
                // uses the parsed value; the original string is what gets formatted.
                float number;
                try {
                    number = Float.parseFloat(market_price);
                } catch (NumberFormatException e) {
                    number = Float.NaN;
                }
                if (number == 0) {
                    bookHolder.priceView.setText("面议");
                } else {
                    bookHolder.priceView.setText(String.format(activity.getResources().getString(R.string.car_price), market_price));
                }
            }
        }

        //头像
        GlideHelper.with(activity).load(item.getAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).transform(new CircleTransform(activity)).into(bookHolder.avatarView);
        // Before this check, the avatar is loaded into avatarView with default_avatar passed to
        // both placeholder and error. With a video cover, photo1 always holds the cover and the item's photos
        // fill the following slots. For example, two photos give cover, photo[0] and photo[1] in
        // photo1 to photo3, with photo4 hidden.
        bookHolder.photosView.setVisibility(View.VISIBLE);
        if (!BaseUtils.isEmptyOrNull(item.getVideopic())) {

            // A null or empty photo list shows the cover alone in photo1.
            if (item.getPhoto() == null || item.getPhoto().isEmpty()) {
                bookHolder.photoLayout.setVisibility(View.VISIBLE);
                GlideHelper.with(activity).load(item.getVideopic()).placeholder(R.drawable.base_load_big_img).error(R.drawable.base_load_big_img).centerCrop().into(bookHolder.photo1);
                bookHolder.photo1.setVisibility(View.VISIBLE);
                bookHolder.photo2.setVisibility(View.GONE);
                bookHolder.photo3.setVisibility(View.GONE);
                bookHolder.photo4.setVisibility(View.GONE);
            } else {
                if (item.getPhoto().size() == 1) {
                    bookHolder.photoLayout.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity).load(item.getVideopic()).placeholder(R.drawable.base_load_big_img).error(R.drawable.base_load_big_img).centerCrop().into(bookHolder.photo1);
                    GlideHelper.with(activity).load(item.getPhoto().get(0)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo2);
                    bookHolder.photo1.setVisibility(View.VISIBLE);
                    bookHolder.photo2.setVisibility(View.VISIBLE);
                    bookHolder.photo3.setVisibility(View.GONE);
                    bookHolder.photo4.setVisibility(View.GONE);
                } else if (item.getPhoto().size() == 2) {
                    bookHolder.photoLayout.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity).load(item.getVideopic()).placeholder(R.drawable.base_load_big_img).error(R.drawable.base_load_big_img).centerCrop().into(bookHolder.photo1);
                    GlideHelper.with(activity).load(item.getPhoto().get(0)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo2);
                    GlideHelper.with(activity).load(item.getPhoto().get(1)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo3);
                    bookHolder.photo1.setVisibility(View.VISIBLE);
                    bookHolder.photo2.setVisibility(View.VISIBLE);
                    bookHolder.photo3.setVisibility(View.VISIBLE);
                    bookHolder.photo4.setVisibility(View.GONE);
                } else if (item.getPhoto().size() >= 3) {

                    // With three photos, the third is loaded into photo4, but photo4 is then set
                    // to GONE, so three thumbnails show.
                    bookHolder.photoLayout.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity).load(item.getVideopic()).placeholder(R.drawable.base_load_big_img).error(R.drawable.base_load_big_img).centerCrop().into(bookHolder.photo1);
                    GlideHelper.with(activity).load(item.getPhoto().get(0)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo2);
                    GlideHelper.with(activity).load(item.getPhoto().get(1)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo3);
                    GlideHelper.with(activity).load(item.getPhoto().get(2)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo4);
                    bookHolder.photo1.setVisibility(View.VISIBLE);
                    bookHolder.photo2.setVisibility(View.VISIBLE);
                    bookHolder.photo3.setVisibility(View.VISIBLE);
                    bookHolder.photo4.setVisibility(View.GONE);
                }
            }

            // After any of the branches, photo1 and the video flag are forced visible.
            bookHolder.photo1.setVisibility(View.VISIBLE);
            bookHolder.videoFlag.setVisibility(View.VISIBLE);
        } else {
            // Without a video cover, the flag is hidden and the photos start at photo1; a null
            // photo list leaves the image views as they are.
            bookHolder.videoFlag.setVisibility(View.GONE);
            if (item.getPhoto() != null) {
                // Photos beyond the third are ignored, and photo1 to photo3 are shown.
                if (item.getPhoto().size() >= 3) {

                    bookHolder.photoLayout.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity).load(item.getPhoto().get(0)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo1);
                    GlideHelper.with(activity).load(item.getPhoto().get(1)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo2);
                    GlideHelper.with(activity).load(item.getPhoto().get(2)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo3);
                    bookHolder.photo1.setVisibility(View.VISIBLE);
                    bookHolder.photo2.setVisibility(View.VISIBLE);
                    bookHolder.photo3.setVisibility(View.VISIBLE);
                    bookHolder.photo4.setVisibility(View.GONE);
                } else if (item.getPhoto().size() == 2) {
                    bookHolder.photoLayout.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity).load(item.getPhoto().get(0)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo1);
                    GlideHelper.with(activity).load(item.getPhoto().get(1)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo2);
                    bookHolder.photo1.setVisibility(View.VISIBLE);
                    bookHolder.photo2.setVisibility(View.VISIBLE);
                    // INVISIBLE, unlike GONE, keeps photo3's slot in the layout, so two thumbnails
                    // take the same places as in a three-photo row.
                    bookHolder.photo3.setVisibility(View.INVISIBLE);
                    bookHolder.photo4.setVisibility(View.GONE);
                } else if (item.getPhoto().size() == 1) {
                    // A single photo hides the photo1 group and shows the photo on its own in
                    // photo4.
                    bookHolder.photoLayout.setVisibility(View.GONE);
                    GlideHelper.with(activity).load(item.getPhoto().get(0)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(bookHolder.photo4);
                    bookHolder.photo1.setVisibility(View.GONE);
                    bookHolder.photo2.setVisibility(View.GONE);
                    bookHolder.photo3.setVisibility(View.GONE);
                    bookHolder.photo4.setVisibility(View.VISIBLE);
                } else if (item.getPhoto().size() == 0) {
                    // This hides the whole photos container rather than the single views.
                    bookHolder.photosView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Caches the row's child views once per inflation. photosView (R.id.photos) and photoLayout
     * (R.id.rl_photo1) are different containers that bindItem toggles separately.
     */
    public static class MarketViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        public TextView titleView;
        public TextView nameView;
        public TextView priceView;
        public TextView dateView;
        public TextView topBadgeView;
        public ImageView vipIcon;
        public ImageView videoFlag;
        public ImageView avatarView;
        public ImageView photo1;
        public ImageView photo2;
        public ImageView photo3;
        public ImageView photo4;
        View photosView;
        public RelativeLayout photoLayout;

        public MarketViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.layout_root);
            photosView = itemView.findViewById(R.id.photos);
            avatarView = (ImageView) itemView.findViewById(R.id.image);
            photo1 = (ImageView) itemView.findViewById(R.id.image1);
            photo2 = (ImageView) itemView.findViewById(R.id.image2);
            photo3 = (ImageView) itemView.findViewById(R.id.image3);
            photo4 = (ImageView) itemView.findViewById(R.id.image4);

            nameView = (TextView) itemView.findViewById(R.id.name);
            titleView = (TextView) itemView.findViewById(R.id.title);
            topBadgeView = (TextView) itemView.findViewById(R.id.on_be_top);
            dateView = (TextView) itemView.findViewById(R.id.update_date);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_v);
            videoFlag = (ImageView) itemView.findViewById(R.id.iv_video_flag);
            photoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_photo1);
            priceView = (TextView) itemView.findViewById(R.id.market_price);
        }
    }

}
