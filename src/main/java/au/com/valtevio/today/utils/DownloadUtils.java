/*
 * Downloads a new version of the app (an APK) into ContentCache's download directory and installs
 * it. One manager serves the app; it remembers the latest update info (version, content, link)
 * and its status: 0 nothing started, 1 downloading, 2 downloaded. A listener (the update screen)
 * hears the progress in percent and the completion; without one, a finished download offers the
 * install in a dialog.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A process-wide singleton, so a download keeps running and keeps its status when the screen that
 * started it is gone.
 */
public class DownloadUtils {
    public interface DownloadListener {
        void onProgress(int progress);

        void onComplete();
    }

    private static DownloadUtils instance;
    /**
     * This is replaced on every getInstance call, so showUpdateDialog and installApk use whichever
     * context asked last.
     */
    private Context context;
    /**
     * It is kept between calls. A null argument keeps the earlier info rather than clearing it.
     */
    private JSONObject updateInfo;
    /**
     * volatile because the worker thread writes status while the UI thread reads it.
     */
    private volatile int status;
    private volatile DownloadListener listener;
    /**
     * Set only after the rename succeeds and before status becomes 2, so getStatus reads it only
     * once it is set.
     */
    private volatile File downloaded;
    private final Handler main = new Handler(Looper.getMainLooper());

    private DownloadUtils() {
    }

    public static synchronized DownloadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        instance.context = context;
        return instance;
    }

    public static synchronized DownloadUtils getInstance(Context context, JSONObject updateInfo) {
        DownloadUtils utils = getInstance(context);
        if (updateInfo != null) utils.updateInfo = updateInfo;
        return utils;
    }

    public int getStatus() {
        // For example, if status is 2 but the file was deleted, this reports 0 so the caller
        // downloads again.
        return status == 2 && !downloaded.exists() ? 0 : status;   // a refused and removed file is fetched again
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    /** Downloads in the background and offers the install when done. */
    public void startDownload(String url, String fileName) {
        startDownloadWithListener(url, fileName, null);
    }

    public void startDownloadWithListener(final String url, final String fileName, DownloadListener listener) {
        // While a download is running, later calls return without starting another one or
        // replacing the listener.
        if (status == 1) return;
        // startDownload passes null here, so a finished download falls back to the install dialog.
        this.listener = listener;
        status = 1;
        final File target = new File(ContentCache.getInstance().getDownloadApkDir(context), fileName);
        ThreadPoolManager.getInstance().getExecutor().submit(() -> {
            // Writing to a ".part" file means the target name only ever holds a complete download.
            File tmp = new File(target.getPath() + ".part");
            try (Response response = HttpDataUtils.getHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                // A non-success code or a missing body goes to the catch block, which resets
                // status to 0.
                if (!response.isSuccessful() || body == null) throw new java.io.IOException("HTTP " + response.code());
                // contentLength is -1 when the size is unknown, and then percent stays 0.
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // For example, 4096 of 8192 bytes gives 50. The product is computed as a
                        // long.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // The field is read once into a local because another thread may clear it
                        // between the null check and the call.
                        DownloadListener currentListener = this.listener;
                        // onProgress runs on the worker thread and only when the percent changes.
                        if (percent != lastPercent && currentListener != null) currentListener.onProgress(percent);
                        lastPercent = percent;
                    }
                }
                if (!tmp.renameTo(target)) throw new java.io.IOException("rename " + target);
                downloaded = target;
                // status becomes 2 only after downloaded is assigned.
                status = 2;
                // Completion is posted to the main looper because it may show a dialog.
                main.post(() -> {
                    DownloadListener currentListener = this.listener;
                    if (currentListener != null) currentListener.onComplete();
                    else showUpdateDialog(target);
                });
            } catch (Exception e) {
                // On any failure the partial file is removed and status returns to 0, so a new
                // start is allowed. The listener is not told.
                tmp.delete();
                status = 0;
                DebugLog.logWarning("DownloadUtils", "download " + url, e.getMessage());
            }
        });
    }

    /** Offers to install a downloaded APK, with the update's description. */
    public void showUpdateDialog(final File apk) {
        // Nothing is shown unless the latest context is an Activity that is not finishing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        String message = updateInfo == null ? "" : updateInfo.optString("content");
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(message)
                .setPositiveButton("立即安装", (d, w) -> installApk(apk))
                .setNegativeButton("以后再说", null).show();
    }

    public void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and above a content URI from FileProvider is used. getUriForFile throws if
            // this authority matches no configured provider.
            Uri uri = FileProvider.getUriForFile(context, "au.com.valtevio.today.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        try {
            // A failure to start the installer is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            DebugLog.logWarning("DownloadUtils", "installApk", e.getMessage());
        }
    }

    /** Opens the app's page in the store; false when no store app can show it. */
    public boolean openAppStore(Activity activity) {
        try {
            // Only ActivityNotFoundException is caught, and it gives false. Other exceptions reach
            // the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
