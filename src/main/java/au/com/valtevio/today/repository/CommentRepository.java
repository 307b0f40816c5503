/*
 * Wraps the Comment API and keeps unsent comment drafts in a disk cache. Network methods build a
 * request from caller-supplied parameters, check the response status and return an Observable
 * subscribed on the io scheduler, so nothing is sent until a caller subscribes. cacheComment
 * writes drafts and readCachedComment reads them from the same "comment" cache directory. Both key
 * entries by cacheId and use the app version code as the cache version. Liking differs from the
 * other calls: a 302 status opens a login prompt instead of failing.
 */
package au.com.valtevio.today.repository;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.comment.HotCommetNews;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.server.BaseApiDataMapper;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.StatusJsonChecker;
import au.com.valtevio.today.server.api.Comment;
import au.com.valtevio.today.utils.BaseUtils;

import com.jakewharton.disklrucache.DiskLruCache;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class CommentRepository {

    /**
     * Copies the UTF-8 bytes of input to output one byte at a time through 8 KB buffers. Returns
     * true only when every byte was written; an IOException gives false so the caller can abort
     * the edit. Closing the buffered stream also flushes and closes output, so output cannot be
     * reused afterwards.
     */
    private boolean copyStringToStream(String input, OutputStream output) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            in = new BufferedInputStream(
                    new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)), 8192);

            out = new BufferedOutputStream(output, 8192);

            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // The finally block still runs after this return, flushing the buffer into output
            // before the caller commits.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Status 200 and 201 both count as success. Anything else becomes a ResultException carrying
     * status and msg. A response with no status at all fails with code 0.
     */
    private static JSONObject checkStatus(JSONObject objectResult) throws Exception {
        if (objectResult.has("status") && (objectResult.optInt("status") == 200 || objectResult.optInt("status") == 201)) {
            return objectResult;
        }
        throw new ResultException(objectResult.optInt("status"), objectResult.optString("msg"));
    }

    /**
     * Runs only after checkStatus has passed, so the value is always 200 or 201.
     */
    private static Integer extractStatus(JSONObject objectResult) throws Exception {
        return objectResult.optInt("status");
    }

    /**
     * A 302 response shows a LoginConfirmDialog with the server's message and is still passed on.
     * Subscribers then receive 302 rather than an error.
     */
    private static JSONObject handleLikeResult(Context context, JSONObject docLikeResult) throws Exception {
        if (docLikeResult.has("status") && (docLikeResult.optInt("status") == 200 || docLikeResult.optInt("status") == 201)) {
            return docLikeResult;
        } else if (docLikeResult.optInt("status") == 302) {
            new Handler(Looper.getMainLooper()).post(() ->
                    new LoginConfirmDialog(context, R.style.MediaTodayDialog, docLikeResult.optString("msg")).show());
            return docLikeResult;
        }
        throw new ResultException(docLikeResult.optInt("status"), docLikeResult.optString("msg"));
    }

    /**
     * Yields 200, 201 or 302, the only statuses handleLikeResult lets through.
     */
    private static Integer extractLikeStatus(JSONObject objectResult) throws Exception {
        return objectResult.optInt("status");
    }

    /**
     * Writes content under cacheId on a new thread and returns without waiting for it. If the
     * entry is already being edited, edit returns null and the draft is not saved. The cache is
     * opened here with a 10 MB cap.
     */
    public void cacheComment(final Activity context, final String content, String cacheId) {
        try {
            File fileCache = BaseUtils.getDiskCacheDir(context, "comment");
            if (!fileCache.exists()) fileCache.mkdirs();
            final DiskLruCache diskLruCache = DiskLruCache.open(fileCache,
                    BaseUtils.getVersionCode(context), 1, 10 * 1024 * 1024);
            final DiskLruCache.Editor editor = diskLruCache.edit(cacheId);
            diskLruCache.flush();
            if (editor != null) {
                // The editor is committed only if the whole string was copied; otherwise abort
                // discards the partial write.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OutputStream outputStream = editor.newOutputStream(0);
                            if (copyStringToStream(content, outputStream)) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                        } catch (Exception e) {
                        } finally {
                            try {
                                diskLruCache.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            } else {
                diskLruCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits only the success status; any other status reaches the subscriber as an error.
     */
    public Flowable<Integer> dislikeComment(Map<String, String> params, Context context) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Comment.class)
                .commDisLike(params)
                .map(CommentRepository::checkStatus)
                .map(CommentRepository::extractStatus)
                .subscribeOn(Schedulers.io());
    }

    /**
     * context is captured so handleLikeResult can show the login dialog on a 302 response.
     */
    public Flowable<Integer> likeComment(Map<String, String> params, Context context) {
        return RetrofitManager.getInstance().getRetrofit().create(Comment.class)
                .commLike(params)
                .map(jsonObject -> CommentRepository.handleLikeResult(context, jsonObject))
                .map(CommentRepository::extractLikeStatus)
                .subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> getCommentList(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Comment.class)
                .commList(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Missing lat and lng are filled from BaseUtils' current location, which writes into the
     * caller's map. type picks the endpoint: "bread", "vote" and "yellowpage" have their own, and
     * any other value goes to the news endpoint. Only "vote" also adds type to the parameters.
     */
    public Flowable<JSONObject> postComment(Map<String, String> params, String type) {
        if (params.get("lat") == null) params.put("lat", "" + BaseUtils.getLatitude());
        if (params.get("lng") == null) params.put("lng", "" + BaseUtils.getLongitude());
        Comment api = RetrofitManager.getInstance().getRetrofit().create(Comment.class);

        Flowable<JSONObject> source;
        switch (type) {
            case "bread":
                source = api.commentPostBread(params);
                break;
            case "vote":
                params.put("type", type);
                source = api.commentPostVote(params);
                break;
            case "yellowpage":
                source = api.commentPostYellow(params);
                break;
            default:
                source = api.commentPostNews(params);
        }
        return source.map(new StatusJsonChecker()).subscribeOn(Schedulers.io());
    }

    public Flowable<JSONObject> fetchVideoComments(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Comment.class)
                .commentVideo(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reads the draft stored by cacheComment. Lines are joined without their line breaks, so
     * "a\nb" comes back as "ab". A null or empty cacheId, a missing entry, or a failure opening
     * the cache all give an empty string.
     */
    public String readCachedComment(Activity context, String cacheId) {
        BufferedReader br = null;
        StringBuffer content = new StringBuffer();
        try {

            String line = null;
            File fileDir = BaseUtils.getDiskCacheDir(context, "comment");
            if (!fileDir.exists()) fileDir.mkdirs();

            if (!BaseUtils.isEmptyOrNull(cacheId)) {
                // This open uses a 100 MB cap, while cacheComment opens the same directory with 10
                // MB.
                DiskLruCache diskLruCache = DiskLruCache.open(fileDir, BaseUtils.getVersionCode(context), 1, 100 * 1024 * 1024);
                DiskLruCache.Snapshot snapshot = diskLruCache.get(cacheId);
                if (snapshot != null) {
                    try {

                        br = new BufferedReader(new InputStreamReader(snapshot.getInputStream(0)));
                        while ((line = br.readLine()) != null) {
                            content.append(line);
                        }
                    } catch (IOException e) {
                        // A read error partway through is caught here, so any text read before it
                        // is still returned.
                        e.printStackTrace();
                    } finally {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
                diskLruCache.close();
            }
        } catch (IOException e) {
            content = new StringBuffer();
            e.printStackTrace();
        }
        return content.toString();
    }

    public Flowable<JSONObject> getReplyList(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Comment.class)
                .getCommReplyListpage(params)
                .map(new StatusJsonChecker())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Mapped by BaseApiDataMapper into typed hot-discussion list data rather than raw JSON.
     */
    public Flowable<BaseListData<HotCommetNews>> getHotDiscuss(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Comment.class)
                .hotDiscuss(params)
                .map(new BaseApiDataMapper<BaseListData<HotCommetNews>>())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<BaseListData<LikeUsersBean>> getLikeUsers(Map<String, String> params) {
        return RetrofitManager.getInstance().getRetrofit()
                .create(Comment.class)
                .likelist(params)
                .map(new BaseApiDataMapper<BaseListData<LikeUsersBean>>())
                .subscribeOn(Schedulers.io());
    }
}
