/*
 * Shows a list of notification rows in five layouts, picked from each row's type string: plain
 * text with an optional tappable link, an activity card with a button, an activity card with a
 * picture, a lone picture, and a video cover. The adapter keeps its rows in a list that stays null
 * until the first addItems call. For each position, onCreateViewHolder and onBindViewHolder both
 * use the number parsed by getItemViewType. Every holder extends BaseHolder, so the avatar and
 * verified badge are bound first for all of them. Taps go through NewsUtils.openAd, or start
 * MaxPictureActivity or PreviewActivity1.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.PreviewActivity1;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.beans.life.BaseWithAds;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.user.SyspushRow;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LinkHandler;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.views.AuthorTopSpan;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;
import com.qmuiteam.qmui.span.QMUITouchableSpan;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class InformListAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper layoutHelper;
    private Activity activity;
    /**
     * Null until the first addItems call; getItemCount reports 0 while it is null, so an empty
     * adapter never reaches getItemViewType.
     */
    private List<SyspushRow> rows;

    public InformListAdapter(LayoutHelper layoutHelper, Activity activity) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
    }

    /**
     * All five holder types extend this, which is what makes the unconditional cast to BaseHolder
     * in onBindViewHolder succeed for every view type.
     */
    class BaseHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;
        ImageView ivVerified;

        public BaseHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.image);
            ivVerified = itemView.findViewById(R.id.iv_v);
        }
    }

    /**
     * Loads the row author's photo into ivImage and sets the verified badge, but only when the row
     * has user info with a non-empty photo; otherwise the avatar shows the default image and the
     * badge is cleared.
     */
    private void bindUserInfo(BaseHolder holder, final SyspushRow row) {
        if(row.getUinfo() != null && !TextUtils.isEmpty(row.getUinfo().getPhoto())) {
            GlideHelper.with(activity)
                    .load(row.getUinfo().getPhoto())
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .apply(new RequestOptions().transforms(new CenterCrop(), new CircleCrop()))
                    .into(holder.ivImage);

            // Vitem is turned into a string by concatenating it with an empty string before it is
            // passed on as the name.
            BaseUtils.setImageFromName(row.getUinfo().getVitem()+"", activity, holder.ivVerified);
        } else {
            Glide.with(activity).clear(holder.ivImage);
            holder.ivImage.setImageResource(R.drawable.base_load_default_img);
            holder.ivVerified.setImageDrawable(null);
        }
    }

    /**
     * Clickable text span used on the tail of a plain-text row; a tap hands the row to the same
     * openAd call that the activity cards use.
     */
    class InformSpan extends QMUITouchableSpan {

        private LinkHandler linkHandler;
        private BaseWithAds item;

        public InformSpan(BaseWithAds item) {
            // Colours are resolved from the outer adapter's activity: melbourne_color_new for the
            // first two arguments and transparent for the last two.
            super(ContextCompat.getColor(InformListAdapter.this.activity, R.color.melbourne_color_new),
                    ContextCompat.getColor(InformListAdapter.this.activity, R.color.melbourne_color_new),
                    ContextCompat.getColor(InformListAdapter.this.activity, R.color.transparent),
                    ContextCompat.getColor(InformListAdapter.this.activity, R.color.transparent));
            this.item = item;
        }

        @Override
        public void onSpanClick(View widget) {
            NewsUtils.openAd(activity, item, "inform");
        }
    }

    @Override
    public int getItemCount() {
        return this.rows == null ? 0 : this.rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // the row type is the view type; a non-numeric type falls back to plain text
        final String type = this.rows.get(position).getType();
        // Stays 1 when parsing throws. For example, "4" gives 4 and "abc" gives 1; a number with
        // no case of its own, such as 9, is passed through and then lands in the default text
        // branches.
        int t = 1;
        try {
            t = Integer.parseInt(type);
        } catch (Exception ignore) {

        }

        return t;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return this.layoutHelper;
    }

    /**
     * Appends without notifying the adapter, so the list only redraws when the caller notifies it;
     * a null list is created lazily first.
     */
    public void addItems(List<SyspushRow> items) {
        if(rows == null) {
            rows = new ArrayList<>();
        }
        rows.addAll(items);
    }

    /**
     * Keeps the same list instance and does nothing while it is still null; no notification is
     * sent here either.
     */
    public void clearItems() {
        if(rows != null) {
            rows.clear();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final SyspushRow row = this.rows.get(position);

        // Runs before the type switch, so every layout must contain the image and iv_v views that
        // BaseHolder looks up.
        bindUserInfo((BaseHolder) holder, row);

        // Re-parses the type for this position, so binding always agrees with the holder that
        // onCreateViewHolder built; case 1 and unknown types share the text branch.
        switch (getItemViewType(position)) {
            case 1:
            default:
                final TextHolder textHolder = (TextHolder) holder;
                // The plain title is set first, so a row without a url shows just its title, and a
                // recycled holder loses any earlier link text.
                textHolder.tvTitle.setText(row.getTitle());

                if(!TextUtils.isEmpty(row.getUrl())) {
                    // The suffix is a space plus four characters. For title "Hi" (length 2) the
                    // text is 7 characters long: the icon span covers index 2, the space, and the
                    // click span covers indices 3 to 7.
                    SpannableString s = new SpannableString(row.getTitle() + " 点击查看");
                    s.setSpan(new AuthorTopSpan(activity, R.drawable.icon_comment_url, 2), row.getTitle().length(), row.getTitle().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    s.setSpan(new InformSpan(row), row.getTitle().length() + 1, row.getTitle().length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textHolder.tvTitle.setText(s);
                    // Without this call the QMUISpanTouchFixTextView would not pass touches on to
                    // the InformSpan.
                    textHolder.tvTitle.setMovementMethodDefault();
                }
                break;
            case 2:
                final AcvititiesHolder acvititiesHolder = (AcvititiesHolder) holder;
                acvititiesHolder.title.setText(row.getTitle());
                // The button label comes from the row's urlbtn, and a tap on it opens the row
                // through openAd.
                acvititiesHolder.tvActivitiesBtn.setText(row.getUrlbtn());
                acvititiesHolder.tvActivitiesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsUtils.openAd(activity, row, "inform");
                    }
                });
                acvititiesHolder.tvDescription.setText(row.getDescription());
                acvititiesHolder.tvDatetime.setText(BaseUtils.formatTimeAgoWithDate(row.getCreated()));
                break;
            case 3:
                final AcvititiesImgHolder acvititiesImgHolder = (AcvititiesImgHolder) holder;
                acvititiesImgHolder.title.setText(row.getTitle());
                acvititiesImgHolder.tvDescription.setText(row.getDescription());
                acvititiesImgHolder.tvDatetime.setText(BaseUtils.formatTimeAgoWithDate(row.getCreated()));
                // getPhoto is called with no null check, so picture rows must carry a list; only
                // its first entry is shown.
                if(row.getPhoto().size() > 0) {
                    GlideHelper.with(activity)
                            .load(row.getPhoto().get(0))
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .centerCrop()
                            .into(acvititiesImgHolder.ivActivities);
                }

                // The whole bubble, not just the picture, opens the row.
                acvititiesImgHolder.bubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsUtils.openAd(activity, row, "inform");
                    }
                });
                break;

            case 4:
                final ImgHolder imgHolder = (ImgHolder) holder;
                if(imgHolder.sizeTarget != null) {
                    Glide.with(activity).clear(imgHolder.sizeTarget);
                    imgHolder.sizeTarget = null;
                }
                imgHolder.ivContent.setOnClickListener(null);
                if(row.getPhoto().size() > 0) {

                    // Loads the first photo as a Bitmap first, so its real size is known before
                    // the view is sized and the same bitmap is loaded a second time for display.
                    imgHolder.sizeTarget = GlideHelper.with(activity)
                            .asBitmap()
                            .load(row.getPhoto().get(0))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    final int width = resource.getWidth();
                                    final int height = resource.getHeight();

                                    ViewGroup.LayoutParams params = imgHolder.ivContent.getLayoutParams();
                                    // the longer side is fixed, the aspect ratio is capped at 7:3
                                    final float maxImgSize = 2.3333333f;
                                    // Landscape: the width is fixed at 264 dp. For a 1000x200
                                    // image at density 3 the ratio 5 is capped to 2.333, so the
                                    // width is 792 px and the height is 792 / 2.333 = 339 px.
                                    if(width > height) {
                                        float ratio = width * 1.0f / height;
                                        ratio = ratio > maxImgSize ? maxImgSize : ratio;

                                        params.width = BaseUtils.dpToPx(activity, 264);
                                        params.height = (int)((params.width) / ratio);
                                    }
                                    else {
                                        // Portrait or square: the height is fixed at 264 dp. For
                                        // 300x600 at density 3 the ratio is 2, so the width is 792
                                        // / 2 = 396 px and the height is 792 px.
                                        float ratio = height * 1.0f / width;
                                        ratio = ratio > maxImgSize ? maxImgSize : ratio;

                                        int w = BaseUtils.dpToPx(activity, 264);

                                        params.width = (int)(w / ratio);
                                        params.height = w;
                                    }

                                    imgHolder.ivContent.setLayoutParams(params);

                                    final int radius = BaseUtils.dpToPx(activity, 4);
                                    RoundedCorners roundedCorners = new RoundedCorners(radius);
                                    // Redisplays the bitmap already fetched, through transforms with CenterCrop
                                    // and a RoundedCorners built from a 4 dp radius.
                                    GlideHelper.with(activity)
                                            .load(resource)
                                            .apply(new RequestOptions().transforms(new CenterCrop(), roundedCorners))
                                            .into(imgHolder.ivContent);
                                }
                            });

                    // The listener is set only when the row has a photo, and the viewer always
                    // opens at index 0.
                    imgHolder.ivContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(activity, MaxPictureActivity.class);
                            int index = 0;
                            intent.putExtra("pos", index);
                            // Copies the photo list into an ArrayList, because
                            // putStringArrayListExtra only accepts that type.
                            ArrayList<String> urls = new ArrayList<>(row.getPhoto());
                            intent.putStringArrayListExtra("imageAddress", urls);
                            BaseUtils.startActivityWithAnim(activity, intent);
                        }
                    });
                }
                break;
            case 5:
                final VideoHolder videoHolder = (VideoHolder) holder;
                if(row.getPhoto().size() > 0) {
                    ViewGroup.LayoutParams params = videoHolder.layoutContent.getLayoutParams();

                    // The box spans the screen width less 76 dp and keeps a 294:180 shape. On a
                    // 1080 px screen at density 3 that is 1080 - 228 = 852 px wide and 852 * 180 /
                    // 294 = 521 px high.
                    params.width = activity.getResources().getDisplayMetrics().widthPixels- BaseUtils.dpToPx(activity, 76);
                    params.height = params.width * 180 / 294;
                    videoHolder.layoutContent.setLayoutParams(params);

                    final int radius = BaseUtils.dpToPx(activity, 4);
                    RoundedCorners roundedCorners = new RoundedCorners(radius);
                    GlideHelper.with(activity)
                            .load(row.getPhoto().get(0))
                            .apply(new RequestOptions().transforms(new CenterCrop(), roundedCorners))
                            .into(videoHolder.ivContent);
                }

                // Without a video url the cover is shown but no tap handler is attached.
                videoHolder.layoutContent.setOnClickListener(null);
                if(!TextUtils.isEmpty(row.getVideourl())) {
                    videoHolder.layoutContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview screen is given a one-item list: a Photo whose path is
                            // the video url and whose mimetype is "video".
                            ArrayList<Photo> list = new ArrayList<>();
                            Photo photo = new Photo();

                            photo.setPath(row.getVideourl());
                            photo.setMimetype("video");
                            list.add(photo);

                            int index = 0;
                            Intent intent = new Intent(activity, PreviewActivity1.class);
                            intent.putExtra("index", index);
                            intent.putExtra("fromTAG", "LifeContentActivity");
                            intent.putExtra("photoList", list);
                            BaseUtils.startActivityWithAnim(activity, intent);
                        }
                    });
                }
                break;

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        // Must cover the same numbers that onBindViewHolder switches on; any type other than 2 to
        // 5 gets the text layout and a TextHolder.
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_inform_activities, parent, false);
                return new AcvititiesHolder(view);
            case 3:
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_inform_img_activities, parent, false);
                return new AcvititiesImgHolder(view);
            case 4:
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_inform_image, parent, false);
                return new ImgHolder(view);
            case 5:
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_inform_video, parent, false);
                return new VideoHolder(view);

            case 1:
            default:
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_inform_text, parent, false);
                return new TextHolder(view);
        }

    }


    class AcvititiesHolder extends BaseHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.tv_description)
        TextView tvDescription;

        @BindView(R.id.tv_datetime)
        TextView tvDatetime;

        @BindView(R.id.tv_activities_btn)
        TextView tvActivitiesBtn;

        public AcvititiesHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class AcvititiesImgHolder extends BaseHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.tv_datetime)
        TextView tvDatetime;

        @BindView(R.id.tv_description)
        TextView tvDescription;

        @BindView(R.id.iv_activities)
        ImageView ivActivities;

        @BindView(R.id.layout_bubble)
        View bubble;

        public AcvititiesImgHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Looks up its title with findViewById as a QMUISpanTouchFixTextView, so the text branch can
     * call setMovementMethodDefault on it.
     */
    class TextHolder extends BaseHolder {

        QMUISpanTouchFixTextView tvTitle;

        public TextHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.title);
        }
    }

    class ImgHolder extends BaseHolder {

        @BindView(R.id.iv_content)
        ImageView ivContent;

        SimpleTarget<Bitmap> sizeTarget;

        public ImgHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Extends ImgHolder, so it also has ivContent, which the video branch uses for the cover
     * image.
     */
    class VideoHolder extends ImgHolder {

        @BindView(R.id.layout_video_content)
        View layoutContent;

        public VideoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
