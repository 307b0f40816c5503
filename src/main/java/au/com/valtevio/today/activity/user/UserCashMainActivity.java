/*
 * Shows the user's invite-reward cash page. On creation it sets up a transparent, edge-to-edge
 * window, binds the views and requests the wallet bean from UserRepository2. The bean is kept in
 * the static wealth field and passed on to onWealthLoaded. That method fills in the balance,
 * caches the draw-password flag in shared preferences and shows the rule dialog on the first
 * visit. Clicks open the invite, record and cash screens, and the cash screen is chosen from that
 * cached flag. A CashSuccessEvent from EventBus zeroes the shown balance; the subscription is
 * registered in onCreate and removed in onDestroy.
 */
package au.com.valtevio.today.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.user.InviteWealthBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;

import au.com.valtevio.today.event.CashSuccessEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCashMainActivity extends SwipeActivity implements View.OnClickListener {

    /**
     * Message codes that onWealthLoaded checks. 1 << 8 is 256 and 1 << 9 is 512, so the two values
     * never collide.
     */
    public static int MSG_LOAD_WEALTH = 1 << 8;
    public static int MSG_DRAW = 1 << 9;

    private String TAG = "UserCashMainActivity";

    /**
     * The last loaded wallet bean. It is static, so every instance shares it. The rule dialog, the
     * balance updates and the cash click all read it and expect loadWealth to have succeeded
     * first.
     */
    public static InviteWealthBean wealth;
    private RelativeLayout rootLayout;
    private ImageView logoImage;
    private RelativeLayout infoLayout;
    private RelativeLayout myRewardLayout;
    private View shadowView;
    private ImageView backButton;
    private TextView ruleText;
    private Dialog ruleDialog;
    private TextView inviteTitle;
    private TextView inviteCountText;
    private TextView inviteTipsText;
    private TextView inviteFriendText;
    private TextView currAmountText;
    private RelativeLayout inviteLayout;
    private RelativeLayout inviteRecordLayout;

    private RelativeLayout cashLayout;

    private View naviView;

    private boolean destroyed;


    /**
     * Fetches the wallet bean using the device id, a fixed version value and the session token. On
     * success the bean is stored in wealth before onWealthLoaded runs, because that method reads
     * the field and not the message. On failure a toast says the wallet info could not be fetched.
     */
    private void loadWealth() {
        showProgressBar(false, true, "");
        Map<String, String> params = new HashMap<>();
        params.put("sbID", BaseUtils.loadClientId(UserCashMainActivity.this));
        params.put("version", "202211263");
        params.put("token", UserSession.token);

        UserRepository2 repository = new UserRepository2();
        repository.inviteWealth(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<InviteWealthBean>(MediaTodayApp.getAppContext()) {
                    @Override
                    protected void active(InviteWealthBean bean) {
                        if (destroyed) {
                            return;
                        }
                        wealth = bean;
                        Message msg = NetworkRequest.createMessage(MSG_LOAD_WEALTH);
                        onWealthLoaded(msg);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The progress bar shown at the start of loadWealth is hidden on both
                        // paths: here on error, and in onWealthLoaded on success.
                        hideProgressBar();
                        super.onError(throwable);
                        Toast.makeText(UserCashMainActivity.this, "获取钱包信息失败", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Sets or clears a window flag through reflection. The flag's value is read from a static
     * field of a class looked up by name. It is then passed to the window's setExtraFlags as the
     * second argument; the first argument is the flag when darkmode is true and 0 otherwise. Where
     * that class or method does not exist, the lookup throws, the catch only prints the trace, and
     * the window stays as it was.
     */
    private void setMiuiStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new rule dialog on every call. The rule text is filled in only when wealth holds
     * non-empty rule content; otherwise the text view keeps what the layout gives it.
     */
    private void showRuleDialog() {

        ruleDialog = new Dialog(UserCashMainActivity.this, R.style.publish_close_dialog);
        LayoutInflater inflater = getLayoutInflater();
        // Inflating against rootLayout without attaching gives the view layout params from that
        // parent while leaving it free to become the dialog's content.
        final View view = LayoutInflater.from(UserCashMainActivity.this).inflate(R.layout.dialog_invite_regu, rootLayout, false);

        TextView regulationText = (TextView) view.findViewById(R.id.tv_regu);

        if (wealth != null && wealth.getRule() != null && !BaseUtils.isEmptyOrNull(wealth.getRule().getContent())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                regulationText.setText(wealth.getRule().getContent());
            } else {
                regulationText.setText(wealth.getRule().getContent());
            }
        }
        ruleDialog.setContentView(view);
        ruleDialog.show();


        // 设置宽度
        WindowManager.LayoutParams lp = ruleDialog.getWindow().getAttributes();
        // The width is set after show() so that the dialog spans the full display width in pixels.
        lp.width = this.getResources().getDisplayMetrics().widthPixels;
        ruleDialog.getWindow().setAttributes(lp);

        ImageView closeImage = (ImageView) view.findViewById(R.id.iv_close);
        TextView okText = (TextView) view.findViewById(R.id.tv_ok);

        // Both the close icon and the OK text only cancel the dialog.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ruleDialog.cancel();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ruleDialog.cancel();
            }
        });

        // Marks the rule as seen. onWealthLoaded opens the dialog by itself only while this key
        // still reads "0", so once the dialog has been shown, manually or automatically, it no
        // longer appears on load. commit() writes synchronously.
        getSharedPreferences("user_login_info", MODE_PRIVATE).edit().putString("isfirst_regu", "1").commit();

    }

    private void initView() {
        logoImage = (ImageView) findViewById(R.id.iv_logo);
        infoLayout = (RelativeLayout) findViewById(R.id.rl_info);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        myRewardLayout = (RelativeLayout) findViewById(R.id.rl_my_reward);
        shadowView = findViewById(R.id.view_shadow);
        backButton = (ImageView) findViewById(R.id.iv_back);
        ruleText = (TextView) findViewById(R.id.tv_regu);
        inviteTitle = (TextView) findViewById(R.id.tv_invite_title);
        inviteCountText = (TextView) findViewById(R.id.tv_invite_count);
        inviteTipsText = (TextView) findViewById(R.id.tv_invite_tips);
        inviteFriendText = (TextView) findViewById(R.id.tv_invite_friend);
        currAmountText = (TextView) findViewById(R.id.tv_curr_amount);
        inviteLayout = (RelativeLayout) findViewById(R.id.rl_invite);
        inviteRecordLayout = (RelativeLayout) findViewById(R.id.rl_invite_record);
        cashLayout = (RelativeLayout) findViewById(R.id.rl_cash);
        naviView = findViewById(R.id.view_navi);


        // Posting to rootLayout runs this after layout, when measured sizes are filled in. Run
        // directly during onCreate, these heights and widths would read 0.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                int logoHeight = logoImage.getMeasuredHeight();
                int marginHeight = BaseUtils.dpToPx(UserCashMainActivity.this, 42.0F);
                int topHeight = logoHeight + marginHeight;

                RelativeLayout.LayoutParams infoLayoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
                if (infoLayoutParams != null) {
                    // Pulls infoLayout up by its own height so that its bottom sits topHeight
                    // below its margin origin. For example, with a 300px logo, 126px from dpToPx
                    // and a 200px info box, topMargin is 300 + 126 - 200 = 226.
                    infoLayoutParams.topMargin = topHeight - infoLayout.getMeasuredHeight();
                    infoLayout.setLayoutParams(infoLayoutParams);
                }

                // The shadow is sized to match the measured width of myRewardLayout.
                int shadowWith = myRewardLayout.getMeasuredWidth();
                RelativeLayout.LayoutParams shadowLayoutParams = (RelativeLayout.LayoutParams) shadowView.getLayoutParams();
                if (shadowLayoutParams != null) {
                    shadowLayoutParams.width = shadowWith;
                    shadowView.setLayoutParams(shadowLayoutParams);
                }

                // With the layout flags set in onCreate, content can extend under the navigation
                // bar. This spacer is therefore shown only when such a bar is on screen.
                naviView.setVisibility(BaseUtils.hasNavigationBarOnScreen(UserCashMainActivity.this) ? View.VISIBLE : View.GONE);
            }
        });


        inviteTitle.setText("立刻邀请好友领现金");

        inviteLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        inviteRecordLayout.setOnClickListener(this);
        cashLayout.setOnClickListener(this);
        inviteTipsText.setOnClickListener(this);
        inviteFriendText.setOnClickListener(this);
        findViewById(R.id.ll_invite_info).setOnClickListener(this);

        // Called last so that every view the load callbacks write to is already bound.
        loadWealth();

    }

    /**
     * Hides the progress bar for any message but acts only on MSG_LOAD_WEALTH. For that message it
     * caches Is_drawpass under WEALTH_HASSPWS for the cash click, opens the rule dialog on the
     * first visit and shows the current amount.
     */
    public void onWealthLoaded(Message msg) {
        hideProgressBar();
        if (msg.what == MSG_LOAD_WEALTH) {
            getSharedPreferences("WEALTH", MODE_PRIVATE).edit().putString("WEALTH_HASSPWS", wealth.getInfo().getIs_drawpass()).commit();
            String isfirst_regu = getSharedPreferences("user_login_info", MODE_PRIVATE).getString("isfirst_regu", "0");
            // The stored default is "0" and showRuleDialog overwrites it with "1", so the
            // automatic dialog shows once for as long as the stored preferences are kept.
            if (isfirst_regu.equals("0")) {
                showRuleDialog();
            }
            currAmountText.setText(wealth.getInfo().getCurr_amount());
        }
    }

    /**
     * Runs on the main thread through EventBus. It sets the balance to "0.00" locally instead of
     * reloading, so wealth must already be loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void drawSuccess(CashSuccessEvent event){
        wealth.getInfo().setCurr_amount("0.00");
        currAmountText.setText(wealth.getInfo().getCurr_amount());
    }

    @Override
    public void onClick(View view) {

        Intent intent = null;
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_regu:
                showRuleDialog();
                break;
            case R.id.rl_invite_record:

                intent = new Intent(UserCashMainActivity.this, InviteFriendRecordListActivity.class);
                BaseUtils.startActivityWithAnim(this, intent);
                break;
            case R.id.rl_cash:

                intent = null;
                // A cached "0" sends the user to DrwapassActivity. Any other value, including the
                // "" default when nothing was cached, opens MyCashDetailActivity. Both screens
                // receive the current wealth bean as an extra.
                if (getSharedPreferences("WEALTH", MODE_PRIVATE).getString("WEALTH_HASSPWS", "").equals("0")) {
                    intent = new Intent(UserCashMainActivity.this, DrwapassActivity.class);
                    intent.putExtra("WEALTH", wealth);
                } else {
                    intent = new Intent(UserCashMainActivity.this, MyCashDetailActivity.class);
                    intent.putExtra("WEALTH", wealth);
                }
                BaseUtils.startActivityWithAnim(this, intent);
                break;
            case R.id.rl_invite:

                intent = new Intent(this, InviteFriendActivity.class);
                // Only this entry starts InviteFriendActivity for a result, with request code
                // 0x111 (273) and a push-left transition. The other invite entries below use the
                // slide helper.
                startActivityForResult(intent, 0x111);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.ll_invite_info:
            case R.id.tv_invite_friend:
            case R.id.tv_invite_tips:

                intent = new Intent(this, InviteFriendActivity.class);
                BaseUtils.startActivityWithAnim(this, intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so the subscription covers the whole life of the activity; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // Any exception from the model check or the flag call is swallowed, so creation always
        // continues.
        try {
            String phone_model = BaseUtils.getDeviceModel();
            if (phone_model.toLowerCase().contains("xiaomi")) {
                setMiuiStatusBarDarkMode(true, this);
            }
        } catch (Exception e) {
        }

        // On API 21 and above the window goes edge-to-edge. Translucent bars are cleared, content
        // is laid out behind the status and navigation bars, and the status bar is drawn
        // transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // The window is configured before the content view is set. initView needs this content in
        // place because it looks up views by id.
        setContentView(R.layout.activity_user_cash_main);

        initView();

    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
