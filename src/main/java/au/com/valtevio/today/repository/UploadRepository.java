/*
 * Sends local files to the server and returns the parsed reply. Image paths are decoded through
 * BitmapUtils2, encoded as base64 and posted in a string map with token and sbID. Video, avatar
 * and media paths are wrapped as File objects and posted as a list of MultipartBody.Part entries.
 * Each public method first rejects a missing path, then starts a Flowable from the path and hands
 * it to a private helper that builds the request and gets the Life, News or UserCent interface
 * from the single RetrofitManager instance. Replies go through StatusJsonChecker or
 * BaseApiDataMapper, and uploadMediaWithUrls adds a last step that reads URLs out of
 * uploadMediaFileAsync's result.
 */
package au.com.valtevio.today.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.server.api.Life;
import au.com.valtevio.today.server.api.News;
import au.com.valtevio.today.server.api.UserCent;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.utils.ImageCodec;
import au.com.valtevio.today.utils.FileRequestBody;
import au.com.valtevio.today.utils.BitmapUtils2;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.ProgressListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

import top.zibin.luban.Luban;

/**
 * Has no fields, so no state carries over between calls; all server access goes through
 * RetrofitManager.getInstance().
 */
public class UploadRepository {

    /* -------------------- Image Processing -------------------- */

    private String toBase64Image(String filePath) throws IOException {
        // Every base64 image upload in this class passes through here with 600 as the size
        // argument to decodeScaledTo, so changing that value changes all three image endpoints.
        Bitmap bitmap = BitmapUtils2.decodeScaledTo(filePath, 600);

        // The limit is 1024 * 1024 * 2 = 2,097,152 bytes: a decoded bitmap reporting 2,160,000
        // bytes takes the extra compressAndDecode pass, while one reporting 2,000,000 bytes is
        // sent as first decoded.
        if (BitmapUtils2.getByteCount(bitmap) > 1024 * 1024 * 2) {
            bitmap = BitmapUtils2.compressAndDecode(bitmap);
        }

        FieldImageBean fieldImageBean = new FieldImageBean();
        fieldImageBean.setWidth(bitmap.getWidth());
        fieldImageBean.setHeight(bitmap.getHeight());

        // Encodes whichever bitmap came out of the size check, so an oversized image is sent in
        // its recompressed form, never the first decode.
        return ImageCodec.encodeToBase64(bitmap);
    }

    /* ============================================================
     * ======================== Image Upload ======================
     * ============================================================ */

    private Publisher<JSONObject> uploadImage(String filePath, String sbId, String token) throws Exception {
        // The server reads the image from the base64 field alongside token and sbID. toBase64Image
        // runs while this map is filled, so a decoding IOException leaves this method before any
        // request is built.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("sbID", sbId);
        params.put("base64", toBase64Image(filePath));

        Life apiInterface = RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Life.class);

