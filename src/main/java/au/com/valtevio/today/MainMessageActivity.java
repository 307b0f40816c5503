/*
 * Shows the message fragment declared in the message layout, finding it by its fragment id once
 * setContentView has inflated it. Status-bar styling runs straight after inflation because it
 * needs the content frame's first child, and the adaptive status-bar color is applied after that.
 */
package au.com.valtevio.today;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.views.MenuView;

import com.tencent.qcloud.timchat.ui.MessageFragment;

public class MainMessageActivity extends SwipeActivity {

    private MenuView menuView;


    /**
     * Looked up in onCreate from the inflated layout; it is null if the layout has no fragment
     * with that id.
     */
    MessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        this.applyStatusBarStyle();
        StatusBarHelper.setAdaptiveStatusBarColor (this);
        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public void onStart() {
        int id = getIntent().getIntExtra("current", 0);
        String data = "" + id;
        new StringBuilder().append(data);
        super.onStart();
    }

    /**
     * Must follow setContentView because it reads the content frame's first child. From Lollipop
     * the status bar is transparent and drawn by the app; from M it gets dark icons through the
     * light-status-bar flag, and older versions use StatusBarUtils.setDarkIcon. Any exception is
     * swallowed, so a styling failure never stops onCreate.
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
