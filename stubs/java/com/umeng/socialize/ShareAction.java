// Stand-in for Umeng U-Share (not the real library): share() hands the text, web page or image to
// the chosen platform's app through a plain Android send intent (the system chooser when that app
// is missing) and reports to the listener; open() shows a board of the listed platforms first.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoard;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    /**
     * Adds a board entry of the app's own; a pick on it reaches the board listener with no platform. showWord names
     * the app's string resource that the entry shows.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // The icon and grayIcon names are ignored here, so the entry shows no picture. U-Share
        // shows the named drawables on the board.
        int word = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        buttons.add(new SnsPlatform(word != 0 ? activity.getString(word) : showWord, keyword, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    public void open(ShareBoardConfig config) {
        List<SnsPlatform> entries = new ArrayList<>();
        for (SHARE_MEDIA media : displayList) entries.add(new SnsPlatform(wordOf(media), media.name(), media));
        entries.addAll(buttons);
        ShareBoardlistener pick = boardListener != null ? boardListener : new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media) {
                if (media != null) setPlatform(media).share();
            }
        };
        new ShareBoard(activity, entries, pick, config)
                .showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        try {
            activity.startActivity(buildIntent());
            // onResult is reported as soon as the intent starts, before the user has shared
            // anything, and onCancel is never called. U-Share instead reports the result when the
            // platform answers.
            if (listener != null) listener.onResult(platform);
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(platform, e);
        }
    }

    private Intent buildIntent() {
        // Sharing goes through a plain send intent, not through the platforms' own SDKs as in
        // U-Share. A UMWeb reaches the other app only as its toText form, plus its title for
        // email, and any image given alongside it is dropped.
        String body = web != null ? web.toText() : text;
        if (web == null && image != null && image.toUrl() != null) {
            body = body == null ? image.toUrl() : body + "\n" + image.toUrl();
        }
        if (platform == SHARE_MEDIA.SMS) {
            return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", body);
        }
        if (platform == SHARE_MEDIA.EMAIL) {
            return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, web != null ? web.getTitle() : "")
                    .putExtra(Intent.EXTRA_TEXT, body);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (body != null) send.putExtra(Intent.EXTRA_TEXT, body);
        Uri stream = web == null && image != null ? image.toUri() : null;
        if (stream != null) send.setType("image/*").putExtra(Intent.EXTRA_STREAM, stream);
        String app = appOf(platform);
        if (app != null && DeviceConfig.isAppInstalled(app, activity)) return send.setPackage(app);
        return Intent.createChooser(send, null);
    }

    /** The name a user reads on the board for a platform, as the app's own share menus word them. */
    private static String wordOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN: return "微信好友";
            case WEIXIN_CIRCLE: return "微信朋友圈";
            case WEIXIN_FAVORITE: return "微信收藏";
            case QQ: return "QQ好友";
            case QZONE: return "QQ空间";
            case SINA: return "新浪微博";
            case SMS: return "短信";
            case EMAIL: return "邮件";
            case FACEBOOK: return "Facebook";
            case TWITTER: return "Twitter";
            case WHATSAPP: return "WhatsApp";
            case DINGTALK: return "钉钉";
            default: return platform.name();
        }
    }

    private static String appOf(SHARE_MEDIA platform) {
        if (platform == null) return null;
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
            case WEIXIN_FAVORITE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            case FACEBOOK:
                return "com.facebook.katana";
            case TWITTER:
                return "com.twitter.android";
            case WHATSAPP:
                return "com.whatsapp";
            case DINGTALK:
                return "com.alibaba.android.rimet";
            default:
                return null;
        }
    }
}
