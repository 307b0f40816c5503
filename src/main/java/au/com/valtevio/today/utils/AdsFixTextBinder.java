/*
 * Switches an ad view between its top fixed-text layout and its bottom layout, which shows the
 * source and comment count.
 */
package au.com.valtevio.today.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.R;

public class AdsFixTextBinder {

    public static void bindFixText(View eView, String source, String commentCount, int adsType) {

        TextView adsFixText = eView.findViewById(R.id.ads_fixText);
        TextView adsFixTextBottom = eView.findViewById(R.id.ads_fixText1);
        TextView tvCommentNumView = eView.findViewById(R.id.tv_comment_num);
        View layoutBottom = eView.findViewById(R.id.layout_5097bottom);

        // Types greater than 1 use the bottom layout, with a default label when the source is
        // empty. Type 1 and below only toggle visibility and leave the texts as they are.
        if (adsType > 1) {
            layoutBottom.setVisibility(View.VISIBLE);
            adsFixText.setVisibility(View.GONE);
            adsFixTextBottom.setText(TextUtils.isEmpty(source) ? "推广" : source);
            tvCommentNumView.setText(commentCount + " 评论");
        } else {
            layoutBottom.setVisibility(View.GONE);
            adsFixText.setVisibility(View.VISIBLE);
        }
    }

}
