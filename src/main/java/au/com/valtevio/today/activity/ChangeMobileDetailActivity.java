/*
 * Lets a signed-in user change the account's mobile number in two steps: request a verification
 * code for the typed number, then submit that number with the code and the chosen area code.
 * Tapping the code button checks the input and calls sendVerifyCode; when that request answers,
 * handleResult starts a Timer whose task posts a falling count to timeHandler, and the button
 * stays disabled until the count drops below zero. Submitting calls bindMobile, whose answer also
 * reaches handleResult; it stops the timer and returns the new number to the caller with
 * RESULT_OK. The area code comes back from SubPhoneActivity through onActivityResult under request
 * code 292.
 */
package au.com.valtevio.today.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.repository.LoginRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class ChangeMobileDetailActivity extends SwipeActivity implements View.OnClickListener {
    private final static String TAG = "ChangeMobileDetailActivity";

    private TextView getCodeBtn;//获取验证码
    private TextView changeBtn;//变更手机号
    /**
     * Default until a country is picked; onActivityResult overwrites it, but both requests read
     * the digits from areaText rather than from this field.
     */
    private String areaCode = "+61";
    private TextView areaText;
    private ImageView nationalFlag ;
    private TextView mobileText;
    private EditText codeEdit;
    private EditText mobileEdit;
    /**
     * Created lazily by startCountdown and set back to null when the countdown runs out or the
     * screen stops, so a later request builds a fresh Timer.
     */
    private Timer timer;
    private ImageView imageView;
    private ProgressDialog progressDialog;

    /**
     * Only compared inside handleResult; timeHandler reads msg.what as seconds left, not as one of
     * these codes.
     */
    private final static int MSG_START_COUNTDOWN = 1922;
    private final static int MSG_FINISH_CHANGE = 289;
    /**
     * Built with the activity on the main thread, so messages posted from the Timer thread are
     * handled where views may be touched. A msg.what of 0 or more is the seconds left and keeps
     * the button disabled; a negative value restores the label and cancels the timer.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                // The task sends 300, 299, down to 0, so the first label reads 300s; the next tick
                // sends -1 and ends the countdown.
                if (msg.what >= 0) {
                    getCodeBtn.setText("重新获取验证码(" + msg.what + "s" + ")");
                    getCodeBtn.setEnabled(false);
                } else {
                    getCodeBtn.setEnabled(true);
                    getCodeBtn.setText("获取验证码");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "timeHandler e",e.getMessage());
            }

        }
    };


    private void startCountdown(){
        if (timer==null){
            timer = new Timer();
        }
        // First tick after one second, then one every second; secondsLeft belongs to the task, so
        // each new task counts from 300 again. Counting the -1 tick, the button is enabled again
        // about 301 seconds after the code was sent.
        timer.schedule(new TimerTask() {
            private int secondsLeft = 300;
            @Override
            public void run() {
                Message msg = new Message();
                // Post-decrement: this tick reports the current secondsLeft and the next tick
                // reports one less.
                msg.what = secondsLeft--;
                timeHandler.sendMessage(msg);
            }
        }, 1000, 1000);


    }



    /**
     * 绑定手机号okHttpBindMobile
     */
    private void bindMobile(String Mobile,String verifyCode,String quhao) {
        DebugLog.logEvent(TAG, "okHttpBindMobile quhao", quhao,"mobile", Mobile,"yzm", verifyCode);
        BaseUtils.hideSoftInput(this, mobileEdit);
        BaseUtils.hideSoftInput(this, codeEdit);
        // The request carries the area digits under code and the verification code under yzm; sbID
        // is the device identifier from BaseUtils.loadClientId.
        Map<String,String> parms = new HashMap<>();
        parms.put("token", UserSession.token);
        parms.put("sbID", BaseUtils.getClientId(ChangeMobileDetailActivity.this));
        parms.put("mobile", Mobile);
        parms.put("code", quhao);
        parms.put("yzm", verifyCode);

        new LoginRepository().uploginMobile(parms)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
                    @Override
                    protected void active(JSONObject json) {
                        Message msg = new Message();
                        msg.what = MSG_FINISH_CHANGE;
                        // Passed straight to handleResult rather than through timeHandler.
                        handleResult(msg);
                    }
                });

    }

    /**
     * 获取绑定手机号验证码okHttpGetBindMobileCode
     */
    private void sendVerifyCode(String code,String mobile) {

        BaseUtils.hideSoftInput(this, mobileEdit);
        BaseUtils.hideSoftInput(this, codeEdit);
        // One dialog is reused across taps; it cannot be cancelled, so it stays up until the
        // request answers or fails.
        if (progressDialog==null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        progressDialog.setMessage("发送中...");
        Map<String,String> parms = new HashMap<>();
        parms.put("token", UserSession.token);
        parms.put("sbID", BaseUtils.getClientId(ChangeMobileDetailActivity.this));
        // onClick passes the typed number first and the area digits second, so mobile carries the
        // number and code carries the digits, the same keys bindMobile uses.
        parms.put("mobile", code);
        parms.put("code", mobile);

        new LoginRepository().sendUploginCode(parms)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
                    @Override
                    protected void active(JSONObject json) {
                        progressDialog.dismiss();
                        Message msg = new Message();
                        msg.what = MSG_START_COUNTDOWN;
                        handleResult(msg);
                    }

                    // Dismisses the spinner on failure as well, then lets the base class handle
                    // the error; otherwise the non-cancellable dialog would stay over the screen.
                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        super.onError(e);
                    }
                });

    }

    /**
     * Dispatches the two request outcomes by msg.what; any exception is only logged, so a failure
     * here leaves the screen as it was.
     */
    public void handleResult(Message msg) {
        try {
            if (msg.what == MSG_START_COUNTDOWN) {
                startCountdown();
            }else if (msg.what==MSG_FINISH_CHANGE){
                // Stops further ticks before leaving; the field is not cleared here, but onStop
                // clears it.
                if (timer!=null){
                    timer.cancel();
                }
                Toast.makeText(this, "更换手机号成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The caller receives the trimmed number under newMobile.
                intent.putExtra("newMobile", mobileEdit.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "mHandler e",e.getMessage());
        }
    }


    /**
     * Called once from onCreate after the layout is set; finds the views and routes their clicks
     * to onClick.
     */
    public void initView() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.head_title);
        titleText.setText("更换手机号");
        findViewById(R.id.quhao_view).setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.tvarea);
        nationalFlag = (ImageView) findViewById(R.id.national_flag);
        findViewById(R.id.quhao_view).setOnClickListener(this);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        // The current number is shown only when the session user has one.
        if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getMobile()))
            mobileText.setText(UserSession.currentUser.getMobile());
        getCodeBtn = (TextView) findViewById(R.id.get_verifi_code);
        getCodeBtn.setOnClickListener(this);
        changeBtn = (TextView) findViewById(R.id.tv_change);
        changeBtn.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.verifi_code);
        mobileEdit = (EditText) findViewById(R.id.edt_mobile);
        findViewById(R.id.backBtn).setOnClickListener(this);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code used when SubPhoneActivity is launched below; the extras
            // carry the area code under subPhone and a flag drawable, which defaults to the
            // Australian flag.
            case 292:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // 区号
                    areaCode = bundle.getString("subPhone");
                    String choosearea = bundle.getString("choosearea");
                    areaText.setText(areaCode );
                    int national_flag = bundle.getInt("national_flag", R.drawable.australia);
                    nationalFlag.setImageResource(national_flag);
                }
                break;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.get_verifi_code:
                //发送验证码and 倒计时
                if (BaseUtils.isEmptyOrNull(mobileEdit.getText().toString())) {
                    Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Strips spaces and the plus sign, so a label of "+61" is sent as "61".
                String areaDigits = areaText.getText().toString().trim();
                areaDigits = areaDigits.replace(" ", "");
                areaDigits = areaDigits.replace("+", "");
                sendVerifyCode(mobileEdit.getText().toString(), areaDigits);
                break;
            case R.id.quhao_view:
                Intent intentarea = new Intent(this, SubPhoneActivity.class);
                intentarea.putExtra("phonelogin", true);
                startActivityForResult(intentarea, 292);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.tv_change:
                //变更手机号and跳转
                String s = areaText.getText().toString().trim();
                // Same stripping as for the code request, so both requests send bare area digits.
                s = s.replace(" ", "");
                s = s.replace("+", "");
                String mobFlag= codeEdit.getText().toString().trim();

                if (BaseUtils.isEmptyOrNull(mobFlag)) {
                    Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                }

                if (BaseUtils.isEmptyOrNull(s)) {
                    Toast.makeText(this, "国家或区号不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (BaseUtils.isEmptyOrNull(mobileEdit.getText().toString())) {
                    Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (BaseUtils.isEmptyOrNull(mobFlag)) {
                    Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Arguments go in the order number, verification code, area digits.
                bindMobile(mobileEdit.getText().toString(), mobFlag, s);

                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_detail);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        initView();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown whenever the screen is no longer visible and clears the field so
        // startCountdown builds a new Timer.
        if (timer!=null){
            timer.cancel();
            timer.purge();
            timer=null;
            timeHandler.removeCallbacksAndMessages(null);
            getCodeBtn.setEnabled(true);
            getCodeBtn.setText("获取验证码");
        }
    }

}
