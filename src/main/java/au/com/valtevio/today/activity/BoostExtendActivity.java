/*
 * Hosts a Flutter page and turns media picked or captured for it into upload results posted on
 * EventBus. onActivityResult routes request 100 either to publishPhotos, which reads the files
 * into byte arrays on a pool thread, or to uploadPhoto, which uploads one file through
 * UploadRepository and reports its state over ChannelServiceInit. Request 1638 becomes a
 * LocationEvent. Which path runs depends on currentUrl, which is filled only when getUrl reads the
 * "url" intent extra. The activity is registered with EventBus from onCreate to onDestroy, and in
 * that time it closes itself on FinishPageEvent2 when currentUrl names a publish page.
 */
package au.com.valtevio.today.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service.ChannelServiceInit;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.life.LifePublishSortViewActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.ThreadPoolManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.RequestOptions;

import au.com.valtevio.today.event.LocationEvent;
import au.com.valtevio.today.event.UploadResultEvent;
import au.com.valtevio.today.event.FinishPageEvent2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoostExtendActivity extends MonitorFlutterActivity {

    /**
     * Static map shared by all instances. uploadPhoto reads the slot "index" from it, writes
     * "state" into it and sends that same map object as the upload-state payload.
     */
    public static Map sharedParams;

    /**
     * Set only in getUrl. While it is null, neither the "yp_publish" check nor the
     * publishPageNames match can succeed.
     */
    private String currentUrl;

    Map<String,Object> extraParams = new HashMap<>();


    /**
     * Pages that FinishPageEvent2 closes. "yp_publish" also selects the in-memory publishPhotos
     * path.
     */
    private String[] publishPageNames = new String[]{"resume_add1_page", "resume_add2_page",
            "resume_add3_page", "resume_add4_page", "resume_add5_page",
            "resume_add6_page", "resume_industry_page", "publish_success_page", "yp_publish"};

    /**
     * Loads a frame of the video as a Bitmap and blocks on get() until it is ready, which is why
     * it is only called from the pool thread in publishPhotos. The bitmap is written to a PNG file
     * and read back, so the returned bytes are that file's contents. A failed load returns null.
     */
    private static byte[] videoThumbnailBytes(String videoPath) {
        byte[] bytes = null;
        try {
            Bitmap bitmap = GlideHelper.with(MediaTodayApp.getAppContext()).setDefaultRequestOptions(new RequestOptions().frame(100L).centerCrop()).asBitmap().load(new File(videoPath)).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            bytes = readFileBytesSafely(saveBitmapToFile(bitmap).getPath());
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return bytes;
    }


    /**
     * The caller returns at once, and file reading happens on the ThreadPoolManager executor. The
     * result is {"data":[...]} with one entry per photo in input order. For example, a video
     * followed by an image gives a video entry with fileUrl and thumbnail bytes, then an image
     * entry with the full file bytes. Nothing is uploaded: the bytes travel inside an
     * UploadResultEvent with status 2 and index 0, and an empty argument list still posts an empty
     * "data" array.
     */
    public static void publishPhotos(final Photo... photos) {

        ThreadPoolManager.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {

                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

                com.alibaba.fastjson.JSONArray mediaList = new com.alibaba.fastjson.JSONArray();
                for (Photo photo : photos) {

                    // This is a substring match, so both the plain "video" set in onActivityResult
                    // and a full type such as "video/mp4" take this branch.
                    if (photo.getMimetype().contains("video")) {
                        com.alibaba.fastjson.JSONObject entry = new com.alibaba.fastjson.JSONObject();
                        entry.put("mediaType", "video");
                        entry.put("fileUrl", photo.getPath());
                        // Null when the thumbnail could not be made; the entry is still added.
                        entry.put("image", videoThumbnailBytes(photo.getPath()));
                        mediaList.add(entry);
                    } else {
                        com.alibaba.fastjson.JSONObject entry = new com.alibaba.fastjson.JSONObject();
                        entry.put("mediaType", "image");
                        byte[] photoByte = readFileBytesSafely(photo.getPath());
                        entry.put("image", photoByte);
                        mediaList.add(entry);

                    }
                }

                jsonObject.put("data", mediaList);
                EventBus.getDefault().post(new UploadResultEvent(2, jsonObject, 0));
            }
        });
    }


    /**
     * Turns any read failure into null, so one unreadable file does not abort the whole
     * publishPhotos batch.
     */
    private static byte[] readFileBytesSafely(String path) {
        try {
            return readFileBytes(path);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Converts by round-tripping through the JSON text. The cast holds because an org.json
     * JSONObject serializes to a JSON object.
     */
    private static com.alibaba.fastjson.JSONObject toFastJsonObject(org.json.JSONObject json) throws Exception {
        return (com.alibaba.fastjson.JSONObject) JSON.parse(json.toString());
    }

    /**
     * Reads in 1024-byte chunks. For example, a 2500-byte file arrives as 1024, 1024 and 452 bytes
     * before read returns -1.
     */
    public static byte[] readFileBytes(String path) throws Exception {
        InputStream is = new FileInputStream(new File(path));
        byte[] temp = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len;
        while ((len = is.read(temp)) != -1) {
            baos.write(temp, 0, len);
        }
        byte[] videoBytes = baos.toByteArray();
        baos.close();
        is.close();
        return videoBytes;
    }

    /**
     * The file is named after the current time in milliseconds and placed in the top activity's
     * "videoimgs" files subdirectory. PNG is lossless, so the quality argument has no effect. On
     * IOException the File is still returned, and a later read of it turns the failure into null.
     */
    public static File saveBitmapToFile(Bitmap bitmap) {
        BufferedOutputStream bos = null;
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        File file = new File(ContentCache.getInstance().getFilesSubDir(topActivity, "videoimgs"), System.currentTimeMillis() + ".png");
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {

            e.printStackTrace();

        }
        return file;
    }

    /**
     * Before the request, "state"="uploading" is sent as "event_takephoto_upload_state" and a
     * progress dialog is shown. Both callbacks hide the dialog. Success posts status 2 with the
     * response converted by toFastJsonObject. Failure posts status 3 with null data and then
     * passes the error to ErrorToastSubscriber. The index tells the receiver which slot the result
     * belongs to.
     */
    private void uploadPhoto(Photo value, final int index) {
        Map<String, String> params = (sharedParams == null ? new HashMap() : sharedParams);
        params.put("state", "uploading");
        showProgressDialog(false, true, "");
        ChannelServiceInit.getInstance().sendEvent("event_takephoto_upload_state", params);
        String path = value.getPath();
        // Watermarking stays on unless "isWater" is exactly the string "false"; a missing key or
        // "False" keeps it on.
        boolean isWaterMark = extraParams.get("isWater")==null || !((String)extraParams.get("isWater")).equals("false");
        new UploadRepository().uploadMediaFileAsync(getBaseContext(), path, UserSession.token, BaseUtils.loadClientId(this),isWaterMark,null).map(json -> toFastJsonObject(json)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<com.alibaba.fastjson.JSONObject>() {
            @Override
            protected void active(com.alibaba.fastjson.JSONObject json) {
                hideProgressDialog();
                EventBus.getDefault().post(new UploadResultEvent(2, json, index));
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgressDialog();
                EventBus.getDefault().post(new UploadResultEvent(3, null, index));
                super.onError(throwable);
            }
        });
    }

    /**
     * Caches the extra in currentUrl as a side effect; the returned value still comes from the
     * superclass.
     */
    @Override
    public String getUrl() {
        if (getIntent().hasExtra("url")){
            currentUrl = getIntent().getStringExtra("url");
        }
        return super.getUrl();
    }

    /**
     * For request 100, "is_capture"="1" means one captured item. It is a video when "videoUrl" is
     * present and otherwise an image at "path". Any other non-empty value means a "list" of
     * selected Photo objects. On "yp_publish" every item goes to publishPhotos; elsewhere only the
     * first item is uploaded, with the slot index taken from sharedParams. A missing index, or no
     * sharedParams at all, falls back to 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            if (BaseUtils.isEmptyOrNull(data.getStringExtra("is_capture")))
                return;
            String isCapture = data.getStringExtra("is_capture");
            String filePath = data.getStringExtra("path");
            if (isCapture.equals("1")) {
                Photo videoPhoto = new Photo();
                if (data.getStringExtra("videoUrl") != null) {
                    videoPhoto.setPath(data.getStringExtra("videoUrl"));
                    videoPhoto.setMimetype("video");
                } else {
                    videoPhoto.setPath(filePath);
                    videoPhoto.setMimetype("image");
                }
                if ("yp_publish".equals(currentUrl)) {
                    publishPhotos(videoPhoto);
                }else {
                    Object index = sharedParams == null ? null : sharedParams.get("index");
                    uploadPhoto(videoPhoto, index==null?0:(int) index);
                }
            } else {
                ArrayList<Photo> results = (ArrayList<Photo>) data.getSerializableExtra("list");
                if (results != null && results.size() > 0) {
                    if ("yp_publish".equals(currentUrl)) {
                        publishPhotos(results.toArray(new Photo[results.size()]));
                    }else {
                        Object index = sharedParams == null ? null : sharedParams.get("index");
                        uploadPhoto(results.get(0), index==null?0:(int) index);
                    }
                }
            }
        } else if (requestCode == 1638 && resultCode == Activity.RESULT_OK) {
            String value = data.getStringExtra(LifePublishSortViewActivity.KEY_EXTRA);
            String name = data.getStringExtra(LifePublishSortViewActivity.VALUE_EXTRA);
            Map<String, String> locationParams = new HashMap();
            locationParams.put("name", name);
            locationParams.put("value", value);
            EventBus.getDefault().post(new LocationEvent(locationParams));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets FinishPageEvent2 reach this page. onDestroy unregisters, so a
        // destroyed activity gets no events.
        EventBus.getDefault().register(this);
        applyTransparentStatusBar();
        StatusBarUtils.setDarkIcon(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. When currentUrl is null or not in the list, the event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishPageEvent2 event) {
        for (String pageName : publishPageNames) {
            if (currentUrl != null && currentUrl.equals(pageName)) {
                finish();
                return;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPostResume() {
        super.onPostResume();
        StatusBarUtils.setDarkIcon(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtils.setDarkIcon(this);
    }

    /**
     * On KitKat and later the status bar is first made translucent, and the content view's first
     * child stops fitting system windows. On Lollipop and later those flags are cleared and
     * replaced by a layout that extends under a transparent status bar. Any exception is
     * swallowed. For example, if the content view has no child yet, the call on the null child
     * throws and the Lollipop step is skipped.
     */
    protected void applyTransparentStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // 会给 view 设置 fitSystemWindow 和  clipToPadding
                ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
                ViewGroup mContentChild = (ViewGroup) mContentView.getChildAt(0);
                ViewCompat.setFitsSystemWindows(mContentChild, false);
                mContentChild.setClipToPadding(true);

            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 21 对应 Android 5.0
                // 去除半透明状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // setStatusBarColor only takes effect when system bar backgrounds are drawn and
                // FLAG_TRANSLUCENT_STATUS is cleared, so the flags are changed first.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
        }
    }

}
