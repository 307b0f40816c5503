/*
 * Phone-number login screen offering password login and SMS-code login, both gated by a captcha
 * token from CaptchaValidator. A click stores the chosen path in loginMode and calls verifyAndLogin.
 * Once a token arrives, that method either posts the password login or, for SMS, reuses a code
 * sent in the last three minutes or requests a new one and opens LoginCodeActivity. A successful
 * password login stores the token and user in UserSession and shared preferences, then pushes
 * profile data outward. handleLoginMessage then finishes the screen, while failures show a toast
 * and server code 301 also opens the forgot-password screen.
 */
package au.com.valtevio.today.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.repository.LoginRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.CaptchaValidator;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.qcloud.timchat.model.UserInfo;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service.ChannelServiceInit;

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

import io.reactivex.functions.Consumer;

/**
 * 账号登录界面
 */
public class LoginAccountActivity extends SwipeActivity implements View.OnClickListener {
    private static final String TAG = "UserLoginActivity";

    private static final int MSG_LOGIN_UNUSED = 790;
    /**
     * Codes read by handleLoginMessage, which is called directly with a built Message rather than
     * through a Handler queue.
     */
    private static final int MSG_LOGIN_SUCCESS = 791;
    private static final int MSG_LOGIN_FAILED = 792;
    private TextView titleView;
    private TextView subtitleView;

    @BindView(R.id.iv_show_pwd)
    ImageView iv_show_pwd;
    @BindView(R.id.tv_action)
    TextView tv_action;

    /**
     * True while the password shows as plain text; changeShowPwd flips it together with the icon
     * and the transformation method.
     */
    private boolean passwordVisible = false;

    private EditText passwordEdit;
    private String areaCode;
    private String mobile;
    /**
     * View ID of the button that started the current attempt, either loginBtn or tv_action. The
     * validator callback branches on it, so it must be set before verifyAndLogin runs.
     */
    private int loginMode;
    /**
     * Read on a successful login to decide whether SkipPayActivity opens before this screen
     * finishes.
     */
    private boolean shouldSkipPay;

