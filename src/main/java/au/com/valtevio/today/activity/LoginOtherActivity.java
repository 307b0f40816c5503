/*
 * Signs a user in with an email address or a mobile number plus a password, after a captcha check.
 * onCreate picks a layout by screen height. initView wires the views, and updateLoginModeView
 * shows the inputs for the current mode. A login-button tap checks that the active fields are
 * filled and the agreement ticked, then startLogin runs CaptchaValidator, and a non-empty ticket
 * leads to login(). The login response fills UserSession, SharedPreferences, the IM profile and
 * two channel events. Success and failure both end in handleMessage, which either finishes the
 * activity or shows a toast.
 * isEmailLogin and areaCode are shared by the click handlers, the parameter builder and the
 * response handling.
 */
package au.com.valtevio.today.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service.ChannelServiceInit;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CaptchaValidator;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.qcloud.timchat.model.UserInfo;

import au.com.valtevio.today.event.LoginEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The screen never posts to a Handler: both outcomes are built as Message objects and passed
 * straight to handleMessage on the caller's thread.
 */
public class LoginOtherActivity extends SwipeActivity implements View.OnClickListener {

    private static final String TAG = "UserLoginActivity";
    private EditText emailEdit ;
    private EditText mobileEdit ;
    private EditText passEdit ;
    private  ImageView nationalFlag;

    /**
     * Selects the inputs, request fields, labels and tracking value used everywhere below. It is
     * seeded from the ISEMAIL extra and flipped only by the two mode-switch layouts.
     */
    private boolean isEmailLogin;
    private View otherLoginPhone;
    private View otherLoginEmail;
    private View emailLogin;


    /**
     * The initializer value is overwritten by initView ("+64") and by a country-picker result.
     * Each login click then strips spaces and "+", so " +64 " is sent as "64".
     */
    private String areaCode = "+61";

    /**
     * True only when the caller passed skip_topay=true; on success SkipPayActivity is opened just
     * before finish().
     */
    private boolean skipToPay ;

    private static final int MSG_PRE_LOGIN = 790;
    /**
     * handleMessage acts only on MSG_LOGIN_SUCCESS and MSG_LOGIN_FAILED; any other what value is
     * ignored.
     */
    private static final int MSG_LOGIN_SUCCESS = 791;
    private static final int MSG_LOGIN_FAILED = 792;
    private View mobileLogin;

    /**
     * Every request carries the fixed version, login_type, domain_id and os fields, and the
     * captcha ticket as h-captcha-response. Email mode adds email and password; mobile mode adds
     * mobile, password and the current areaCode field as code.
     */
    private Map<String, String> buildLoginParams(String username, String password, boolean isEmail, String captcha) {
        Map<String, String> map = new HashMap<>();
        map.put("version", "202211263");
        map.put("login_type", "pass");
        map.put("domain_id", AppSettings.currentThemeId +"");
        map.put("os", "android");
        map.put("h-captcha-response", captcha);

        if (isEmail) {
            map.put("email", username);
            map.put("password", password);
        } else {
            map.put("mobile", username);
            map.put("password", password);
            map.put("code", areaCode);
        }

        return map;
    }


