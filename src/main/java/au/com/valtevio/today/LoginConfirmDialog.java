/*
 * Shows a login prompt: a message with a dismiss button and a login button that opens
 * UserLoginActivity. The message comes from the three-argument constructor or a default, and is
 * applied in onCreate because the text view exists only once the layout is set. show() does
 * nothing when the context is missing or its Activity is destroyed or finishing. getInstance keeps
 * one static dialog for reuse.
 */
package au.com.valtevio.today;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.activity.UserLoginActivity;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import org.json.JSONObject;

/**
 * 登录确认对话框
 */
public class LoginConfirmDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "UserLoginConfirmDialog";
    /**
     * Shared by both getInstance overloads and cleared when the dialog stops, so a context is
     * held only while its dialog is in use.
     */
    private static LoginConfirmDialog instance;
    private View notLoginButton, loginButton;
    /**
     * Reflects the button pressed last, so a caller can read isLoginClicked after the dialog
     * closes to learn the user's choice.
     */
    private boolean loginClicked = false;
    private static String pendingMessage;
    private String message = "需要先登录才能进行该操作";
    public boolean isLoginClicked() {
        return loginClicked;
    }

    private TextView contentView;
    /**
     * contentView is assigned only in onCreate, so this works only after the dialog has been
     * created.
     */
    public void setContent(String message) {
        contentView.setText(message);
    }

    public LoginConfirmDialog(Context context) {
        super(context);
        mContext = context;
    }

    public LoginConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public LoginConfirmDialog(Context context, int themeResId, String message){
        super(context, themeResId);
        mContext = context;
        this.message = message;
    }

    private Context mContext;

    public static LoginConfirmDialog getInstance(Context context, int theme) {
        if (instance == null || instance.mContext != context) {
            // Later calls with the same context return the cached dialog and ignore their theme
            // argument.
            instance = new LoginConfirmDialog(context, theme);
        }
        return instance;
    }

    public static LoginConfirmDialog getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new LoginConfirmDialog(context);
        }
        return instance;
    }

    private boolean skipToPay;

    /**
     * Returns this so it can be chained before show(). When true, it is passed on as the
     * "skip_topay" extra; false adds no extra at all.
     */
    public LoginConfirmDialog setSkipToPay(boolean skipToPay) {
        this.skipToPay = skipToPay;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.not_login) {
            loginClicked = false;
            dismiss();

        } else if (id == R.id.immediately_login) {
            loginClicked = true;
            // The tracking call is wrapped so that a failure only logs a warning and never stops
            // the login screen from opening.
            try {
                JSONObject countJson = new JSONObject();
                countJson.put("位置", "弹窗");
                UserUtils.trackEvent(mContext, "进入登录界面", countJson);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
            Intent intent = new Intent(mContext, UserLoginActivity.class);
            if(skipToPay){
                intent.putExtra("skip_topay", skipToPay);
            }
            // FLAG_ACTIVITY_CLEAR_TOP together with FLAG_ACTIVITY_SINGLE_TOP reuses an existing
            // UserLoginActivity in the task and removes the activities above it, instead of
            // stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_confirm_dialog);
        notLoginButton = findViewById(R.id.not_login);
        contentView = (TextView) findViewById(R.id.content);
        // message holds either the default prompt or the text given to the three-argument
        // constructor.
        setContent(message);
        notLoginButton.setOnClickListener(this);
        loginButton = findViewById(R.id.immediately_login);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        if (mContext == null) {
            return;
        }
        // The destroyed and finishing checks only run for an Activity context.
        if (mContext instanceof Activity) {
            if(((Activity) mContext).isDestroyed()) {
                return;
            }
            if(((Activity) mContext).isFinishing()) {
                return;
            }
        }
        super.show();
    }
}
