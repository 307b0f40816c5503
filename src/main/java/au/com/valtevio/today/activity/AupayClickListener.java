/*
 * Click handler for a payment button: it records the click through the owning SelfActivity, then
 * opens the payment main tab from that activity.
 */
package au.com.valtevio.today.activity;

import android.view.View;

import au.com.valtevio.today.utils.NewsUtils;

class AupayClickListener implements View.OnClickListener {
    final SelfActivity activity;

    AupayClickListener(SelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click is tracked before navigation, so it is recorded even if opening the tab fails.
        activity.trackButtonClick("今日支付");
        NewsUtils.openPayMainTab(activity);
    }
}