    /**
     * The lambda given to doOnNext reads data.token and data.user from the response and records the
     * session. The ErrorToastSubscriber given to subscribe turns the outcome into a handleMessage call.
     * isEmail is captured so a 301 failure can open password recovery in the same mode.
     */
    private void login(final String username, String password,boolean isEmail, String captcha) {
        new UserRepository2()
                .oauthLogin(buildLoginParams(username, password, isEmail, captcha))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(data -> {
                    Gson gson = new Gson();
                    // The response must hold data.token and data.user; a missing key makes
                    // getJSONObject/getString throw.
                    JSONObject dataJson = data.getJSONObject("data");
                    UserSession.token = dataJson.getString("token");
                    // expiredTime is only persisted below under expired_time, next to
                    // get_token_time; nothing here reads it back.
                    long expiredTime = System.currentTimeMillis()+ 2592000;
                    JSONObject userData = dataJson.getJSONObject("user");
                    Type type = new TypeToken<UserBean>(){}.getType();
                    // currentUser is replaced wholesale by the Gson-mapped user object, and every
                    // later step reads from it.
                    UserSession.currentUser = gson.fromJson(userData.toString(), type);
                    // Every key is always present: an empty or null birthday, gender or
                    // subscription value is sent as "" rather than omitted.
                    JSONObject eventData = new JSONObject();
                    eventData.put("domain_id",AppSettings.currentThemeId+"");
                    eventData.put("uid", UserSession.currentUser.getUid());
                    if(!BaseUtils.isEmptyOrNull(UserSession.currentUser.getBirthday())){
                        // The stored birthday (yyyy-MM-dd) is sent as month and day: 1992-03-08
                        // becomes "03-08", and one that does not parse becomes "".
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                        ParsePosition pos = new ParsePosition(0);
                        Date parsedBirthday = new SimpleDateFormat("yyyy-MM-dd").parse(UserSession.currentUser.getBirthday(),pos);
                        String date = parsedBirthday != null ? simpleDateFormat.format(parsedBirthday) : "";
                        eventData.put("birthday", date);
                    }else {
                        eventData.put("birthday", "");
                    }

                    if(!BaseUtils.isEmptyOrNull(UserSession.currentUser.getGender())){
                        eventData.put("sex", UserSession.currentUser.getGender());
                    }else {
                        eventData.put("sex", "");
                    }

                    if(!BaseUtils.isEmptyOrNull(UserSession.currentUser.getMysubscribe())){
                        eventData.put("mysubscribe", UserSession.currentUser.getMysubscribe());
                    }else {
                        eventData.put("mysubscribe", "");
                    }

                    OneSignal.sendTags(eventData);


                    DebugLog.logEvent(TAG,"1登录成功", "userJson", userData.toString()+"      " + UserSession.currentUser.getIsold() + "   " +UserSession.currentUser.getRenew());
                    // Persists the area code, the raw user JSON, the token and both timestamps in
                    // "user_login_info"; apply() writes asynchronously, so the call does not block
                    // the UI thread.
                    SharedPreferences saveLoginInfo = getSharedPreferences("user_login_info", MODE_PRIVATE);
                    saveLoginInfo.edit()
                            .putString("au_to_user_code", areaCode)
                            .putString("login_user", userData.toString())
                            .putString("login_token", UserSession.token)
                            .putLong("get_token_time", System.currentTimeMillis())
                            .putLong("expired_time", expiredTime)
                            .apply();
                    // Copies the isold and renew flags into the UserInfo singleton, which other
                    // code reads instead of UserSession.
                    UserInfo.getInstance().isold = UserSession.currentUser.getIsold();
                    UserInfo.getInstance().renew = UserSession.currentUser.getRenew();

                    updateImProfile();

                    // The user JSON is converted to a Map with parseJsonToMap for
                    // event_update_account. A second event, event_native_user_login, carries only
                    // the token.
                    ChannelServiceInit.getInstance().sendEvent("event_update_account", parseJsonToMap(data.getJSONObject("data").getJSONObject("user")));
                    Map<String,Object> loginData = new HashMap<>();
                    loginData.put("token",UserSession.token);
                    ChannelServiceInit.getInstance().sendEvent("event_native_user_login", loginData);

                })
                .subscribe(new ErrorToastSubscriber<JSONObject>() {
                    @Override
                    public void onError(Throwable t) {

                        // Only a ResultException supplies msg.obj, so server messages reach the
                        // toast; other failures leave obj null.
                        Message message = new Message();
                        message.what = MSG_LOGIN_FAILED;
                        if (t instanceof ResultException) {
                            message.obj = t.getMessage();
                        }
                        handleMessage(message);
                        if (t instanceof ResultException) {
                            // For a ResultException with code 301, ForgotPawdActivity is opened
                            // after the toast. It reuses the email/mobile mode that this login
                            // used.
                            if (((ResultException) t).getCode() == 301) {
                                Intent intentTwo = new Intent(LoginOtherActivity.this, ForgotPawdActivity.class);
                                intentTwo.putExtra("is_email_type", isEmail);
                                intentTwo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentTwo.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                BaseUtils.startActivityWithAnim(LoginOtherActivity.this, intentTwo);
                            }
                        }
                    }

                    @Override
                    protected void active(JSONObject data) {

                        // This success path passes no data; handleMessage rebuilds everything it
                        // needs from UserSession and the fields.
                        Message message = new Message();
                        message.what = MSG_LOGIN_SUCCESS;
                        handleMessage(message);
                    }
                });
    }

