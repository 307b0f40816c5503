/*
 * Builds share content for the Umeng social SDK, then either opens a share board or shares
 * straight to one platform. Every web share wraps the target URL in a UMWeb. Its title gets " - "
 * plus the app_name string plus "APP" appended, and an empty description becomes a single space.
 * Its thumbnail comes from createShareImage, createPathImage or createBitmapImage, which fall back
 * to a launcher or circle drawable. The board click callbacks treat a null SHARE_MEDIA as a custom
 * button and act on its keyword; otherwise they re-share the same media to the chosen platform
 * through a new ShareAction. The mini-program board sends WeChat friend shares through the WeChat
 * open SDK once a Glide thumbnail load finishes.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.socialize.utils.DeviceConfig;

import au.com.valtevio.today.R;
import au.com.valtevio.today.glide.GlideHelper;

public class ShareUtils {
    private static final String TAG = "ShareUtils";
    /**
     * Passed as the type of createShareImage and shareWebPageWithType; any value other than
     * TYPE_APP, this one included, selects share_logo_quanzi as the fallback image and thumbnail.
     */
    public static final int TYPE_CIRCLE = 2;
    /**
     * Selects ic_launcher as the fallback image and thumbnail; createPathImage and shareWebPage
     * always pass this value.
     */
    public static final int TYPE_APP = 1;
    public static void prepareShare(Activity activity, String senceInfo){
    }
    /**
     * Maps a platform to its Chinese display label by calling equals on each constant. A null or
     * unlisted platform (WHATSAPP, TWITTER and others) therefore matches nothing and keeps the
     * WEIXIN_CIRCLE label set as the starting value.
     */
    public static String getPlatformName(SHARE_MEDIA platform){
        String name = "微信朋友圈";
        if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
            name = "微信朋友圈";
        } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
            name = "微信好友";
        } else if (SHARE_MEDIA.QQ.equals(platform)) {
            name = "QQ好友";
        } else if (SHARE_MEDIA.SINA.equals(platform)) {
            name = "新浪微博";
        } else if (SHARE_MEDIA.WEIXIN_FAVORITE.equals(platform)) {
            name = "微信收藏";
        } else if (SHARE_MEDIA.QZONE.equals(platform)) {
            name = "QQ空间";
        } else if (SHARE_MEDIA.FACEBOOK.equals(platform)) {
            name = "FaceBook";
        } else if (SHARE_MEDIA.SMS.equals(platform)) {
            name = "短信";
        } else if (SHARE_MEDIA.EMAIL.equals(platform)) {
            name = "邮件";
        } else if (SHARE_MEDIA.DINGTALK.equals(platform)) {
            name = "钉钉";
        }
        return name;
    }

    /**
     * Wraps a bitmap as a share thumbnail; a null bitmap becomes ic_launcher, and the nested thumb
     * is always ic_launcher. If building either image throws, the message is logged and a
     * launcher-only image is built instead.
     */
    public static UMImage createBitmapImage(Context activity, Bitmap bitmap) {
        UMImage umImage;
        try {
            if (bitmap == null) {
                umImage = new UMImage(activity, R.drawable.ic_launcher);
            } else {
                umImage = new UMImage(activity, bitmap);
            }
            umImage.setThumb(new UMImage(activity, R.drawable.ic_launcher));
        } catch (Exception e) {
            umImage = new UMImage(activity, R.drawable.ic_launcher);
            umImage.setThumb(new UMImage(activity, R.drawable.ic_launcher));
            DebugLog.e(TAG, "getUMImage e", e.getMessage());
        }
        return umImage;
    }

    /**
     * Same as createShareImage with TYPE_APP, so a null or empty path falls back to ic_launcher.
     */
    public static UMImage createPathImage(Context activity, String imagePath) {
        return  createShareImage(activity, imagePath, TYPE_APP);
    }
    /**
     * Builds an image from a path or URL string, or from a drawable chosen by type when
     * BaseUtils.isEmptyOrNull holds for the string. For example, createShareImage(ctx, "",
     * TYPE_CIRCLE) uses share_logo_quanzi for both image and thumb, while a non-empty path with
     * TYPE_APP keeps the path image and gets an ic_launcher thumb.
     */
    public static UMImage createShareImage(Context activity, String imagePath, int type) {
        UMImage umImage;
        try {
            if (BaseUtils.isEmptyOrNull(imagePath)) {
                umImage = new UMImage(activity, type == TYPE_APP ? R.drawable.ic_launcher : R.drawable.share_logo_quanzi);
            } else {
                umImage = new UMImage(activity, imagePath);
            }
            umImage.setThumb(new UMImage(activity, type == TYPE_APP ? R.drawable.ic_launcher : R.drawable.share_logo_quanzi));
        } catch (Exception e) {
            // Any exception while building falls back to the drawable for the type, logging only
            // the exception message.
            umImage = new UMImage(activity, type == TYPE_APP ? R.drawable.ic_launcher : R.drawable.share_logo_quanzi);
            umImage.setThumb(new UMImage(activity, type == TYPE_APP ? R.drawable.ic_launcher : R.drawable.share_logo_quanzi));
            DebugLog.e(TAG, "getUMImage e", e.getMessage());
        }
        return umImage;
    }
    public static void shareWebPage(final Activity activity, UMShareListener umShareListener, String title, String desc, String logoUrl, String url, SHARE_MEDIA platform) {
        shareWebPageWithType(activity, umShareListener, title, desc, logoUrl, url, platform, TYPE_APP);
    }
    /**
     * Shares one web page directly to a single platform, without a board; the thumbnail comes from
     * createShareImage with the given type, and the listener is attached to a new ShareAction.
     */
    public static void shareWebPageWithType(final Activity activity, UMShareListener umShareListener, String title, String desc, String logoUrl, String url, SHARE_MEDIA platform, int type) {
        // A blank description is replaced by a single space rather than passed on empty.
        if (BaseUtils.isEmptyOrNull(desc)) {
            desc = " ";
        }
        // FACEBOOK returns before any media is built, so nothing is shared and the listener is
        // never invoked from here.
        if (platform == SHARE_MEDIA.FACEBOOK) {
            return;
        }
        UMWeb web = new UMWeb(url);
        // Example: title "Storm warning" with app_name "Foo" becomes "Storm warning - FooAPP";
        // unlike the board methods, this title is not passed through NewsUtils.decodeHtml.
        web.setTitle(title + " - " + activity.getString(R.string.app_name) + "APP");
        web.setThumb(createShareImage(activity, logoUrl, type));
        web.setDescription(desc);
        new ShareAction(activity).setPlatform(platform)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }


    /**
     * Opens a board for sharing one bitmap, with an extra save-local button. The same UMImage and
     * the text "*" are reused for whichever platform is picked, and the bitmap is not null-checked
     * here.
     */
    public static void shareImageToBoard(final Activity activity, final UMShareListener umShareListener, final Bitmap bitmap) {
        final UMImage image = new UMImage(activity, bitmap);
        new ShareAction(activity)
                .withText("*")
                .withMedia(image)
                .setDisplayList( SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.DINGTALK, SHARE_MEDIA.QQ ,  SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE)
                .addButton("umeng_sharebutton_save_local", "save_local", "icon_share_down", "icon_share_down")
                .setShareboardclickCallback(new ShareBoardlistener() {

                    @Override
                    public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        // Logging is wrapped in its own try so an exception while building the log
                        // text does not abort the click handling below.
                        try {
                            DebugLog.d(TAG, "snsPlatform mKeyword = " + snsPlatform.mKeyword + ", share_media = " + share_media);
                        } catch (Exception e){
                            DebugLog.e(TAG, "setShareboardclickCallback e", e.getMessage());
                        }
                        // A null share_media marks the custom button added above; its keyword
                        // picks the action, and any other keyword does nothing.
                        if (share_media == null) {
                            if (snsPlatform.mKeyword.equals("save_local")) {
                                BaseUtils.saveImageToGallery(activity, bitmap);
                            }
                        } else {
                            // A platform pick starts a fresh ShareAction so that umShareListener
                            // is attached to this single-platform share.
                            new ShareAction(activity).setPlatform(share_media)
                                    .withText("*")
                                    .setCallback(umShareListener)
                                    .withMedia(image)
                                    .share();
                        }
                    }
                }).open();
    }

    /**
     * Opens a web-page board whose thumbnail is a bitmap; a null logoBitMap falls back to
     * ic_launcher through createBitmapImage. No click callback is set, so picks go through the
     * ShareAction that carries the listener.
     */
    public static void showImageShareBoard(final Activity activity, final UMShareListener umShareListener, String title, String content, Bitmap logoBitMap, String url) {
        DebugLog.d(TAG, "友盟分享平台选择面板");

        String desc = content;
        if (BaseUtils.isEmptyOrNull(desc)) {
            desc = " ";
        }

        final UMWeb web=new UMWeb(url);
        // The title is HTML-decoded before the app-name suffix is appended, as in every board
        // method below.
        web.setTitle(NewsUtils.decodeHtml(title) + " - " + activity.getString(R.string.app_name) + "APP");
        web.setThumb(createBitmapImage(activity, logoBitMap));
        web.setDescription(desc);
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.DINGTALK, SHARE_MEDIA.QQ ,  SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .setCallback(umShareListener)
                .open();
    }


    /**
     * Opens a link board that also lists FACEBOOK, WHATSAPP and TWITTER and adds a copy-link
     * button; the thumbnail comes from createPathImage, so an empty imagePath shows ic_launcher.
     */
    public static void showLinkShareBoard(final Activity activity, final UMShareListener umShareListener, String title, String content, String imagePath, String url) {
        DebugLog.d(TAG, "友盟分享平台选择面板");

        String desc = content;
        if (BaseUtils.isEmptyOrNull(desc)) {
            desc = " ";
        }

        final UMWeb web=new UMWeb(url);
        web.setTitle(NewsUtils.decodeHtml(title) + " - " + activity.getString(R.string.app_name) + "APP");
        web.setThumb(createPathImage(activity, imagePath));
        web.setDescription(desc);
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.WHATSAPP, SHARE_MEDIA.TWITTER, SHARE_MEDIA.QQ ,  SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .addButton("umeng_sharebutton_copy_link", "COPY_LINK", "share_copy_link", "share_copy_link")
                .setShareboardclickCallback(new ShareBoardlistener() {

                    @Override
                    public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        try {
                            DebugLog.d(TAG, "snsPlatform mKeyword = " + snsPlatform.mKeyword + ", share_media = " + share_media);
                        } catch (Exception e){
                            DebugLog.e(TAG, "setShareboardclickCallback e", e.getMessage());
                        }
                        if (share_media == null) {
                            // COPY_LINK puts url on the clipboard as plain text; any other custom
                            // keyword is ignored.
                            if (snsPlatform.mKeyword.equals("COPY_LINK")) {
                                //获取剪贴板管理器：
                                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("复制", url);
                                // The listener is registered before setPrimaryClip so that the
                                // clipboard change caused just below triggers the toast.
                                cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                                    @Override
                                    public void onPrimaryClipChanged() {
                                        cm.removePrimaryClipChangedListener(this);
                                        Toast.makeText(activity, "已复制链接", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // 将ClipData内容放到系统剪贴板里。
                                cm.setPrimaryClip(clipData);
                            }
                        } else if (share_media == SHARE_MEDIA.FACEBOOK) {
                            // FACEBOOK shares only when DeviceConfig.isAppInstalled returns true for the package name
                            // com.facebook.katana; otherwise a toast is shown, nothing is shared
                            // and the listener is not called.
                            if (DeviceConfig.isAppInstalled("com.facebook.katana", activity)) {
                                new ShareAction(activity).setPlatform(share_media)
                                        .setCallback(umShareListener)
                                        .withMedia(web)
                                        .share();
                            } else {
                                Toast.makeText(activity, "没有安装应用", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            new ShareAction(activity).setPlatform(share_media)
                                    .setCallback(umShareListener)
                                    .withMedia(web)
                                    .share();
                        }
                    }
                }).open();
    }

    /**
     * Opens a web-page board with an open-in-browser button; unlike showImageShareBoard, the logo
     * bitmap goes straight into a UMImage without the createBitmapImage fallback.
     */
    public static void showBrowserShareBoard(final Activity activity, final UMShareListener umShareListener, String title, String content, Bitmap logoBitMap, String url) {
        DebugLog.d(TAG, "友盟分享平台选择面板");

        String desc = content;
        if (BaseUtils.isEmptyOrNull(desc)) {
            desc = " ";
        }
        UMImage image = new UMImage(activity, logoBitMap);
        final UMWeb web=new UMWeb(url);
        web.setTitle(NewsUtils.decodeHtml(title) + " - " + activity.getString(R.string.app_name) + "APP");
        web.setThumb(image);
        web.setDescription(desc);
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.DINGTALK, SHARE_MEDIA.QQ ,  SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .addButton("umeng_sharebutton_open_browser", "OPEN_BROWSER", "icon_browser", "icon_browser")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        try{
                            DebugLog.d(TAG, "snsPlatform mKeyword = " + snsPlatform.mKeyword + ", share_media = " + share_media);
                        } catch (Exception e){
                            DebugLog.e(TAG, "setShareboardclickCallback e", e.getMessage());
                        }
                        if (share_media == null) {
                            // OPEN_BROWSER sends an ACTION_VIEW intent for url through a chooser.
                            // Any exception, such as having no activity able to handle it, is
                            // swallowed, so the click then has no visible effect.
                            if (snsPlatform.mKeyword.equals("OPEN_BROWSER")) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    Intent chooser = Intent.createChooser(intent, "请选择浏览器");
                                    activity.startActivity(chooser);
                                } catch (Exception ignored) {
                                }
                            }
                        } else {
                            new ShareAction(activity).setPlatform(share_media)
                                    .setCallback(umShareListener)
                                    .withMedia(web)
                                    .share();
                        }
                    }
                }).open();
    }

    /**
     * Opens a board for sharing a mini-program link: a WEIXIN pick goes through the WeChat SDK,
     * and other platforms share the UMWeb. An empty miniUrl returns before anything is shown.
     */
    public static void showMiniProgramShareBoard(final Activity activity, final UMShareListener umShareListener, String title, String content, final String imageUrl, final String miniUrl) {
        if (miniUrl.isEmpty()){
            return;
        }
        DebugLog.d(TAG, "友盟分享平台选择面板");

        // desc is final because the anonymous callback below reads it as the WeChat message
        // description.
        final String desc = BaseUtils.isEmptyOrNull(content) ? " " : content;

        final UMWeb web=new UMWeb(miniUrl);
        web.setTitle(NewsUtils.decodeHtml(title) + " - " + activity.getString(R.string.app_name) + "APP");
        web.setThumb(createPathImage(activity, imageUrl));
        web.setDescription(desc);
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.DINGTALK, SHARE_MEDIA.QQ ,  SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL)
                .addButton("umeng_sharebutton_copy_link", "COPY_LINK", "share_copy_link", "share_copy_link")
                .setShareboardclickCallback(new ShareBoardlistener() {

                    @Override
                    public void onclick(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        try {
                            DebugLog.d(TAG, "snsPlatform mKeyword = " + snsPlatform.mKeyword + ", share_media = " + share_media);
                        } catch (Exception e){
                            DebugLog.e(TAG, "setShareboardclickCallback e", e.getMessage());
                        }

                        // Unlike the other boards, the copy-link check looks only at the keyword,
                        // whatever share_media is, and guards against a null keyword.
                        if (snsPlatform.mKeyword!=null && snsPlatform.mKeyword.equals("COPY_LINK")) {
                            //获取剪贴板管理器：
                            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", miniUrl);
                            cm.setPrimaryClip(clipData);
                        } else {
                            // WEIXIN builds a WXMiniProgramObject instead of using ShareAction,
                            // so umShareListener is not called for it.
                            if (share_media == SHARE_MEDIA.WEIXIN) {
                                try {
                                    IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
                                    WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                                    miniProgram.webpageUrl = miniUrl;
                                    miniProgram.miniprogramType = 0;
                                    miniProgram.userName = "YOUR_MINI_PROGRAM_ID";
                                    // the last path segment of the link is the object id
                                    String[] array = miniUrl.split("/");
                                    // Example: a miniUrl ending in "a/b/123" gives "123" as the
                                    // last element and the path
                                    // "pages/detail/detail?objectId=123"; String.split drops
                                    // trailing empty strings, so a URL ending in "123/" also gives
                                    // "123".
                                    miniProgram.path = "pages/detail/detail?objectId=" + array[array.length-1];
                                    final WXMediaMessage wxMediaMessage = new WXMediaMessage(miniProgram);
                                    // The WeChat message uses the raw title and desc, without the
                                    // HTML decoding and app-name suffix given to the UMWeb.
                                    wxMediaMessage.title = title;
                                    wxMediaMessage.description = desc;

                                    // The thumbnail loads asynchronously and the request is sent
                                    // only from onResourceReady, so a failed load sends nothing.
                                    // Exceptions inside this callback happen after the surrounding
                                    // try has exited and are not caught by it.
                                    GlideHelper.with(activity).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                                               @Override
                                               public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                   // The image is scaled to 200 by 200 before
                                                   // conversion to thumbData bytes; the loaded bitmap
                                                   // is recycled only after the scaled copy exists.
                                                   Bitmap bmp = Bitmap.createScaledBitmap(resource, 200, 200, true);
                                                   resource.recycle();
                                                   wxMediaMessage.thumbData = BitmapUtils2.bitmapToBytes(bmp, true);

                                                   SendMessageToWX.Req req = new SendMessageToWX.Req();
                                                   req.transaction = "";
                                                   req.message = wxMediaMessage;
                                                   // WXSceneSession sends to a chat conversation, which
                                                   // matches the WEIXIN pick that led here.
                                                   req.scene = SendMessageToWX.Req.WXSceneSession;
                                                   wxApi.sendReq(req);
                                               }
                                           });
                                } catch (Exception ignored){
                                }
                            } else {
                                // Every other platform, WEIXIN_CIRCLE included, shares the UMWeb
                                // through ShareAction with the listener attached.
                                new ShareAction(activity).setPlatform(share_media)
                                        .setCallback(umShareListener)
                                        .withMedia(web)
                                        .share();
                            }
                        }

                    }
                }).open();
    }
}