    public void verifyAndLogin() {
        // Progress shown here is hidden on the missing-token path, on a validator error, on the
        // recent-code path, or by the callbacks of the network request that follows.
        showLoading();
        CaptchaValidator.create()
                .setContext(this)
                .setListener(new CaptchaValidator.CaptchaCallback() {
                    @Override
                    public void onValidate(String value, String token, String extra) {
                        // An empty token means the captcha was not passed, so no request is sent.
                        if (TextUtils.isEmpty(token)) {
                            dismissLoading();
                            return;
                        }
                        if (loginMode == R.id.loginBtn) {
                            // Spaces are removed from anywhere in the password, not only from the
                            // ends, which matches the check in onClick.
                            String pwd = passwordEdit.getText().toString().trim().replace(" ", "");
                            if (BaseUtils.isEmptyOrNull(pwd)) {
                                Toast.makeText(LoginAccountActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                                dismissLoading();
                                return;
                            }

                             // Only the phone form is used here, so isEmail is false and
                             // buildLoginParams adds the area code as "code".
                             loginWithPassword(mobile, pwd, false, token );
                        } else if (loginMode == R.id.tv_action) {
                            // Example: a code sent 100 seconds ago gives 100000 ms, under the
                            // 180000 ms window, so no new SMS is requested. The saved send type is
                            // passed to LoginCodeActivity instead.
                            long sendTime = DataUtil.getSmsSendTime(mobile, LoginAccountActivity.this);
                            // 三分钟内已发送过验证码，直接进入验证码页面
                            if (System.currentTimeMillis() - sendTime < 1000 * 60 * 3) {
                                dismissLoading();
                                String type = DataUtil.getSmsSendType(mobile, LoginAccountActivity.this);
                                Intent intent = new Intent(LoginAccountActivity.this, LoginCodeActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("mobile", mobile);
                                intent.putExtra("code", areaCode);
                                BaseUtils.startActivityWithAnimAndFinish(LoginAccountActivity.this, intent, false);
                            } else {
                                loginWithCode(mobile, areaCode, token);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        dismissLoading();
                    }
                })
                .startValidation();
    }
    /**
     * 账号登录
     *
     * @param account
     * @param isEmail 是否邮箱登录
     */
    private void loginWithPassword(final String account, String pwd, final boolean isEmail, String token ) {
        Map<String, String> params = buildLoginParams(account, pwd, isEmail, token );
        UserRepository2 repository2 = new UserRepository2();
        // The accept callback stores the session and spreads the user profile. The
        // ErrorToastSubscriber turns the outcome into MSG_LOGIN_SUCCESS or MSG_LOGIN_FAILED for
        // handleLoginMessage.
        repository2.oauthLogin(params)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        Gson gson = new Gson();
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // The response must contain data.token and data.user, because org.json
                        // getters throw when a key is missing.
                        UserSession.token = dataObject.getString("token");
                        long expiredIn = System.currentTimeMillis() + 30 * 24 * 3600L;
                        JSONObject userJson = dataObject.getJSONObject("user");
                        Type type = new TypeToken<UserBean>() {
                        }.getType();
                        // UserSession is static, so other screens read the logged-in user and
                        // token from here.
                        UserSession.currentUser = gson.fromJson(userJson.toString(), type);

                        //把标签id存到onesignal
                        JSONObject tags = new JSONObject();
                        // Every tag key is always written, with an empty string in place of a user
                        // field that is null or empty.
                        tags.put("domain_id", AppSettings.currentThemeId+"");
                        tags.put("uid", UserSession.currentUser.getUid());
                        //生日
                        if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getBirthday())){
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                            ParsePosition pos = new ParsePosition(0);
                            // The stored birthday (yyyy-MM-dd) is added as month and day: 1992-03-08
                            // becomes "03-08", and one that does not parse becomes "".
                            Date parsedBirthday = new SimpleDateFormat("yyyy-MM-dd").parse(UserSession.currentUser.getBirthday(),pos);
                            String birthday = parsedBirthday != null ? sdf.format(parsedBirthday) : "";
                            tags.put("birthday", birthday);
                        }else {
                            tags.put("birthday", "");
                        }

                        //性别
                        if(!BaseUtils.isEmptyOrNull(UserSession.currentUser.getGender())){
                            tags.put("sex", UserSession.currentUser.getGender());
                        }else {
                            tags.put("sex", "");
                        }

                        //订阅的栏目
                        if(!BaseUtils.isEmptyOrNull(UserSession.currentUser.getMysubscribe())){
                            tags.put("mysubscribe", UserSession.currentUser.getMysubscribe());
                        }else {
                            tags.put("mysubscribe", "");
                        }
                        OneSignal.sendTags(tags);

                        DebugLog.logEvent(TAG, "1登录成功 token", "***", "userJson", userJson.toString()+"      " +UserSession.currentUser.getIsold()+"   "+ UserSession.currentUser.getRenew());
                        // Persists the login so it outlives the process: the user JSON, the token,
                        // the fetch time and the expiry value. "au_to_user_code" is reset to
                        // empty. apply writes asynchronously.
                        getSharedPreferences("user_login_info", Context.MODE_PRIVATE)
                                .edit()
                                .putString("au_to_user_code", "")
                                .putString("login_user", userJson.toString())
                                .putString("login_token", UserSession.token)
                                .putLong("get_token_time", System.currentTimeMillis())
                                .putLong("expired_time", expiredIn)
                                .apply();
                        // Copies isold and renew from the new user into the chat-side UserInfo
                        // singleton.
                        UserInfo.getInstance().isold = UserSession.currentUser.getIsold();
                        UserInfo.getInstance().renew = UserSession.currentUser.getRenew();

                        // Declared to throw ParseException, which the enclosing accept allows
                        // through its throws Exception.
                        syncImProfile();

                        // data.user is read again from the same response and turned into a plain
                        // map for "event_update_account". After that, the token alone is posted as
                        // "event_native_user_login".
                        JSONObject accountData = jsonObject.getJSONObject("data");
                        JSONObject accountUser = accountData.getJSONObject("user");
                        Map<String, Object> accountParam = parseUserMap(accountUser);
                        ChannelServiceInit.getInstance().sendEvent("event_update_account", accountParam);


                        Map<String, String> params = new HashMap<>();
                        params.put("token", UserSession.token);
                        ChannelServiceInit.getInstance().sendEvent("event_native_user_login",  params);

                    }
                }).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject result) {
                // Success and failure both build a plain Message and call handleLoginMessage in
                // place.
                Message message = new Message();
                message.what = MSG_LOGIN_SUCCESS;
                handleLoginMessage(message);
            }

            @Override
            public void onError(Throwable t) {

                Message message = new Message();
                message.what = MSG_LOGIN_FAILED;
                // Only a ResultException supplies a server message for the toast; for other errors
                // obj stays null.
                boolean isShow = t instanceof ResultException;
                if (isShow) {
                    message.obj = t.getMessage();
                }
                handleLoginMessage(message);

                //返回301时跳转到忘记密码界面
                if (isShow && ((ResultException) t).getCode() == 301) {
                    Intent ni = new Intent(LoginAccountActivity.this, ForgotPawdActivity.class);
                    ni.putExtra("is_email_type", isEmail);
                    ni.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ni.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    BaseUtils.startActivityWithAnim(LoginAccountActivity.this, ni);
                }
            }
        });
    }

    /**
     * 短信验证登录
     *
     * @param phone 手机号
     */
    private void loginWithCode(final String phone, final String areaCode, String token) {
        showLoading();
        // Requests an SMS code. areaCode is sent as "code", the captcha token as
        // "h-captcha-response", and the current session token and a device ID are sent as well.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", areaCode);
        params.put("h-captcha-response", token);
        params.put("token", UserSession.token);
        params.put("sbID",  BaseUtils.getClientId(this));
        LoginRepository baseRepository = new LoginRepository();

        baseRepository.sendSmsCode(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
                    @Override
                    protected void active(JSONObject result) {
                        hideProgressBar();
                        JSONObject data = result.optJSONObject("data");
                        // The send time and type are saved per phone number, so verifyAndLogin can
                        // skip straight to the code screen on a repeat within three minutes.
                        DataUtil.saveSmsSend(phone, data.optString("type"), LoginAccountActivity.this);
                        Intent intent = new Intent(LoginAccountActivity.this, LoginCodeActivity.class);
                        intent.putExtra("type", result.optJSONObject("data").optString("type"));
                        intent.putExtra("mobile", phone);
                        intent.putExtra("code", areaCode);
                        BaseUtils.startActivityWithAnimAndFinish(LoginAccountActivity.this, intent, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressBar();
                        // Progress is hidden before the base subscriber handles the error.
                        super.onError(e);
                    }
                });
    }

    /**
     * Passes the push id to StartRepository.reportAppStart, with this activity as the
     * context.
     */
    private void reportAppStart(String pushId) {
        StartRepository startRepository = new StartRepository();
        startRepository.reportAppStart(this, pushId);
    }

    /**
     * Sets the chat profile's avatar and nickname from UserSession.currentUser. The result of
     * modifyProfile is ignored whether it succeeds or fails.
     */
    private void syncImProfile() throws ParseException {

        // 设置用户昵称、用户头像
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam()
                .setFaceUrl(UserSession.currentUser.getPhoto())
                .setNickname(UserSession.currentUser.getNickyname());
        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });

        SharedPreferences.Editor  editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
        editor.putBoolean("tim_face_uploaded", true);
        editor.apply();

    }

    public Map<String, Object> parseUserMap(JSONObject userObj) throws Exception {
        // Clears fastjson's UseBigDecimal bit in the global default parser features, so decimals
        // parse as Double instead of BigDecimal. The field is static, so the change also applies
        // to every later fastjson parse in the process.
        JSON.DEFAULT_PARSER_FEATURE = (JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask);
        // fastjson's JSONObject implements Map<String, Object>, so the parsed object is returned
        // directly.
        Map<String, Object> userMap = JSON.parseObject(userObj.toString());
        return userMap;
    }

    /**
     * On success the order is: analytics, clearUser, hide progress, hide keyboard, post
     * LoginEvent, RESULT_OK for the caller, start the photo download, broadcast the login action,
     * then optionally open SkipPayActivity and finish. Other codes than the two handled do
     * nothing.
     */
    public void handleLoginMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN_SUCCESS:
                try {
                    JSONObject object = new JSONObject();
                    object.put("登录方式", "手机号");
                    // Wrapped so that a JSON or recording error is only logged and never stops the
                    // login from completing.
                    UserUtils.trackEvent(this, "登录成功", object);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }

                UserUtils.clearUser(getApplicationContext());
                dismissLoading();
                // peekDecorView returns null when no window view exists yet, so the keyboard is
                // hidden only when a view exists.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                //发送事件
                LoginEvent event = new LoginEvent(34695);
                EventBus.getDefault().post(event);
                // Lets an activity that started this one for a result know that the login
                // succeeded.
                setResult(RESULT_OK, new Intent());
                UserSession.downloadUserPhoto(this, TAG);

                //send login success broadcast
                sendBroadcast(new Intent().setAction("au.com.valtevio.today.login.success.ACTION"));
                if (shouldSkipPay){
                    startActivity(new Intent(this, SkipPayActivity.class));
                }
                finish();
                break;
            case MSG_LOGIN_FAILED:
                String failedMsg = "登录失败";
                try {
                    // The default text is replaced by msg.obj when present, which holds the server
                    // message when the error was a ResultException.
                    if (msg.obj != null) {
                        failedMsg = (String) msg.obj;
                    }
                } catch (Exception ignored) {
                }
                Toast.makeText(this, failedMsg, Toast.LENGTH_SHORT).show();
                dismissLoading();
                break;
        }
    }

    public void dismissLoading() {
        hideProgressBar();

    }

    public void showLoading() {
        showProgressBar(false, true, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void changeShowPwd(){
        if (this.passwordVisible) {
            this.iv_show_pwd.setImageResource(R.drawable.icon_showpwd_off);
            PasswordTransformationMethod passwordTransformationMethod = PasswordTransformationMethod.getInstance();//隐藏密码显示
            this.passwordEdit.setTransformationMethod(passwordTransformationMethod);
            this.passwordVisible = false;
        } else {
            this.iv_show_pwd.setImageResource(R.drawable.icon_showpwd_on);
            HideReturnsTransformationMethod hideReturnsTransformationMethod = HideReturnsTransformationMethod.getInstance();//显示密码
            this.passwordEdit.setTransformationMethod(hideReturnsTransformationMethod);
            this.passwordVisible = true;
        }
        // Once the transformation changes, the cursor is placed after the last character.
        int index = this.passwordEdit.getText().toString().length();
        this.passwordEdit.setSelection(index);
    }

    /**
     * Uses tv_action and iv_show_pwd, so ButterKnife binding must already have run. All clickable
     * views send their clicks to this activity's onClick.
     */
    public void initView() {
        tv_action.setText("验证码登录");
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.loginBtn).setBackgroundResource(MainActivity.halfRoundBgRes);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        tv_action.setOnClickListener(this);

        passwordEdit = (EditText) findViewById(R.id.edt_pass);
        findViewById(R.id.forgot_pwd).setOnClickListener(this);
        iv_show_pwd.setOnClickListener(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // 关闭键盘
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.loginBtn:
                // The click is recorded for analytics before any check, so it is logged even when
                // the password is empty.
                try {
                    JSONObject object = new JSONObject();
                    object.put("登录方式", "手机号");
                    UserUtils.trackEvent(this, "点击登录", object);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }

                String pwd = passwordEdit.getText().toString().trim().replace(" ", "");

                // An empty password stops the attempt here, before captcha validation starts; the
                // validator callback checks it again.
                if (BaseUtils.isEmptyOrNull(pwd)) {
                    Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before verifyAndLogin because the validator callback reads it to choose the
                // password path.
                loginMode = R.id.loginBtn;
                verifyAndLogin();
                break;
            case R.id.forgot_pwd:
                Intent ni = new Intent(LoginAccountActivity.this, ForgotPawdActivity.class);
                // The forgot-password screen opens in phone mode, since this screen only handles
                // phone accounts.
                ni.putExtra("is_email_type", false);
                ni.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ni.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivityWithAnim(LoginAccountActivity.this, ni);
                break;
            case R.id.iv_show_pwd:
                changeShowPwd();
                break;
            case R.id.tv_action:
                // The SMS path needs no password, so it goes straight to captcha validation.
                loginMode = R.id.tv_action;
                verifyAndLogin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_login);
        // Binding must come before initView, which uses the bound fields.
        ButterKnife.bind(this);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        // The area code arrives in the "quhao" extra and the number in "mobile". Both are used by
        // every login and SMS request from this screen.
        areaCode = getIntent().getStringExtra("quhao");
        mobile = getIntent().getStringExtra("mobile");
        shouldSkipPay = getIntent().getBooleanExtra("skip_topay", false);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 构造登录参数
     *
     * @param account  邮箱或手机号码
     * @param password 密码
     * @param isEmail  是否是邮箱登录
     */
    private Map<String, String> buildLoginParams(String account, String password, boolean isEmail, String token) {
        // Fixed fields are a version string, login_type "pass", the city domain, os and the
        // captcha token. Example: with isEmail false, account A and password P, the map gets
        // mobile=A, password=P and code=areaCode on top of the fixed fields; email login sends
        // email and password with no code.
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("version", "202211263");
        extraParams.put("login_type", "pass");
        extraParams.put("domain_id", ""+AppSettings.currentThemeId);
        extraParams.put("os", "android");
        extraParams.put("h-captcha-response", token);
        if (isEmail) {
            extraParams.put("email", account);
            extraParams.put("password", password);
        } else {
            extraParams.put("mobile", account);
            extraParams.put("password", password);
            extraParams.put("code", areaCode);
        }
        return extraParams;
    }
}
