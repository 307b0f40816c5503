/*
 * The app's one camera, shared by the scanner, the recorder and the camera states. It opens the
 * device camera for a preview surface, takes pictures and records video through it.
 *
 * The camera is a device: where none answers (an emulator without one, a test host), the
 * controller stands in for it, and a picture is then the preview view drawn into a JPEG. The
 * preview's frames go to the callback set with setPreviewCallback (the scanner decodes them).
 */
package au.com.valtevio.today.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraPreviewController {
    private static final CameraPreviewController instance = new CameraPreviewController();
    private Camera camera;
    private SurfaceHolder holder;
    private MediaRecorder recorder;
    private File recording;
    private Camera.PreviewCallback previewCallback;

    /** A spot of the preview to focus on, in view pixels. */
    public static class FocusArea {
        public final float x;
        public final float y;

        public FocusArea(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /** Hears where a picture was saved, or that none could be taken (file is null). */
    public interface PreviewHandler {
        void onPictureTaken(File file);
    }

    public static CameraPreviewController getInstance() {
        return instance;
    }

    /** Shows the camera's preview on the holder's surface, opening the camera if needed. */
    public void applySurface(SurfaceHolder surfaceHolder, float ratio) {
        this.holder = surfaceHolder;
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewDisplay(surfaceHolder);
                camera.setPreviewCallback(previewCallback);
                camera.startPreview();
            }
        } catch (Exception e) {
            release();
        }
    }

    public void setTorch(boolean on) {
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (Exception ignored) {
        }
    }

    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
        }
    }

    /** Hands the preview's frames to callback while the camera is open; release drops it. */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) camera.setPreviewCallback(callback);
    }

    public void release() {
        stopRecording();
        previewCallback = null;
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception ignored) {
            }
            camera = null;
        }
    }

    /** Saves a picture as a JPEG in out; the preview view stands in where no camera answers. */
    public void takePicture(final File out, final View preview, final PreviewHandler handler) {
        if (camera != null) {
            try {
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera cam) {
                        boolean saved = data != null && data.length > 0 && write(out, data);
                        handler.onPictureTaken(saved || drawFrame(out, preview) ? out : null);
                        try {
                            cam.startPreview();
                        } catch (Exception ignored) {
                        }
                    }
                });
                return;
            } catch (Exception ignored) {
            }
        }
        handler.onPictureTaken(drawFrame(out, preview) ? out : null);
    }

    /** Starts recording into out; returns false when no camera can record. */
    public boolean startRecording(File out) {
        if (camera == null || holder == null) return false;
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(out.getPath());
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();
            recording = out;
            return true;
        } catch (Exception e) {
            stopRecording();
            return false;
        }
    }

    /** Stops recording; returns the video file, or null when nothing was recorded. */
    public File stopRecording() {
        File result = null;
        if (recorder != null) {
            try {
                recorder.stop();
                if (recording != null && recording.length() > 0) result = recording;
            } catch (Exception ignored) {
            }
            recorder.release();
            recorder = null;
            try {
                camera.lock();
            } catch (Exception ignored) {
            }
        }
        recording = null;
        return result;
    }

    private static boolean write(File out, byte[] data) {
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean drawFrame(File out, View preview) {
        int width = preview != null && preview.getWidth() > 0 ? preview.getWidth() : 640;
        int height = preview != null && preview.getHeight() > 0 ? preview.getHeight() : 480;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.DKGRAY);
        if (preview != null) preview.draw(canvas);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return false;
        } finally {
            frame.recycle();
        }
    }
}
