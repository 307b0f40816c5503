/*
 * Pages through a fixed list of page views in a ViewPager and loads each position's URL into a
 * zoomable PhotoView, forwarding photo taps to an OnPhotoTapListener. The Context must be a
 * MaxPictureActivity, because instantiateItem casts it to look up the PhotoView and the progress
 * bar.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.MaxPictureActivity;
import au.com.valtevio.today.glide.GlideHelper;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {

    ArrayList<View> views = new ArrayList<>();
    Context context;
    ArrayList<String> urls = new ArrayList<>();
    private OnPhotoTapListener listener;
    public PhotoPagerAdapter(ArrayList<View> views, Context context, ArrayList<String> urls, OnPhotoTapListener listener) {
        this.views = views;
        this.context = context;
        this.urls = urls;
        this.listener = listener;
    }

    /**
     * Returns the view's drawing cache after a measure and layout at natural size, so the bitmap
     * is the view's own cache and not a separate copy.
     */
    public static Bitmap captureViewBitmap(View pView) {
        // Measure with unspecified size so the view takes its natural size
        int widthSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        pView.measure(widthSpec, heightSpec);
        // Layout it, make method onLayout be called
        pView.layout(0, 0, pView.getMeasuredWidth(), pView.getMeasuredHeight());
        pView.buildDrawingCache();
        return pView.getDrawingCache();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page view is inserted at index 0 of the container. The position is taken modulo the
        // list size, which leaves any position below getCount unchanged.
        container.addView(views.get(position % views.size()), 0);
        // The PhotoView is found on the activity rather than inside the page view, so the image
        // goes to the first view with that id in the activity's hierarchy.
        PhotoView imageView = ((MaxPictureActivity) context).findViewById(R.id.imageView);
        ProgressBar progressBar = (ProgressBar) ((MaxPictureActivity) context).findViewById(R.id.progressBar2);
        imageView.setClickable(true);
        GlideHelper.with(context).load(urls.get(position)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).fitCenter().into(imageView);
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                listener.onPhotoTap();
            }
        });
        // Returning the page view itself lets isViewFromObject match pages by identity.
        return views.get(position % views.size());
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    public interface OnPhotoTapListener{
        void onPhotoTap();
    }
}
