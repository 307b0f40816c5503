/*
 * Shows one zoomable image for a pager page. The URL from setImageUrl is loaded through
 * GlideHelper into a PhotoView with a placeholder and a cross-fade, and the progress bar is hidden
 * once the image is ready. After layout it works out contentHeight from the screen height, the
 * height of the drawable shown then and a fixed 68 dp toolbar offset, and leaves it in a public
 * field for the host.
 */
package au.com.valtevio.today.fragment.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.R;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerFragment extends Fragment {
    private static final String TAG = "ImagePagerFragment";

    /**
     * Stays 0 until the runnable posted in loadImage has run, so readers before that see 0.
     */
    public int contentHeight = 0;
    /**
     * Must be set through setImageUrl before onViewCreated, which starts the load.
     */
    private String imageUrl;
    private PhotoView image;
    private ProgressBar progressBar;
    private FrameLayout frameLayout;

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imagepagerfragment, container, false);
        image = (PhotoView) view.findViewById(R.id.image);
        progressBar = view.findViewById(R.id.progress_bar);
        frameLayout = view.findViewById(R.id.framelayot);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here, after onCreateView has found image, progressBar and frameLayout.
        loadImage();
    }

    private void loadImage() {
        DebugLog.logWarning(TAG, imageUrl, imageUrl);
        // With cross-fade on, the placeholder fades out while the loaded image fades in.
        DrawableCrossFadeFactory.Builder builder = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true);
        DrawableCrossFadeFactory build = builder.build();

        // The default drawable goes to both placeholder and error, listener takes the listener
        // below and into(image) starts the request.
        GlideHelper.with(getActivity()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).transition(DrawableTransitionOptions.withCrossFade(build)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide still put the drawable on the PhotoView.
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the progress bar stays visible; returning false leaves error handling
                // to Glide.
                return false;
            }
        }).into(image);

        // Runs after the next layout pass; the drawable then may still be the placeholder, so dh
        // is the height of whatever drawable is set at that point.
        image.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                int dw = image.getDrawable().getBounds().width();
                int dh = image.getDrawable().getBounds().height();
                DebugLog.logMessage("dbg", "drawable_X = " + dw + ", drawable_Y = " + dh);
                DebugLog.logMessage(TAG, "frameLayout_X = " + frameLayout.getWidth() + ", frameLayout_Y = " + frameLayout.getHeight());
//手机高度
                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int mheight = display.getHeight();

                DebugLog.logMessage(TAG, "mheight= " + mheight);

                // The 68 dp toolbar offset is converted to pixels for the current screen.
                int toolbarHeight = BaseUtils.dpToPx(getActivity(), 68.0F);
                // Half the screen plus half the drawable plus the toolbar. For example mheight
                // 1920, dh 1080 and a toolbar of 204 px give 960 + 540 + 204 = 1704.
                contentHeight = mheight / 2 + dh / 2 + toolbarHeight;


                DebugLog.logMessage(TAG, "mheight= " + contentHeight + "  mheight/2" + mheight / 2 + "  dh/2 " + dh / 2 + "   toolbarHeight" + toolbarHeight);
            }
        });
    }
}
