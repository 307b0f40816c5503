/*
 * Performs HTTP work for the app in two styles: OkHttp form requests (GET with a query string,
 * POST with a form body) that report to a StringCallback or through an RxJava Flowable, and
 * HttpURLConnection transfers on plain threads that download bitmaps or files or upload them as
 * multipart bodies. Requests for urls ending in .json or .html share a conditional cache. A good
 * response is written to a file named after the last url segment, and its Last-Modified value is
 * kept in the JSON_FILE_VERSION preferences. Later requests send If-Modified-Since and fall back
 * to the cached file on 304 or other failing statuses. Results reach callers by posting to the
 * instance's Handler, so callbacks must be set before a request starts. Context comes from the
 * bound activity, else from the static context given to setAppContext.
 */
package au.com.valtevio.today.system.util.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkRequest {

    /**
     * Fallback context used by getContext when no activity is bound; with neither present, the
     * preference steps in saveResponse, addIfModifiedHeader and clearCacheVersion are skipped.
     */
    private static Context appContext;

    /**
     * When set, the download and upload loops stop once this activity is finishing or destroyed,
     * and getContext prefers it over appContext.
     */
    public Activity activity;

    /**
     * Every result, progress and error callback except the ones noted below is posted through this
     * Handler, so it runs on the Handler's looper rather than on the worker or OkHttp thread.
     */
    private Handler handler;

    public HttpMethod method;

    public String url;

    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    public static final String CHARSET_UTF8 = "utf-8";

    /**
     * Timeouts in milliseconds, applied only in fetchResource and postMultipart; OkHttp requests
     * use the client returned by HttpDataUtils.
     */
    public static final int READ_TIMEOUT = 30 * 1000;

    public static final int CONNECT_TIMEOUT = 30 * 1000;

    /**
     * Checked only by the HttpURLConnection loops in fetchResource and postMultipart; setting it
     * does not stop an OkHttp request, which is reachable through call instead.
     */
    public volatile boolean cancelled;

    /**
     * Holds the last body given to onSuccess by executeCallbackRequest, whether fresh or cached;
     * it is written on the OkHttp callback thread.
     */
    public String lastResponse = "";

    /**
     * Invoked right after lastResponse is updated in executeCallbackRequest, directly on the
     * OkHttp thread, so it can run before the posted onSuccess; its return value is not used here.
     */
    public RefreshListener refreshListener = null;

    /**
     * The most recently built OkHttp call: executeCallbackRequest enqueues it at once, while
     * observeRequest builds it early and enqueues it only on subscription.
     */
    public Call call = null;

    public interface RefreshListener {
        RefreshListener onRefreshed();
    }

    /**
     * Only one callback of each kind is held; a setter call replaces the previous one, and several
     * paths in fetchResource report errors to both kinds.
     */
    private StringCallback stringCallback = null;

    private BitmapCallback bitmapCallback = null;

    /**
     * Creates the Handler on the calling thread's looper, so this needs a thread that has one;
     * method stays null, which sends executeCallbackRequest down its POST branch.
     */
    public NetworkRequest(String url) {
        this.url = url;
        handler = new Handler();
    }

    /**
     * Reads the cached copy named after the last url segment, e.g. ".../api/home.json" reads
     * "home.json" from the ContentCache directory. Returns null for urls not ending in .json or
     * .html, and an empty string when the file is missing; callers test both with
     * TextUtils.isEmpty.
     */
    private String loadCachedResponse() {
        if (!(url.endsWith(".json") || url.endsWith(".html"))) {
            return null;
        }
        String[] strings = url.split("/");
        String fileName = strings[strings.length - 1];

        String cachePath = ContentCache.getInstance().getCacheDirectory(getContext()).getPath() + "/" + fileName;

        File cacheFile = new File(cachePath);
        try {
            return ContentCache.getInstance().readStream(new FileInputStream(cacheFile));
        } catch (FileNotFoundException e) {
            return "";
        }
    }

    /**
     * Bridges the call built in observeRequest to the emitter, emitting on the OkHttp callback
     * thread rather than through handler. An OkHttp Call can be executed only once, so a second
     * subscription makes enqueue throw, which Flowable.create passes on to that subscriber as an
     * error.
     */
    private void subscribeCall(FlowableEmitter<String> emitter) throws Exception {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The isCancelled checks keep events from reaching a disposed subscriber; they do
                // not cancel the call itself.
                if (!emitter.isCancelled()) {
                    emitter.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                if (response.isSuccessful()) {
                    String string = response.body().string();
                    // This validity test matches any url ending in "json", but saveResponse still
                    // needs ".json" or ".html" and a non-empty Last-Modified value before anything
                    // is stored.
                    if (url.endsWith("json")) {
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = JSON.parseObject(string);
                        } catch (Exception ignored) {}
                        // A body that fails to parse, or parses to an empty object, becomes an
                        // error instead of being cached or emitted; a missing Last-Modified header
                        // skips caching but still emits the body.
                        if (jsonObj != null && jsonObj.size() != 0) {
                            String version = response.header("Last-Modified", "");
                            saveResponse(version, string);
                        } else if (!emitter.isCancelled()) {
                            emitter.onError(new Exception());
                            return;
                        }
                    }
                    if (!emitter.isCancelled()) {
                        emitter.onNext(string);
                        emitter.onComplete();
                    }
                } else {
                    response.close();
                    // Any unsuccessful status, 304 included, falls back to the cached copy. Only
                    // when none exists does a 304 clear the stored version, so the next request
                    // goes out without If-Modified-Since and can get a full body.
                    String content = loadCachedResponse();
                    if (TextUtils.isEmpty(content)) {
                        if (response.code() == 304) {
                            clearCacheVersion();
                        }
                        if (!emitter.isCancelled()) {
                            // ResultException carries the status code and url to the subscriber.
                            emitter.onError(new ResultException(response.code(), url));
                        }
                    } else {
                        if (!emitter.isCancelled()) {
                            emitter.onNext(content);
                            emitter.onComplete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores a good response for later conditional requests. The version goes to JSON_FILE_VERSION
     * under "FILE" plus the last url segment, e.g. "FILEhome.json", and the body goes to the
     * same-named file in the cache directory. It returns at once for other url types or an empty
     * version, so replies without Last-Modified are never cached.
     */
    private void saveResponse(String version, String string) {
        if (!((url.endsWith(".json") || url.endsWith(".html")) && !TextUtils.isEmpty(version))) {
            return;
        }
        String[] strings = url.split("/");
        String fileName = strings[strings.length - 1];
        if (getContext() != null) {
            SharedPreferences preferences = getContext().getSharedPreferences("JSON_FILE_VERSION", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("FILE" + fileName, version);
            editor.apply();
        }
        String cachePath = ContentCache.getInstance().getCacheDirectory(getContext()).getPath() + "/" + strings[strings.length - 1];

        FileUtil2.writeCacheFile(cachePath, string);
    }


    /**
     * Shared by every instance that has no activity; it must be set before such instances use the
     * cache.
     */
    public static void setAppContext(Context appContext) {
        NetworkRequest.appContext = appContext;
    }

    public enum HttpMethod {
        GET, POST
    }

    /**
     * Creates the Handler only when constructed on the main thread; an instance built on another
     * thread has no Handler to post its callbacks through.
     */
    public NetworkRequest(HttpMethod _method, String _url) {
        method = _method;
        url = _url;
        if (Looper.myLooper() == Looper.getMainLooper()) handler = new Handler();
    }

    /**
     * Builds a plain Message whose what field is the given type; nothing in this class sends it.
     */
    public static Message createMessage(int _type) {
        Message message = new Message();
        message.what = _type;
        return message;
    }

    /**
     * Adds If-Modified-Since with the stored Last-Modified value, but only when a version is
     * recorded and the cached file still exists, so a 304 reply normally has a file on disk to
     * answer from. It writes into the map it is given, which is the caller's own headers map when
     * that is non-null.
     */
    private void addIfModifiedHeader(Map<String, String> headers) {
        if (!(url.endsWith(".json") || url.endsWith(".html"))) {
            return;
        }

        String[] strings = url.split("/");
        String fileName = strings[strings.length - 1];

        if (getContext() != null) {
            SharedPreferences preferences = getContext().getSharedPreferences("JSON_FILE_VERSION", Context.MODE_PRIVATE);
            String fileVersion =  preferences.getString("FILE" + fileName, "");
            if (!TextUtils.isEmpty(fileVersion)) {

                String cachePath = ContentCache.getInstance().getCacheDirectory(getContext()).getPath()
                        + "/" + strings[strings.length - 1];
                File cacheFile = new File(cachePath);

                if (cacheFile.exists()) headers.put("If-Modified-Since", fileVersion);
            }
        }

    }

    /**
     * Blanks the stored version instead of removing the key; addIfModifiedHeader treats an empty
     * value as absent.
     */
    private void clearCacheVersion() {
        if (!(url.endsWith(".json") || url.endsWith(".html"))) {
            return;
        }

        String[] strings = url.split("/");
        String fileName = strings[strings.length - 1];

        if (getContext() != null) {
            SharedPreferences preferences = getContext().getSharedPreferences("JSON_FILE_VERSION", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("FILE" + fileName, "");
            editor.apply();
        }
    }

    /**
     * Joins UTF-8 url-encoded key=value pairs with "&" in the map's iteration order, using "" for
     * null values. For example, {q: "a b", n: "1"} gives "q=a+b&n=1", or the reverse order for a
     * HashMap. The result passes through BaseUtils.isEmptyOrNull, and callers treat null as
     * meaning no query.
     */
    public static String buildQueryString(Map<String, String> query) {
        StringBuffer sb = new StringBuffer();
        if (query != null) {
            Iterator<String> it = query.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next(), val = query.get(key) != null ? query.get(key) : "";
                try {
                    key = URLEncoder.encode(key, "utf-8");
                    val = URLEncoder.encode(val, "utf-8");
                    sb.append(key).append("=").append(val);
                } catch (Exception ex) {
                }
                if (it.hasNext()) sb.append("&");
            }
        }
        String queryString = sb.toString();
        return BaseUtils.isEmptyOrNull(queryString) ? null : queryString;
    }

    /**
     * Prefers the bound activity and falls back to the static appContext; either may be null.
     */
    private Context getContext() {
        return activity == null ? appContext : activity;
    }

    /**
     * Receives results from executeCallbackRequest and the file transfers. onProgress gets 1 minus
     * the remaining available() bytes over the count taken before the copy started.
     */
    public interface StringCallback {
        void onSuccess(String result);

        void onProgress(double progress);

        void onError();
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);

        void onProgress(double progress);

        void onError();
    }

    /**
     * Binds the Handler to the activity's main looper, so callbacks land on the UI thread even
     * when constructed from a worker; a null activity leaves the Handler unset.
     */
    public NetworkRequest(Activity activity, HttpMethod method, String url) {
        if (activity != null) {
            this.activity = activity;
            this.handler = new Handler(activity.getMainLooper());
        }
        this.method = method;
        this.url = url;
    }

    /**
     * Leaves url and method unset, so url must be assigned before any request starts.
     */
    public NetworkRequest(Activity activity) {
        this.activity = activity;
        this.handler = new Handler();
    }

    public BitmapCallback getBitmapCallback() {
        return bitmapCallback;
    }

    public StringCallback getStringCallback() {
        return stringCallback;
    }

    public void setStringCallback(StringCallback stringCallback) {
        this.stringCallback = stringCallback;
    }

    public void setBitmapCallback(BitmapCallback bitmapCallback) {
        this.bitmapCallback = bitmapCallback;
    }

    /**
     * Each starter runs its transfer on a new thread and reports through handler; the int passed
     * selects the mode inside fetchResource or postMultipart.
     */
    public void downloadBitmap(final BitmapFactory.Options options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchResource(0, null, options);
            }
        }).start();
    }

    /**
     * requestCode is passed to Bitmap.compress as the quality for the PNG body.
     */
    public void uploadBitmap(final Bitmap bitmap, final int requestCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                postMultipart(0, bitmap, null, requestCode);
            }
        }).start();
    }

    public void downloadFile(final String localPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchResource(1, localPath, null);
            }
        }).start();
    }

    public void uploadFile(final String localPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                postMultipart(1, null, localPath, 0);
            }
        }).start();
    }

    /**
     * Mode 2 decodes the image, writes it as a PNG to localPath and reports the path through
     * stringCallback, not bitmapCallback.
     */
    public void downloadBitmapToFile(final BitmapFactory.Options options, final String localPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchResource(2, localPath, options);
            }
        }).start();
    }

    /**
     * Mode 0 decodes a Bitmap for bitmapCallback, mode 1 copies the raw bytes to localPath with
     * progress, and mode 2 decodes and then saves as PNG through saveBitmap. Any exception,
     * including the IOException that HttpURLConnection throws from getInputStream for error
     * statuses, is logged and reported as onError to both callbacks. The connection is always
     * disconnected in finally.
     */
    public void fetchResource(final int type, final String localPath, BitmapFactory.Options options) {
        HttpURLConnection conn = null;
        InputStream inputStream;
        FileOutputStream fos = null;
        try {
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.connect();
            inputStream = conn.getInputStream();
            // Statuses that still yield a stream but are not 200, such as 204, end here as errors.
            if (conn.getResponseCode() != 200) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmapCallback != null) bitmapCallback.onError();
                        if (stringCallback != null) stringCallback.onError();
                    }
                });
            } else {
                byte[] buffer = new byte[1024];
                int n, currentLength;
                // available() counts only the bytes readable without blocking, so totalLength is
                // whatever is buffered at this moment; when it is 0, no progress is posted.
                int totalLength = inputStream.available();
                if (type == 1) {
                    fos = new FileOutputStream(localPath);
                    while (!cancelled) {
                        if (activity != null && (activity.isFinishing() || activity.isDestroyed()))
                            break;
                        if ((n = inputStream.read(buffer)) == -1) break;
                        fos.write(buffer, 0, n);
                        fos.flush();
                        if (totalLength != 0) {
                            currentLength = inputStream.available();
                            // Progress is the share of the first available() count already
                            // consumed, e.g. totalLength 4096 with 1024 still available gives 1 -
                            // 1024/4096 = 0.75.
                            final double progress = 1 - (currentLength * 1.0) / totalLength;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmapCallback != null) bitmapCallback.onProgress(progress);
                                    if (stringCallback != null) stringCallback.onProgress(progress);
                                }
                            });
                        }
                    }
                    // Success needs the loop to have ended at end of stream; if it stopped for
                    // cancellation or a finishing activity, or another read still returns data,
                    // onError is posted instead.
                    if (cancelled || (activity != null && (activity.isFinishing() || activity.isDestroyed())) || inputStream.read(buffer) != -1) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (stringCallback != null) stringCallback.onError();
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (stringCallback != null) stringCallback.onSuccess(localPath);
                            }
                        });
                    }
                } else {
                    // decodeStream returns null when the data cannot be decoded, and mode 0 passes
                    // that null on to onBitmap.
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    if (type == 0)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmapCallback != null) bitmapCallback.onBitmap(bitmap);
                            }
                        });
                    else {
                        saveBitmap(bitmap, localPath);
                        if (new File(localPath).length() == 0) throw new IOException("Bitmap not saved");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (stringCallback != null) stringCallback.onSuccess(localPath);
                            }
                        });
                    }
                }
                inputStream.close();
            }
        } catch (Exception ex) {
            DebugLog.logMessage("NetWork", "Exception" + ex.toString());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bitmapCallback != null) bitmapCallback.onError();
                    if (stringCallback != null) stringCallback.onError();
                }
            });
        } finally {
            if (conn != null) conn.disconnect();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {}
            }
        }
    }

    /**
     * Sends one multipart/form-data part with the fixed boundary, part name and filename shown.
     * The part holds either a PNG of the bitmap (mode 0) or the file at localPath (mode 1). The
     * whole 200 reply is then read into memory and delivered to stringCallback as a UTF-8 string.
     * If localPath cannot be opened, the stream is null, and the available() call inside the try
     * throws and ends in onError.
     */
    public void postMultipart(final int type, Bitmap bitmap, final String localPath, final int requestCode) {
        InputStream inputStream;
        HttpURLConnection conn = null;
        if (type == 0) inputStream = bitmapToStream(bitmap, requestCode);
        else inputStream = openFileStream(localPath);
        String boundary = "*****";
        try {
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.addRequestProperty("Charset", CHARSET_UTF8);
            conn.addRequestProperty("Content-Type", String.format("multipart/form-data;boundary=%s", boundary));
            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // The opening boundary line, the Content-Disposition line and a blank line must
            // precede the data bytes, in this order, for the multipart body to be well formed.
            dos.writeBytes("--" + boundary + "\r\n");
            String filename = "11.jpg";
            dos.writeBytes(String.format("Content-Disposition:form-data;name=\"%s\";filename=\"%s\"", "11", filename) + "\r\n");
            dos.writeBytes("\r\n");
            dos.flush();
            byte[] buffer = new byte[1024];
            int n, currentLength;

            int totalLength = inputStream.available();
            while (!cancelled && !(activity != null && (activity.isFinishing() || activity.isDestroyed())) && (n = inputStream.read(buffer)) != -1) {
                dos.write(buffer, 0, n);
                dos.flush();
                if (totalLength != 0) {
                    currentLength = inputStream.available();
                    final double progress = 1 - (currentLength * 1.0) / totalLength;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stringCallback != null) stringCallback.onProgress(progress);
                        }
                    });
                }
            }
            // The closing CRLF and terminating boundary are written only after a complete upload;
            // a cancelled one closes the stream with the body unterminated.
            if (!(cancelled || (activity != null && (activity.isFinishing() || activity.isDestroyed())))) {
                dos.writeBytes("\r\n");
                dos.writeBytes("--" + boundary + "--" + "\r\n");
                dos.flush();
            }
            dos.close();
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // getResponseCode waits for the server's reply, which comes after the request body has
            // been closed above.
            int res = conn.getResponseCode();
            if (res == 200) {
                InputStream input = conn.getInputStream();
                // Reading the reply also stops on cancellation or a finishing activity; in that
                // case the partial reply is discarded and onError is posted.
                while (!cancelled && !(activity != null && (activity.isFinishing() || activity.isDestroyed())) && (n = input.read(buffer)) != -1) {
                    bos.write(buffer, 0, n);
                    bos.flush();
                }
                if (cancelled || (activity != null && (activity.isFinishing() || activity.isDestroyed()))) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stringCallback != null) stringCallback.onError();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Decoding inside the posted runnable turns an encoding failure
                                // into onError on the Handler thread.
                                if (stringCallback != null) stringCallback.onSuccess(bos.toString(CHARSET_UTF8));
                            } catch (Exception ex) {
                                if (stringCallback != null) stringCallback.onError();
                            }
                        }
                    });
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stringCallback != null) stringCallback.onError();
                    }
                });
            }
        } catch (Exception ex) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stringCallback != null) stringCallback.onError();
                }
            });
        } finally {
            if (conn != null) conn.disconnect();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {}
            }
        }
    }

    /**
     * Compresses the whole bitmap into memory first, so available() on the returned stream is the
     * exact remaining byte count and upload progress is exact for bitmaps.
     */
    public InputStream bitmapToStream(Bitmap bitmap, int requestCode) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, requestCode, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Returns null instead of throwing when the file cannot be opened; postMultipart then fails at
     * available() and reports onError.
     */
    public InputStream openFileStream(String localPath) {
        try {
            File file = new File(localPath);
            return new FileInputStream(file);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The stream must be a ByteArrayOutputStream because it is cast directly. Its bytes are
     * decoded in full and delivered to onBitmap, or onError is posted if the activity is finishing
     * or destroyed. A null bitmap from undecodable bytes still goes to onBitmap.
     */
    public void deliverBitmap(OutputStream outputStream) {
        ByteArrayOutputStream bos = (ByteArrayOutputStream) outputStream;
        byte[] buffer = bos.toByteArray();
        final Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed()))
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bitmapCallback != null) bitmapCallback.onError();
                }
            });
        else handler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmapCallback != null) bitmapCallback.onBitmap(bitmap);
            }
        });
    }

    /**
     * Creates localDir if needed, writes the ByteArrayOutputStream's bytes to localDir/localFile
     * and reports that path. Any exception, including a failed cast, is swallowed with no
     * callback, so the caller then gets neither onSuccess nor onError.
     */
    public void saveStreamToFile(OutputStream outputStream, final String localDir, final String localFile) {
        try {
            File dir = new File(localDir);
            if (!dir.exists()) dir.mkdirs();
            File file = new File(localDir + "/" + localFile);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            ByteArrayOutputStream byte_out = (ByteArrayOutputStream) outputStream;
            byte[] buffer = byte_out.toByteArray();
            bos.write(buffer);
            bos.flush();
            bos.close();
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stringCallback != null) stringCallback.onError();
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stringCallback != null) stringCallback.onSuccess(localDir + "/" + localFile);
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Writes a full-quality PNG and then recycles the bitmap, so the caller must not use it
     * afterwards. A null bitmap still creates or truncates the file at localPath, leaving it
     * empty.
     */
    public void saveBitmap(Bitmap bitmap, String localPath) {
        try {
            File file = new File(localPath);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        } catch (Exception ex) {
        }
    }

    /**
     * Sends no extra headers; the method field still picks between GET and POST.
     */
    public void get(Map<String, String> params) {
        executeCallbackRequest(null, params);
    }

    /**
     * Builds and enqueues an OkHttp request, stores it in call, and reports through
     * stringCallback. A success on a json url is validated and cached, a 304 is answered from the
     * cached file, and any other failing status also falls back to that file. lastResponse and
     * refreshListener are updated whenever a body is delivered.
     */
    public void executeCallbackRequest(Map<String, String> headers, Map<String, String> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                formBuilder = formBuilder.add(key, params.get(key) != null ? params.get(key) : "");
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        if (headers == null) headers = new HashMap<>();
        addIfModifiedHeader(headers);
        for (String key : headers.keySet()) {
            String val = headers.get(key) != null ? headers.get(key) : "";
            // removeHeader followed by addHeader leaves exactly one value per key on the builder.
            requestBuilder = requestBuilder.removeHeader(key).addHeader(key, val);
        }
        String baseUrl = url;
        // Request summary, built but not used
        String requestInfo = buildQueryString(params) + "   " + (method == HttpMethod.GET);
        // For GET the params become a query string and the form body goes unused; for POST they
        // travel only in the form body.
        if (method == HttpMethod.GET) {
            String queryString = buildQueryString(params);
            if (queryString != null && queryString.length() > 0) baseUrl += "?" + queryString;
            call = HttpDataUtils.getHttpClient().newCall(requestBuilder.url(baseUrl).get().build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures do not consult the cache; only HTTP status replies fall
                    // back to it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stringCallback != null) stringCallback.onError();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response)
                        throws IOException {
                    if (!response.isSuccessful()) response.close();
                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        if (url.endsWith("json")) {
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = JSON.parseObject(string);
                            } catch (Exception ignored) {}
                            if (jsonObj != null && jsonObj.size() != 0) {
                                String version = response.header("Last-Modified", "");
                                saveResponse(version, string);
                            } else if (stringCallback != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (stringCallback != null) stringCallback.onError();
                                    }
                                });
                                return;
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (stringCallback != null) stringCallback.onSuccess(string);
                            }
                        });
                        lastResponse = string;
                        if (refreshListener != null)
                            refreshListener.onRefreshed();
                    } else if (response.code() == 304) {
                        String content = loadCachedResponse();
                        if (TextUtils.isEmpty(content)) {
                            clearCacheVersion();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (stringCallback != null) stringCallback.onError();
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (stringCallback != null) stringCallback.onSuccess(content);
                                }
                            });
                            lastResponse = content;
                            if (refreshListener != null)
                                refreshListener.onRefreshed();
                        }
                    } else {
                        String content = loadCachedResponse();
                        if (TextUtils.isEmpty(content)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (stringCallback != null) stringCallback.onError();
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (stringCallback != null) stringCallback.onSuccess(content);
                                }
                            });
                            lastResponse = content;
                            if (refreshListener != null)
                                refreshListener.onRefreshed();
                        }
                    }
                }
            });
        } else {
            // The POST reply handling below matches the GET branch case for case.
            FormBody body = formBuilder.build();
            String bodyToString = formBuilder.toString();
            call = HttpDataUtils.getHttpClient().newCall(requestBuilder.url(baseUrl).post(body).build());
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stringCallback != null) stringCallback.onError();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response)
                        throws IOException {
                    if (!response.isSuccessful()) response.close();
                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        if (url.endsWith("json")) {
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = JSON.parseObject(string);
                            } catch (Exception ignored) {}
                            if (jsonObj != null && jsonObj.size() != 0) {
                                String version = response.header("Last-Modified", "");
                                saveResponse(version, string);
                            } else if (stringCallback != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (stringCallback != null) stringCallback.onError();
                                    }
                                });
                                return;
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (stringCallback != null) stringCallback.onSuccess(string);
                            }
                        });
                        lastResponse = string;
                        if (refreshListener != null)
                            refreshListener.onRefreshed();
                    } else if (response.code() == 304) {
                        String content = loadCachedResponse();
                        if (TextUtils.isEmpty(content)) {
                            clearCacheVersion();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (stringCallback != null) stringCallback.onError();
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (stringCallback != null) stringCallback.onSuccess(content);
                                }
                            });
                            lastResponse = content;
                            if (refreshListener != null)
                                refreshListener.onRefreshed();
                        }
                    } else {
                        String content = loadCachedResponse();
                        if (TextUtils.isEmpty(content)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (stringCallback != null) stringCallback.onError();
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (stringCallback != null) stringCallback.onSuccess(content);
                                }
                            });
                            lastResponse = content;
                            if (refreshListener != null)
                                refreshListener.onRefreshed();
                        }
                    }
                }
            });


        }
    }

    /**
     * Nothing is sent until the returned Flowable is subscribed.
     */
    public Flowable<String> observeGet(Map<String, String> params) {
        return observeRequest(null, params);
    }

    /**
     * Builds the call now, with the same header, query and form rules as executeCallbackRequest,
     * but enqueues it only on subscription through subscribeCall, which emits one string and
     * completes, or errors. Because the stored call can run only once, each Flowable from this
     * method supports a single subscription. Disposing does not cancel the network call.
     */
    public Flowable<String> observeRequest(Map<String, String> headers, Map<String, String> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                formBuilder = formBuilder.add(key, params.get(key) != null ? params.get(key) : "");
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        if (headers == null) headers = new HashMap<>();
        addIfModifiedHeader(headers);
        for (String key : headers.keySet()) {
            String val = headers.get(key) != null ? headers.get(key) : "";
            requestBuilder = requestBuilder.removeHeader(key).addHeader(key, val);
        }
        String baseUrl = url;
        if (method == HttpMethod.GET) {
            String queryString = buildQueryString(params);
            if (queryString != null && queryString.length() > 0) baseUrl += "?" + queryString;
            call = HttpDataUtils.getHttpClient().newCall(requestBuilder.url(baseUrl).get().build());
        } else {
            FormBody body = formBuilder.build();
            call = HttpDataUtils.getHttpClient().newCall(requestBuilder.url(baseUrl).post(body).build());
        }
        // LATEST matters only when the subscriber has no outstanding demand as the single item
        // arrives; the item is then held until one is requested.
        return Flowable.create(emitter -> subscribeCall(emitter), BackpressureStrategy.LATEST);
    }
}
