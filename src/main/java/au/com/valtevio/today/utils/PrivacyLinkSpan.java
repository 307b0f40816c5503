/*
 * A touchable text span that opens the privacy statement page in the in-app WebViewActivity when
 * tapped. It keeps the Activity it was built with, to start the screen and to read colours.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.WebViewActivity;
import com.qmuiteam.qmui.span.QMUITouchableSpan;

public class PrivacyLinkSpan extends QMUITouchableSpan {
    private Activity activity;

    public PrivacyLinkSpan(Activity activity) {
        // Passes the same brand colour for the first two arguments and transparent for the last
        // two.
        super(ContextCompat.getColor(activity, R.color.melbourne_color_new), ContextCompat.getColor(activity, R.color.melbourne_color_new), ContextCompat.getColor(activity, R.color.transparent), ContextCompat.getColor(activity, R.color.transparent));
        this.activity = activity;
    }

    @Override
    public void onSpanClick(View widget) {

        Intent intent = new Intent(this.activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        // The title is left empty. The page URL is fixed in the bundle.
        bundle.putString("title", "");
        bundle.putString("url", "https://h5.news-portal.example/privacystatement/index.html");
        intent.putExtras(bundle);
        // CLEAR_TOP together with SINGLE_TOP brings an existing WebViewActivity to the front and
        // reuses it instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BaseUtils.startActivityWithAnim(this.activity, intent);
    }
}
