/*
 * Extends the Umeng share board so that, once a random ad view has loaded, the ad is inserted
 * above the board's existing content.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import au.com.valtevio.today.repository.AdsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ShareBoardWithHeader extends com.umeng.socialize.shareboard.ShareBoard {

    public ShareBoardWithHeader(Context context, List<com.umeng.socialize.shareboard.SnsPlatform> platformList) {
        // Delegates with no share board listener.
        this(context, platformList, null);
    }

    /**
     * Loads an ad view and inserts it at the top of the share board.
     */
    public ShareBoardWithHeader(Context context, List<com.umeng.socialize.shareboard.SnsPlatform> platformList,
                                com.umeng.socialize.utils.ShareBoardlistener shareBoardlistener) {
        super(context, platformList, shareBoardlistener);
        // The ad loads asynchronously after the board is built, so the header may appear while the
        // board is already shown; results are moved to the main thread because views are changed
        // there, and failures are left to ErrorToastSubscriber's own handling.
        AdsRepository.getInstance(context).loadRandomAdView(context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<View>() {
                    protected void active(View view) {
                        // Casts the content view to LinearLayout; index 0 places the ad first, and
                        // the content is then set again on the board.
                        LinearLayout contentView = (LinearLayout) getContentView();
                        contentView.addView(view, 0);
                        setContentView(contentView);
                    }
                });
    }
}
