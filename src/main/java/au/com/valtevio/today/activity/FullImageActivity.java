/*
 * Shows an image passed as bytes in the "full_image_byte" extra, scaled to the screen width, and
 * closes on any tap. A failure while reading or decoding is swallowed, which leaves the view empty
 * but still closes on a tap.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import au.com.valtevio.today.R;

/**
 * 全屏显示图片
 */
public class FullImageActivity extends MonitorCommenActivity {

    private static final String TAG = "FullImageActivity";

    private ImageView imageView;

    private byte[] imageBytes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_image_activity);

        imageView = findViewById(R.id.full_image);

        try {
            Intent intent = getIntent();
            imageBytes = intent.getExtras().getByteArray("full_image_byte");
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Example: a 540x800 bitmap on a 1080-pixel-wide screen gives a scale of 2.0 and a
            // 1080x1600 copy, which keeps the aspect ratio. A bitmap already at screen width is
            // shown as is.
            if(bitmap.getWidth()!= screenWidth) {
                float scale = screenWidth*1.0f/bitmap.getWidth();
                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, (int)(bitmap.getHeight() * scale), false);
                // Only the scaled copy is displayed, so the decoded source is recycled once the
                // copy exists.
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
                imageView.setImageBitmap(newBitmap);
            }else {
                imageView.setImageBitmap(bitmap);
            }
        }catch (Exception ignore){}
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
