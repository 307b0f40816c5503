/*
 * Shows a swipeable full-screen gallery of photos and videos passed in the launching intent,
 * opening at a given index. initViews reads the list, sets a PhotoPagerAdapter on the ViewPager
 * and applies a fade-and-scale page transition. The adapter keeps detached PhotoViewHolder
 * instances in per-type queues and reuses them for later pages of the same type. Each holder loads
 * its path through GlideHelper into a PhotoView. On video pages, the play button attaches a
 * TextureView listener that builds a MediaPlayer once the surface exists. The player, surface,
 * video size, URL and seek position are activity fields shared by every holder.
 */
package au.com.valtevio.today.activity.life;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.ActivityStack;
import au.com.valtevio.today.utils.DebugLog;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片和视频预览页面
 * 接受的数据是
 * List<Photo>
 * 初始位置
 * <p>
 * 普通的大图采用PhotoView来支持双击缩放
 */
public class PreviewActivity1 extends MonitorActivity {
    /**
     * Pager with one page per Photo, created in initViews.
     */
    ViewPager viewPager;

    /**
     * Video size in pixels, read from the player on every texture frame and used by
     * adjustTextureTransform.
     */
    private int videoHeight;
    private int videoWidth;
    private String logTag = "PreviewActivity1";
    PhotoPagerAdapter adapter;
    /**
     * Single player reference shared by all holders; created in onSurfaceTextureAvailable, then
     * stopped, released and set to null in onSurfaceTextureDestroyed.
     */
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Set by a holder's play button just before it attaches the surface listener, and read when
     * the surface becomes available to pick the data source.
     */
    private String videoUrl = "";
    private int pendingFlag;
    /**
     * Playback position in milliseconds, saved on pause so the next tap on the video resumes from
     * that point.
     */
    private int seekPosition = 0;

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager = findViewById(R.id.view_pager);

        viewPager.setPageTransformer(true, new FadeScalePageTransformer());
        Intent intent = getIntent();
        // Falls back to the first page when the caller passes no index.
        int initPosition = intent.getIntExtra("index", 0);

