/*
 * Fills an ad row's source label and its comment count text, using a fixed default label when the
 * source is empty.
 */
package au.com.valtevio.today.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.R;

public class AdsSourceHelper {

    public static void bindSourceAndComments(View eView,TextView tvCommentNumView,String adsSource,String commentCount){
        ((TextView) eView.findViewById(R.id.ads_source)).setText(TextUtils.isEmpty(adsSource) ? "资讯" : adsSource);
        // Both an empty count and "0" clear the text, so a zero count shows nothing.
        if (!TextUtils.isEmpty(commentCount) && !commentCount.equals("0")) {
            tvCommentNumView.setText(commentCount + " 评论");
        } else
            tvCommentNumView.setText("");
    }
}
