/*
 * Takes a picture or records a video for a listing or a web page. Extras: "JUSTPIC" (pictures
 * only), "JUSTVIDEO" (video only), "TIP" (a line shown over the preview) and "duration" (the
 * longest video in seconds, 15 when not given). The result has "is_capture" = "1" and either
 * "path" (a picture) or "videoUrl" (a video).
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.views.CameraPreviewController;
import au.com.valtevio.today.views.CameraView;

import java.io.File;

/**
 * Drives a shared camera controller in picture or video mode. A picture finishes as soon as it is
 * saved. A video runs a one-second tick that stops it at maxSeconds. Either result is returned
 * through finishWith, and onPause stops any recording and releases the camera.
 */
public class VideoRecorderActivity extends SwipeActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A shared instance, released in onPause whenever the screen leaves the foreground.
     */
    private final CameraPreviewController camera = CameraPreviewController.getInstance();
    private CameraView preview;
    private Button shutter;
    private TextView timeView;
    private TextView switchView;
    private int maxSeconds;
    private int seconds;
    private boolean recording;
    private boolean light;

    /**
     * Runs once a second while recording. With maxSeconds 15, the 15th tick shows "15s / 15s" and
     * stops the recording. Any earlier tick schedules the next one.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            timeView.setText(seconds + "s / " + maxSeconds + "s");
            if (seconds >= maxSeconds) {
                stopRecording();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recorder);
        boolean justPicture = getIntent().getBooleanExtra("JUSTPIC", false);
        boolean justVideo = getIntent().getBooleanExtra("JUSTVIDEO", false);
        maxSeconds = getIntent().getIntExtra("duration", 15);
        // A zero or negative duration falls back to the 15-second default.
        if (maxSeconds <= 0) maxSeconds = 15;

        preview = findViewById(R.id.recorder_preview);
        shutter = findViewById(R.id.recorder_shutter);
        timeView = findViewById(R.id.recorder_time);
        switchView = findViewById(R.id.recorder_switch);
        String tip = getIntent().getStringExtra("TIP");
        ((TextView) findViewById(R.id.recorder_tip)).setText(tip == null ? "" : tip);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.recorder_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                light = !light;
                // Turning the light on passes the preview's current mode to setBorrowMode; turning
                // it off passes 0.
                preview.setBorrowMode(light ? preview.getMode() : 0);
            }
        });
        // When only one kind of capture is allowed, the mode switch is hidden.
        if (justPicture || justVideo) {
            switchView.setVisibility(View.GONE);
        }
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode cannot change while a video is being recorded.
                if (!recording) {
                    setMode(preview.getMode() == CameraView.MODE_VIDEO ? CameraView.MODE_PICTURE : CameraView.MODE_VIDEO);
                }
            }
        });
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In picture mode the shutter takes a photo; in video mode it starts or stops the
                // recording.
                if (preview.getMode() == CameraView.MODE_PICTURE) {
                    takePicture();
                } else if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        // Only JUSTVIDEO opens in video mode; everything else, including both flags set, opens in
        // picture mode.
        setMode(justVideo ? CameraView.MODE_VIDEO : CameraView.MODE_PICTURE);
    }

    private void setMode(int mode) {
        preview.switchMode(mode);
        boolean video = mode == CameraView.MODE_VIDEO;
        shutter.setText(video ? "开始录像" : "拍照");
        switchView.setText(video ? "切换到拍照" : "切换到录像");
        timeView.setText(video ? "最长" + maxSeconds + "秒" : "");
    }

    private File newFile(String prefix, String suffix) {
        // Videos go to the app-specific Movies folder and pictures to Pictures, with the internal
        // files folder as the fallback when external storage is unavailable. The name carries the
        // current time in milliseconds, such as "IMG_<millis>.jpg".
        File dir = getExternalFilesDir(suffix.equals(".mp4") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = getFilesDir();
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + suffix);
    }

    private void takePicture() {
        // Disabled until the callback arrives, so a second tap cannot start another capture.
        shutter.setEnabled(false);
        camera.takePicture(newFile("IMG_", ".jpg"), preview, new CameraPreviewController.PreviewHandler() {
            @Override
            public void onPictureTaken(File file) {
                shutter.setEnabled(true);
                if (file == null) {
                    Toast.makeText(VideoRecorderActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
                } else {
                    finishWith("path", file.getPath());
                }
            }
        });
    }

    private void startRecording() {
        // When the controller refuses to record, nothing changes: no flag and no timer are set.
        if (!camera.startRecording(newFile("VID_", ".mp4"))) {
            Toast.makeText(this, "相机暂时无法录像", Toast.LENGTH_SHORT).show();
            return;
        }
        recording = true;
        seconds = 0;
        shutter.setText("停止");
        // The first tick fires one second after the start.
        handler.postDelayed(tick, 1000);
    }

    private void stopRecording() {
        // The pending tick is removed first, so it cannot call stopRecording a second time.
        handler.removeCallbacks(tick);
        recording = false;
        File video = camera.stopRecording();
        if (video == null) {
            // After a failure, setMode resets the shutter from "停止" back to "开始录像", so another
            // recording can be started.
            setMode(CameraView.MODE_VIDEO);
            Toast.makeText(this, "录像失败", Toast.LENGTH_SHORT).show();
        } else {
            finishWith("videoUrl", video.getPath());
        }
    }

    private void finishWith(String key, String path) {
        Intent data = new Intent();
        // "1" marks a fresh capture, as opposed to MediaPickerActivity's "0".
        data.putExtra("is_capture", "1");
        data.putExtra(key, path);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving during a recording stops it, which may finish with the video, before the camera
        // is released.
        if (recording) stopRecording();
        camera.release();
    }
}
