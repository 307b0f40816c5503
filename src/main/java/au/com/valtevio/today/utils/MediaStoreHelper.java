/*
 * Loads device images and videos from the MediaStore on a background thread and groups them into
 * PhotoDirectory buckets. loadDirectories starts a LoadMediaThread, which checks the storage
 * permission, queries videos and images newest first, and merges the cursors selected by the type
 * bits. From the merged rows it builds one directory per bucket, plus a combined directory and a
 * video directory. The finished list goes to the listener from that background thread, so a
 * listener that changes views must switch to the main thread itself. When the permission is
 * missing, a request is made and the listener is not called.
 */
package au.com.valtevio.today.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.life.PhotoDirectory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreHelper {

    /**
     * A type of 0 sets neither bit, so no cursor is merged and the listener receives an empty
     * list.
     */
    public static final int TYPE_NONE = 0;

    public interface OnMediaLoadedListener {
        void onLoaded(List<PhotoDirectory> directories);
    }

    /**
     * type is a bit mask: 1 for images, 2 for videos, 3 for both.
     */
    public static void loadDirectories(FragmentActivity activity, int type, OnMediaLoadedListener loadedListener) {
        LoadMediaThread thread = new LoadMediaThread(activity, type, loadedListener);
        thread.start();
    }

    public static class LoadMediaThread extends Thread {
        OnMediaLoadedListener callback;
        /**
         * The weak reference lets the activity be collected while the query runs. run checks it
         * before starting and again before building directories, and returns without calling back
         * if it is gone.
         */
        WeakReference<Context> contextRef;
        int mediaTypes;

        public LoadMediaThread(Context context, int type, OnMediaLoadedListener callback) {
            contextRef = new WeakReference<>(context);
            this.callback = callback;
            mediaTypes = type;
        }

        @Override
        public void run() {
            if (contextRef.get() == null) {
                return;
            }

            int requestCode = 0x40;
            // From Android 6.0 the read permission is granted at runtime. The request casts the
            // context to Activity, which the FragmentActivity from loadDirectories satisfies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(contextRef.get(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity)contextRef.get(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestCode);
                return;
            }

            ContentResolver resolver = contextRef.get().getContentResolver();
            Cursor imageCursor = null;
            Cursor videoCursor = null;

            // Only these four video MIME types match; other video files are left out.
            String selection = MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? or "
                    + MediaStore.Video.Media.MIME_TYPE + "=? or " + MediaStore.Video.Media.MIME_TYPE + "=? ";
            String[] selectionArgs = new String[] { "video/mpeg", "video/mp4", "video/3gpp", "video/avi" };

            // Both queries run whenever the permission check passes; the type bits only decide
            // which cursors are merged.
            videoCursor = resolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE },
                    selection,
                    selectionArgs,
                    MediaStore.Video.Media.DATE_ADDED + " DESC");

            Cursor[] cursors;
            List<Cursor> cursorList = new ArrayList<>();
            // Bit 2 selects videos, bit 1 selects images
            if ((mediaTypes & 2) == 2) {
                cursorList.add(videoCursor);
            }

            String imageSelection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? or "
                    + MediaStore.Images.Media.MIME_TYPE + "=? ";
            // Images with any other MIME type are left out.
            String[] imageSelectionArgs = new String[]{"image/jpeg", "image/png", "image/jpg"};
            imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.WIDTH,
                            MediaStore.Images.Media.HEIGHT,
                            MediaStore.Images.Media.MIME_TYPE},
                    imageSelection,
                    imageSelectionArgs,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");


            if ((mediaTypes & 1) == 1) {
                cursorList.add(imageCursor);
            }

            cursors = cursorList.toArray(new Cursor[cursorList.size()]);

            // The merged cursor walks the video rows first and then the image rows, each block
            // newest first. That is why the combined directory is re-sorted after the loop.
            MergeCursor cursor = new MergeCursor(cursors);

            List<PhotoDirectory> directories = new ArrayList<>();
            if (contextRef.get() == null) {
                return;
            }

            // The two synthetic directories get ids 1 and 2 and names from string resources. Each
            // kept photo is added to the combined directory as well as to its real bucket.
            PhotoDirectory allImageDirectory = new PhotoDirectory();
            allImageDirectory.setName(contextRef.get().getString(R.string.image_video));
            allImageDirectory.setId(1);

            PhotoDirectory allVideoDirectory = new PhotoDirectory();
            allVideoDirectory.setName(contextRef.get().getString(R.string.all_video));
            allVideoDirectory.setId(2);

            while (cursor.moveToNext()) {
                int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                int bucketId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT));


                // DATE_ADDED holds seconds since the epoch and is read here as an int.
                long dateAdded = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));

                // Rows reporting a size below 1 byte are skipped, so they appear in no directory.
                if (size < 1) continue;

                Photo photo = new Photo(imageId, path, mimeType, width, height, size);
                photo.setAdddate(dateAdded);
                // DURATION is read only for video rows. The image query does not project that
                // column, so getColumnIndexOrThrow would throw on an image row.
                if (mimeType.contains("video")) {
                    photo.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)));
                    allVideoDirectory.addPhoto(photo);
                }

                // Searches the buckets built so far linearly. Rows arrive newest first within each
                // cursor, so a new bucket takes its cover path and date from the first row seen
                // for it.
                PhotoDirectory directory = null;
                for (PhotoDirectory candidate : directories) {
                    if (candidate.getId() == bucketId) {
                        directory = candidate;
                        break;
                    }
                }

                if (directory == null) {
                    directory = new PhotoDirectory();
                    directory.setId(bucketId);
                    directory.setName(bucketName);
                    directory.setCoverPath(path);
                    directory.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)));
                    directories.add(directory);
                }

                directory.addPhoto(photo);
                allImageDirectory.addPhoto(photo);
            }
            // Closing the merged cursor also closes the cursors it wraps.
            cursor.close();

            // Sorts by date added, newest first, so videos and images, which arrived in two
            // separate blocks, are interleaved by time.
            Collections.sort(allImageDirectory.getPhotos(), new Comparator<Photo>() {
                @Override
                public int compare(Photo lhs, Photo rhs) {
                    try {
                        return Long.valueOf(rhs.getAdddate()).compareTo(Long.valueOf(lhs.getAdddate()));
                    } catch (Exception e) {
                        DebugLog.logMessage("MediaStoreHelper","lhs.getAdddate" + e.getMessage());
                        return 1;
                    }
                }
            });

            if (allImageDirectory.getPhotoPaths().size() > 0) {
                allImageDirectory.setCoverPath(allImageDirectory.getPhotoPaths().get(0));
            }

            // The combined directory goes to the front only when images were requested. The video
            // directory goes in at index 1 only when videos were requested and at least one was
            // found. With type 3 and videos found, the list starts with the combined directory,
            // then the videos, then each bucket in the order first seen.
            if ((mediaTypes & 1) == 1) {
                directories.add(0, allImageDirectory);
            }

            if (!allVideoDirectory.getPhotos().isEmpty() && (mediaTypes & 2) == 2) {
                allVideoDirectory.setCoverPath(allVideoDirectory.getPhotoPaths().get(0));
                directories.add(1, allVideoDirectory);
            }

            if (callback != null) {
                callback.onLoaded(directories);
            }
        }
    }
}
