/*
 * Downloads a face package archive into the app cache, unzips it into a face_keyboard folder
 * beside it, and reads that folder's SourceInfo.json to supply emoji names and GIF groups as
 * RxJava Flowables. The static basePath links these steps: downloadFaceKeyboard sets it, and the
 * readers and getFacePath fill in the default cache/face_keyboard path while it is still null. The
 * readers find files only after the unzip has run, which DownloadCallback.onComplete follows. Each
 * Flowable emits one list and completes, and a missing file or malformed JSON ends it with an
 * error.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import au.com.valtevio.today.beans.FaceBeans;
import au.com.valtevio.today.beans.FaceGroup;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class FaceKeyboardManager {
    /**
     * Absolute path of the unpacked face_keyboard folder, shared by every instance because it is
     * static; null until set by downloadFaceKeyboard or by the first reader.
     */
    public static String basePath;

    /**
     * Starts an asynchronous download to targetPath; when the task finishes, the archive is
     * unzipped and only then is cb told, so cb.onComplete comes after the unzip attempt.
     */
    private void download(String faceUrl,
                          final String targetPath, final DownloadCallback cb) {
        com.liulishuo.filedownloader.FileDownloader.getImpl().create(faceUrl)
                .setPath(targetPath)
                .addFinishListener(new com.liulishuo.filedownloader.BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        copyToFaceKeyboard(targetPath);
                        if (cb != null) cb.onComplete();
                    }
                }).start();
    }

    private void copyToFaceKeyboard(String targetPath) {
        File file = new File(targetPath);
        if (file.exists()) {
            // The archive sits in the cache directory, so this sibling folder is the same one
            // whose path downloadFaceKeyboard stores in basePath.
            ZipUtils.unzip(file, new File(file.getParentFile(), "face_keyboard"));
        }
    }

    public void downloadFaceKeyboard(Context context, String facePackage,
                                     final DownloadCallback cb) {
        File cacheDir = ContentCache.getInstance().getCacheDirectory(context);
        File keyboardDir = new File(cacheDir, "face_keyboard");
        // Clears the previous unpacked set first so old faces do not mix with the new package.
        if (keyboardDir.exists()) {
            FileUtil2.deleteRecursively(keyboardDir);
        }
        // The last path segment names the local file, e.g. a package URL ending in
        // /faces/pack1.zip gives pack1.zip and a target of the cache folder plus /pack1.zip.
        String[] split = facePackage.split("/");
        String fileName = split[split.length - 1];
        download(facePackage, cacheDir.getAbsolutePath() + "/" + fileName, cb);
        // Set as soon as the download starts, not when it finishes, so a reader called in between
        // sees the new path before its files exist.
        basePath = keyboardDir.getAbsolutePath();
    }

    public Flowable<List<String>> observeSourceNames(final Context context) {
        // Nothing is read until subscription, and the work runs on the subscribing thread; only
        // one list is ever emitted.
        return Flowable.create(new FlowableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(FlowableEmitter<List<String>> emitter) throws Exception {
                loadSourceNames(context, emitter);
            }
        }, BackpressureStrategy.LATEST);
    }

    public Flowable<List<FaceGroup>> observeFaceGroups(final Context context) {
        return Flowable.create(new FlowableOnSubscribe<List<FaceGroup>>() {
            @Override
            public void subscribe(FlowableEmitter<List<FaceGroup>> emitter) throws Exception {
                loadFaceGroups(context, emitter);
            }
        }, BackpressureStrategy.LATEST);
    }

    /**
     * Collects the name of each entry in the source array of the first emoji object; an empty
     * emoji array makes getJSONObject(0) throw.
     */
    private static void loadSourceNames(Context context, FlowableEmitter<List<String>> emitter) throws Exception {
        if (basePath == null) {
            basePath = new File(ContentCache.getInstance().getCacheDirectory(context), "face_keyboard").getAbsolutePath();
        }
        File file = new File(basePath + "/SourceInfo.json");
        String json = ContentCache.getInstance().readStream(new FileInputStream(file));
        JSONArray emoji = new JSONObject(json).getJSONArray("emoji");
        JSONArray jsonArray = emoji.getJSONObject(0).getJSONArray("source");
        int len = jsonArray.length();
        List<String> sourceNames = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            sourceNames.add(object.getString("name"));
        }
        emitter.onNext(sourceNames);
        emitter.onComplete();
    }

    /**
     * Builds one FaceGroup per entry of the gif array, each holding one FaceBeans per entry of
     * that group's source array.
     */
    private static void loadFaceGroups(Context context,
                                       FlowableEmitter<List<FaceGroup>> emitter) throws Exception {
        List<FaceGroup> groups = new ArrayList<>();
        if (basePath == null) {
            basePath = new File(ContentCache.getInstance().getCacheDirectory(context), "face_keyboard").getAbsolutePath();
        }
        File file = new File(basePath + "/SourceInfo.json");
        String json = ContentCache.getInstance().readStream(new FileInputStream(file));
        JSONObject sourceInfo = new JSONObject(json);

        JSONArray gifArray = sourceInfo.getJSONArray("gif");
        int groupLen = gifArray.length();
        for (int i = 0; i < groupLen; i++) {
            JSONObject object = gifArray.getJSONObject(i);
            FaceGroup group = new FaceGroup();
            String groupName = object.getString("name");
            group.setFaceName(groupName);

            // Example: group name cats with cover c1 gives basePath/Source/gif/cats/c1.png.
            String cover = basePath + "/Source/gif/" + groupName + "/" + object.getString("cover") + ".png";

            group.setFaceCover(cover);
            JSONArray faceArray = object.getJSONArray("source");

            int faceLen = faceArray.length();
            List<FaceBeans> faces = new ArrayList<>();
            for (int j = 0; j < faceLen; j++) {
                JSONObject faceObj = faceArray.getJSONObject(j);
                FaceBeans beans = new FaceBeans();
                String faceName = faceObj.getString("name");
                beans.setName(faceName);
                // facebag holds the path relative to basePath and path the absolute one; both name
                // the .gif in the group's folder.
                beans.setFacebag("Source/gif/" + groupName + "/" + faceName + ".gif");
                beans.setPath(basePath + "/Source/gif/" + groupName + "/" + faceName + ".gif");
                beans.setDesc(faceObj.getString("desc"));
                faces.add(beans);
            }
            group.setFaces(faces);

            groups.add(group);
        }
        emitter.onNext(groups);
        emitter.onComplete();
    }

    /**
     * Joins faceName onto the unpacked folder, e.g. a facebag of Source/gif/cats/smile.gif becomes
     * basePath/Source/gif/cats/smile.gif; it does not check that the file exists.
     */
    public static String getFacePath(String faceName, Context context) {
        if (basePath == null) {
            basePath = new File(ContentCache.getInstance().getCacheDirectory(context), "face_keyboard").getAbsolutePath();
        }
        return basePath + "/" + faceName;
    }

    public interface DownloadCallback {
        void onComplete();
    }
}
