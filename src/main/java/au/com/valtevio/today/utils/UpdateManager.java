/*
 * Shows an update prompt from version JSON, downloads the new APK over HTTP behind a progress
 * dialog, and opens the system installer when done. showUpdateDialog reads "version" and
 * "content", and its update button calls showProgressDialog, which shows the dialog and runs
 * downloadTask on a new thread. That thread reports through progressHandler: MSG_PROGRESS redraws
 * the bar from the shared progress field, and MSG_INSTALL runs installApk once the stream ends.
 * The dialog's cancel button sets the cancelled flag, which the download loop checks after each
 * chunk.
 */
package au.com.valtevio.today.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateManager {

    private static final String TAG = "UpdateManager";

    public static final String UPDATE_URL = "http://img.newsapp.example/download/update.json";
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_INSTALL = 2;

    JSONObject versionInfo;
    Context context;
    String downloadUrl = null;
    /**
     * The constructor replaces this default with a path in the external cache directory. The
     * default stays only if that lookup throws, for example when no external cache directory is
     * available.
     */
    private String apkPath = FileUtil2.resolvePhotoPath("mediatoday.apk");
    Dialog progressDialog;
    ProgressBar progressBar;
    TextView progressText;
    /**
     * Holds the percentage last computed by the download thread; progressHandler reads it on each
     * redraw.
     */
    int progress;
    int maxProgress;
    /**
     * Set by the dialog's cancel button on the main thread and polled by the download loop.
     */
    boolean cancelled = false;

    public UpdateManager(Context context, JSONObject versionInfo, String url) {
        try {
            this.context = context;
            this.versionInfo = versionInfo;
            this.downloadUrl = url;
            this.apkPath = this.context.getExternalCacheDir().getPath() + "/mediatoday.apk";
            DebugLog.logMessage(TAG, "apkFilePath = " + apkPath);
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "UpdateManager e" + e.getMessage());
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object. An
     * UpdateManager must therefore be created on the main thread for the dialog updates to run
     * there.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_PROGRESS:

                    progressBar.setProgress(progress);
                    progressText.setText(progress+" / 100%");
                    break;
                case MSG_INSTALL:
                    installApk();
                    break;
                default:
                    break;
            }
        }

    };

    private void applyDialogStyle() {
        Resources resources = context.getResources();
        int divider = resources.getIdentifier("titleDivider", "id", "android");
        View v = progressDialog.findViewById(divider);
        if (v != null) {
            v.setBackgroundColor(ContextCompat.getColor(context, MainActivity.colorPrimary));
        }

        TextView tvTitle = (TextView) progressDialog.findViewById(resources.getIdentifier("android:id/alertTitle",null,null));

        tvTitle.setTextSize(18);
        tvTitle.setTextColor(ContextCompat.getColor(context, MainActivity.colorPrimary));
    }

    private Thread downloadThread;
    private Runnable downloadTask = new Runnable() {

        @Override
        public void run() {
            HttpURLConnection con = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(downloadUrl);
                con = (HttpURLConnection) url.openConnection();
                con.connect();
                // Takes the total length from the response, and the percentage below divides by
                // it.
                int length = con.getContentLength();
                is = con.getInputStream();


                File apkFile = new File(apkPath);
                fos = new FileOutputStream(apkFile);
                int count = 0;

                byte[] buffer = new byte[1024];
                do {
                    int numread = is.read(buffer);
                    count += numread;
                    // Computes in float before truncating, so 500000 of 2000000 bytes gives 25.
                    progress = (int) (((float) count / length) * 100);
                    progressHandler.sendEmptyMessage(MSG_PROGRESS);
                    // read returns -1 at end of stream. The install is requested only on this
                    // path, so a cancelled download ends without installing.
                    if (numread <= 0) {
                        progressHandler.sendEmptyMessage(MSG_INSTALL);
                        break;
                    }
                    fos.write(buffer, 0, numread);

                } while (!cancelled);

                fos.flush();
            } catch (Exception e) {
                DebugLog.logWarning(TAG,"mdownApkRunnable e",e.getMessage());
                // Errors are handled on the main thread through the handler: the dialog is
                // dismissed, and the failure toast is shown only when the user did not cancel.
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (!cancelled) {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } finally {
                // Releases the streams and the connection whether the download finished, was
                // cancelled or failed.
                try {
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
                if (con != null) con.disconnect();
            }
        }

    };

    private void startDownload() {
        // Each call starts a new thread and overwrites the previous thread reference.
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    private void installApk() {
        try {
            progressDialog.dismiss();

            File apkfile = new File(apkPath);
            DebugLog.logWarning(TAG, "installApk apkfile getPath", apkfile.getPath());
            apkfile.exists();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24, file URIs cannot be handed to other apps, so a FileProvider content URI
            // with a read grant is used instead. The authority string has to match the provider
            // declared in the manifest.
            if (Build.VERSION.SDK_INT >= 24) {
                Uri apkUri = FileProvider.getUriForFile(context, "au.com.valtevio.today.fileprovider", apkfile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            DebugLog.logWarning(TAG,"installApk e",e.getMessage());
        }
    }

    private void showProgressDialog() {
        // The dialog is built once and reused on later calls, but the download starts again each
        // time it is shown.
        if (progressDialog == null) {


            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("新版本下载中...");
            View layout = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
            progressBar = (ProgressBar) layout.findViewById(R.id.progress);
            progressText = (TextView) layout.findViewById(R.id.progressText);
            builder.setView(layout);

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                    cancelled = true;
                }
            });
            progressDialog = builder.create();
            // Back press cannot close the dialog, so its cancel button is the way to stop the
            // download from it.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        startDownload();
    }

    public void showUpdateDialog() {
        final Dialog dialog = new Dialog(context, R.style.MediaTodayDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.version_update_dialog, null);
        dialog.setContentView(contentView);

        // Back press cannot close the prompt, so only the update or close button dismisses it.
        dialog.setCancelable(false);
        TextView versionNum = (TextView) contentView.findViewById(R.id.latest_version);
        TextView updateContent = (TextView) contentView.findViewById(R.id.update_description);
        updateContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        try {
            String latestVersion = versionInfo.getString("version");
            // Inserts a dot after the first character, so "123" becomes "1.23". A missing or empty
            // version logs the error and leaves both texts unset.
            latestVersion = latestVersion.substring(0, 1) + "." + latestVersion.substring(1);
            versionNum.setText("最新版本：V" + latestVersion);
            updateContent.setText(versionInfo.getString("content"));
        } catch (Exception e) {
            DebugLog.logWarning(TAG,"showUpVersionDialog e", e.getMessage());
        }

        View btn = contentView.findViewById(R.id.version_update_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                dialog.dismiss();
            }
        });

        View closeBtn = contentView.findViewById(R.id.close_update);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
