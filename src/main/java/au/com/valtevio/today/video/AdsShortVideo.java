/*
 * The player of a video advert's detail page: the home-list advert player with a play count on its
 * title bar and its controls always at hand.
 */
package au.com.valtevio.today.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import au.com.valtevio.today.R;

public class AdsShortVideo extends AdsHomeVideo {

    public AdsShortVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public AdsShortVideo(Context context) {
        super(context);
    }

    public AdsShortVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the full-screen button and hides the replay mark until the video ends. */
    public void setupControls() {
        getFullscreenButton().setVisibility(View.VISIBLE);
        getFullscreenButton().setImageResource(getEnlargeImageRes());
        View replay = findViewById(R.id.ev_start);
        if (replay != null) replay.setVisibility(View.GONE);
    }

    public void setPlayCount(String count) {
        if (TextUtils.isEmpty(count)) return;
        getTitleTextView().setText(getTitleTextView().getText() + "  " + count + "次播放");
    }

    public void loadCoverImage(String url, int defaultResId) {
        loadCover(url, defaultResId);
    }

    public void startPlay() {
        startPlayLogic();
    }
}
