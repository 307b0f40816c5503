/*
 * The clickable "personal center - settings - reading preferences" part of a hint: a tap opens
 * the system settings screen, where the reading preferences are edited.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import au.com.valtevio.today.activity.user.SystemSettingActivity;

public class SkipSettingSpan extends ClickableSpan {
    private final Activity activity;

    public SkipSettingSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        BaseUtils.startActivityWithAnim(activity, new Intent(activity, SystemSettingActivity.class));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(BaseUtils.getMainTextColor(activity));
        ds.setUnderlineText(true);
    }
}
