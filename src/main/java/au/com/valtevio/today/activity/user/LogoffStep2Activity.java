/*
 * Shows a farewell letter built from the UserHistory passed by LogoffStep1Activity and, after a
 * confirmation dialog, asks the server to delete the account. On success performLogout clears the
 * in-memory session, the stored login preferences and favourites. It then notifies other
 * components by broadcast and EventBus, and closes every activity except MainActivity. The letter
 * derives the join date and the number of days since joining from the creation time in seconds.
 */
package au.com.valtevio.today.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.UserHistory;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ActivityStack;

import au.com.valtevio.today.repository.FavoriteStore;

import au.com.valtevio.today.event.LoginEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LogoffStep2Activity extends SwipeActivity {

    private TextView logoffButton;

    /**
     * Local state is cleared before the broadcast and event are sent, so receivers observe a
     * logged-out session.
     */
    private void performLogout(String toastMessage) {
        android.widget.Toast.makeText(LogoffStep2Activity.this, toastMessage,
                android.widget.Toast.LENGTH_SHORT).show();
        // 清除全局用户信息
        UserSession.token = "";
        UserSession.currentUser = new UserBean();
        // 清空用户 SharedPreferences
        getSharedPreferences("user_login_info", MODE_PRIVATE)
                .edit()
                .putString("au_to_user_code", "")
                .putString("platform", "false")
                .putString("login_user", "")
                .putString("login_token", "")
                .putLong("get_token_time", 0L)
                .putLong("expired_time", 0L)
                .apply();
        getSharedPreferences("WEALTH", MODE_PRIVATE)
                .edit().remove("WEALTH_HASSPWS").apply();
        FavoriteStore.getInstance(getApplicationContext()).clear();
        // MediaTodayApp.mainActivity can be null when the main screen is not alive, so tab reset
        // and menu closing are skipped then.
        MainActivity mainActivity = MediaTodayApp.mainActivity;
        if (mainActivity != null) {
            mainActivity.resetTabs();
            MediaTodayApp.mainActivity.closeMenu();
        }
        sendBroadcast(new Intent().setAction("au.com.valtevio.today.logout.success.ACTION"));
        EventBus.getDefault().post(new LoginEvent(34695));
        // This also finishes this screen and LogoffStep1Activity, leaving only MainActivity in the
        // stack.
        ActivityStack.getInstance().finishAllExcept(MainActivity.class);
    }

    private void requestAccountDeletion() {
        showProgressBar(false, true, "");
        UserRepository2 userRepository2 = new UserRepository2();
        userRepository2.userLogoff().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    protected void active(JSONObject jsonObject) {
                        LogoffStep2Activity.this.hideProgressBar();
                        // The toast shows the server's "msg" field; optString yields an empty
                        // string when that field is absent.
                        LogoffStep2Activity.this.performLogout(jsonObject.optString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogoffStep2Activity.this.hideProgressBar();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff_step2);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);

        Intent intent = getIntent();
        // The parcelable comes from LogoffStep1Activity's successful history request and supplies
        // every figure in the letter below.
        UserHistory extra = intent.getParcelableExtra("USERHISTORY");

        ((TextView) findViewById(R.id.head_title)).setText(getString(R.string.app_name)+"一封信");
        findViewById(R.id.publish_btn).setVisibility(View.GONE);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        logoffButton = findViewById(R.id.tv_acc_logoff);
        int radius = BaseUtils.dpToPx(this, 20.0F);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
        drawable.setCornerRadius(radius);
        logoffButton.setBackground(drawable);

        logoffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(LogoffStep2Activity.this)
                        .setTitle("确认注销")
                        .setMessage("确定要删除账号吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion is requested only from the dialog's positive button;
                                // the negative button just dismisses it.
                                requestAccountDeletion();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            }
        });

        TextView contentText= findViewById(R.id.tv_content);
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // getCreated is in seconds, so it is multiplied by 1000 for Date and formatted in the
        // device's default time zone.
        Date date = new Date(extra.getUserInfo().getCreated()*1000L);
        String format = sdf.format(date);
        // Splitting "yyyy-MM-dd" on hyphens gives year, zero-padded month and zero-padded day as
        // elements 0, 1 and 2.
        String[] split = format.split("-");
        long seconds = (currentTimeMillis/1000L - extra.getUserInfo().getCreated());
        // Integer division truncates partial days: an account created 900,000 seconds ago gives
        // 900000 / 86400 = 10 days.
        int days = (int) (seconds / (24*60*60));
        // 昵称转义后再放入 HTML
        contentText.setText(Html.fromHtml("亲爱的"+TextUtils.htmlEncode(String.valueOf(extra.getUserInfo().getNickyname()))+"：<br>"+
                "<font color=\"#DF0000\">"+split[0]+"</font>年<font color=\"#DF0000\">"+split[1]+"</font>月<font color=\"#DF0000\">"+split[2]+"</font>日<br>你打开了今日澳洲App，加入成为了一名土澳居民<br>"+
                "<br>时光荏苒，<font color=\"#DF0000\">"+days+"</font>天的朝夕相处<br>你在这里翻阅了<font color=\"#DF0000\">"+extra.getBrowseNewsTotal()+"</font>篇<br>"+
                "发表了<font color=\"#DF0000\">"+extra.getCommentNums()+"</font>篇你的观点<br>"+
                "发布了<font color=\"#DF0000\">"+extra.getLifeNums()+"</font>篇生活帖子<br>"+
                "<font color=\"#DF0000\">"+extra.getUserInfo().getGrowthValue()+"</font>积分记录了你在澳洲的一点一滴<br>"+
                "<br>愿短暂的离别是为了更美好的相聚！<br>今日澳洲App敬上<br>"));
        // Fake bold makes the paint draw the whole letter bold without needing a bold typeface.
        contentText.getPaint().setFakeBoldText(true);
    }
}
