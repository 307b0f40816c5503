/*
 * Drives the SMS-code step of phone sign-in: onCreate reads the mobile number, country code and
 * "type" extras, and initView wires the screen and starts a resend countdown. When the code input
 * is complete, verifyCode calls the register or login endpoint depending on type. On success it
 * stores the session in UserSession and SharedPreferences, pushes the profile to the IM and
 * channel services, and onLoginSuccess closes the screen. The resend path runs a captcha, requests
 * a new SMS through verifyMobileCode, and restarts the countdown; the response's type replaces the
 * field, so it steers later verify calls.
 */
package au.com.valtevio.today.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service.ChannelServiceInit;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.report.ProblemReportActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.repository.LoginRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CaptchaValidator;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import com.alibaba.fastjson.parser.Feature;
import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.qcloud.timchat.model.UserInfo;

import au.com.valtevio.today.event.LoginEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;

public class LoginCodeActivity extends SwipeActivity implements  View.OnClickListener{

    /**
     * Tag for DebugLog events and for UserSession.downloadUserPhoto.
     */
    private static final String TAG = "LoginCodeActivity";

    /**
     * Phone number without country code, taken from the "mobile" extra and sent to every request
     * here.
     */
    private String mobile;
    /**
     * Country calling code from the "code" extra; the subtitle shows it as "+code mobile".
     */
    private String code;
    /**
     * "reg" selects registration in verifyCode, onLoginSuccess and initView; any other value means
     * login. It is set in onCreate and again by each resend response.
     */
    private String type;

    private TextView actionView;
    private TextView sendCodeAgainView;


    /**
     * The countdown length is derived from when the SMS for this mobile was last sent, so it
     * resumes mid-way instead of restarting at 180 when the screen is reopened.
     */
    private void startCountdown() {
        long sendTime = DataUtil.getSmsSendTime(mobile, this);
        // Elapsed time is computed as a long and the result never drops below 0. If the SMS was
        // sent 30 s ago, elapsed is 30000, giving 180 - 30 + 1 = 151.
        int remaining = (int) Math.max(0, 180 - (System.currentTimeMillis() - sendTime) / 1000 + 1);
        Flowable.intervalRange(0,
                remaining,
                0,
                1, TimeUnit.SECONDS,
                Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<Long>(this) {
                    @Override
                    protected void active(Long aLong) {
                        // The label is remaining - n - 1 for each value n passed in; with
                        // remaining 151 and n = 0 it reads "150s".
                        sendCodeAgainView.setText((remaining - aLong -1) + "s");
                        sendCodeAgainView.setTextColor(Color.parseColor("#BFBFBF"));
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // This exact text also serves as the "ready" flag: the click handler in
                        // initView resends only when the label equals it, so the two strings must
                        // stay identical.
                        sendCodeAgainView.setText("重新获取");
                        sendCodeAgainView.setTextColor(Color.parseColor("#4C90E1"));
                    }
                });

    }


