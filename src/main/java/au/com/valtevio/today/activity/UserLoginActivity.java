/*
 * Runs a phone-number sign-in screen. The user picks an area code, enters a number and must tick
 * the agreement before anything proceeds. The next button asks the server whether the number is
 * registered, then opens either a password screen or a captcha followed by an SMS code step. An
 * account login stores the returned token and user in UserSession and shared preferences, pushes
 * profile data to the push, IM and Flutter-side services, and routes the outcome through
 * handleLoginMessage. The mobile and areaCode fields are shared state, rewritten from the views on
 * each button press and by the area picker's result.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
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
import au.com.valtevio.today.WebViewActivity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.repository.LoginRepository;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.repository.UserRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DataUtil;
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

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends SwipeActivity implements View.OnClickListener {

	private static final String TAG = "UserLoginActivity";

	private TextView titleText;
	private TextView subtitleText;
	private EditText mobileEdit;
	private ImageView flagImage;
	private TextView areaCodeText;
	private ImageView protocolCheckImage;
	/**
	 * Set only from the "skip_topay" intent extra; when true, a successful login opens
	 * SkipPayActivity before this screen finishes.
	 */
	private boolean skipToPay;
	/**
	 * Last number read from the input with spaces removed; rewritten on every login or next press
	 * and again in the captcha callback.
	 */
	private String mobile;
	/**
	 * The format depends on what wrote it last: "+61" here, "+64" from initView, the picker's
	 * subPhone string as returned, or digits only after a button press strips the "+" (so "+64"
	 * becomes "64").
	 */
	private String areaCode = "+61";
	/**
	 * Flipped by tapping the agreement row; the login, next and other-login buttons all refuse to
	 * continue while it is false.
	 */
	private boolean protocolAgreed = false;

	/**
	 * Compared in handleLoginMessage; the Message objects are built and handled directly, not sent
	 * through a Handler.
	 */
	private static final int MSG_LOGIN_SUCCESS = 791;
	private static final int MSG_LOGIN_FAILED = 792;
	private static final int MSG_LOGIN_START = 790;

	/**
	 * Asks the server whether the number is registered, passing the area code as "code". A true
	 * "data.status" opens LoginAccountActivity; false or missing continues to the captcha and SMS
	 * flow. A missing "data" object throws JSONException, which is only printed.
	 */
	private void verifyLoginCode(final String number, final String code) {
		showLoading();

		Map<String, String> params = new HashMap<>();
		params.put("mobile", number);
		params.put("code", code);
		params.put("sbID", BaseUtils.getClientId(UserLoginActivity.this));
		new LoginRepository().checkMobileRegistered(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<JSONObject>(this) {
			@Override
			protected void active(JSONObject jsonObject) {

				hideProgressBar();
				try {
					// optBoolean defaults to false, so an absent status is treated as not
					// registered.
					boolean status = jsonObject.getJSONObject("data").optBoolean("status", false);

					if (status) {
						Intent mobileLoingActivity = new Intent(UserLoginActivity.this, LoginAccountActivity.class);
						// The extras are re-read from the views, not taken from the arguments;
						// "quhao" has spaces and "+" removed, so "+64" is sent as "64".
						mobileLoingActivity.putExtra("mobile", mobileEdit.getText().toString().trim().replace(" ", ""));
						mobileLoingActivity.putExtra("quhao",areaCodeText.getText().toString().trim().replace(" ","").replace("+",""));
						mobileLoingActivity.putExtra("skip_topay", skipToPay);
						startActivity(mobileLoingActivity);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

					} else {
						// verifyCaptchaAndSendCode calls showLoading again, so the indicator
						// returns right after being hidden above.
						verifyCaptchaAndSendCode();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}


			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				// The bar is hidden before super.onError handles the error display.
				hideProgressBar();
				super.onError(e);
			}
		});

	}

	/**
	 * Both branches send username, password, sbID, domain_id and os. With isv1 the current session
	 * token is added and "code" is empty; otherwise "code" carries areaCode in whatever format it
	 * currently holds. domain_id is currentThemeId turned into a string by concatenation.
	 */
	private Map<String, String> buildLoginParams(String username, String password, boolean isv1) {

		Map<String, String> params = new HashMap<>();
		params.put("version", "202211263");
		if (isv1) {
			params.put("username", username);
			params.put("password", password);
			params.put("sbID", BaseUtils.getClientId(UserLoginActivity.this));
			params.put("token", au.com.valtevio.today.UserSession.token);
			params.put("domain_id", AppSettings.currentThemeId + "");
			params.put("code", "");
			params.put("os", "android");
		} else {
			params.put("username", username);
			params.put("password", password);
			params.put("sbID", BaseUtils.getClientId(UserLoginActivity.this));
			params.put("domain_id", AppSettings.currentThemeId + "");
			params.put("code", areaCode);
			params.put("os", "android");
		}
		return params;
	}

	private void openPrivacyStatement() {
		Intent intent = new Intent(UserLoginActivity.this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", "");
		bundle.putString("url", "https://h5.news.example/privacystatement/index.html");
		intent.putExtras(bundle);
		// CLEAR_TOP together with SINGLE_TOP reuses a WebViewActivity already in the task instead
		// of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		BaseUtils.startActivityWithAnim(UserLoginActivity.this, intent);
	}

	/**
	 * doOnNext applies every session side effect on the main thread before the subscriber's active
	 * runs, so when handleLoginMessage sees success, the token, user and preferences are already
	 * set. Any exception thrown in doOnNext (a missing key, a failed parse) ends the stream
	 * through onError; since it is not a ResultException, the default failure text is shown.
	 */
	private void loginWithAccount(String username, String password, boolean isv1) {
		showLoading();

		new UserRepository().reLogin(buildLoginParams(username, password, isv1))
				.observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<JSONObject>() {
			@Override
			public void accept(JSONObject jsonObject) throws Exception {
				Gson gson = new Gson();
				JSONObject jsonObject1 = jsonObject.getJSONObject("data");
				// The token is stored before the rest is parsed, so a later failure in this block
				// still leaves the new token in UserSession.
				au.com.valtevio.today.UserSession.token = jsonObject1.getString("token");
				long expired_time = jsonObject1.getLong("expired_time");
				JSONObject user = jsonObject1.getJSONObject("user");
				Type mType = new TypeToken<UserBean>() {
				}.getType();
				au.com.valtevio.today.UserSession.currentUser = gson.fromJson(user.toString(), mType);

				// Each property falls back to an empty string when the user field is empty, then
				// the set is passed to OneSignal.sendTags.
				JSONObject props = new JSONObject();
				props.put("domain_id", AppSettings.currentThemeId + "");
				props.put("uid", au.com.valtevio.today.UserSession.currentUser.getUid());

				//生日
				if (!BaseUtils.isEmptyOrNull(au.com.valtevio.today.UserSession.currentUser.getBirthday())) {
					// The stored birthday ("1992-03-08") is parsed as a full date and sent as its
					// month and day ("03-08"). On a failed parse, parse returns null and format
					// throws, which sends the stream to onError.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
					ParsePosition parsePosition = new ParsePosition(0);
					props.put("birthday", simpleDateFormat.format(new SimpleDateFormat("yyyy-MM-dd").parse(au.com.valtevio.today.UserSession.currentUser.getBirthday(), parsePosition)));
				} else {
					props.put("birthday", "");
				}

				if (!BaseUtils.isEmptyOrNull(au.com.valtevio.today.UserSession.currentUser.getGender())) {
					props.put("sex", au.com.valtevio.today.UserSession.currentUser.getGender());
				} else {
					props.put("sex", "");
				}


				if (!BaseUtils.isEmptyOrNull(au.com.valtevio.today.UserSession.currentUser.getMysubscribe())) {
					props.put("mysubscribe", au.com.valtevio.today.UserSession.currentUser.getMysubscribe());
				} else {
					props.put("mysubscribe", "");
				}

				OneSignal.sendTags(props);
				// The token is masked as "***" in the log, but the raw user JSON is included.
				DebugLog.logEvent(TAG, "1登录成功 token", "***", "userJson", user.toString() + "      " + au.com.valtevio.today.UserSession.currentUser.getIsold() + "   " + au.com.valtevio.today.UserSession.currentUser.getRenew());

				// Saves the area code, raw user JSON, token, local save time and server expiry
				// under "user_login_info"; apply writes asynchronously.
				getSharedPreferences("user_login_info", MODE_PRIVATE).edit()
						.putString("au_to_user_code", areaCode)
						.putString("login_user", user.toString())
						.putString("login_token", au.com.valtevio.today.UserSession.token)
						.putLong("get_token_time", System.currentTimeMillis())
						.putLong("expired_time", expired_time)
						.apply();
				UserInfo.getInstance().isold = au.com.valtevio.today.UserSession.currentUser.getIsold();
				UserInfo.getInstance().renew = au.com.valtevio.today.UserSession.currentUser.getRenew();

				// updateImProfile declares ParseException, which accept may throw because it is
				// declared to throw Exception.
				updateImProfile();

				// The user object is dispatched as a map, then the token is dispatched separately
				// as its own event.
				ChannelServiceInit.getInstance().sendEvent("event_update_account", jsonToMap(jsonObject.getJSONObject("data").getJSONObject("user")));


				Map<String, Object> tokenMap = new HashMap<>();

				tokenMap.put("token", au.com.valtevio.today.UserSession.token);
				ChannelServiceInit.getInstance().sendEvent("event_native_user_login", tokenMap);

			}
		}).subscribe(new ErrorToastSubscriber<JSONObject>() {
			@Override
			protected void active(JSONObject jsonObject) {
				Message message = new Message();
				message.what = MSG_LOGIN_SUCCESS;

				handleLoginMessage(message);
			}

			@Override
			public void onError(Throwable e) {
				Message message = new Message();
				message.what = MSG_LOGIN_FAILED;

				// Only a ResultException message reaches the toast; any other error uses the
				// default text.
				if (e instanceof ResultException) {

					message.obj = e.getMessage();
				}

				handleLoginMessage(message);


			}
		});
	}

	/**
	 * Requests an SMS code with the number, area code, captcha response, session token and device
	 * id. On success it stores the send for this number through DataUtil.saveSmsSend, opens
	 * LoginCodeActivity with the returned "type", and finishes this screen.
	 */
	private void sendLoginSms(final String number, final String code, String hCaptchaResponse) {
		Map<String, String> params = new HashMap<>();
		params.put("mobile", number);
		params.put("code", code);
		params.put("h-captcha-response", hCaptchaResponse);
		params.put("token", au.com.valtevio.today.UserSession.token);
		params.put("sbID", BaseUtils.getClientId(UserLoginActivity.this));

		new LoginRepository().sendSmsCode(params).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ErrorToastSubscriber<JSONObject>(this) {
					@Override
					protected void active(JSONObject jsonObject) {
						hideProgressBar();
						DataUtil.saveSmsSend(number,
								jsonObject.optJSONObject("data").optString("type"), UserLoginActivity.this);
						Intent intent = new Intent(UserLoginActivity.this, LoginCodeActivity.class);
						intent.putExtra("type", jsonObject.optJSONObject("data").optString("type"));
						intent.putExtra("mobile", number);
						intent.putExtra("code", code);
						BaseUtils.startActivityWithAnimAndFinish(UserLoginActivity.this, intent, false);

					}

					@Override
					public void onError(Throwable e) {
						hideProgressBar();
						super.onError(e);
					}
				});
	}

	/**
	 * Forwards the push id to reportAppStart on a new StartRepository.
	 */
	private void reportAppStart(String pushId) {
		StartRepository mStartRepository = new StartRepository();
		mStartRepository.reportAppStart(this, pushId);
	}

	/**
	 * Pushes the photo URL and nickname to the IM profile. Both callbacks are empty, so the result
	 * is not observed, and "tim_face_uploaded" is set in "first_pref" as soon as the request is
	 * issued.
	 */
	private void updateImProfile() throws ParseException {

		//提交头像和昵称到IM
		TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam()
				.setFaceUrl(au.com.valtevio.today.UserSession.currentUser.getPhoto())
				.setNickname(au.com.valtevio.today.UserSession.currentUser.getNickyname());
		TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {

			}

			@Override
			public void onSuccess() {
			}
		});
		getSharedPreferences("first_pref", MODE_PRIVATE)
				.edit().putBoolean("tim_face_uploaded", true).apply();

	}

	/**
	 * Starts a CaptchaValidator captcha. onError only hides the loading indicator. A successful
	 * validation either reuses a recent SMS or sends a new one, using randstr as the captcha
	 * response.
	 */
	public void verifyCaptchaAndSendCode() {
		showLoading();
		CaptchaValidator.create()
				.setContext(this)
				.setListener(new CaptchaValidator.CaptchaCallback() {
					@Override
					public void onError(int code, String errMsg) {
						dismissLoading();
					}

					@Override
					public void onValidate(String ticket, String randstr, String appid) {
						// An empty randstr ends the flow with no message.
						if (TextUtils.isEmpty(randstr)) {
							dismissLoading();
							return;
						}
						mobile = mobileEdit.getText().toString().trim().replace(" ", "");

						long currentTime = System.currentTimeMillis();
						long sendTime = DataUtil.getSmsSendTime(mobile, UserLoginActivity.this);
						// 三分钟内已发送过验证码，直接进入输入验证码页面
						if (currentTime - sendTime < 3 * 60 * 1000) {
							dismissLoading();
							String type = DataUtil.getSmsSendType(mobile, UserLoginActivity.this);
							Intent intent = new Intent(UserLoginActivity.this, LoginCodeActivity.class);
							intent.putExtra("type", type);
							intent.putExtra("mobile", mobile);
							// areaCode goes out in its current format, so it may or may not carry
							// a "+".
							intent.putExtra("code", areaCode);
							BaseUtils.startActivityWithAnimAndFinish(UserLoginActivity.this, intent, false);
						} else {
							sendLoginSms(mobile, areaCode, randstr);
						}
					}
				})
				.startValidation();
	}

	/**
	 * On success: clears the statistics user, hides the loading indicator and keyboard, sets
	 * RESULT_OK, posts LoginEvent 34695, starts the photo download, broadcasts the login action,
	 * optionally opens SkipPayActivity, and finishes. On failure: shows message.obj or the default
	 * text.
	 */
	public void handleLoginMessage(Message message) {
		if (message.what == MSG_LOGIN_SUCCESS) {

			UserUtils.clearUser(getApplicationContext());
			dismissLoading();

			//强行收起软盘
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			setResult(RESULT_OK, new Intent());
			// Every registered onEventMainThread, including this activity's own, finishes on code
			// 34695. Posted from the main thread in MAIN mode, it is delivered before the next
			// line runs.
			EventBus.getDefault().post(new LoginEvent(34695));

			au.com.valtevio.today.UserSession.downloadUserPhoto(UserLoginActivity.this,TAG);
			sendBroadcast(new Intent().setAction("au.com.valtevio.today.login.success.ACTION"));

			if (skipToPay){
				//登录后需要跳转支付
				Intent intent = new Intent(UserLoginActivity.this,SkipPayActivity.class);
				startActivity(intent);
			}

			finish();
		} else if (message.what == MSG_LOGIN_FAILED) {

			String failedText = "登录失败";
			try {
				// obj is set only for a ResultException; the cast sits inside the try so a
				// non-String value keeps the default text.
				if (message.obj != null) {
					failedText = (String) message.obj;
				}
			} catch (Exception e) {

			}


			Toast.makeText(UserLoginActivity.this,failedText,Toast.LENGTH_SHORT).show();

			dismissLoading();
		}
	}

	public void dismissLoading() {

		hideProgressBar();
	}

	public void showLoading() {
		showProgressBar(false, true, "");
	}

	/**
	 * Wires the click listeners and hides tv_action after labelling it. It then sets the area to
	 * "+64" with the New Zealand flag, overriding the field's "+61" default.
	 */
	public void initView() {
		findViewById(R.id.backBtn).setOnClickListener(this);

		findViewById(R.id.loginBtn).setBackgroundResource(MainActivity.halfRoundBgRes);
		findViewById(R.id.loginBtn).setOnClickListener(this);
		findViewById(R.id.tv_action).setOnClickListener(this);
		findViewById(R.id.tv_action).setVisibility(View.GONE);
		findViewById(R.id.layout_otherlogin_phone).setOnClickListener(this);
		findViewById(R.id.layout_otherlogin_email).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);

		((TextView)findViewById(R.id.tv_action)).setText("注册");

		mobileEdit = findViewById(R.id.edt_mobile);
		areaCodeText = findViewById(R.id.tvarea);
		flagImage = findViewById(R.id.national_flag);

		findViewById(R.id.quhao_view).setOnClickListener(this);
		protocolCheckImage = findViewById(R.id.iv_checked);
		findViewById(R.id.rl_protocol).setOnClickListener(this);
		findViewById(R.id.tv_protocol).setOnClickListener(this);

		areaCode = "+64";
		areaCodeText.setText("+64");
		flagImage.setImageResource(R.drawable.new_zealand);
	}




	/**
	 * Only request 292 (sent from quhao_view) with RESULT_OK is handled, and data is assumed
	 * non-null. areaCode takes subPhone exactly as returned, and the flag falls back to the
	 * Australia drawable when none is sent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 292 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			areaCode = extras.getString("subPhone");
			String area = extras.getString("choosearea");
			areaCodeText.setText(areaCode);
			int flag = extras.getInt("national_flag", R.drawable.australia);
			flagImage.setImageResource(flag);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both rows open LoginOtherActivity; ISEMAIL tells it which row was tapped, and this
			// screen finishes afterwards.
			case R.id.layout_otherlogin_email:
			case R.id.layout_otherlogin_phone:
				if (!protocolAgreed) {
					Toast.makeText(UserLoginActivity.this, "请先勾选并同意“用户服务协议”", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(this, LoginOtherActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("ISEMAIL", v.getId() == R.id.layout_otherlogin_email);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
				finish();
				break;
			case R.id.backBtn:
				//强行收起软盘
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				finish();
				break;
			case R.id.rl_protocol:
				protocolAgreed = !protocolAgreed;
				if (protocolAgreed) {
					protocolCheckImage.setImageResource(R.drawable.icon_register_checked);
				} else {
					protocolCheckImage.setImageResource(R.drawable.icon_register_uncheck);
				}
				break;
			case R.id.tv_protocol:
				openPrivacyStatement();
				break;
			// Goes straight to captcha and SMS, skipping the registration check that nextBtn
			// performs.
			case R.id.loginBtn:
				mobile = mobileEdit.getText().toString().trim().replace(" ", "");
				// Strips spaces and "+", so the label "+61" becomes "61".
				areaCode = areaCodeText.getText().toString().trim().replace(" ","").replace("+","");
				if (BaseUtils.isEmptyOrNull(mobile)) {
					Toast.makeText(UserLoginActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!protocolAgreed) {
					Toast.makeText(UserLoginActivity.this, "请先勾选并同意“用户服务协议”", Toast.LENGTH_SHORT).show();
					break;
				}

				verifyCaptchaAndSendCode();
				break;

			case R.id.nextBtn:

				mobile = mobileEdit.getText().toString().trim().replace(" ", "");
				areaCode = areaCodeText.getText().toString().trim().replace(" ","").replace("+","");
				if (BaseUtils.isEmptyOrNull(mobile)) {
					Toast.makeText(UserLoginActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!protocolAgreed) {
					Toast.makeText(UserLoginActivity.this, "请先勾选并同意“用户服务协议”", Toast.LENGTH_SHORT).show();
					return;
				}
				// The stripped area code is passed as the second argument, which verifyLoginCode
				// sends as "code".
				verifyLoginCode(mobile,areaCode);
				break;
			case R.id.quhao_view:
				Intent choose = new Intent(UserLoginActivity.this, SubPhoneActivity.class);
				choose.putExtra("phonelogin",true);
				// The request code 292 must match the check in onActivityResult, or the chosen
				// area is ignored.
				startActivityForResult(choose,292);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration happens before any view setup and is undone in onDestroy, so this instance
		// receives LoginEvent only while alive.
		EventBus.getDefault().register( this);

		setContentView(R.layout.activity_regist_login);
		BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
		titleText = findViewById(R.id.tv_title);
		subtitleText = findViewById(R.id.tv_subtitle);
		titleText.setText("手机号登录");
		subtitleText.setText("请使用手机号进行登录");

		// skipToPay is read only when the extra is present, so it otherwise stays false.
		if (getIntent().hasExtra("skip_topay")){
			skipToPay = getIntent().getBooleanExtra("skip_topay",false);

		}

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginEvent event) {
		// Only code 34695 closes the screen; other LoginEvent codes are ignored.
		if (event.getCode() == 34695){
			finish();
		}
	}

	/**
	 * Clears UseBigDecimal from fastjson's shared default parser features, which stays cleared for
	 * every later parse in the process. It then re-parses the org.json text into a fastjson
	 * JSONObject, which is a Map.
	 */
	public Map<String, Object> jsonToMap(JSONObject content) throws Exception {
		// 关闭 UseBigDecimal 后再解析
		JSON.DEFAULT_PARSER_FEATURE &= ~Feature.UseBigDecimal.mask;
		return JSON.parseObject(content.toString());
	}
}
