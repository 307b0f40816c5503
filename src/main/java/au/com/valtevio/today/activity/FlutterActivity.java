/*
 * Hosts a Flutter page whose route comes from the FLUTTER_URL intent extra, and hands Flutter the
 * query arguments carried in that same URL. When a camera or picker activity returns under
 * REQUEST_CAPTURE, the media take one of two paths. On the yp_publish route every item is read
 * into bytes on a pool thread and posted as one UploadResultEvent. On other routes a single item
 * is uploaded through UploadRepository, tagged with the index Flutter put in pageArgs. A result
 * under 1638 becomes a LocationEvent, and EventBus registration spans onCreate to onDestroy so
 * FinishPageEvent2 can close listed routes. Result handling reads flutterUrl, which only getUrl
 * fills.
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
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.ThreadPoolManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.RequestOptions;

import au.com.valtevio.today.event.FinishPageEvent2;
import au.com.valtevio.today.event.LocationEvent;
import au.com.valtevio.today.event.UploadResultEvent;

import au.com.valtevio.today.utils.PermissionBlocker;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlutterActivity extends MonitorFlutterActivity {
    /**
     * Request code that onActivityResult checks for camera or picker results, so whoever starts
     * that activity must pass exactly this value.
     */
    public static final int REQUEST_CAPTURE = 100;


    /**
     * Routes that close when a FinishPageEvent2 arrives; each is compared by exact equality with
     * flutterUrl, which is the route without its query string.
     */
    private String[] finishPages = {
            "resume_add1_page",
            "resume_add2_page",
            "resume_add3_page",
            "resume_add4_page",
            "resume_add5_page",
            "resume_add6_page",
            "resume_industry_page",
            "publish_success_page",
            "yp_publish"
    };
    /**
     * Arguments given to Flutter, replaced by the parsed URL query in getPageParams and read again
     * for "isWater" during single uploads, so getPageParams decides the watermark flag.
     */
    Map<String, Object> params = new HashMap<>();

    /**
     * 拍照上传时使用的页面参数（含 index）
     */
    public static Map pageArgs;

    /**
     * Takes a frame of the video at path through GlideHelper, writes it to a PNG with
     * saveBitmapToFile and reads that file back as bytes. Returns null if fetching the bitmap
     * throws ExecutionException or InterruptedException, or if the read fails. It is called only
     * from the pool task in uploadPhotos.
     */
    private static byte[] videoThumbnail(String path) {
        byte[] imgBytes = null;
        try {
            Bitmap bitmap = GlideHelper.with(MediaTodayApp.getAppContext())
                    .setDefaultRequestOptions(new RequestOptions().frame(100L).centerCrop())
                    .asBitmap()
                    .load(new File(path))
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            // The thumbnail makes a round trip through a file: it is saved as a timestamped PNG
            // under videoimgs and read back, so each video leaves one file in that directory.
            File bitmapFile=saveBitmapToFile(bitmap);
            String bitmapLoc = bitmapFile.getPath();
            imgBytes=readFileSafely(bitmapLoc);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return imgBytes;
    }

    /**
     * Builds one JSON payload for all the given items on a ThreadPoolManager thread and posts it
     * as UploadResultEvent status 2 with index 0; no server request is made here. Example: one
     * video and one image give data = [{mediaType:"video", fileUrl:path, image:thumbnail bytes},
     * {mediaType:"image", image:file bytes}]. A file that cannot be read leaves its image null
     * rather than stopping the batch.
     */
    public static void uploadPhotos(Photo... photos) {
        ThreadPoolManager.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                JSONObject rtv = new JSONObject();
                JSONArray media = new JSONArray();
                for (Photo photo : photos) {
                    String mediaType = photo.getMimetype();
                    // Any mimetype containing "video" counts as video, so both the plain "video"
                    // set on capture and a full type such as "video/mp4" match.
                    if(mediaType.contains("video")){
                        JSONObject jo = new JSONObject();
                        jo.put("mediaType", "video");
                        jo.put("fileUrl", photo.getPath());
                        byte[] thumbnailPicBytes = videoThumbnail(photo.getPath());
                        jo.put("image", thumbnailPicBytes);
                        media.add(jo);
                    } else {
                        JSONObject jo = new JSONObject();
                        jo.put("mediaType", "image");
                        byte[] photoBytes = readFileSafely(photo.getPath());
                        jo.put("image", photoBytes);
                        media.add(jo);
                    }
                }
                // The status is always 2, even when some byte arrays came back null.
                rtv.put("data", media);
                // 状态 2：成功
                EventBus.getDefault().post(new UploadResultEvent(2, rtv, 0));
            }
        });
    }

    /**
     * Wraps readBytes so that any failure, a missing file included, yields null instead of an
     * exception.
     */
    private static byte[] readFileSafely(String path) {
        try {
            return readBytes(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts an org.json object to a fastjson JSONObject by writing it out as text and parsing
     * it again; the cast holds because the text is a JSON object.
     */
    private static JSONObject toFastJson(org.json.JSONObject jsonObject) throws Exception {
        return (JSONObject) JSON.parse(jsonObject.toString());
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks, so an empty file gives a zero-length
     * array; I/O errors propagate to the caller.
     */
    public static byte[] readBytes(String filePath) throws Exception {
        InputStream inputStream = new FileInputStream(new File(filePath));
        byte[] bytes = new byte[1024];
        int length;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while ((length = inputStream.read(bytes)) != -1) {
            outputStream.write(bytes, 0, length);
        }
        byte[] byteArray = outputStream.toByteArray();
        outputStream.close();
        inputStream.close();
        return byteArray;
    }

    /**
     * Writes the bitmap as a PNG into the videoimgs files subdirectory resolved from the top
     * activity, named by the current millisecond time. On IOException the stack trace is printed
     * and the File is still returned, so the caller may receive a path with no content or partial
     * content.
     */
    public static File saveBitmapToFile(Bitmap bitmap) {
        Activity context= ActivityStack.getInstance().getTopActivity();
        File file = new File(ContentCache.getInstance().getFilesSubDir(context,"videoimgs"), System.currentTimeMillis() + ".png");
        BufferedOutputStream bos = null;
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
     * 单张图片时
     */
    private void uploadPhoto(Photo photo,int index) {
        // pageArgs itself is used as the state payload, so the "state" key written here is also
        // seen by later readers of pageArgs; a new map is used only when none has been set.
        // Flutter is told through event_takephoto_upload_state that the upload has started. The
        // outcome comes back as status 2 with the converted response or status 3 with null, both
        // tagged with index.
        Map data = pageArgs;
        if(data == null){
            data = new HashMap();
        }
        data.put("state", "uploading");
        showProgressDialog(false,true,"");
        ChannelServiceInit.getInstance().sendEvent("event_takephoto_upload_state",data);
        String path = photo.getPath();
        // Watermarking stays on unless params holds the string "false" under isWater: a missing
        // key or "true" gives true, and "false" gives false.
        boolean isWater=params.get("isWater")==null||!((String)params.get("isWater")).equals("false");
        new UploadRepository().uploadMediaFileAsync(
                getBaseContext(),
                path,
                UserSession.token,
                BaseUtils.loadClientId(this),
                isWater, null
        ).map(it -> toFastJson(it))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    // Success callback that receives the fastjson-converted response; it hides the
                    // dialog and then reports to Flutter over EventBus.
                    @Override
                    protected void active(JSONObject object) {
                        hideProgressDialog();
                        // 状态 2：成功
                        EventBus.getDefault().post(new UploadResultEvent(2, object, index));
                    }

                    // Hides the dialog and posts status 3 before passing the throwable on to
                    // ErrorToastSubscriber's own handling.
                    @Override
                    public void onError(Throwable throwable) {
                        hideProgressDialog();
                        // 状态 3：失败
                        EventBus.getDefault().post(new UploadResultEvent(3, null, index));
                        super.onError(throwable);
                    }

                });
    }

    /**
     * Route name without its query. getUrl sets it on the first call, and onActivityResult and the
     * finish subscriber read it.
     */
    private String flutterUrl;
    /**
     * 重写 getUrl 方法，我们约定在Intent中传入flutter路由名称到 FLUTTER_URL 属性
     */
    @Override
    public String getUrl() {
        // Caches the part before the first "?": "yp_publish?query=x" gives "yp_publish", and a
        // string with no "?" is kept whole.
        if (flutterUrl == null) {
            String users = getIntent().getStringExtra("FLUTTER_URL");
            String innerPage = users.split("\\?")[0];
            flutterUrl = innerPage;
        }
        return flutterUrl;
    }

    /**
     * 处理拍照或选图的结果，以及分类选择的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from capture or picking must carry a non-empty is_capture extra. The value "1"
        // means a camera shot, and any other value means a picked list under "list".
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && (data != null)) {
            if (BaseUtils.isEmptyOrNull(data.getStringExtra("is_capture"))) {
                return;
            }
            String isCaptureStr = data.getStringExtra("is_capture");
            String path = data.getStringExtra("path");
            if (isCaptureStr.equals("1")) {// 拍照
                Photo photo = new Photo();
                // A videoUrl extra marks a recorded video and takes precedence over path.
                if(data.getStringExtra("videoUrl")!=null) {
                    photo.setPath(data.getStringExtra("videoUrl"));
                    photo.setMimetype("video");
                }
                else {
                    photo.setPath(path);
                    photo.setMimetype("image");
                }

                // The yp_publish page batches items through uploadPhotos. Other pages upload one
                // item with the index Flutter supplied in pageArgs, falling back to 0 when no
                // index is present.
                if("yp_publish".equals(flutterUrl)){
                    uploadPhotos(photo);
                } else {
                    Object index = pageArgs.get("index");
                    if(index == null){
                        index = 0;
                    }
                    uploadPhoto(photo, (Integer) index);
                }
            } else {
                // Only the first picked item is uploaded on pages other than yp_publish; an empty
                // or missing list does nothing.
                ArrayList<Photo> result = (ArrayList<Photo>) data.getSerializableExtra("list");
                if (result != null && result.size() > 0) {
                    if("yp_publish".equals(flutterUrl)){
                        uploadPhotos(result.toArray(new Photo[result.size()]));
                    } else {
                        Object index = pageArgs.get("index");
                        if(index == null){
                            index = 0;
                        }
                        uploadPhoto(result.get(0), (Integer) index);
                    }
                }
            }
        } else if(requestCode == 1638 && resultCode == RESULT_OK){
            String key = data.getStringExtra(LifePublishSortViewActivity.KEY_EXTRA);
            String value = data.getStringExtra(LifePublishSortViewActivity.VALUE_EXTRA);
            Map<String, String> rtv = new HashMap<>();
            rtv.put("name", value);
            rtv.put("value", key);
            EventBus.getDefault().post(new LocationEvent(rtv));
        }
    }

    /**
     * 仅在允许时响应返回键
     */
    @Override
    public void onBackPressed() {
        // The back press is dropped while PermissionBlocker reports that going back is not
        // allowed.
        if (PermissionBlocker.getInstance().isBackAllowed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroy, which limits FinishPageEvent2
        // delivery to this activity's lifetime.
        super.onCreate(savedInstanceState);
        // 注册 EventBus
        EventBus.getDefault().register(this);
        // Reads the first child of android.R.id.content, so it runs after super.onCreate.
        setTransparentStatusBar();
        // 黑色字体
        StatusBarUtils.setDarkIcon(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销 EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 响应关闭页面消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishPageEvent2 event) {
        // Finishes only when the current route appears in finishPages; a null flutterUrl never
        // matches.
        for (String page : finishPages) {
            if (flutterUrl != null && flutterUrl.equals(page)) {
                finish();
                break;
            }
        }
    }


    /**
     * Dark status-bar icons are applied again at each resume point, not only in onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPostResume() {
        super.onPostResume();
        // 黑色字体
        StatusBarUtils.setDarkIcon(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 黑色字体
        StatusBarUtils.setDarkIcon(this);
    }

    /**
     * From KitKat on, makes the status bar translucent and lets the first content child draw
     * beneath it. From Lollipop on, replaces that with a fully transparent status bar and a stable
     * full-screen layout. Any exception, such as a missing content child, is ignored so the page
     * still opens.
     */
    protected void setTransparentStatusBar() {
        try {
            int version = Build.VERSION.SDK_INT;
            if (version >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                ViewCompat.setFitsSystemWindows(contentView,false);
                contentView.setClipToPadding(true);
            }

            if (version >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
        }
    }

    /**
     * @description: 发送数据到Flutter
     */
    @Override
    public Map getPageParams() {
        // Route launches carry a "params" extra that the parent handles. In-app launches put the
        // arguments in FLUTTER_URL's query, which is URL-decoded twice and parsed as JSON after
        // "query=" is removed. Example: "p?query=%7B%22a%22%3A1%7D" decodes to query={"a":1},
        // giving params {a:1}. A query without "=" leaves params unchanged.
        if (getIntent().hasExtra("params")) {
            // 从路由跳转中获取用户传参
            return super.getPageParams();
        } else {
            // 从App内部跳转中获取用户传参
            String flutterUrl = getIntent().getStringExtra("FLUTTER_URL");
            String[] users = flutterUrl.split("\\?");
            if (users.length > 1) {
                String query = users[1];
                try {
                    query = URLDecoder.decode(URLDecoder.decode(query, "utf-8"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (query.split("=").length > 1) {
                    params = (Map<String, Object>) JSON.parse(query.replace("query=", ""));
                }
            }
        }
        // 传入页面唯一标记
        params.put("pageUniqueID", "" + System.currentTimeMillis());
        // Only the in-app branch reaches this line; the pageUniqueID put just above is the current
        // millisecond time as a string, rewritten on every call.
        return params;
    }
}