    /**
     * Hands the given push id and this activity to StartRepository.reportAppStart; login does
     * not depend on it.
     */
    private void reportAppStart(String pushId) {
        StartRepository startRepository = new StartRepository();
        startRepository.reportAppStart(this, pushId);
    }

    /**
     * Upload the modified information to tencent cloud IM
     */
    private void updateImProfile() throws ParseException {

        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam()
                .setFaceUrl(UserSession.currentUser.getPhoto())
                .setNickname(UserSession.currentUser.getNickyname());

        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {

            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                //错误码code列表请参见错误码表
            }

            @Override
            public void onSuccess() {
            }
        });

        getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("tim_face_uploaded", true).apply();
    }


    private ImageView protocolCheck;
    private boolean protocolChecked = true;
    private TextView titleView ;
    private TextView subtitleView ;
    private TextView areaText;

    /**
     * Each mode shows its own input block and the switch to the other mode. It needs the views
     * assigned in initView and the title views from onCreate, so it must run after both.
     */
    public void updateLoginModeView(){

        if(isEmailLogin){
            titleView.setText("邮箱登录");
            subtitleView.setText("请使用邮箱进行登录");
            emailLogin.setVisibility(View.VISIBLE);
            mobileLogin.setVisibility(View.GONE);
            otherLoginEmail.setVisibility(View.GONE);
            otherLoginPhone.setVisibility(View.VISIBLE);

        }else {

            titleView.setText("手机号登录");
            subtitleView.setText("请使用手机号进行登录");

            emailLogin.setVisibility(View.GONE);
            mobileLogin.setVisibility(View.VISIBLE);
            otherLoginEmail.setVisibility(View.VISIBLE);
            otherLoginPhone.setVisibility(View.GONE);


        }

    }


    /**
     * showLoading is always matched by hideLoading. It runs on a validator error, on an empty
     * ticket, or in handleMessage once login ends. The fields are re-read when validation
     * finishes, so text edited during the captcha is what gets sent.
     */
    public void startLogin(){
        showLoading();
        CaptchaValidator.create()
                .setContext(this)
                .setListener(new CaptchaValidator.CaptchaCallback() {
                    @Override
                    public void onError(int code, String message) {
                        hideLoading();
                    }

                    @Override
                    public void onValidate(String originalToken, String ticket, String randomStr) {
                        if (!TextUtils.isEmpty(ticket)) {
                            String email = emailEdit.getText().toString().trim().replace(" ", "");
                            String mobile = mobileEdit.getText().toString().trim().replace(" ", "");
                            String password = passEdit.getText().toString().trim().replace(" ", "");

                            if (isEmailLogin) {
                                login(email, password, true, ticket);
                            } else {
                                login(mobile, password, false,  ticket);
                            }
                        } else {
                            hideLoading();
                        }
                    }
                })
                .startValidation();

    }

    /**
     * On success it runs these steps in order: track the event, clear the stats user, hide loading
     * and the keyboard, then publish a LoginEvent. It then sets RESULT_OK for the caller, starts
     * the photo download, broadcasts the login-success action, optionally opens SkipPayActivity,
     * and finishes.
     */
    public void handleMessage(Message msg) {
        if (msg.what == MSG_LOGIN_SUCCESS) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("登录方式", isEmailLogin ? "邮箱" : "手机号");
                UserUtils.trackEvent(this, "登录成功", properties);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
            UserUtils.clearUser(getApplicationContext());
            hideLoading();
            // peekDecorView returns null if the window has no decor yet, so the keyboard is hidden
            // only when a window token exists.
            View v = getWindow().peekDecorView();
            if (null != v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            EventBus.getDefault().post(new LoginEvent(34695));
            setResult(RESULT_OK, new Intent());

            UserSession.downloadUserPhoto(this, TAG);
            sendBroadcast(new Intent().setAction("au.com.valtevio.today.login.success.ACTION"));
            if(skipToPay){
                startActivity(new Intent(LoginOtherActivity.this,SkipPayActivity.class));
            }
            finish();

        } else if (msg.what == MSG_LOGIN_FAILED) {
            // The default text is replaced by msg.obj when present, which the login error path
            // fills only for ResultException.
            String msgStr = "登录失败";
            try {
                if (msg.obj != null) {
                    msgStr = (String) msg.obj;
                }
            } catch (Exception e) {
            }
            Toast.makeText(LoginOtherActivity.this, msgStr, Toast.LENGTH_SHORT).show();
            hideLoading();//结束
        }
    }

    public void hideLoading() {

        hideProgressBar();
    }

    public void showLoading() {

        showProgressBar(false, true, "");
    }

    /**
     * This must run after setContentView, and every id used here must exist in both login layouts.
     * It forces the area to +64 with its flag, overriding the field initializer.
     */
    public void initView(){
        findViewById(R.id.backBtn).setOnClickListener(this);

        otherLoginPhone = findViewById(R.id.layout_otherlogin_phone);
        otherLoginEmail = findViewById(R.id.layout_otherlogin_email);

        emailLogin = findViewById(R.id.email_login);
        emailLogin.setVisibility(View.GONE);
        mobileLogin = findViewById(R.id.mobile_login);

        // The login button background comes from MainActivity's static halfRoundBgRes, read at
        // view setup.
        findViewById(R.id.loginBtn).setBackgroundResource(MainActivity.halfRoundBgRes);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.tv_action).setOnClickListener(this);
        otherLoginPhone.setOnClickListener(this);
        otherLoginEmail.setOnClickListener(this);



        findViewById(R.id.layout_otherlogin_code).setOnClickListener(this);
        findViewById(R.id.tv_action).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_action)).setText("注册");
        emailEdit = (EditText) findViewById(R.id.edt_email);
        mobileEdit = (EditText) findViewById(R.id.edt_mobile);
        passEdit = (EditText) findViewById(R.id.edt_pass);
        findViewById(R.id.forgot_pwd).setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.tvarea);
        nationalFlag = (ImageView) findViewById(R.id.national_flag);
        findViewById(R.id.quhao_view).setOnClickListener(this);
        protocolCheck = (ImageView) findViewById(R.id.iv_checked);
        findViewById(R.id.rl_protocol).setOnClickListener(this);
        areaCode = "+64";
        areaText.setText("+64");
        nationalFlag.setImageResource(R.drawable.new_zealand);
    }

    /**
     * Request code 292 matches the country picker started from quhao_view. subPhone becomes
     * areaCode and the label text. A result without national_flag falls back to the australia
     * drawable.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==292&&resultCode==RESULT_OK){
            Bundle bundle = data.getExtras();
            areaCode = bundle.getString("subPhone");
            String areaname = bundle.getString("choosearea");
            areaText.setText(areaCode);

            int flagId = bundle.getInt("national_flag", R.drawable.australia);

            nationalFlag.setImageResource(flagId);

        }
    }

    public void onClick(View v) {
        switch (v.getId()){

            case R.id.layout_otherlogin_phone:
            case R.id.layout_otherlogin_email:
                // Both switch layouts share this case: email mode is chosen exactly when the email
                // switch was tapped, and the view is redrawn at once.
                isEmailLogin = v.getId() == R.id.layout_otherlogin_email;
                updateLoginModeView();

                break;
            case R.id.backBtn:
                View vg = getWindow().peekDecorView();
                if (null != vg) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(vg.getWindowToken(), 0);
                }
                finish();
                break;

            case R.id.loginBtn:
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("登录方式", isEmailLogin ? "邮箱" : "手机号");
                    UserUtils.trackEvent(this, "点击登录", properties);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }
                // Inner spaces are removed too, so "0412 345 678" is checked and sent as
                // "0412345678".
                final String email = emailEdit.getText().toString().trim().replace(" ", "");
                final String mobile = mobileEdit.getText().toString().trim().replace(" ", "");
                final String password = passEdit.getText().toString().trim().replace(" ", "");
                // The code is re-read from the label rather than trusted from the field. For
                // example, "+64" from the picker becomes "64" here, and buildLoginParams later
                // sends that value.
                areaCode = areaText.getText().toString().trim().replace(" ", "");
                areaCode = areaCode.replace("+","");
                // Only the active mode's identifier is checked, together with the password and the
                // agreement tick; the first empty one, or an unticked agreement, gets a toast and
                // login does not start.
                if(isEmailLogin){
                    if(BaseUtils.isEmptyOrNull(email)){
                        Toast.makeText(LoginOtherActivity.this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();

                    }  else if(BaseUtils.isEmptyOrNull(password)){
                        Toast.makeText(LoginOtherActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();

                    }else if(!protocolChecked){
                        Toast.makeText(LoginOtherActivity.this, "请先勾选并同意“用户服务协议”", Toast.LENGTH_SHORT).show();
                    }else {
                        startLogin();
                    }
                }else {
                    if(BaseUtils.isEmptyOrNull(mobile)){

                        Toast.makeText(LoginOtherActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();

                    }  else if(BaseUtils.isEmptyOrNull(password)){
                        Toast.makeText(LoginOtherActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();


                    }else if(!protocolChecked){
                        Toast.makeText(LoginOtherActivity.this, "请先勾选并同意“用户服务协议”", Toast.LENGTH_SHORT).show();
                    }else {
                        startLogin();
                    }
                }

                break;
            case R.id.tv_action:
            case R.id.layout_otherlogin_code:
                // The register action and the code-login layout both go to UserLoginActivity
                // through BaseUtils.startActivityWithAnimAndFinish.
                BaseUtils.startActivityWithAnimAndFinish(this, new Intent(LoginOtherActivity.this, UserLoginActivity.class), true);

                break;
            case R.id.forgot_pwd:

                // Forgot-password opens ForgotPawdActivity in the current mode. CLEAR_TOP and
                // REORDER_TO_FRONT are set so an existing instance is reused rather than stacked.
                Intent intent = new Intent(LoginOtherActivity.this, ForgotPawdActivity.class);
                intent.putExtra("is_email_type", isEmailLogin);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                BaseUtils.startActivityWithAnim(this,intent);
                break;
            case R.id.quhao_view:
                Intent intentCode = new Intent(this, SubPhoneActivity.class);
                intentCode.putExtra("phonelogin",true);
                // 292 ties this launch to the branch in onActivityResult.
                startActivityForResult(intentCode, 292);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.rl_protocol:
                // protocolChecked starts true and each tap flips it and swaps the tick icon.
                protocolChecked = !protocolChecked;
                if(protocolChecked){
                    protocolCheck.setImageResource(R.drawable.icon_register_checked);
                }else {
                    protocolCheck.setImageResource(R.drawable.icon_register_uncheck);
                }
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The height in pixels is converted by BaseUtils.pxToDp. A result under 731, such as 700,
        // loads the small layout; 731 or more loads the regular one.
        float screemHeight = BaseUtils.pxToDp(getApplicationContext(), getResources().getDisplayMetrics().heightPixels);
        if(screemHeight<731){
            setContentView(R.layout.activity_user_login_small);
        }else {
            setContentView(R.layout.activity_user_login);
        }

        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        titleView.setText("手机号登录");
        subtitleView.setText("请使用手机号进行登录");

        // skip_topay is read only when present, so skipToPay otherwise stays false.
        if (getIntent().hasExtra("skip_topay")) {
            skipToPay = getIntent().getBooleanExtra("skip_topay",false);
        }
        // The mode is set before initView and updateLoginModeView. That order lets the final view
        // state follow ISEMAIL rather than the mobile titles set just above.
        isEmailLogin = getIntent().getBooleanExtra("ISEMAIL", false);
        initView();
        updateLoginModeView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clearing UseBigDecimal changes fastjson's process-wide default parser features. Decimal
     * numbers in this and every later default parse come back as Double, not BigDecimal. The
     * org.json object is round-tripped as a string, and fastjson's JSONObject serves as the Map.
     */
    public Map<String, Object> parseJsonToMap(JSONObject parseObject) throws Exception {
        int feature = Feature.UseBigDecimal.getMask();
        JSON.DEFAULT_PARSER_FEATURE &= ~feature;
        String json = parseObject.toString();
        return JSON.parseObject(json);
    }
}
