// Stand-in for the Tencent TIMChat demo modules (not the real library): records a voice clip with the
// microphone into a temporary file.
package com.tencent.qcloud.timchat.utils;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class RecorderUtil {
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        try {
            filePath = File.createTempFile("voice", ".amr").getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            Log.e("RecorderUtil", "could not start recording", e);
            recorder = null;
        }
    }

    public void stopRecording() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e("RecorderUtil", "could not stop recording", e);
        }
        recorder.release();
        recorder = null;
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Length of the last clip in whole seconds. */
    public long getTimeInterval() {
        return timeInterval;
    }
}
