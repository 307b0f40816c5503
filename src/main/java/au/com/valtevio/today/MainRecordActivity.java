/*
 * Shows a FavoritePagerFragment on its own screen. onCreate reads the "default_tid" and "current"
 * extras from the intent, builds the fragment from them, and adds and shows it in the layout's
 * fragment container in one transaction. Status-bar styling runs right after setContentView, and
 * the adaptive color follows.
 */
package au.com.valtevio.today;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.fragment.favorite.FavoritePagerFragment;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.views.MenuView;

public class MainRecordActivity extends SwipeActivity {

    private MenuView menuView;


    FavoritePagerFragment recordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        this.applyStatusBarStyle();
        StatusBarHelper.setAdaptiveStatusBarColor (this);
        // Tab id 2 is used when the intent carries no "default_tid" extra; likewise "current"
        // falls back to 0.
        int defaultTid = 2;
        if (getIntent().hasExtra("default_tid")) {
            defaultTid = getIntent().getIntExtra("default_tid", 2);
        }
        int id = getIntent().getIntExtra("current", 0);
        recordFragment = (FavoritePagerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (recordFragment != null) {
            return;
        }
        recordFragment = FavoritePagerFragment.newInstance(defaultTid, id);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment, recordFragment);
        ft.show(recordFragment);
        // Allows the commit even if the state has already been saved, instead of throwing as
        // commit() would.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Needs the inflated content view: it reads the first child of the content frame, so calling
     * it before setContentView fails silently in the catch. It uses a transparent status bar from
     * Lollipop, dark icons from M, and StatusBarUtils.setDarkIcon below M.
     */
    protected void applyStatusBarStyle() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup contentLayout = this.findViewById(android.R.id.content);
                ViewGroup mContentView = (ViewGroup) contentLayout.getChildAt(0);
                ViewCompat.setFitsSystemWindows(mContentView, false);
                mContentView.setClipToPadding(true);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Translucent status bar
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                this.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                StatusBarUtils.setDarkIcon(this);
            }
        } catch (Exception e) {

        }
    }
}
