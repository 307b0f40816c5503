// Stand-in for Umeng U-Share (not the real library): shares a subject and text through the
// device's mail app and reports to the listener.
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class EmailHandler {
    private Context context;

    public void onCreate(Context context, PlatformConfig.Platform platform) {
        this.context = context;
    }

    public boolean share(ShareContent content, UMShareListener listener) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, content.subject)
                .putExtra(Intent.EXTRA_TEXT, content.mText);
        if (!(context instanceof Activity)) mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (listener != null) listener.onStart(SHARE_MEDIA.EMAIL);
        try {
            context.startActivity(mail);
            if (listener != null) listener.onResult(SHARE_MEDIA.EMAIL);
            return true;
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(SHARE_MEDIA.EMAIL, e);
            return false;
        }
    }
}