    /**
     * smsCode is the code the user typed. The country code, mobile and current theme id go along
     * with it in the same request map.
     */
    private void verifyCode(String smsCode) {
        UserRepository2 repository2 = new UserRepository2();
        Map<String,String> map = new HashMap<>();
        map.put("domain_id",AppSettings.currentThemeId+"");
        map.put("code",code);
        map.put("mobile",mobile);
        map.put("yzm",smsCode);
        Flowable<JSONObject> request;
        // TextUtils.isEmpty guards a null type here, unlike the type.equals calls elsewhere.
        if (!TextUtils.isEmpty(type) && type.equals("reg")) {
            //注册
            request = repository2.oauthRegist(map);
        } else{
            //登录
            map.put("os","android");
            // Only the login request carries the "os" key.
            request = repository2.oauthLogin(map);
        }
        showLoading();
        request.observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject response) throws Exception {
                    Gson gson = new Gson();
                    JSONObject infoObject = response.getJSONObject("data");
                    // The token is stored in the static session first, because later steps here
                    // and other screens read UserSession.token.
                    UserSession.token = infoObject.getString("token");
                    long expiredTime =System.currentTimeMillis() + 60*60*24*30;
                    JSONObject user =  infoObject.getJSONObject("user");
                    // This local Type shadows the type field, so inside this callback "type" is
                    // the Gson target type, not "reg" or login.
                    Type type = new TypeToken<UserBean>() {
                    }.getType();
                    UserSession.currentUser = gson.fromJson(user.toString(), type);
                    // Tag payload built from the profile; each key is always present, with an
                    // empty string when the user field is empty or null.
                    JSONObject tags = new JSONObject();
                    tags.put("domain_id",AppSettings.currentThemeId + "");
                    tags.put("uid",UserSession.currentUser.getUid());
                    if(!BaseUtils.isEmptyOrNull(UserSession.currentUser.getBirthday())){
                        // The stored birthday (yyyy-MM-dd) is sent as month and day: 1992-03-08
                        // becomes "03-08", and one that does not parse becomes "".
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
                        ParsePosition parsePosition=new ParsePosition(0);
                        Date parsedBirthday = new SimpleDateFormat("yyyy-MM-dd").parse(UserSession.currentUser.getBirthday(),parsePosition);
                        String birthday = parsedBirthday != null ? dateFormat.format(parsedBirthday) : "";
                        tags.put("birthday",birthday);
                    }else{
                        tags.put("birthday","");
                    }

                    if(!BaseUtils.isEmptyOrNull(UserSession.currentUser.getGender())){
                        tags.put("sex",UserSession.currentUser.getGender());
                    }else{
                        tags.put("sex","");
                    }

                    if(!BaseUtils.isEmptyOrNull(UserSession.currentUser.getMysubscribe())){
                        tags.put("mysubscribe",UserSession.currentUser.getMysubscribe());
                    }else{
                        tags.put("mysubscribe","");
                    }
                    OneSignal.sendTags(tags);
                    DebugLog.logEvent(TAG,"1登录成功","userJson",user.toString()+ "      "+UserSession.currentUser.getIsold()+"   "+UserSession.currentUser.getRenew());
                    // Persists the raw user JSON and token together with the time they were
                    // obtained, under the "user_login_info" preferences.
                    SharedPreferences userInfo = getSharedPreferences("user_login_info", MODE_PRIVATE);
                    userInfo.edit()
                            .putString("au_to_user_code", code)
                            .putString("login_user", user.toString())
                            .putString("login_token", UserSession.token)
                            .putLong("get_token_time", System.currentTimeMillis())
                            .putLong("expired_time", expiredTime)
                            .apply();
                    // Copies the isold and renew flags into the chat module's UserInfo singleton.
                    UserInfo.getInstance().isold=UserSession.currentUser.getIsold();
                    UserInfo.getInstance().renew= UserSession.currentUser.getRenew();
                    uploadImProfile();
                    {
                        // Sends the user object as a plain map through jsonToMap as
                        // "event_update_account", then the token alone as
                        // "event_native_user_login".
                        ChannelServiceInit.getInstance().sendEvent("event_update_account", jsonToMap(response.getJSONObject("data").getJSONObject("user")));
                        Map<String, Object> loginData = new HashMap<>();
                        loginData.put("token", UserSession.token);
                        ChannelServiceInit.getInstance().sendEvent("event_native_user_login", loginData);
                    }

                }
            }).subscribe(new ErrorToastSubscriber<JSONObject>() {
                @Override
                protected void active(JSONObject responseTest) {
                    // On success the loading indicator is hidden before onLoginSuccess runs the
                    // closing steps.
                    hideLoading();
                    onLoginSuccess();
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                    // Falls back to a generic failure text when the exception has no message.
                    String res = "登录失败";
                    if(!TextUtils.isEmpty(e.getMessage())){
                        res = e.getMessage();
                    }
                    Toast.makeText(LoginCodeActivity.this, res, Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Ends the login flow: clears statistics user data, hides the keyboard, posts a LoginEvent,
     * and returns RESULT_OK to the caller. It also starts the photo download, broadcasts the
     * login-success action and, for registration only, opens the set-password screen before
     * finishing.
     */
    private void onLoginSuccess() {
        if (com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(LoginAccountActivity.class)){
            com.blankj.utilcode.util.ActivityUtils.finishActivity(LoginAccountActivity.class);
        }
        UserUtils.clearUser(getApplicationContext());
        hideLoading();

        View v = getWindow().peekDecorView();
        if (v != null){
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new LoginEvent(34695));
        Intent intent = new Intent();
        setResult(RESULT_OK,intent);
        UserSession.downloadUserPhoto(this, TAG);
        sendBroadcast(new Intent().setAction("au.com.valtevio.today.login.success.ACTION"));
        // Relies on type being non-null; after a resend it holds the server-reported type, not the
        // original extra.
        if(type.equals("reg")){
            BaseUtils.startActivityWithAnim(this, new Intent(this, LoginSetPasswordActivity.class));
        }
        finish();

    }


    /**
     * yzm is the captcha response, sent as "h-captcha-response" with the current token and
     * BaseUtils.loadClientId's device id. Both callbacks hide the progress bar that resendCode showed.
     */
    private void verifyMobileCode(String mobile,String code,String yzm) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("h-captcha-response", yzm);
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.getClientId(this));
        new LoginRepository().sendSmsCode(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {

                    @Override
                    protected void active(JSONObject jsonObject) {
                        hideProgressBar();
                        // The send is recorded for this mobile before startCountdown, which reads
                        // the send time for the same mobile back through DataUtil.getSmsSendTime.
                        DataUtil.saveSmsSend(mobile, jsonObject.optJSONObject("data").optString("type"), LoginCodeActivity.this);
                        type = jsonObject.optJSONObject("data").optString("type");
                        startCountdown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressBar();
                        super.onError(e);
                    }
                });
    }
    /**
     * Pushes the current user's photo and nickname to the IM profile. Both callbacks are empty, so
     * the outcome is ignored.
     */
    private void uploadImProfile() throws ParseException {
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam()
                .setFaceUrl(UserSession.currentUser.getPhoto())
                .setNickname(UserSession.currentUser.getNickyname())
                ;
        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // The flag is written right after the request is issued, without waiting for either
        // callback.
        SharedPreferences preferences = getSharedPreferences("first_pref",MODE_PRIVATE);
        preferences.edit().putBoolean("tim_face_uploaded",true).apply();
    }



    /**
     * Shows loading and runs the captcha first; a new SMS is requested only when the captcha
     * yields a non-empty response.
     */
    public void resendCode() {
        showLoading();
        CaptchaValidator.create().setContext(this).setListener(new CaptchaValidator.CaptchaCallback() {
            @Override
            public void onError(int errorCode, String message) {
                hideLoading();
            }

            @Override
            public void onValidate(String result, String captchaResponse, String extra) {
                if(!TextUtils.isEmpty(captchaResponse)) {
                    verifyMobileCode(mobile, code, captchaResponse);
                }else{
                    hideLoading();
                }
            }
        })
        .startValidation();
    }


    public void hideLoading(){
        hideProgressBar();
    }
    public void showLoading(){
        showProgressBar(false,true,"");
    }

    /**
     * Must run after onCreate has read the extras, since it calls type.equals directly.
     */
    public void initView(){
        actionView = findViewById(R.id.tv_action);
        // The "password login" action appears only for login; tapping it is handled in onClick and
        // just finishes this screen.
        if(!type.equals("reg")){
            actionView.setVisibility(View.VISIBLE);
            actionView.setText("密码登录");
            actionView.setTextSize(16);
        }
        sendCodeAgainView = findViewById(R.id.tv_send_code_again);
        findViewById(R.id.tv_cannot_receive).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        actionView.setOnClickListener(this);
        VerifyEditText verifyEditText = findViewById(R.id.vf_vode);
        verifyEditText.setInputCompleteListener(new VerifyEditText.InputCompleteListener(){
            @Override
            public void inputComplete(VerifyEditText editText,String content) {
                verifyCode(content);
            }
        });
        // The countdown starts as soon as the screen opens, on the basis that the previous screen
        // already sent the SMS.
        startCountdown();
        //重新获取验证码
        sendCodeAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendCodeAgainView.getText().toString().equals("重新获取")) {
                    resendCode();
                }
            }
        });

    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backBtn:
            // Back and the password-login action share one path: hide the keyboard if a window
            // exists, then finish.
            case R.id.tv_action:
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.tv_cannot_receive:
                BaseUtils.startActivityWithAnim(this,new Intent(this, ProblemReportActivity.class));
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_code);
        // Extras are read before initView because initView and startCountdown depend on type and
        // mobile.
        type = getIntent().getStringExtra("type");
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        TextView titleView = findViewById(R.id.tv_title);
        TextView subTitle = findViewById(R.id.tv_subtitle);
        titleView.setText("验证码");
        subTitle.setText("验证码已经发送至+"+code + " " + mobile);
        initView();
    }



    /**
     * Converts an org.json object into a map by re-parsing its text with fastjson.
     */
    public Map<String, Object> jsonToMap(JSONObject json) throws Exception {
        // Clears UseBigDecimal in fastjson's global default features, so decimals parse as Double.
        // This changes the default for every later fastjson parse in the process, not just this
        // call.
        com.alibaba.fastjson.JSON.DEFAULT_PARSER_FEATURE &= ~Feature.UseBigDecimal.getMask();
        Map<String, Object> map = com.alibaba.fastjson.JSON.parseObject(json.toString());
        return map;
    }


}
