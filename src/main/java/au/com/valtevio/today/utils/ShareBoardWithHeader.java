package au.com.valtevio.today.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import au.com.valtevio.today.repository.AdsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ShareBoardWithHeader extends com.umeng.socialize.shareboard.a_2 {

    public ShareBoardWithHeader(Context context, List<com.umeng.socialize.shareboard.d_2> platformList) {
        this(context, platformList, null);
    }

    /**
     * Loads an ad view and inserts it at the top of the share board.
     */
    public ShareBoardWithHeader(Context context, List<com.umeng.socialize.shareboard.d_2> platformList,
                                com.umeng.socialize.shareboard.b_2 shareBoardlistener) {
        super(context, platformList, shareBoardlistener);
        AdsRepository.getInstance(context).loadRandomAdView(context)
                .m4(AndroidSchedulers.mainThread())
                .e(new ErrorToastSubscriber<View>() {
                    protected void active(View view) {
                        LinearLayout contentView = (LinearLayout) getContentView();
                        contentView.addView(view, 0);
                        setContentView(contentView);
                    }
                });
    }
}
