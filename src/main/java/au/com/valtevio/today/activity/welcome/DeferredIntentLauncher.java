/*
 * Holds a WelcomeActivity and an Intent, and defers starting that intent with
 * BaseUtils.startActivityWithAnimAndFinish until onFinished is called, for example when installed
 * as WelcomeActivity's ipCallback.
 */
package au.com.valtevio.today.activity.welcome;

import android.content.Intent;

import au.com.valtevio.today.utils.BaseUtils;

class DeferredIntentLauncher implements WelcomeActivity.CompletionCallback {
    final WelcomeActivity activity;
    final Intent intent;

    DeferredIntentLauncher(WelcomeActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onFinished() {
        BaseUtils.startActivityWithAnimAndFinish(activity, intent,true);
    }
}
