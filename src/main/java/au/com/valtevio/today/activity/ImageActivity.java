/*
 * Shows one image, from a URL or a local file path in the "url" extra, with zoom, a back button
 * and a save button. Loading, unless a remote load fails, ends in a Handler message with what 256 whose obj is the
 * bitmap. The handler sets it on the PhotoView and hides the progress bar. Remote URLs load
 * through Glide, and anything else is decoded from disk. onDestroy drops queued messages so that
 * no late delivery touches the views.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.DebugLog;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ImageActivity extends MonitorActivity {
    private static final String TAG = "ImageActivity";

    private PhotoView photoView;
    private ProgressBar loadingBar;
    private String imageUrl;
    private Bitmap bitmap = null;
    /**
     * Created as a field initialiser on the main thread, so the no-argument constructor ties it to
     * that thread's looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 256 is the only message code used. A null obj, as from a failed file decode,
                // clears the image but still hides the progress bar.
                case 256:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    photoView.setImageBitmap(bitmap);
                    loadingBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_page);
        findViewById(R.id.bottom_layout).setBackgroundResource(MainActivity.colorPrimary);
        StatusBarHelper.setMainStatusBarColor(this);
        Intent intent = getIntent();
        // A missing "url" becomes "", which loadImage skips, so the progress bar keeps showing.
        imageUrl = intent.getExtras().getString("url", "");

        photoView = (PhotoView) findViewById(R.id.image);
        loadingBar = (ProgressBar) findViewById(R.id.logo_loading);



        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the drawing cache enabled, getDrawingCache returns a snapshot of what the
                // PhotoView is drawing, so the saved file is the displayed image at view size. The
                // cache is switched off again after saving, whether or not the save worked.
                photoView.setDrawingCacheEnabled(true);
                if (FileUtil2.savePhotoBitmap(imageUrl, photoView.getDrawingCache())) {
                    Toast.makeText(ImageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(ImageActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }

                photoView.setDrawingCacheEnabled(false);
            }
        });


        loadImage(imageUrl);
    }

    private void loadImage(String imgUrl) {
        DebugLog.logWarning(TAG, "getImageBitmap img url", imgUrl);
        // Null or empty paths load nothing. Any value starting with "http", which also covers
        // "https", goes through Glide, and every other value is treated as a file path.
        if (!BaseUtils.isEmptyOrNull(imgUrl)) {
            if (imgUrl.startsWith("http")) {
                GlideHelper.with(this)
                        .asBitmap()
                        .load(imgUrl)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                                // The result is kept in the field and also posted to the
                                // main-thread handler, which does the view update.
                                bitmap = resource;
                                Message message = handler.obtainMessage(256);
                                message.obj = bitmap;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                photoView.setImageDrawable(errorDrawable);
                                loadingBar.setVisibility(View.GONE);
                            }
                        });
            } else {
                File imgFile = new File(imgUrl);
                // Decoding runs on the calling thread, here the main thread from onCreate.
                // decodeFile returns null for a missing or unreadable file.
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Message message = handler.obtainMessage(256);
                message.obj = bitmap;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so a bitmap already queued is
        // never set on a destroyed activity's views.
        handler.removeCallbacksAndMessages(null);
    }
}
