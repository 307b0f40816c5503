/*
 * A full-screen, swipeable viewer for a list of image URLs passed in the intent, opened at a given
 * index. readIntent reads the list and the start index. initViews inflates one page view per URL,
 * hands them to PhotoPagerAdapter and keeps a "current/total" counter in step through
 * PageChangeListener. Tapping a photo goes back. The save button loads the current page's image as
 * a Bitmap through GlideHelper and passes it to saveBitmap, which writes a PNG and adds it to
 * MediaStore. onCreate runs setupStatusBar after setContentView, because it reads the content
 * view's first child, and readIntent before initViews, because initViews reads what readIntent
 * stored.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorCommenActivity;
import au.com.valtevio.today.adapters.news.PhotoPagerAdapter;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.ContentCache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 滑动查看图片详情
 */
public class MaxPictureActivity extends MonitorCommenActivity  implements PhotoPagerAdapter.OnPhotoTapListener {
ViewPager viewPager=null;
    ArrayList<View> pageViews = new ArrayList<View>();
   /**
    * One-based page number. readIntent stores the "pos" extra plus one, so pos 2 becomes 3 and is
    * shown as "3/N", and setCurrentItem gets it back minus one.
    */
   private int currentPosition = 1;
   private ArrayList<String> imageUrls;
   private TextView pageCountView;
    /**
     * Guards saveBitmap against overlapping saves. It is set false while writing and set back to
     * true on success and on every caught failure.
     */
    private boolean canSave = true;
    private ImageView saveButton;

    /**
     * Tapping any photo closes the viewer, like the back key.
     */
    @Override
    public void onPhotoTap() {
            onBackPressed();
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // ViewPager positions start at zero, so the counter adds one: position 0 of 5 images
            // reads "1/5".
            pageCountView.setText((position+1)+"/"+imageUrls.size());
        }
    }

    private void readIntent()
    {
        // A missing "pos" defaults to 0, the first image. A missing "imageAddress" list leaves
        // imageUrls null, and initViews then only finds the two views.
        currentPosition = getIntent().getIntExtra("pos",0)+1;
        imageUrls=getIntent().getStringArrayListExtra("imageAddress");
    }

    // 初始化组件
    private void initViews()
    {
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        pageCountView=(TextView)findViewById(R.id.text_num);
        if(imageUrls!=null) {
            // A single image, or an empty list, hides the counter. Otherwise it shows the start
            // position before any page change fires.
            if (imageUrls.size() < 2) {
                pageCountView.setVisibility(View.GONE);
            }
            else
            {
                pageCountView.setText(currentPosition+"/"+imageUrls.size());
            }

            // One inflated page per URL keeps pageViews and imageUrls in step by index for the
            // adapter.
            for (int i = 0; i < imageUrls.size(); i++) {
                pageViews.add(LayoutInflater.from(this).inflate(R.layout.viewpager_page, null));
            }
            viewPager.addOnPageChangeListener(new PageChangeListener());
            viewPager.setAdapter(new PhotoPagerAdapter(pageViews, this, imageUrls, this));
            // The change listener is added before this jump, so the counter also follows the
            // initial selection.
            viewPager.setCurrentItem(currentPosition - 1);

            saveButton = findViewById(R.id.iv_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the URL of the page visible when the button is tapped, not the start
                    // page. The Bitmap arrives later, in onResourceReady.
                    GlideHelper.with(MaxPictureActivity.this).asBitmap()
                            .load(imageUrls.get(viewPager.getCurrentItem()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(0.1f)
                            .error(R.drawable.base_load_default_img)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    saveBitmap(resource);
                                }
                            });
                }
            });
        }
    }

    protected void setupStatusBar(){
        try {
            // On KitKat and later the status bar is made translucent and the content root stops
            // fitting system windows. On Lollipop and later that translucency is cleared again,
            // and the layout is drawn under a status bar of colour 0. Any exception is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
                ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
                ViewCompat.setFitsSystemWindows(mChildView , false);
                mChildView.setClipToPadding(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }catch (Exception ignored){}
    }

    // 保存图片
    public String saveBitmap(Bitmap bitmap) {
        try {
            new SimpleDateFormat("yyyy年MM月dd日");

            // While a save is in progress the call does nothing and returns an empty string.
            if (canSave) {
                canSave = false;

                // Files go into the "orders" subdirectory given by ContentCache and are named
                // after the local time, in yyyy-MM-dd_HH-mm-ss form plus ".png".
                File dir = ContentCache.getInstance().getFilesSubDir(MediaTodayApp.getInstance(), "orders");
                String bitName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".png";
                File file = new File(dir, bitName);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // PNG is lossless, so Android ignores the quality value 100.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                        throw new IOException("compress returned false");
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (FileNotFoundException e) {
                    canSave = true;
                    e.printStackTrace();
                    return "";
                } catch (IOException e) {
                    canSave = true;
                    e.printStackTrace();
                    return "";
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                try {
                    // insertImage adds the written file to the device's image store. On success
                    // canSave is reset and the absolute path of the file in the app's directory is
                    // returned.
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), bitName, null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    sendBroadcast(intent);
                    canSave = true;
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                    return file.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    canSave = true;
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            canSave = true;
        }
        return "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout exists before the status bar reads its first child, and
        // the intent is read before the views use imageUrls and currentPosition.
        setContentView(R.layout.activity_max_picture);
        setupStatusBar();
        readIntent();
        initViews();
    }
}