        return apiInterface.imgup(params);
    }

    /**
     * The public order is (imagePath, token, sbId) but uploadImage takes (path, sbId, token); the
     * lambda swaps them, so keep that in step when changing either signature.
     */
    public Flowable<JSONObject> uploadImageFromPath(String imagePath, String token, String sbId) {
        // A null path gets Flowable.error with a new Exception and never reaches toBase64Image;
        // unlike uploadAvatarFromPath, only null is checked here, not an empty string.
        if (imagePath == null) {
            return Flowable.error(new Exception(""));
        }

        // The upload's JSONObject is given to StatusJsonChecker here, whereas the user-image and
        // broke uploads apply BaseApiDataMapper inside their helpers instead.
        return Flowable.just(imagePath)
                .flatMap(path -> uploadImage(path, sbId, token))
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Builds the same map as uploadImage plus a dirpath key and sends it to Life.userImgUp. The
     * declared Publisher<String> fixes the type BaseApiDataMapper produces, so the public wrapper
     * adds no checker.
     */
    private Publisher<String> uploadUserImage(String imagePath, String sbId, String token, String dirPath) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("dirpath", dirPath);
        params.put("token", token);
        params.put("sbID", sbId);
        params.put("base64", toBase64Image(imagePath));

        Life apiInterface = RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Life.class);

        return apiInterface.userImgUp(params)
                .map(new BaseApiDataMapper<>());
    }

    /**
     * Arguments arrive as (dirPath, filePath, token, sbId) while the helper takes (path, sbId,
     * token, dirPath); the lambda reorders them.
     */
    public Flowable<String> uploadUserImageAsync(String dirPath, String filePath, String token, String sbId) {
        if (filePath == null) {
            return Flowable.error(new Exception(""));
        }

        return Flowable.just(filePath)
                .flatMap(path -> uploadUserImage(path, sbId, token, dirPath))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Identical to uploadUserImage except that the map goes to News.upbroke, so both share
     * toBase64Image and its 2,097,152-byte threshold.
     */
    private Publisher<String> uploadBrokeImage(String imagePath, String sbId, String token, String dirPath) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("dirpath", dirPath);
        params.put("token", token);
        params.put("sbID", sbId);
        params.put("base64", toBase64Image(imagePath));

        News apiInterface = RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(News.class);

        return apiInterface.upbroke(params)
                .map(new BaseApiDataMapper<>());
    }

    public Flowable<String> uploadBrokeAsync(String dirPath, String filePath, String token, String sbId) {
        if (filePath == null) {
            return Flowable.error(new Exception(""));
        }

        return Flowable.just(filePath)
                .flatMap(path -> uploadBrokeImage(path, sbId, token, dirPath))
                .subscribeOn(Schedulers.io());
    }

    /* ============================================================
     * ======================== Media Upload ======================
     * ============================================================ */

    private static File toFile(String filePath) throws Exception {
        // new File only wraps the path string and does not touch the disk, so a missing file is
        // not noticed at this step.
        return new File(filePath);
    }

    private static Publisher<JSONObject> uploadVideo(String sbId, String token, File file) throws Exception {
        // The name sent is the current time in milliseconds plus .mp4, so the local file name
        // never reaches the server, and two calls in the same millisecond produce the same name.
        String fileName = System.currentTimeMillis() + ".mp4";
        List<MultipartBody.Part> parts = new ArrayList<>();

        // The file goes under userfile with the generated name and an application/octet-stream
        // body, followed by sbID and token in that list order.
        parts.add(MultipartBody.Part.createFormData(
                "userfile",
                fileName,
                RequestBody.create(
                        MediaType.parse("application/octet-stream"),
                        file
                )
        ));
        parts.add(MultipartBody.Part.createFormData("sbID", sbId));
        parts.add(MultipartBody.Part.createFormData("token", token));

        Life apiInterface = RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Life.class);

        // IMG_URL is the same second argument that upimg, upvideo and upavatarNew receive.
        return apiInterface.loadVideo(parts, "IMG_URL");
    }

    public Flowable<JSONObject> uploadVideoFromPath(Context context, String mediaPath, String token, String sbId) {
        if (mediaPath == null) {
            return Flowable.error(new Exception(""));
        }

        // Unlike the avatar and media uploads, the path goes straight through toFile and
        // uploadVideo with no Luban step before StatusJsonChecker.
        return Flowable
                .just(mediaPath)
                .map(UploadRepository::toFile)
                .flatMap(file -> uploadVideo(sbId, token, file))
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    private static File compressFile(Context context, String filePath) throws Exception {
        // Runs Luban with the caller's context and this path, and takes element 0 of the returned
        // list as the file to upload; any further elements are ignored. compressMedia has the same
        // body.
        return Luban
                .with(context)
                .load(filePath)
                .get()
                .get(0);
    }

    /**
     * Sends only the userfile part, named after the file itself through getName(), with no token
     * or sbID fields, and posts it to UserCent.upavatarNew rather than to a Life endpoint.
     */
    private static Publisher<JSONObject> uploadAvatar(File file) throws Exception {
        List<MultipartBody.Part> parts = new ArrayList<>();

        RequestBody body = RequestBody.create(
                MediaType.parse("application/octet-stream"),
                file
        );

        parts.add(MultipartBody.Part.createFormData(
                "userfile",
                file.getName(),
                body
        ));

        Life apiInterface = RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Life.class);

        return RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(UserCent.class)
                .upavatarNew(parts, "IMG_URL");
    }

    public Flowable<JSONObject> uploadAvatarFromPath(Context context, String filePath) {
        // TextUtils.isEmpty rejects both null and an empty path, whereas the other public methods
        // check only for null.
        if (TextUtils.isEmpty(filePath)) {
            return Flowable.error(new Exception(""));
        }

        // The path goes through compressFile first, so the name uploadAvatar sends is that of the
        // file Luban returned, which need not be the caller's file.
        return Flowable
                .just(filePath)
                .map(path -> compressFile(context, path))
                .flatMap(UploadRepository::uploadAvatar)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    private static File compressMedia(Context context, String filePath) throws Exception {
        return Luban
                .with(context)
                .load(filePath)
                .get()
                .get(0);
    }

    private static Publisher<JSONObject> uploadMedia(
            ProgressListener progressListener,
            String sbId,
            String token,
            boolean isWater,
            File file
    ) throws Exception {

        String path = file.getPath();
        // The test runs on the path of the file returned by compressMedia, lower-cased: "/x/A.PNG"
        // becomes "/x/a.png" and counts as a photo, while "/x/clip.mp4" does not; "jpeg" is
        // matched without a leading dot.
        boolean isPhoto =
                path.toLowerCase().endsWith("jpeg") ||
                        path.toLowerCase().endsWith(".jpg") ||
                        path.toLowerCase().endsWith(".png");

        // The sent name carries only the kind, .jpg for any photo (a .png included) and .mp4 for
        // everything else, after the current time in milliseconds.
        String fileName = isPhoto
                ? System.currentTimeMillis() + ".jpg"
                : System.currentTimeMillis() + ".mp4";

        List<MultipartBody.Part> parts = new ArrayList<>();

        // Only this part carries the progress listener, through FileRequestBody, so progress
        // reported to the caller covers the file bytes; sbID and token follow as plain fields.
        parts.add(MultipartBody.Part.createFormData(
                "userfile",
                fileName,
                new FileRequestBody(file, "application/octet-stream", progressListener)
        ));

        parts.add(MultipartBody.Part.createFormData("sbID", sbId));
        parts.add(MultipartBody.Part.createFormData("token", token));

        // The iswater=1 field is added only when isWater is false; uploadMediaWithUrls always
        // passes true, so its requests never carry it.
        if (!isWater) {
            parts.add(MultipartBody.Part.createFormData("iswater", "1"));
        }

        Life apiInterface = RetrofitManager
                .getInstance()
                .getRetrofit()
                .create(Life.class);

        // The same isPhoto flag picks the endpoint: photos go to upimg and all other files to
        // upvideo.
        return isPhoto
                ? apiInterface.upimg(parts, "IMG_URL")
                : apiInterface.upvideo(parts, "IMG_URL");
    }

    public Flowable<JSONObject> uploadMediaFileAsync(
            Context context,
            String filePath,
            String token,
            String sbId,
            boolean isWater,
            ProgressListener progressListener
    ) {
        // Only null is rejected. The path then runs through compressMedia before uploadMedia, and
        // the reply through StatusJsonChecker.
        if (filePath == null) {
            return Flowable.error(new Exception(""));
        }

        return Flowable
                .just(filePath)
                .map(path -> compressMedia(context, path))
                .flatMap(file -> uploadMedia(progressListener, sbId, token, isWater, file))
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    private static String[] parseUploadUrls(boolean isPhoto, JSONObject json) throws Exception {
        // getJSONObject and getString throw JSONException when a key is missing, and that ends the
        // conversion.
        JSONObject data = json.getJSONObject("data");
        // Slot 0 holds the media path, slot 1 the domain and slot 2 the video thumbnail; for
        // photos slot 2 stays null.
        String[] result = new String[3];

        if (isPhoto) {
            result[0] = data.getString("photo");
            result[1] = data.getString("domain");
        } else {
            result[0] = data.getString("video");
            // optString is used only for the video domain, so a video reply without domain still
            // yields an array, while a photo reply without domain throws.
            result[1] = data.optString("domain");
            result[2] = data.getString("videopic");
        }

        return result;
    }

    public Flowable<String[]> uploadMediaWithUrls(
            Context context,
            String filePath,
            String token,
            String sbId,
            ProgressListener progressListener
    ) {
        if (filePath == null) {
            return Flowable.error(new Exception(""));
        }

        // The kind comes from the caller's original path: "Clip.MP4" lower-cases to "clip.mp4",
        // gives false, and parseUploadUrls then reads video, domain and videopic.
        boolean isPhoto =
                filePath.toLowerCase().endsWith("jpeg") ||
                        filePath.toLowerCase().endsWith(".jpg") ||
                        filePath.toLowerCase().endsWith(".png");

        // Delegates with isWater fixed to true, then converts the checked JSON into the three-slot
        // URL array.
        return uploadMediaFileAsync(context, filePath, token, sbId, true, progressListener)
                .map(json -> parseUploadUrls(isPhoto, json))
                .subscribeOn(Schedulers.io());
    }
}
