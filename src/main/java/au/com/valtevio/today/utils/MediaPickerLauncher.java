/*
 * Starts the camera capture screen or the media picker, putting limits into Intent extras.
 * Callbacks are passed through static fields rather than the Intent, so the screen that was
 * started reads captureCallback or pickerCallback while it runs. The overloads all end in
 * startCaptureWithCallback, pickMediaWithLimit or launchPicker, filling in defaults such as -1 or
 * Integer.MAX_VALUE for duration and TYPE_ALL for type.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.scanner.CaptureActivity;
import au.com.valtevio.today.activity.life.MediaPickerActivity;
import au.com.valtevio.today.beans.life.Photo;

import java.util.ArrayList;

public class MediaPickerLauncher {
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_ALL = 3;

    /**
     * Shared static slots. Each launch overwrites the matching slot, so only the most recent
     * caller's callback is held.
     */
    public static PhotoCallback captureCallback;
    public static PhotosCallback pickerCallback;

    public interface PhotoCallback {
        void onPhotoSelected(Photo photo);
    }

    public interface PhotosCallback {
        void onPhotosSelected(ArrayList<Photo> photos);
    }

    public static void startCapture(Context context, String destinationPath) {
        startCaptureWithDuration(context, destinationPath, -1);
    }

    public static void startCaptureWithDuration(Context context, String destnationPath, int maxDuration) {
        startCaptureWithCallback(context, destnationPath, maxDuration, null);
    }

    /**
     * A maxDuration of zero or less leaves out the "maxDuration" extra, so startCapture's -1 means
     * the receiver uses its own default.
     */
    public static void startCaptureWithCallback(Context context, String destnationPath, int maxDuration, PhotoCallback callback) {
        captureCallback = callback;
        Intent intent = new Intent(context, CaptureActivity.class);
        // NEW_TASK lets a non-Activity context start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("destnationPath", destnationPath);
        if (maxDuration > 0) {
            intent.putExtra("maxDuration", maxDuration);
        }
        context.startActivity(intent);
    }

    public static void startCaptureForResult(Context context, String destnationPath, PhotoCallback callback) {
        startCaptureWithCallback(context, destnationPath, -1, callback);
    }

    public static void pickMedia(Context context, int maxSum) {
        pickMediaWithLimit(context, TYPE_ALL, maxSum);
    }

    /**
     * Clears pickerCallback so a callback left from an earlier launch is not called. The context
     * must be an Activity, because it is cast to Activity for the slide-in transition.
     */
    public static void pickMediaWithLimit(Context context, int mediaType, int maxSum) {
        pickerCallback = null;
        Intent intent = new Intent(context, MediaPickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("maxSum", maxSum);
        // For TYPE_ALL the "type" extra is left out, and the receiver's default applies.
        if (mediaType != TYPE_ALL) {
            intent.putExtra("type", mediaType);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    public static void launchPicker(Context context, int mediaType, int maxSum, int maxDuration, PhotosCallback callback) {
        pickerCallback = callback;
        Intent intent = new Intent(context, MediaPickerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("maxSum", maxSum);
        // The duration extra key here is "maxduration", all lower case. This differs from the
        // capture Intent's key.
        intent.putExtra("maxduration", maxDuration);
        if (mediaType != TYPE_ALL) {
            intent.putExtra("type", mediaType);
        }
        context.startActivity(intent);
    }

    public static void pickPhotosWithLimit(Context context, int mediaType, int maxSum, PhotosCallback callback) {
        // Integer.MAX_VALUE serves as the duration limit, so no real cap is passed.
        launchPicker(context, mediaType, maxSum, Integer.MAX_VALUE, callback);
    }

    public static void pickPhotos(Context context, int maxSum, PhotosCallback callback) {
        pickPhotosWithLimit(context, TYPE_ALL, maxSum, callback);
    }
}
