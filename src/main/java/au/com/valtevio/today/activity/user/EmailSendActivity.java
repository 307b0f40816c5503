/*
 * Shows the screen that appears after an email has been registered. It has a button that hands a
 * FinishPageEvent to EventBus.getDefault().post and then goes back, a tip line with one word coloured through HTML,
 * and a link that opens WebActivity with a help page URL and a title. Everything is wired in
 * onCreate. setupStatusBar runs right after setContentView because it reads the first child of the
 * content view.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.StatusBarUtils;

import au.com.valtevio.today.event.FinishPageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description:注册email后的界面
 */
public class EmailSendActivity extends MonitorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_send);
        setupStatusBar();
        // The FinishPageEvent is passed to EventBus.getDefault().post before onBackPressed is called, so that call
        // happens while this activity is still in front.
        findViewById(R.id.to_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FinishPageEvent());
                onBackPressed();
            }
        });
        TextView tvEmailTips = findViewById(R.id.tv_email_tips);
        String tip = "如未收到验证邮件请前往<font color='#FF0000'>垃圾箱</font>查看";
        // Html.fromHtml turns the font tag into a coloured span, so only the word inside the tag
        // is shown in red.
        tvEmailTips.setText(Html.fromHtml(tip));
        findViewById(R.id.tv_not_received).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebActivity gets the page through the "url" and "title" extras, and
                // BaseUtils.startActivityWithAnim starts it from this activity.
                Intent intent = new Intent(EmailSendActivity.this, WebActivity.class);
                intent.putExtra("url", "http://h5.app-host.example:1080/protocal/email.html");
                intent.putExtra("title", "为什么我收的邮箱绑定失败");
                BaseUtils.startActivityWithAnim(EmailSendActivity.this,intent);
            }

        });
    }


    // 透明状态栏，6.0及以上使用深色状态栏图标
    protected void setupStatusBar() {
        // Every step sits inside one try with an empty catch, so if a call throws, the steps
        // before it stay applied and the rest are skipped.
        try {
            int apiLevel = Build.VERSION.SDK_INT;
            if (apiLevel >= 19) {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // This needs the layout to be set already, because the first child of the content
                // frame is the root from setContentView; if that root is a plain View, the
                // ViewGroup cast throws and the catch below absorbs it.
                ViewGroup mContentView = (ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT);
                ViewGroup mChildView = (ViewGroup) mContentView.getChildAt(0);
                ViewCompat.setFitsSystemWindows(mChildView, false);
                mChildView.setClipToPadding(true);
            }
            if (apiLevel >= 21) {
                // From API 21 the translucent flags set above are cleared again and replaced by a
                // transparent status bar colour drawn by the window, with the layout extending
                // under it.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This call replaces the whole visibility value, so it repeats the two layout
                // flags from above and adds the light-status-bar flag; below API 23
                // StatusBarUtils.setDarkIcon is used instead.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                StatusBarUtils.setDarkIcon(this);
            }
        } catch (Exception localException) {
        }
    }
}