        List<Photo> photoList = new ArrayList<>();
        // The list is taken only when the caller tags itself as LifeContentActivity; any other
        // caller, or a missing or empty list, leaves photoList empty and the activity finishes
        // below.
        if (getIntent() != null && getIntent().getStringExtra("fromTAG") != null && getIntent().getStringExtra("fromTAG").equals("LifeContentActivity")) {
            //由LifeContentActivity传来
            photoList.clear();
            List<Photo> photos = (List<Photo>) getIntent().getSerializableExtra("photoList");
            if (photos != null && !photos.isEmpty()) {
                photoList.addAll(photos);
            }
        }
        // Returning here leaves adapter null, which is why onDestroy checks it before clearing the
        // pool.
        if (photoList.isEmpty()) {
            finish();
            return;
        }
        adapter = new PhotoPagerAdapter(this, photoList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(initPosition);
        // The listener is added after the initial jump, so the first page is handled by the
        // explicit updatePage call below rather than by onPageSelected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updatePage(position);
            }
        });
        updatePage(viewPager.getCurrentItem());
    }

    /**
     * Letterboxes the video inside the view while keeping its aspect ratio. The pre-steps first
     * scale the stretched texture back to the video's own size and then centre it; postScale then
     * scales by the smaller fit ratio about the view centre. Example: a 1080x1920 view and a
     * 1280x720 video give sx 0.84375 and sy about 2.67, so sx is used and the video is drawn
     * 1080x607.5, centred vertically.
     */
    private void adjustTextureTransform(TextureView textureView) {
        float sx = (float) textureView.getWidth() / (float) videoWidth;
        float sy = (float) textureView.getHeight() / (float) videoHeight;
        Matrix matrix = new Matrix();
        matrix.preTranslate((textureView.getWidth() - videoWidth) / 2, (textureView.getHeight() - videoHeight) / 2);
        matrix.preScale(((float) videoWidth / (float) textureView.getWidth()), ((float) videoHeight / (float) textureView.getHeight()));
        if (sx >= sy) {
            matrix.postScale(sy, sy, textureView.getWidth() / 2, textureView.getHeight() / 2);
        } else {
            matrix.postScale(sx, sx, textureView.getWidth() / 2, textureView.getHeight() / 2);
        }
        textureView.setTransform(matrix);
        textureView.postInvalidate();
    }

    private void updatePage(int position) {
        adapter.getPhoto(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview1);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clearPool();
        }
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * Builds each page from a PhotoViewHolder and recycles holders by media type, so a page that
     * leaves the pager's window is rebound for a later page of the same type instead of being
     * inflated again.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        List<Photo> photos;
        LayoutInflater inflater;


        public PhotoPagerAdapter(Context context, List<Photo> photos) {
            this.photos = photos;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Maps type (1 video, 2 image) to a FIFO queue of detached holders; instantiateItem
         * creates each queue the first time its type is needed.
         */
        SparseArray<Queue<PhotoViewHolder>> recycledHolders = new SparseArray<>();

        public void clearPool() {
            recycledHolders.clear();
        }

        public Photo getPhoto(int pos) {
            return photos.get(pos);
        }


        public int getPhotoType(int pos) {
            // Type 1 when the mime type contains "video", otherwise 2; for example "video/mp4"
            // gives 1 and "image/jpeg" gives 2.
            return getPhoto(pos).getMimetype().contains("video") ? 1 : 2;
        }

        public void bindHolder(PhotoViewHolder holder, int pos) {
            holder.bind(photos.get(pos));
        }

        /**
         * Returns null for any type other than 1 or 2; getPhotoType yields only those two.
         */
        public PhotoViewHolder createHolder(ViewGroup viewGroup, int viewType) {
            PhotoViewHolder holder = null;
            switch (viewType) {
                case 1:
                    View videoView = inflater.inflate(R.layout.preview_video_item1, viewGroup, false);
                    holder = new PhotoViewHolder(videoView);
                    holder.viewType = viewType;
                    break;
                case 2:
                    View imageView = inflater.inflate(R.layout.preview_image_item, viewGroup, false);
                    holder = new PhotoViewHolder(imageView);
                    holder.viewType = viewType;

                    break;
            }
            return holder;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page key is the item view itself, since instantiateItem returns holder.itemView.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
            // The holder is stored on the view under tag_holder by instantiateItem. The queue for
            // this position's type already exists, because instantiateItem created it when the
            // page was built.
            PhotoViewHolder pvh = (PhotoViewHolder) view.getTag(R.id.tag_holder);
            if (pvh != null) {
                Queue<PhotoViewHolder> recycledViews = recycledHolders.get(getPhotoType(position));
                recycledViews.offer(pvh);
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int photoType = getPhotoType(position);
            Queue<PhotoViewHolder> recycledViews = recycledHolders.get(photoType);
            if (recycledViews == null) {
                recycledViews = new ArrayDeque<>();
                recycledHolders.put(photoType, recycledViews);
            }
            // A pooled holder of the same type is reused if one is waiting; otherwise a new one is
            // inflated for that type.
            PhotoViewHolder holder = recycledViews.poll();
            if (holder == null) {
                holder = createHolder(container, photoType);
            }
            container.addView(holder.itemView);
            bindHolder(holder, position);
            // Tagging the view lets destroyItem find the holder again and return it to the pool.
            holder.itemView.setTag(R.id.tag_holder, holder);
            return holder.itemView;
        }

    }


    /**
     * Wraps one page's views. The image layout and the video layout supply different ids, and any
     * view that a layout lacks stays null, which is why playButton is null-checked.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public PhotoView photoView;
        public ImageView playButton;
        public TextureView textureView;
        public ProgressBar progressBar;
        public int viewType;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_touch);
            playButton = itemView.findViewById(R.id.iv_play);
            textureView = itemView.findViewById(R.id.textureview);
            progressBar = itemView.findViewById(R.id.progressbar);
            if (playButton != null) {
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The play tap stores this page's path as the activity's videoUrl, swaps
                        // the button for the texture and attaches surfaceListener, which builds
                        // the player once the surface is ready. A later tap on the texture toggles
                        // between pause and resume.
                        getPreviewActivity().videoUrl = path;
                        playButton.setVisibility(View.GONE);
                        textureView.setVisibility(View.VISIBLE);
                        textureView.setSurfaceTextureListener(surfaceListener);
                        textureView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying()) {
                                        // Pausing records the position and shows the play button
                                        // again; the else branch seeks back to that position
                                        // before restarting.
                                        seekPosition = mediaPlayer.getCurrentPosition();
                                        playButton.setVisibility(View.VISIBLE);
                                        mediaPlayer.pause();
                                    } else {
                                        try {
                                            playButton.setVisibility(View.GONE);
                                            mediaPlayer.seekTo(seekPosition);
                                            mediaPlayer.start();
                                            textureView.postInvalidate();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }

        }

        /**
         * Path of the photo last bound to this holder, read by the play button when it is tapped.
         */
        String path = "";

        public void bind(Photo photo) {
            path = photo.getPath();
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
                textureView.setVisibility(View.GONE);
                textureView.setSurfaceTextureListener(null);
            }
            // Paths ending in ".mp4" hide the PhotoView and all others show it; the Glide load
            // below runs in both cases.
            if (!path.endsWith(".mp4")) {
                progressBar.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.VISIBLE);
            } else {
                photoView.setVisibility(View.GONE);
            }

            progressBar.setVisibility(View.GONE);
            GlideHelper.with(PreviewActivity1.this)
                    .load(path)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.base_load_big_img)
                    .into(photoView);

        }

        /**
         * Ties the shared MediaPlayer to this holder's TextureView surface: it is created when the
         * surface appears and released when the surface is destroyed.
         */
        private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
            private Surface ownSurface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The Surface wrapper is kept on the activity so the player and the destroy
                // callback share it. The spinner shows until onPrepared starts playback, and
                // completion brings the play button back.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                ownSurface = new Surface(surface);
                PreviewActivity1.this.surface = ownSurface;
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    mediaPlayer = new MediaPlayer();
                    Uri uri = Uri.parse(videoUrl);
                    mediaPlayer.setDataSource(PreviewActivity1.this, uri);
                    mediaPlayer.setSurface(PreviewActivity1.this.surface);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setVolume(1F, 1F);

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            progressBar.setVisibility(View.GONE);
                            mediaPlayer.start();
                            textureView.postInvalidate();
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            playButton.setVisibility(View.VISIBLE);
                        }
                    });
                    // prepareAsync returns at once; playback starts only in the onPrepared
                    // callback above.
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    // Any failure while setting up the player is logged and the player is released.
                    DebugLog.logMessage(logTag, "onSurfaceTextureAvailable e" + e.getMessage());
                    progressBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player, when it renders to this surface, is stopped and released before
                // returning true, which tells TextureView it may release the SurfaceTexture itself.
                if (PreviewActivity1.this.surface == ownSurface) {
                    PreviewActivity1.this.surface = null;
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                if (ownSurface != null) {
                    ownSurface.release();
                    ownSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // The size is read again on every new frame and the transform reapplied, so the
                // letterbox follows any change in the video's reported size.
                videoHeight = mediaPlayer.getVideoHeight();
                videoWidth = mediaPlayer.getVideoWidth();
                TextureView textureView = PhotoViewHolder.this.textureView;
                if (textureView != null) {
                    adjustTextureTransform(textureView);
                }
            }
        };
        final PreviewActivity1 getPreviewActivity() {
            return PreviewActivity1.this;
        }
    }


    /**
     * The position argument is the page's offset from the centred page: -1 is one page to the
     * left, 0 is centred and 1 is one page to the right.
     */
    public class FadeScalePageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            if (position < -1) {         // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);
            } else if (position <= 0) {    // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) {    // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // Example: at position 0.5 the page has alpha 0.5, is shifted back by half its
                // width and is scaled to 0.75 + 0.25 × 0.5 = 0.875.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else {                // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Glide transform that picks one of two resizing helpers by comparing a fixed target aspect
     * ratio with the ratio of each requested output. Example: constructed with 400x300, the ratio
     * is about 1.33, so a 1000x1000 output (ratio 1.0) takes the first branch.
     */
    public static class AspectFillCropTransform extends BitmapTransformation {
        int targetWidth;
        int targetHeight;
        float aspectRatio;

        public AspectFillCropTransform(Context context, int width, int height) {
            targetWidth = width;
            targetHeight = height;
            aspectRatio = width * 1.0f / height;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            String id = "FitCenterOrCenterCrop.com.bumptech.glide.load.resource.bitmap";
            messageDigest.update((id + aspectRatio).getBytes());
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // True when the target ratio is at least as wide as the output ratio.
            boolean ret = aspectRatio >= outWidth * 1.0f / outHeight;
            if (ret) {
                Bitmap bitmap = TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
                return bitmap;
            } else {
                // Uses the source bitmap's config, or ARGB_8888 when getConfig returns null. The
                // bitmap obtained here is returned to the pool after the call below unless it is
                // the same object that is returned.
                Bitmap recycle = pool.get(outWidth, outHeight, toTransform.getConfig() != null
                        ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
                Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
                if (recycle != null && recycle != bitmap) {
                    pool.put(recycle);
                }
                return bitmap;
            }
        }
    }
}
