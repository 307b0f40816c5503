/*
 * One card of the news list's video carousel: the video's cover with a play mark, its title and
 * length along the bottom and a share button. A tap on the card opens the video through the list's
 * item click listener; the share button opens the share board for the video's page.
 */
package au.com.valtevio.today.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.beans.video.VideoBean;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.vadapters.news.HomeNewsAdapter;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.umeng.socialize.UMShareListener;

/**
 * Each instance is one slide. It holds the video and the list position it hands back to the click
 * listener, and the activity it uses to build views and open the share board.
 */
public class VideoNewsSliderType extends BaseSliderView {
    private final Activity activity;
    private final VideoBean video;
    private final HomeNewsAdapter.ItemClickListener clickListener;
    private final UMShareListener shareListener;
    /**
     * The value is passed through unchanged to onItemClicked.
     */
    private final int position;

    public VideoNewsSliderType(Activity activity, VideoBean video, HomeNewsAdapter.ItemClickListener clickListener,
                               UMShareListener shareListener, int position) {
        super(activity);
        this.activity = activity;
        this.video = video;
        this.clickListener = clickListener;
        this.shareListener = shareListener;
        this.position = position;
        // The first photo becomes the slide's image. With a null or empty photo list, no image is
        // set.
        if (video.getPhoto() != null && !video.getPhoto().isEmpty()) {
            image(video.getPhoto().get(0));
        }
        // The base slider also receives the title as its description, while getView shows its own
        // title in the bottom bar.
        description(video.getTitle());
        setScaleType(ScaleType.CenterCrop);
    }

    @Override
    public View getView() {
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout card = new FrameLayout(activity);
        ImageView cover = new ImageView(activity);
        // The cover starts empty and is later passed to bindEventAndShow as the target image.
        card.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageView play = new ImageView(activity);
        play.setImageResource(android.R.drawable.ic_media_play);
        // The play mark is centred on top of the cover.
        card.addView(play, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // The translucent backdrop keeps the white text readable over any cover.
        bar.setBackgroundColor(0x88000000);
        int pad = (int) (8 * density);
        bar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText(video.getTitle());
        title.setTextColor(Color.WHITE);
        title.setMaxLines(2);
        // With weight 1 and zero width, the title takes whatever space the length and the share
        // button leave, and it wraps to at most two lines.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView length = new TextView(activity);
        length.setText(video.getPlaytime());
        length.setTextColor(Color.WHITE);
        length.setPadding(pad, 0, pad, 0);
        bar.addView(length);
        ImageView share = new ImageView(activity);
        share.setImageResource(android.R.drawable.ic_menu_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video without photos shares an empty picture string. The title is passed as
                // both the title and the text, and the video's path is passed as the link.
                String picture = video.getPhoto() != null && !video.getPhoto().isEmpty() ? video.getPhoto().get(0) : "";
                ShareUtils.showLinkShareBoard(activity, shareListener, video.getTitle(), video.getTitle(), picture, video.getPath());
            }
        });
        bar.addView(share);
        // The bar is pinned to the bottom of the card, over the cover.
        card.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Set after bindEventAndShow, which puts the slider's own click handling on the card.
        bindEventAndShow(card, cover);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Each tap passes a new empty Bundle. A null listener makes the tap do
                    // nothing.
                    clickListener.onItemClicked(video, position, new Bundle());
                }
            }
        });
        return card;
    }
}
