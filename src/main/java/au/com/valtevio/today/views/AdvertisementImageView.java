/*
 * Draws a parallax advertisement image inside a RecyclerView: the image is scaled taller than the
 * view and slides within it as the list scrolls. AdvertisementImageLoader supplies the drawable
 * and reports its scaled size through a callback, which sets the scroll ratio, the allowed offset
 * range and the starting offset. attachToRecyclerView should run before that callback so that
 * listHeight and the list's window position are known. onMeasure starts loading once the view's
 * own size is set.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class AdvertisementImageView extends View {

    private int realWidth, height, imgWidth, imgHeight, listHeight, drawHeight, minTranslateY;
    private float scrollRatio, translateY;
    private AdvertisementImageLoader imageProvider;
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    private String resUrl;
    private int[] windowLocation = new int[2];
    private int[] parentLocation = new int[2];

    public AdvertisementImageView(Context context) {
        super(context);
        initImageProvider(context);
    }

    public AdvertisementImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initImageProvider(context);
    }

    /**
     * Distance in window pixels from the list's top to this view's top, using the list position
     * captured once in attachToRecyclerView.
     */
    private int getTopDistance() {
        this.getLocationInWindow(windowLocation);
        return windowLocation[1] - parentLocation[1];
    }

    /**
     * Keeps translateY between minTranslateY and 0, so the image always covers the whole view.
     */
    private void clampTranslateY() {
        if (translateY > 0) {
            translateY = 0;
        }

        if (translateY < minTranslateY) {
            translateY = minTranslateY;
        }
    }

    private void initImageProvider(Context context) {
        imageProvider = new AdvertisementImageLoader(context, this);
        imageProvider.setSizeListener(new AdvertisementImageLoader.SizeListener() {
            // For example, a 600 px image, a 200 px view and a 1000 px list give a ratio of 0.6
            // and a minimum offset of -400; a view 300 px below the list top starts at -180.
            @Override
            public void onSizeReady(int scaledWidth, int scaledHeight) {
                //图片已经缩放好了 ,设定好图片的初始偏移量  和 移动比例
                drawHeight = scaledHeight;
                //根据缩放后的图片高度和列表高度算出广告图片的流动比例
                scrollRatio = (float) scaledHeight * 1.0f / (float) listHeight;
                //根据缩放后的图片高度算出移动的最小范围值 （控件高度 - 缩放后的图片高度）
                minTranslateY = -scaledHeight + height;
                //计算出当前图片在屏幕上的位置
                AdvertisementImageView.this.getLocationInWindow(windowLocation);
                //根据当前图片的位置算出图片的当前偏移量
                translateY = ((parentLocation[1] - windowLocation[1]) * scrollRatio);
                //clamp一下值
                clampTranslateY();
                // post queues the redraw on the UI thread, so it works whichever thread delivers
                // the callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        });
    }

    /**
     * AT_MOST and EXACTLY both take the spec's size; only UNSPECIFIED falls back to the suggested
     * minimum.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int finalSize = defaultSize;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                finalSize = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                finalSize = size;
                break;
            case MeasureSpec.EXACTLY:
                finalSize = size;
                break;
        }
        return finalSize;
    }

    private void removeScrollListener() {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = null;
    }

    public int getImgHeigth() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void attachToRecyclerView(RecyclerView rcv) {
        // Attaching to the same list again does nothing, so the listener is never added twice; a
        // different list first loses the old listener.
        if (rcv == null || rcv.equals(recyclerView)) {
            return;
        }
        removeScrollListener();
        recyclerView = rcv;
        listHeight = recyclerView.getLayoutManager().getHeight();
        //计算出列表在屏幕上的位置
        rcv.getLocationInWindow(parentLocation);
        rcv.addOnScrollListener(scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset moves only while the view lies wholly inside the list's height. Each
                // scrolled pixel moves the image by scrollRatio, so dy 50 at ratio 0.6 adds 30
                // before clamping.
                if (getTopDistance() > 0 && getTopDistance() + getHeight() < listHeight) {
                    //根据图片的移动比例与RecyclerView滚动距离相乘 计算 每次需要移动的距离
                    translateY += dy * scrollRatio;
                    clampTranslateY();
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable image = imageProvider.getImage();
        if (image != null) {
            canvas.save();
            // The image is drawn at the view's width and its scaled height, shifted by translateY;
            // only the part inside the view's bounds shows.
            canvas.translate(0, translateY);
            image.setBounds(0, 0, realWidth, drawHeight);
            image.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        realWidth = measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(realWidth, height);
        // Loading starts on every measure pass, once realWidth and height are known.
        imageProvider.loadImage();
    }

    public void setImgSize(int width, int height) {
        this.imgWidth = width;
        this.imgHeight = height;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }
}
