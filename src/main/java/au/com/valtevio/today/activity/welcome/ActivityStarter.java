/*
 * Implements CompletionCallback by keeping a WelcomeActivity and an Intent, and launching that
 * intent through BaseUtils.startActivityWithAnimAndFinish once onFinished is called.
 */
package au.com.valtevio.today.activity.welcome;

import android.content.Intent;

import au.com.valtevio.today.utils.BaseUtils;

class ActivityStarter implements WelcomeActivity.CompletionCallback {
    final WelcomeActivity activity;
    final Intent intent;

    ActivityStarter(WelcomeActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onFinished() {
        BaseUtils.startActivityWithAnimAndFinish(activity, intent,true);
    }
}
