/*
 * Shows the app's loading logo (the launcher icon above a spinner) over the middle of an
 * activity's content while a list is loading, and hides it again. Only one logo is shown at a
 * time. init names the news home activity: setLoading(true/false) marks the news list as loading
 * or done and shows or hides the logo there.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import au.com.valtevio.today.R;

import java.lang.ref.WeakReference;

public class LoadingLogoManager {
    private static LoadingLogoManager instance;
    private WeakReference<View> logoView = new WeakReference<>(null);
    private WeakReference<Activity> newsHome = new WeakReference<>(null);
    private boolean loadingNews;
    private boolean channelChanged;
    private volatile boolean logoWanted;

    private LoadingLogoManager() {
    }

    public static synchronized LoadingLogoManager getInstance() {
        if (instance == null) {
            instance = new LoadingLogoManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        newsHome = new WeakReference<>(activity);
    }

    /** Shows the logo over activity's content; a logo shown elsewhere is moved here. */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        logoWanted = true;
        activity.runOnUiThread(() -> {
            if (!logoWanted) return;
            View shown = logoView.get();
            if (shown != null && shown.getContext() == activity && shown.getParent() != null) return;
            removeLogo();
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) return;
            LinearLayout logo = new LinearLayout(activity);
            logo.setOrientation(LinearLayout.VERTICAL);
            logo.setGravity(Gravity.CENTER);
            logo.setClickable(false);
            ImageView icon = new ImageView(activity);
            icon.setImageResource(R.drawable.ic_launcher);
            int size = BaseUtils.dpToPx(activity, 48);
            logo.addView(icon, new LinearLayout.LayoutParams(size, size));
            logo.addView(new ProgressBar(activity), new LinearLayout.LayoutParams(size, size));
            content.addView(logo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            logoView = new WeakReference<>(logo);
        });
    }

    public void hide() {
        logoWanted = false;
        View shown = logoView.get();
        if (shown == null) return;
        if (shown.getContext() instanceof Activity) {
            ((Activity) shown.getContext()).runOnUiThread(this::removeLogo);
        } else {
            shown.post(this::removeLogo);
        }
    }

    /** Hides the logo and ends the news loading state. */
    public void dismiss() {
        loadingNews = false;
        channelChanged = false;
        hide();
    }

    public boolean isLoadingVisible() {
        View shown = logoView.get();
        return shown != null && shown.getParent() != null;
    }

    /** Marks the news list as loading or loaded, showing or hiding the logo on the news home. */
    public void setLoading(boolean loading) {
        loadingNews = loading;
        if (loading) {
            Activity home = newsHome.get();
            if (home != null) show(home);
        } else {
            channelChanged = false;
            hide();
        }
    }

    /** Whether the news list is still loading, so the logo belongs on screen. */
    public boolean isLoadingNews() {
        return loadingNews || channelChanged;
    }

    /** After the user changed the channels the news list reloads, so the logo is due again. */
    public void setChannelChanged(boolean changed) {
        channelChanged = changed;
    }

    private void removeLogo() {
        View shown = logoView.get();
        if (shown != null && shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        logoView = new WeakReference<>(null);
    }
}
