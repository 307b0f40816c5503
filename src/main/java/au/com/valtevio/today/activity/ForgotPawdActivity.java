/*
 * Resets a forgotten password by phone or by email, a choice fixed once in onCreate from the
 * is_email_type extra. The get-code button runs a captcha through CaptchaValidator and then
 * requests a code with the captcha response. On success a Timer counts down from 180 seconds, and
 * timeHandler shows the remaining time on the disabled button until the count drops below zero.
 * The reset button checks the fields and the validity flag that PasswordValidationView reports
 * through onValidationResult. submitReset then sends the request, and on success onTimerMessage shows the server's
 * msg and closes the screen.
 */
package au.com.valtevio.today.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.repository.LoginRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CaptchaValidator;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.PasswordPatterns;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.prolificinteractive.heimdall.PasswordValidationView;
import com.prolificinteractive.heimdall.ValidationCheck;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPawdActivity extends SwipeActivity implements View.OnClickListener, PasswordValidationView.OnValidationListener {
    private static final String TAG = "ForgotPawdActivity";

    /**
     * Created in onCreate; all three requests go through it, so it must exist before any click is
     * handled.
     */
    private LoginRepository userRepository;

    /**
     * Passed to onTimerMessage by both code-request callbacks to start the countdown.
     */
    private static final int MSG_START_COUNTDOWN = 1922;

    /**
     * Passed to onTimerMessage after a successful reset, with msg.obj holding the server's message
     * text.
     */
    private static final int MSG_FINISH = 1921;

    /**
     * Null while no countdown runs. startCountdown creates it, and it is cancelled and cleared
     * when the count ends and in onStop.
     */
    private Timer countdownTimer;

    /**
     * Last value shown by timeHandler; -1 when no countdown is in progress.
     */
    private int countdownRemaining = -1;

    private String areaCode = "+61";
    /**
     * Selects which layout is visible, which request follows the captcha and which reset
     * parameters are sent.
     */
    private boolean isEmailMode = false;

    private TextView resetButton;
    private TextView getCodeButton;
    private TextView areaCodeText;
    private EditText mobileInput;
    private EditText codeInput;
    private EditText newPasswordInput;
    private EditText emailInput;
    private PasswordValidationView passwordValidationView;
    /**
     * Set only through onValidationResult; a reset is refused while it is false, even though the raw field text is
     * what gets sent.
     */
    private boolean passwordValid = false;

    private View emailLayout;
    private View mobileLayout;
    private ImageView flagImage;
    private TextView subtitleText;
    private TextView hintText;
    private TextView errorText;

    /**
     * Both modes send contact, yzm (the entered verification code), password, token and sbID. Only
     * phone mode adds code, the country prefix without "+", so mobileCode is ignored in email
     * mode.
     */
    private Map<String, String> buildResetParams(String contactNumber, String textUrl, String passwd, String mobileCode) {
        Map<String, String> params = new HashMap<>();
        if (isEmailMode) {
            params.put("contact", contactNumber);
            params.put("yzm", textUrl);
            params.put("password", passwd);
            params.put("token", UserSession.token);
            params.put("sbID", BaseUtils.getClientId(this));
        } else {
            params.put("contact", contactNumber);
            params.put("yzm", textUrl);
            params.put("password", passwd);
            params.put("code", mobileCode);
            params.put("token", UserSession.token);
            params.put("sbID", BaseUtils.getClientId(this));
        }
        return params;
    }

    /**
     * Runs on a Timer thread, starting after one second and repeating every second. The task's
     * counter starts at 180, or continues below the last shown value when resumed, and each tick
     * posts the current value to timeHandler: the button shows 180 down to 0, and the tick
     * carrying -1 ends the countdown.
     */
    private void startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        countdownTimer.schedule(new TimerTask() {
            int second = countdownRemaining >= 0 ? countdownRemaining - 1 : 180;

            @Override
            public void run() {
                new StringBuilder().append("ForgotPawdActivity, cur thread name ")
                        .append(Thread.currentThread().getName());
                Message msg = new Message();
                // what carries the remaining seconds; the post-decrement makes the first message
                // 180.
                msg.what = second--;
                timeHandler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Requests the email code with the captcha response. Success hides progress and starts the
     * countdown through onTimerMessage; failure hides progress and leaves the toast to
     * ErrorToastSubscriber.
     */
    private void sendEmailCode(String emailText, String responseText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", emailText);
        params.put("token", UserSession.token);

        params.put("h-captcha-response", responseText);


        params.put("sbID", BaseUtils.getClientId(this));


        userRepository.sendMail(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this) {
            @Override
            protected void active(JSONObject data) {
                hideProgressBar();
                Message msg = new Message();
                msg.what = MSG_START_COUNTDOWN;
                onTimerMessage(msg);
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgressBar();
                super.onError(throwable);
            }

        });
    }

    /**
     * Same flow for phone: it sends the number, the country code without "+", type "reset" and the
     * captcha response.
     */
    private void sendMobileCode(String mobileNumber, String countryCode, String responseText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobileNumber);
        params.put("code", countryCode);
        params.put("type", "reset");
        params.put("h-captcha-response", responseText);
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.getClientId(this));
        userRepository.sendMobileCode(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this) {
            @Override
            protected void active(JSONObject data) {
                hideProgressBar();
                Message msg = new Message();
                msg.what = MSG_START_COUNTDOWN;
                onTimerMessage(msg);
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgressBar();
                super.onError(throwable);
            }

        });
    }

    /**
     * prefix is the country code, which buildResetParams drops in email mode. If the response
     * lacks "msg", the JSONException is printed and msg.obj stays null for the toast.
     */
    private void submitReset(String account, String verificationCode, String newPassword, String prefix) {
        showProgressBar(false, true, "");
        Map<String, String> params = buildResetParams(account, verificationCode, newPassword, prefix);
        userRepository.resetPassword(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this) {
            @Override
            protected void active(JSONObject response) {
                hideProgressBar();
                Message msg = new Message();
                try {
                    msg.obj = response.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.what = MSG_FINISH;
                onTimerMessage(msg);
            }

            @Override
            public void onError(Throwable throwable) {
                hideProgressBar();
                super.onError(throwable);
            }

        });
    }

    /**
     * Created during construction, so it is tied to the main thread's looper and the Timer's
     * messages update views there. A non-negative what shows "(Ns)" and keeps the button disabled;
     * a negative one restores the label and stops and clears the Timer. Exceptions are logged
     * instead of thrown.
     */
    @SuppressLint("HandlerLeak")
    Handler timeHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                countdownRemaining = msg.what;
                if (msg.what >= 0) {
                    getCodeButton.setText("重新获取验证码" + "(" + msg.what + "s)");
                    getCodeButton.setEnabled(false);

                } else {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "timeHandler e", e.getMessage());
            }
        }
    };

    /**
     * Shows progress and then runs the captcha. Only a non-empty responseText goes on to the code
     * request, which reads the email or phone field at that moment; errors and empty results just
     * hide progress.
     */
    public void showCaptchaThenSendCode() {
        showProgress();
        CaptchaValidator.create()
                .setContext(this)
                .setListener(new CaptchaValidator.CaptchaCallback() {
                    @Override
                    public void onError(int code, String message) {
                        dismissProgress();
                    }

                    @Override
                    public void onValidate(String result, String responseText, String extra) {
                        // 拿到验证结果后发送验证码
                        if (!TextUtils.isEmpty(responseText)) {
                            if (isEmailMode) {
                                String emailText = emailInput.getText().toString().trim().replace(" ", "");
                                sendEmailCode(emailText, responseText);
                            } else {
                                String countryCode = areaCodeText.getText().toString().trim().replace(" ", "").replace("+", "");
                                String mobileNumber = mobileInput.getText().toString().trim().replace(" ", "");
                                sendMobileCode(mobileNumber, countryCode, responseText);
                            }
                        } else {
                            // 未拿到验证结果，关闭进度框
                            dismissProgress();
                        }
                    }
                })
                .startValidation();
    }

    /**
     * Receives the two codes from the request callbacks. MSG_START_COUNTDOWN starts the Timer;
     * MSG_FINISH cancels it, shows msg.obj and closes the screen; other values do nothing.
     */
    public void onTimerMessage(Message msg) {
        try{
            if (msg.what == MSG_START_COUNTDOWN) {
                startCountdown();
            } else if (msg.what == MSG_FINISH) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                Toast.makeText(ForgotPawdActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                ForgotPawdActivity.this.finish();
            }
        }catch (Exception e) {
            DebugLog.logWarning(TAG, "mHandler e", e.getMessage());
        }
    }


    public void dismissProgress() {
        this.hideProgressBar();
    }

    /**
     * Uses the same progress flags as submitReset; the captcha flow calls this and
     * dismissProgress.
     */
    public void showProgress() {
        this.showProgressBar(false, true, "");
    }

    /**
     * Must run after setContentView, and relies on isEmailMode already being set for visibility
     * and subtitle. It registers four checks (digit, uppercase, lowercase, minimum length) with
     * this activity as the listener that receives the overall result in onValidationResult. The
     * checklist is visible only while the new-password field has focus.
     */
    public void initView() {
        mobileLayout = findViewById(R.id.mobile_type);
        emailLayout = findViewById(R.id.email_type);
        mobileLayout.setVisibility(isEmailMode ? View.GONE : View.VISIBLE);
        emailLayout.setVisibility(isEmailMode ? View.VISIBLE : View.GONE);
        subtitleText = (TextView) findViewById(R.id.tv_subtitle);
        subtitleText.setText(isEmailMode ? "请输入邮箱找回密码" : "请输入手机号找回密码");
        findViewById(R.id.mobile_area).setOnClickListener(this);
        areaCodeText = (TextView) findViewById(R.id.quhao_code);
        flagImage = (ImageView) findViewById(R.id.national_flag);
        mobileInput = (EditText) findViewById(R.id.edt_mobile);
        emailInput = (EditText) findViewById(R.id.edt_email);
        codeInput = (EditText) findViewById(R.id.verifi_code);
        newPasswordInput = (EditText) findViewById(R.id.edt_new_pwd);
        findViewById(R.id.backBtn).setOnClickListener(this);
        resetButton = (TextView) findViewById(R.id.complete_reset);
        resetButton.setBackgroundResource(MainActivity.halfRoundBgRes);
        resetButton.setOnClickListener(this);
        getCodeButton = (TextView) findViewById(R.id.get_verifi_code);
        getCodeButton.setOnClickListener(this);
        passwordValidationView = (PasswordValidationView) findViewById(R.id.password_validation_view);
        passwordValidationView.setup(this, new ValidationCheck(PasswordPatterns.CONTAINS_DIGIT, "包含数字"), new ValidationCheck(PasswordPatterns.CONTAINS_UPPERCASE, "包含大写字母")
                , new ValidationCheck(PasswordPatterns.CONTAINS_LOWERCASE, "包含小写字母"), new ValidationCheck(PasswordPatterns.MIN_LENGTH, "长度至少6位"));
        newPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordValidationView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onValidationResult(boolean isValid) {
        passwordValid=isValid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                String subPhone = extras.getString("subPhone");
                extras.getString("choosearea");
                areaCodeText.setText(subPhone);
                int national_flag = extras.getInt("national_flag", R.drawable.australia);
                flagImage.setImageResource(national_flag);
            }
        }
    }

    @Override
    public void onClick(View view) {
        String countryCode = areaCodeText.getText().toString().trim().replace(" ", "").replace("+", "");
        String mobileNumber = mobileInput.getText().toString().trim().replace(" ", "");
        String emailText = emailInput.getText().toString().trim().replace(" ", "");
        String characterTextUrl = codeInput.getText().toString().trim().replace(" ", "");
        String passwData = newPasswordInput.getText().toString().trim().replace(" ", "");
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            // Only the active contact field is required here; the captcha and the code request
            // follow from showCaptchaThenSendCode.
            case R.id.get_verifi_code:
                if (isEmailMode) {
                    if (BaseUtils.isEmptyOrNull(emailText)) {
                        Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showCaptchaThenSendCode();
                } else {
                    if (BaseUtils.isEmptyOrNull(mobileNumber)) {
                        Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showCaptchaThenSendCode();
                }
                break;
            // Checks run in the order contact, code, password validity, and the first failure
            // shows a toast and stops. Email mode also passes countryCode, but buildResetParams
            // ignores it in that mode.
            case R.id.complete_reset:
                if (isEmailMode) {
                    if (BaseUtils.isEmptyOrNull(emailText)) {
                        Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (BaseUtils.isEmptyOrNull(characterTextUrl)) {
                        Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!passwordValid) {
                        Toast.makeText(this, "请输入有效新密码！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitReset(emailText, characterTextUrl, passwData, countryCode);
                } else {
                    if (BaseUtils.isEmptyOrNull(mobileNumber)) {
                        Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (BaseUtils.isEmptyOrNull(characterTextUrl)) {
                        Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!passwordValid) {
                        Toast.makeText(this, "请输入有效新密码！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitReset(mobileNumber, characterTextUrl, passwData, countryCode);
                }
                break;
            // Opens the area picker with phonelogin false; its result returns to onActivityResult
            // under request 291.
            case R.id.mobile_area:
                Intent intent = new Intent(this, SubPhoneActivity.class);
                intent.putExtra("phonelogin", false);
                startActivityForResult(intent, 291);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isEmailMode is read before setContentView and initView because initView depends on it. A
        // missing extras bundle throws, the exception is logged, and phone mode is kept.
        super.onCreate(savedInstanceState);
        userRepository = new LoginRepository();
        try {
            isEmailMode = getIntent().getExtras().getBoolean("is_email_type", false);
            DebugLog.logWarning(TAG, "isEmail", "" + isEmailMode);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "getIntent is_email_type  e", e.getMessage());
        }
        setContentView(R.layout.activity_forgot_password);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        TextView headTitle = findViewById(R.id.head_title);
        headTitle.setText("");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (countdownTimer == null && countdownRemaining >= 0) {
            startCountdown();
        }
    }

    @Override
    protected void onStop() {
        // Cancelling here stops further countdown messages once the screen is stopped; purge drops
        // the cancelled tasks, and clearing the field lets a later countdown create a new Timer.
        super.onStop();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }
}
