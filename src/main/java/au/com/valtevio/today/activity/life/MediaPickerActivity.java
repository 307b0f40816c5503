/*
 * Picks photos and videos from the device for a listing or a web page. Extras: "maxSum" (how many
 * may be picked), "type" (1 photos only, 2 videos only, all when absent) and "maxduration" (the
 * longest video in seconds). The gallery lists the device's pictures and videos, newest first,
 * together with those the app's own camera saved. "完成" hands the picks to MediaPickerLauncher's
 * picker callback and returns them as the "list" extra.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.utils.MediaPickerLauncher;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers candidates from MediaStore and from the app's own capture folders, sorts them newest
 * first and shows them in a three-column grid. Taps toggle a selection, which is capped by maxSum
 * and, for videos, by maxDurationMs. The done button hands the selection to the static picker
 * callback and to the activity result.
 */
public class MediaPickerActivity extends SwipeActivity {
    /**
     * Every entry offered in the grid, in display order; positions in the adapter index into this
     * list.
     */
    private final List<Photo> media = new ArrayList<>();
    /**
     * The selection in tap order, so an item's index gives its badge number. It is declared as an
     * ArrayList so it can go straight into the result Intent.
     */
    private final ArrayList<Photo> picked = new ArrayList<>();
    /**
     * Holds each entry's added time in seconds, keyed by object identity rather than equals, so
     * every Photo keeps its own timestamp whatever Photo's equals says.
     */
    private final Map<Photo, Long> added = new IdentityHashMap<>();
    private int maxSum;
    private int type;
    private long maxDurationMs;
    private TextView doneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);
        // A missing extra allows 9 picks; zero or a negative value is raised to 1.
        maxSum = Math.max(1, getIntent().getIntExtra("maxSum", 9));
        type = getIntent().getIntExtra("type", MediaPickerLauncher.TYPE_ALL);
        int maxDuration = getIntent().getIntExtra("maxduration", Integer.MAX_VALUE);
        // An absent or non-positive limit means no limit. Otherwise seconds become milliseconds in
        // long arithmetic, so 30 becomes 30000. Long.MAX_VALUE doubles as the "no limit" marker
        // that tooLong checks.
        maxDurationMs = maxDuration <= 0 || maxDuration == Integer.MAX_VALUE ? Long.MAX_VALUE : maxDuration * 1000L;

        ((TextView) findViewById(R.id.head_title)).setText(type == MediaPickerLauncher.TYPE_VIDEO ? "选择视频"
                : type == MediaPickerLauncher.TYPE_PHOTO ? "选择照片" : "选择照片或视频");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneView = findViewById(R.id.picker_done);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        // TYPE_VIDEO skips images and TYPE_PHOTO skips videos; any other value loads both.
        if (type != MediaPickerLauncher.TYPE_VIDEO) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image");
            scanOwn(Environment.DIRECTORY_PICTURES, "image");
        }
        if (type != MediaPickerLauncher.TYPE_PHOTO) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video");
            scanOwn(Environment.DIRECTORY_MOVIES, "video");
        }
        // Merges both sources into one list in descending order of added time. Both sources store
        // seconds: MediaStore's DATE_ADDED, and lastModified divided by 1000 in scanOwn.
        Collections.sort(media, new Comparator<Photo>() {
            @Override
            public int compare(Photo a, Photo b) {
                return Long.compare(added.get(b), added.get(a));
            }
        });
        findViewById(R.id.picker_empty).setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView grid = findViewById(R.id.picker_grid);
        // Three columns, matching the square cells of one third of the screen width built in
        // onCreateViewHolder.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new MediaAdapter());
        // Starts the label at "完成(0/max)" with the button disabled.
        updateDone();
    }

    /**
     * Reads one MediaStore collection newest first. The cursor's column indexes 0 to 5 follow the
     * order of the columns array.
     */
    private void query(Uri uri, String mimetype) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows with no path, or whose file no longer exists, are skipped, so every entry
                // can be loaded from its path.
                if (path != null && new File(path).exists()) {
                    Photo photo = new Photo(cursor.getInt(0), path, mimetype, cursor.getInt(2), cursor.getInt(3), cursor.getLong(4));
                    media.add(photo);
                    added.put(photo, cursor.getLong(5));
                }
            }
        } catch (Exception ignored) {
            // No permission to read the gallery: only the app's own pictures are offered.
        }
    }

    /**
     * Lists the app-specific external folder where VideoRecorderActivity's newFile saves captures.
     * With no MediaStore id available, the path's hash is used as the id, and width and height are
     * 0.
     */
    private void scanOwn(String directory, String mimetype) {
        File dir = getExternalFilesDir(directory);
        // getExternalFilesDir can return null when storage is unavailable, and listFiles returns
        // null for an unreadable directory; both cases add nothing. Empty files are skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && file.length() > 0) {
                Photo photo = new Photo(file.getPath().hashCode(), file.getPath(), mimetype, 0, 0, file.length());
                media.add(photo);
                added.put(photo, file.lastModified() / 1000);
            }
        }
    }

    /**
     * Only videos are checked, and only when a limit is set. The duration is read from the file in
     * milliseconds. Missing metadata or any failure counts as not too long, and the retriever is
     * released in every case.
     */
    private boolean tooLong(Photo photo) {
        if (!"video".equals(photo.getMimetype()) || maxDurationMs == Long.MAX_VALUE) return false;
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(photo.getPath());
            String ms = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms != null && Long.parseLong(ms) > maxDurationMs;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The order of checks matters. Deselecting always works. A full selection is refused before
     * tooLong, so no file is opened. With maxSum 3 and three already picked, a fourth tap only
     * shows the toast.
     */
    private void toggle(Photo photo) {
        if (picked.contains(photo)) {
            picked.remove(photo);
        } else if (picked.size() >= maxSum) {
            Toast.makeText(this, "最多选择" + maxSum + "个", Toast.LENGTH_SHORT).show();
        } else if (tooLong(photo)) {
            // The limit is kept in milliseconds but shown in seconds: 30000 ms is shown as 30.
            Toast.makeText(this, "视频不能超过" + maxDurationMs / 1000 + "秒", Toast.LENGTH_SHORT).show();
        } else {
            picked.add(photo);
        }
        updateDone();
    }

    private void updateDone() {
        doneView.setText("完成(" + picked.size() + "/" + maxSum + ")");
        // The button is disabled while nothing is picked, so a tap on it never returns an empty
        // selection.
        doneView.setEnabled(!picked.isEmpty());
    }

    private void done() {
        // The static callback gets a copy, so it does not share the picked list passed in the
        // result.
        if (MediaPickerLauncher.pickerCallback != null) {
            MediaPickerLauncher.pickerCallback.onPhotosSelected(new ArrayList<>(picked));
        }
        Intent data = new Intent();
        // "0" marks a gallery pick; VideoRecorderActivity returns "1" for a fresh capture.
        data.putExtra("is_capture", "0");
        data.putExtra("list", picked);
        setResult(RESULT_OK, data);
        finish();
    }

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            cell.setPadding(2, 2, 2, 2);
            ImageView thumb = new ImageView(parent.getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setBackgroundColor(Color.parseColor("#E0E0E0")); // the cell shows before (or without) its thumbnail
            cell.addView(thumb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(parent.getContext());
            mark.setTextColor(Color.WHITE);
            mark.setPadding(8, 4, 8, 4);
            cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the views
            // are found later by child index.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final Photo photo = media.get(position);
            FrameLayout cell = (FrameLayout) holder.itemView;
            // Child 0 is the thumbnail and child 1 the badge, in the order onCreateViewHolder
            // added them.
            Glide.with(cell).load(new File(photo.getPath())).into((ImageView) cell.getChildAt(0));
            TextView mark = (TextView) cell.getChildAt(1);
            int index = picked.indexOf(photo);
            // A picked item shows its 1-based pick order, so the second pick shows "2". An
            // unpicked video shows "视频", and an unpicked photo shows nothing.
            mark.setText(index >= 0 ? String.valueOf(index + 1) : "video".equals(photo.getMimetype()) ? "视频" : "");
            mark.setBackgroundColor(index >= 0 ? Color.parseColor("#E22A1E") : 0x66000000);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(photo);
                    // Every cell is rebound, because deselecting one item renumbers the badges of
                    // those picked after it.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return media.size();
        }
    }
}
