// Stand-in for the fireking image picker (org.fireking.app.imagelib): a grid of the device's images,
// newest first; taps select up to ImageConfig's maximum less the images passed in under "images",
// and Done returns the new selection under "images" as a list of ImageBean (not the real library).
package org.fireking.app.imagelib.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.tools.ImageConfig;

import java.util.ArrayList;
import java.util.List;

public class PicSelectActivity extends Activity {

    private final List<ImageBean> images = new ArrayList<>();
    private final ArrayList<ImageBean> selected = new ArrayList<>();
    private int limit;
    private TextView doneView;
    private ArrayAdapter<ImageBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<?> current = (List<?>) getIntent().getSerializableExtra("images");
        limit = Math.max(0, ImageConfig.getMaxCount() - (current == null ? 0 : current.size()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneView = new TextView(this);
        doneView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        doneView.setPadding(pad, pad, pad, pad);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.size() < ImageConfig.getMinCount()) {
                    Toast.makeText(PicSelectActivity.this, "至少选择" + ImageConfig.getMinCount() + "张", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("images", selected));
                finish();
            }
        });
        root.addView(doneView);

        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new ArrayAdapter<ImageBean>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageBean item = getItem(position);
                view.setColorFilter(selected.contains(item) ? Color.argb(120, 0, 0, 0) : Color.TRANSPARENT);
                Glide.with(PicSelectActivity.this).load(item.getPath()).into(view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        loadImages();
    }

    private void toggle(ImageBean item) {
        if (!selected.remove(item)) {
            if (selected.size() >= limit) {
                Toast.makeText(this, "最多选择" + limit + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(item);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        doneView.setText("完成(" + selected.size() + "/" + limit + ")");
    }

    private void loadImages() {
        updateDone();
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
            return;
        }
        images.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(new ImageBean(cursor.getString(1), cursor.getString(0)));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }
}
