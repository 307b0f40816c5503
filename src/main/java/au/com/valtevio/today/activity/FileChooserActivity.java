/*
 * Runs a one-shot file pick on behalf of a caller that listens for the
 * action_file_chooser_completed broadcast. On creation it builds a system chooser from a
 * GET_CONTENT intent and optional camera capture intents, leaving out any that no app can handle.
 * Capture intents write to FileProvider URIs under the cache's storage directory and are recorded
 * in mCaptureUris; picked content is copied into that same directory. The result is broadcast as
 * extra_file_uris, an array of provider URI strings, with no extra on cancel or failure. The
 * activity always finishes after broadcasting.
 */
package au.com.valtevio.today.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class FileChooserActivity extends Activity {

    private static final String TAG = "FileChooserActivity";
    private static final int REQUEST_CODE_CHOOSER = 12322;
    private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Output URIs handed to capture apps, in the order image then video; onActivityResult probes
     * them when the result carries no data.
     */
    private final ArrayList<Uri> mCaptureUris = new ArrayList<>();
    private final HashSet<String> mCopiedNames = new HashSet<>();

    /**
     * Shared directory for captures and copies; mkdir creates only this one level under the cache
     * directory.
     */
    private File getStorageDir() {
        File cache = new File(getCacheDir(), "storage");
        if (!cache.exists()) {
            cache.mkdir();
        }
        return cache;
    }

    /**
     * Names files by the current second, e.g. CAPTURE-<yyyyMMdd_HHmmss>.jpg, and exposes them
     * through the package's generic provider authority.
     */
    private Uri createCaptureUri(String extension) {
        String name = "CAPTURE-" + FILE_NAME_FORMAT.format(new Date()) + "." + extension;
        File file = new File(getStorageDir(), name);
        return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".generic.provider", file);
    }

    /**
     * Reads DISPLAY_NAME from the first row of the provider's query for the URI.
     */
    private String getDisplayName(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        String displayName = null;
        if (cursor != null) {
            try {
                int displayNameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (displayNameColumnIndex >= 0 && cursor.moveToFirst()) {
                    displayName = cursor.getString(displayNameColumnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return displayName != null && !displayName.isEmpty() ? displayName : "FILE-" + FILE_NAME_FORMAT.format(new Date());
    }

    /**
     * Copies the content into the storage directory in 1 KiB chunks and returns its provider URI,
     * or null if reading or writing fails. An existing file with the same name is overwritten,
     * except that names already copied by this activity get a numeric prefix.
     */
    private Uri copyToCache(Uri uri) {
        if (mCaptureUris.contains(uri)) {
            return uri;
        }
        // Keep only the last path segment so a provider's display name cannot escape the storage dir
        String displayName = new File(getDisplayName(uri)).getName();
        String name = displayName;
        for (int i = 1; !mCopiedNames.add(name); i++) {
            name = i + "-" + displayName;
        }
        File file = new File(getStorageDir(), name);
        try (InputStream is = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".generic.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when no app handles the action. Otherwise the output URI is recorded before the
     * intent is returned, so the result handler can later find the file.
     */
    private Intent createCaptureIntent(String action, String extension) {
        Intent intent = new Intent(action);
        if (intent.resolveActivity(getPackageManager()) == null) {
            return null;
        }
        Uri uri = createCaptureUri(extension);
        mCaptureUris.add(uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    private Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (getIntent().getBooleanExtra("extra_allow_multiple_files", false)) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        String[] types = getIntent().getStringArrayExtra("extra_types");
        if (types.length == 0 || (types.length == 1 && types[0].length() == 0)) {
            intent.setType("*/*");
        } else if (types.length == 1) {
            intent.setType(types[0]);
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        if (intent.resolveActivity(getPackageManager()) == null) {
            return null;
        }
        return intent;
    }

    private void startChooser(boolean showImageCapture, boolean showVideoCapture) {
        Intent getContentIntent = createGetContentIntent();
        Intent imageCaptureIntent = showImageCapture ? createCaptureIntent(MediaStore.ACTION_IMAGE_CAPTURE, "jpg") : null;
        Intent videoCaptureIntent = showVideoCapture ? createCaptureIntent(MediaStore.ACTION_VIDEO_CAPTURE, "mp4") : null;

        // With nothing to offer, the completion is still broadcast without URIs, so the caller is
        // not left waiting.
        if (getContentIntent == null && imageCaptureIntent == null && videoCaptureIntent == null) {
            sendBroadcast(new Intent("action_file_chooser_completed"));
            finish();
            return;
        }
        ArrayList<Intent> intents = new ArrayList<>();
        if (getContentIntent != null) {
            intents.add(getContentIntent);
        }
        if (imageCaptureIntent != null) {
            intents.add(imageCaptureIntent);
        }
        if (videoCaptureIntent != null) {
            intents.add(videoCaptureIntent);
        }
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        String title = getIntent().getStringExtra("extra_title");
        chooserIntent.putExtra(Intent.EXTRA_TITLE, title);
        // The first available intent is the chooser's main target and the rest are extra options;
        // e.g. content plus image capture makes GET_CONTENT the main target and the camera an
        // extra.
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intents.get(0));
        intents.remove(0);
        if (intents.size() > 0) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Intent[0]));
        }
        startActivityForResult(chooserIntent, REQUEST_CODE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the chooser's own request is handled here; anything else goes to the default
        // handling.
        if (requestCode != REQUEST_CODE_CHOOSER) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        Intent resultIntent = new Intent("action_file_chooser_completed");
        if (resultCode == Activity.RESULT_OK) {
            // Capture apps that write to EXTRA_OUTPUT may return no data, so each recorded URI is
            // opened in turn and the first that opens is reported. URIs whose file was never
            // written fail to open and are skipped.
            if (data == null || (data.getDataString() == null && data.getClipData() == null)) {
                for (Uri uri : mCaptureUris) {
                    try {
                        getContentResolver().openInputStream(uri).close();
                        resultIntent.putExtra("extra_file_uris", new String[] { uri.toString() });
                        break;
                    } catch (IOException ignore) {
                    }
                }
            } else if (data.getDataString() != null && data.getClipData() == null) {
                Uri cachedUri = copyToCache(data.getData());
                if (cachedUri != null) {
                    resultIntent.putExtra("extra_file_uris", new String[] { cachedUri.toString() });
                }
            } else if (data.getClipData() != null) {
                // Multiple picks are copied one by one; a failed copy leaves a null entry at its
                // index rather than shortening the array.
                int n = data.getClipData().getItemCount();
                String[] uris = new String[n];
                for (int i = 0; i < n; i++) {
                    Uri cachedUri = copyToCache(data.getClipData().getItemAt(i).getUri());
                    if (cachedUri != null) {
                        uris[i] = cachedUri.toString();
                    }
                }
                resultIntent.putExtra("extra_file_uris", uris);
            }
        }

        // Cancelled results, and OK results that produced no URI, reach here without
        // extra_file_uris.
        sendBroadcast(resultIntent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("capture_uris", mCaptureUris);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<Uri> captureUris = savedInstanceState.getParcelableArrayList("capture_uris");
            if (captureUris != null) {
                mCaptureUris.addAll(captureUris);
            }
            return;
        }
        // Flags from the caller decide which capture options join the chooser.
        boolean showImageOption = getIntent().getBooleanExtra("extra_show_image_option", false);
        boolean showVideoOption = getIntent().getBooleanExtra("extra_show_video_option", false);
        startChooser(showImageOption, showVideoOption);
    }

}
