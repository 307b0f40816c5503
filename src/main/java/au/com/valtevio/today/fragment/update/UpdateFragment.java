/*
 * Shows an app update offer built from a JSON string, then downloads, validates and installs the
 * APK when the user taps the update button. onCreate parses the arguments into updateInfo, and
 * onViewCreated fills the version, description and link from it, starts a background size lookup
 * and obtains the DownloadUtils manager. A tap either opens the app store on the googleplay
 * channel or runs startUpdate, which branches on the manager's status. The manager reports back
 * through onProgress and onComplete, and onDestroy clears the manager's listener.
 */
package au.com.valtevio.today.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.R;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.ThreadPoolManager;
import au.com.valtevio.today.utils.DownloadUtils;
import au.com.valtevio.today.utils.ChannelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFragment extends Fragment implements DownloadUtils.DownloadListener {
    private static final String KEY_JSON = "JSON";
    private TextView versionText;
    private TextView sizeText;
    private TextView describeText;
    private TextView updateButton;
    private ProgressBar progressBar;

    private JSONObject updateInfo;
    private DownloadUtils updateManager;
    /**
     * Written by the background size lookup and read by showApkSize; holds bytes, or -1 when the
     * server sends no length.
     */
    private int contentLength;
    /**
     * Taken from the JSON's version field; it forms the APK file name and is passed to
     * validateApk.
     */
    private int versionCode;

    private String downloadLink;

    /**
     * Best-effort removal of every direct entry in the directory. A null listing (missing or
     * unreadable directory) and per-file failures are ignored, and File.delete leaves non-empty
     * subdirectories in place.
     */
    private void deleteFiles(File backupDir) {
        try {
            File[] files = backupDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.exists()) {
                        try {
                            f.delete();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs on a pool thread and opens a connection only to read the reported length, which it then
     * hands to showApkSize. I/O errors are printed and leave contentLength unchanged.
     */
    private void fetchContentLength(final String fileUrl) {
        ThreadPoolManager.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(fileUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    contentLength = conn.getContentLength();
                    showApkSize();
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static UpdateFragment newInstance(String json) {
        UpdateFragment fragment = new UpdateFragment();
        Bundle args = new Bundle();
        args.putString(KEY_JSON, json);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts bytes to whole megabytes by two truncating integer divisions: 15,000,000 bytes
     * gives 14648 KB and then 14 MB, and -1 gives 0.
     */
    private void showApkSize() {
        io.reactivex.Flowable.just(contentLength / 1024 / 1024)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Integer>() {
                    @Override
                    protected void active(Integer contentLength) {
                        sizeText.setText(contentLength + " MB");
                    }
                });
    }

    /**
     * For a versionCode of 42, the expected file is mediatoday_42.apk in the download directory.
     */
    private void startUpdate() {
        int status = updateManager.getStatus();
        switch (status) {
            // no download started yet
            case 0:
                File downloadDir = ContentCache.getInstance().getDownloadApkDir(getActivity());
                File file = new File(downloadDir, "mediatoday_" + versionCode + ".apk");
                // An earlier download is reused only if validateApk accepts it. Otherwise the
                // whole directory is emptied, not just this file, before the download starts
                // again.
                if (file.exists()) {
                    boolean validateApk = BaseUtils.validateApk(getContext(), file.getAbsolutePath(), versionCode);
                    if (validateApk) {
                        updateManager.installApk(file);
                    } else {
                        try {
                            deleteFiles(downloadDir);
                        } catch (Exception e) {

                        }
                        updateManager.startDownloadWithListener(downloadLink, "mediatoday_" + versionCode + ".apk", this);
                    }
                } else {
                    updateManager.startDownloadWithListener(downloadLink, "mediatoday_" + versionCode + ".apk", UpdateFragment.this);
                }
                break;
            // download in progress
            case 1:
                // Reattaches this fragment so that progress and completion from the running
                // download reach it.
                updateManager.setListener(this);
                break;
            // download finished
            case 2:
                onComplete();
                break;
        }
    }

    @Override
    public void onProgress(final int progress) {
        // Shows the bar on the first progress report, then sets it to each value as it arrives.
        io.reactivex.Flowable.just(progress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Integer>() {
                    @Override
                    protected void active(Integer value) {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(value);
                    }
                });
    }

    @Override
    public void onComplete() {
        File downloadDir = ContentCache.getInstance().getDownloadApkDir(getActivity());
        File file = new File(downloadDir, "mediatoday_" + versionCode + ".apk");
        if (BaseUtils.validateApk(getContext(), file.getAbsolutePath(), versionCode)) {
            updateManager.installApk(file);
        } else {
            deleteFiles(downloadDir);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Malformed JSON leaves updateInfo null, so the first read in onViewCreated throws and the
        // texts stay unfilled.
        if (getArguments() != null) {
            String json = getArguments().getString(KEY_JSON);
            try {
                updateInfo = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updateManager.clearListener();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        versionText = (TextView) view.findViewById(R.id.tv_app_version);
        versionText.getPaint().setFakeBoldText(true);
        sizeText = (TextView) view.findViewById(R.id.tv_apksize);
        describeText = (TextView) view.findViewById(R.id.tv_update_describe);
        updateButton = (TextView) view.findViewById(R.id.btn_update);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
        // Any missing key stops the filling at that point, so later fields keep their defaults.
        // For example, a missing link leaves downloadLink null and versionCode 0, and no size
        // lookup starts.
        try {
            String versionName = updateInfo.getString("vsion_name");
            versionText.setText(getString(R.string.app_name) + " " + versionName);
            describeText.setText(updateInfo.getString("content"));
            downloadLink = updateInfo.getString("link");
            versionCode = updateInfo.getInt("version");
            fetchContentLength(downloadLink);
        } catch (Exception e) {

        }
        // Obtained outside the try so the button still has a manager even when the JSON fields
        // could not be read.
        updateManager = DownloadUtils.getInstance(getContext(), updateInfo);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channel = ChannelUtils.getChannel(getContext());
                // On the googleplay channel the store is tried first, and startUpdate runs only
                // when openAppStore returns false; other channels go straight to startUpdate.
                if (channel.equals("googleplay")) {
                    boolean hasStore = updateManager.openAppStore(getActivity());
                    if (!hasStore) {
                        startUpdate();
                    }
                } else {
                    startUpdate();
                }
                // Disabled after any tap, so this button starts at most one update attempt per
                // view.
                updateButton.setEnabled(false);
            }
        });
    }
}
