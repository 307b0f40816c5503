/*
 * Binds a phone number to the logged-in account in two steps. The user enters an area code and a
 * number and asks for an SMS code through LoginRepository.sendAttest, then submits that code
 * through fetchAttest. Both requests carry UserSession.token and the device id from
 * BaseUtils.loadClientId. A successful code request starts a 180-second countdown that runs on a Timer
 * thread and reaches the button only through timeHandler. A successful bind keeps the bound number
 * and area code in the session's user and the stored login user, cancels the countdown, returns
 * RESULT_OK and finishes.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.life.LifePublishIndexActivity;
import au.com.valtevio.today.repository.LoginRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class BindMobileActivity extends SwipeActivity implements View.OnClickListener {

    private static final String TAG = "BindMobileActivity";
    private EditText mobileInput, codeInput;//手机号 和 短信验证码
    /**
     * Created on demand by startCountdown, then cancelled and set to null when the countdown runs
     * out or the activity stops.
     */
    private Timer countdownTimer;
    /**
     * These what-codes only go to handleBindMessage, while countdown ticks go to timeHandler, so
     * the two value ranges never mix.
     */
    private static final int CODE_BIND_DONE = 289;
    private static final int CODE_START_TIMER = 290;

    private TextView getCodeButton, completeButton;
    private TextView areaCodeView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 291 carries the area picker's result. Its "subPhone" extra replaces the
        // area code text that onClick reads later.
        if (requestCode == 291 && resultCode == RESULT_OK) { // 选择中时
            Bundle bundle = data.getExtras();

            String chooseResultTxt = bundle.getString("subPhone");
            bundle.getString("choosearea");

            areaCodeView.setText(chooseResultTxt);
        }
    }

    private void bindMobile(String mobileNumber, String code, String quhaoCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.getClientId(BindMobileActivity.this));
        params.put("mobile", mobileNumber);
        // The "code" key carries the area code and "yzm" the SMS code; for example, area "61" with
        // SMS code "1234".
        params.put("code", quhaoCode);
        params.put("yzm", code);

        // Shows a non-cancelable progress dialog with no message text. Both callbacks below
        // dismiss it before doing anything else.
        showProgressBar(false, true, "");

        (new LoginRepository()).fetchAttest(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(BindMobileActivity.this) {
            @Override
            protected void active(JSONObject jsonObject) {
                hideProgressBar();
                UserSession.currentUser.setMobile(mobileNumber);
                UserSession.currentUser.setCode(quhaoCode);
                getSharedPreferences("user_login_info", MODE_PRIVATE).edit().putString("login_user", new Gson().toJson(UserSession.currentUser)).apply();
                Message msg = new Message();
                msg.what = CODE_BIND_DONE;
                // handleBindMessage is called directly, so it runs inside this callback instead of
                // going through a Handler queue.
                handleBindMessage(msg);
            }

            @Override
            public void onError(Throwable e) {
                hideProgressBar();
                super.onError(e);
            }
        });
    }

    /**
     * Sends the same token, device id, mobile and area-code fields as bindMobile, without the SMS
     * code.
     */
    private void requestVerifyCode(String mobileNumber, String quhaoCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.getClientId(BindMobileActivity.this));
        params.put("mobile", mobileNumber);
        params.put("code", quhaoCode);

        showProgressBar(false, true, "");

        (new LoginRepository()).sendAttest(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(BindMobileActivity.this) {
            @Override
            protected void active(JSONObject jsonObject) {
                hideProgressBar();
                Message msg = new Message();
                msg.what = CODE_START_TIMER;
                handleBindMessage(msg);
            }

            @Override
            public void onError(Throwable e) {
                hideProgressBar();
                super.onError(e);
            }
        });
    }

    /**
     * Only CODE_START_TIMER and CODE_BIND_DONE have any effect. An exception is logged as a
     * warning instead of propagating.
     */
    public void handleBindMessage(Message msg) {
        try {
            switch (msg.what) {
                case CODE_START_TIMER:
                    startCountdown();
                    break;
                case CODE_BIND_DONE:
                    // Stops the resend countdown before leaving, so the Timer thread does not keep
                    // posting to timeHandler.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    DebugLog.logMessage(TAG, "绑定手机号成功 msg");
                    // The caller receives RESULT_OK together with an Intent aimed at
                    // LifePublishIndexActivity; that Intent carries no extras.
                    setResult(RESULT_OK, new Intent(BindMobileActivity.this, LifePublishIndexActivity.class));
                    finish();

                default:
                    break;
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "mHandler e", e.getMessage());
        }
    }

    private void startCountdown() {
        // Cancels any Timer still held in the field, then makes a new one.
        if (countdownTimer != null)
            countdownTimer.cancel();
        this.countdownTimer = new Timer();
        // The first tick comes after one second and then every second. Each run posts the current
        // count before decrementing it, so the messages go 180, 179, down to 0 and then -1, which
        // is 182 ticks.
        this.countdownTimer.schedule(new TimerTask() {
            int time = 3 * 60;

            @Override
            public void run() {
                new StringBuilder().append("BindMobileActivity, cur thread name ").append(Thread.currentThread().getName());
                Message msg = new Message();
                msg.what = (time--);
                timeHandler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the activity. That is how the Timer thread's ticks reach the button on the UI
     * thread.
     */
    Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Values from 180 down to 0 show the remaining seconds on a disabled button; for
                // example, 42 appends "(42s)". The first negative value restores the button and
                // ends the countdown.
                if (msg.what >= 0) {
                    getCodeButton.setText("重新获取验证码(" + msg.what + "s)");
                    getCodeButton.setEnabled(false);

                } else {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");

                    // Nulling the field lets the next startCountdown create a fresh Timer. A
                    // cancelled Timer throws IllegalStateException if asked to schedule again.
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both fields are read on every click, even for back. Spaces and "+" are removed, so "+
        // 61" becomes "61" and "0412 345 678" becomes "0412345678".
        String countryCodeText = areaCodeView.getText().toString().trim().replace(" ", "").replace("+", "");
        String mobileNumber = mobileInput.getText().toString().trim().replace(" ", "");

        if (id == R.id.backBtn) {
            finish();

        } else if (id == R.id.get_verifi_code) {
            // The area code has no watcher, so an empty one is only caught here. The number is
            // checked again even though its watcher already gates this button.
            if (BaseUtils.isEmptyOrNull(countryCodeText)) {
                Toast.makeText(this, "国家或区号不能为空！", Toast.LENGTH_SHORT).show();

            } else if (BaseUtils.isEmptyOrNull(mobileNumber)) {
                Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();

            } else {
                requestVerifyCode(mobileNumber, countryCodeText);
            }

        } else if (id == R.id.bind_complete) {
            // The code is read only for the bind button, with spaces stripped the same way as the
            // number.
            String code = codeInput.getText().toString().trim().replace(" ", "");

            if (BaseUtils.isEmptyOrNull(countryCodeText)) {
                Toast.makeText(this, "国家或区号不能为空！", Toast.LENGTH_SHORT).show();

            } else if (BaseUtils.isEmptyOrNull(mobileNumber)) {
                Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();

            } else if (BaseUtils.isEmptyOrNull(code)) {
                Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();

            } else {
                bindMobile(mobileNumber, code, countryCodeText);
            }
        }
    }

    public void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        this.getCodeButton = (TextView) findViewById(R.id.get_verifi_code);
        this.getCodeButton.setOnClickListener(this);
        this.completeButton = (TextView) findViewById(R.id.bind_complete);
        this.completeButton.setOnClickListener(this);
        // The bind button starts disabled and is enabled only by the code watcher below.
        completeButton.setEnabled(false);

        areaCodeView = (TextView) findViewById(R.id.quhao_code);
        mobileInput = (EditText) findViewById(R.id.bind_mobile);
        codeInput = (EditText) findViewById(R.id.verifi_code);

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                // Runs on every edit, so a number that passes BaseUtils.isMobileNumber enables the
                // button even while a countdown has disabled it.
                if (BaseUtils.isMobileNumber(input)) {
                    getCodeButton.setEnabled(true);

                } else {
                    getCodeButton.setEnabled(false);
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String codeStr = s.toString().trim();
                // Any code of four or more characters after trimming enables binding; for example,
                // "12 3" is four characters and passes.
                if (!TextUtils.isEmpty(codeStr) && codeStr.length() >= 4) {
                    completeButton.setEnabled(true);
                } else {
                    completeButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);

        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // purge drops the cancelled tasks and the field is cleared, so no countdown ticks arrive
        // once the screen is stopped.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
            timeHandler.removeCallbacksAndMessages(null);
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }
    }
}
