/*
 * Turns a WebView file-chooser request into a launch of FileChooserActivity and relays the chosen
 * URIs back through the WebView's ValueCallback. The constructor reads the accept types once to
 * decide whether image and video capture options apply and which title to use. launch() first
 * sends the user to RequestCameraPermissionActivity when a media type is wanted but the camera
 * permission is missing. The same instance is registered as a broadcast receiver for each step and
 * unregistered when that step's broadcast arrives, so the callback is answered only after the
 * chooser reports back.
 */
package au.com.valtevio.today.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.FileChooserActivity;
import au.com.valtevio.today.activity.RequestCameraPermissionActivity;

public class FileChooserLauncher extends BroadcastReceiver {

    private Context context;
    private boolean allowMultiple;
    /**
     * Answered once, when the chooser's completion broadcast arrives, and then set to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private String[] acceptTypes;
    private String title;

    private boolean showImageOption;
    private boolean showVideoOption;

    public FileChooserLauncher(Context context, boolean allowMultiple,
                               ValueCallback<Uri[]> filePathCallback, String[] acceptTypes) {
        this.context = context;
        this.allowMultiple = allowMultiple;
        this.filePathCallback = filePathCallback;
        this.acceptTypes = acceptTypes;

        // No usable types means "anything", so both capture options apply: {} or {""} set both
        // flags, {"image/png"} sets only the image flag, and {"application/pdf"} sets neither.
        if (acceptTypes.length == 0 || (acceptTypes.length == 1 && acceptTypes[0].length() == 0)) {
            showImageOption = true;
            showVideoOption = true;
        } else {
            for (String acceptType : acceptTypes) {
                if (acceptType.startsWith("image/")) {
                    showImageOption = true;
                } else if (acceptType.startsWith("video/")) {
                    showVideoOption = true;
                }
            }
        }

        if (showImageOption && !showVideoOption) {
            title = context.getResources().getString(R.string.webview_image_chooser_title);
        } else if (showVideoOption && !showImageOption) {
            title = context.getResources().getString(R.string.webview_video_chooser_title);
        } else {
            title = context.getResources().getString(R.string.webview_file_chooser_title);
        }
    }

    private boolean isMediaRequested() {
        return showImageOption || showVideoOption;
    }

    private boolean hasCameraPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    private void launchChooser() {
        // The receiver is registered before the activity starts so the completion broadcast cannot
        // arrive while nothing is listening.
        IntentFilter intentFilter = new IntentFilter("action_file_chooser_completed");
        register(intentFilter);

        Intent intent = new Intent(context, FileChooserActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_types", acceptTypes);
        // Permission is checked again at launch time, so after a denial the chooser still opens
        // but without the camera options.
        intent.putExtra("extra_show_image_option", showImageOption && hasCameraPermission());
        intent.putExtra("extra_show_video_option", showVideoOption && hasCameraPermission());
        intent.putExtra("extra_allow_multiple_files", allowMultiple);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /** Registers this receiver for the app's own broadcasts only, where the system can restrict it. */
    private void register(IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
    }

    public void launch() {
        // Non-media types such as "application/pdf" never ask for the camera and open the chooser
        // directly.
        if (isMediaRequested() && !hasCameraPermission()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_request_camera_permission_denied");
            register(intentFilter);

            Intent intent = new Intent(context, RequestCameraPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            launchChooser();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // After the permission step the receiver is unregistered before launchChooser() registers
        // it again for the completion action, so only one registration is active at a time.
        if (intent.getAction().equals("action_request_camera_permission_denied")) {
            context.unregisterReceiver(this);
            launchChooser();
        } else if (intent.getAction().equals("action_file_chooser_completed")) {
            String[] uriStrings = intent.getStringArrayExtra("extra_file_uris");
            // A missing "extra_file_uris" extra leaves uris null, and null is what the callback
            // receives when no files come back.
            Uri[] uris = null;
            if (uriStrings != null) {
                uris = new Uri[uriStrings.length];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = Uri.parse(uriStrings[i]);
                }
            }
            filePathCallback.onReceiveValue(uris);

            context.unregisterReceiver(this);
            // Dropping the callback reference after answering means this instance cannot report a
            // second result.
            filePathCallback = null;
        }
    }
}
