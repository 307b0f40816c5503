/*
 * Lets a signed-in user edit their profile (avatar, nickname, gender, birthday, about-me text,
 * mobile, email), log out, or open the account-deletion flow. Each edit either opens a dialog or
 * starts a sub-screen whose reply comes back through onActivityResult. The change is then turned
 * into a request by buildUpdateRequest or buildAvatarUpload and run by submitUserUpdate. That step
 * stores the user returned by the server in preferences and in UserSession.currentUser, and
 * refreshUserView redraws the screen from it. Logging out sends push tags first, then calls the
 * logout endpoint, and finally handleMessage clears every stored session value and closes the
 * screen.
 */
package au.com.valtevio.today.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.service.ChannelServiceInit;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.user.BindEmailActivity;
import au.com.valtevio.today.activity.user.ChangeEmailActivity;
import au.com.valtevio.today.activity.user.LogoffStep1Activity;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LoginRepository;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RequestInterceptor;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils2;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.umeng.socialize.UMShareAPI;

import au.com.valtevio.today.event.FinishPageEvent;
import au.com.valtevio.today.event.LoginEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.entity.ImageBean;

import org.fireking.app.imagelib.tools.ImageConfig;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import au.com.valtevio.today.repository.FavoriteStore;

/**
 * Screen controller for profile editing. UserSession.currentUser is its source of truth, and
 * userBean is a snapshot of it that is taken again on every refreshUserView.
 */
public class UserEditActivity extends SwipeActivity implements View.OnClickListener {

    public static final String TAG = "UserEditActivity";
    private ImageView vipIcon;
    private TextView logoutView, logoffView;
    private EditText emailEdit;
    private TextView mobileView, saveBtn;
    private TextView genderView, birthdayView, aboutmeView, emailView, titleView;
    private UserBean userBean;
    /**
     * Local file path of the most recently picked avatar image. uploadAvatar reads it to save a
     * scaled copy. It stays empty until an image is picked.
     */
    private String avatarPath = "";
    /**
     * Set to true when a FinishPageEvent arrives, and cleared whenever the email row or auth icon
     * is tapped.
     */
    private boolean needsRefresh;
    /**
     * Images currently chosen as the avatar. It is capped by ImageConfig's max count, which
     * openImagePicker sets to 1. It is replaced wholesale when the image browser returns after a
     * deletion.
     */
    private List<ImageBean> selectedImages = new ArrayList<>();
    /**
     * Year, month and day strings used to seed the date picker. refreshUserView overwrites them by
     * splitting the user's birthday on "-".
     */
    private String[] birthdayParts = new String[]{"1990", "01", "01"};
    /**
     * Gender code sent with gender updates. The picker dialog sets it to "259" for 男 or "260" for
     * 女, and refreshUserView sets it from the stored user.
     */
    private String genderCode = "940";
    /**
     * Birthday format used for both display and upload. For example, 23 July 1985 becomes
     * "1985-07-23".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Created lazily on the first birthday tap, and reused afterwards by dateSetListener.
     */
    private Calendar birthdayCalendar;
    private ImageView avatarView;
    private TextView nicknameView;
    /**
     * Spinner dialog shown only during avatar uploads. It is created lazily in buildAvatarUpload
     * and dismissed by submitUserUpdate's callbacks.
     */
    private ProgressDialog progressDialog;
    private ImageView authIcon;
    private static final int MSG_RESERVED = 0x503;
    private static final int MSG_UPDATE_SUCCESS = 0x504;
    private static final int MSG_LOGOUT = 0x505;
    private static final int MSG_UPDATE_FAILED = 0x506;
    /**
     * Optional value taken from the launching intent's "randstr" extra. When it is non-empty, it
     * is attached to every profile update request.
     */
    private String randStr;
    private UserRepository2 userRepository;

    @Override
    public void onClick(View v) {
        // Dispatches taps from every row that registered this activity as its listener in
        // initViews.
        switch (v.getId()) {
            case R.id.logout:
                final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
                View view = LayoutInflater.from(this).inflate(R.layout.confirm_dialog, null);
                dialog.setContentView(view);
                TextView title = (TextView) view.findViewById(R.id.confirm_title);
                title.setText("是否退出登录？");
                view.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Push tags are sent before logout, so they still carry the uid and role
                        // of the user who is about to be cleared.
                        uploadPushTags(UserSession.currentUser.getUid(), UserSession.currentUser.getRole());
                        logout();
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
            case R.id.nickname:
                Intent intent = new Intent(UserEditActivity.this, UserEditAboutmeActivity.class);
                intent.putExtra("key_type", "nickname");

                // The reply comes back as request code 0x888 with a "nickname" extra, which
                // onActivityResult handles.
                startActivityForResult(intent, 0x888);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.tv_sex:
                final Dialog serviceDialog = new Dialog(this, R.style.MediaTodayDialog);
                View serviceView = LayoutInflater.from(this).inflate(R.layout.gender_service_dialog, null);
                serviceDialog.setContentView(serviceView);
                // This check runs after setContentView has already used serviceView, so it guards
                // only the listener wiring below.
                if (null == serviceView) {
                    return;
                }
                serviceView.findViewById(R.id.gender_boy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label and genderCode change immediately, before the server confirms.
                        // refreshUserView later redraws from whatever user the server returns.
                        genderView.setText("男");
                        genderCode = "259";
                        submitUserUpdate(buildUpdateRequest("gender", genderCode));
                        serviceDialog.dismiss();

                    }
                });
                serviceView.findViewById(R.id.gender_girl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderView.setText("女");
                        genderCode = "260";
                        submitUserUpdate(buildUpdateRequest("gender", genderCode));
                        serviceDialog.dismiss();

                    }
                });
                serviceView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        serviceDialog.dismiss();

                    }
                });
                serviceDialog.show();
                break;
            case R.id.birthday:
                if (birthdayCalendar == null) {
                    birthdayCalendar = Calendar.getInstance();
                }

                try {
                    // With no stored birthday the parts fall back to 1 January 1990. For example,
                    // "1985-07-23" sets YEAR 1985, MONTH 6 (Calendar months are zero-based, hence
                    // the minus one) and DAY 23.
                    if (BaseUtils.isEmptyOrNull(birthdayParts[0])) {
                        birthdayParts = new String[]{"1990", "01", "01"};
                    }
                    birthdayCalendar.set(Calendar.YEAR, Integer.parseInt(birthdayParts[0]));
                    birthdayCalendar.set(Calendar.MONTH, Integer.parseInt(birthdayParts[1]) - 1);
                    birthdayCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(birthdayParts[2]));
                } catch (Exception e) {
                }


                new DatePickerDialog(UserEditActivity.this, dateSetListener,
                        birthdayCalendar.get(Calendar.YEAR),
                        birthdayCalendar.get(Calendar.MONTH),
                        birthdayCalendar.get(Calendar.DAY_OF_MONTH)
                ).show();
                break;
            case R.id.iv_auth:
            case R.id.tv_email:
                // A bound account that has an email goes to the change-email screen with the
                // current address. Any other state goes to the bind screen. onResume then
                // re-fetches the email when the user comes back.
                if (UserSession.isBinding() && !BaseUtils.isEmptyOrNull(userBean.getMail())) {
                    intent = new Intent(UserEditActivity.this, ChangeEmailActivity.class);
                    intent.putExtra("user_main", userBean.getMail());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                } else {
                    intent = new Intent(UserEditActivity.this, BindEmailActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

                }
                needsRefresh = false;
                break;
            case R.id.tv_mobile:
                intent = new Intent(UserEditActivity.this, ChangeMobileActivity.class);
                // The reply comes back as request code 1929 with a "newMobile" extra.
                // onActivityResult applies it only locally.
                startActivityForResult(intent, 1929);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.tv_aboutme:
                intent = new Intent(UserEditActivity.this, UserEditAboutmeActivity.class);
                startActivityForResult(intent, 0x666);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
            case R.id.tv_acc_logoff:
                intent = new Intent(UserEditActivity.this, LogoffStep1Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                break;
        }
    }

    /**
     * Receives the picked date, where month is zero-based. It writes the date into
     * birthdayCalendar, shows it formatted, and uploads that same text as "birthday".
     * birthdayCalendar is already set by the time this runs, because the dialog is only built
     * after the tap handler creates it.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            birthdayCalendar.set(Calendar.YEAR, year);
            birthdayCalendar.set(Calendar.MONTH, month);
            birthdayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            birthdayView.setText(dateFormat.format(birthdayCalendar.getTime()));
            String birthday = birthdayView.getText().toString().trim().replace(" ", "");
            submitUserUpdate(buildUpdateRequest("birthday", birthday));

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery picker reply. Each returned image is added only while the list is under
        // ImageConfig's max count. Every image that gets added re-displays item 0 as a circle and
        // starts an upload for it. With the count set to 1 and an empty list, exactly one upload
        // runs.
        if (requestCode == 327 &&
                resultCode == RESULT_OK) {
            List<ImageBean> tempSelect = (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean imageItem : tempSelect) {
                DebugLog.logEvent(TAG, "刚选中的图片 name", imageItem.getName(), "path", imageItem.getPath());
                if (selectedImages.size() < ImageConfig.getMaxCount()) {
                    selectedImages.add(imageItem);
                } else {
                    continue;
                }

                ImageBean item = selectedImages.get(0); // 图库中代表用户被选中的第一张照片
                avatarPath = item.getPath();

                GlideHelper.with(UserEditActivity.this)
                        .load(avatarPath)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .transform(new CircleTransform(UserEditActivity.this))
                        .into(avatarView);

                submitUserUpdate(buildAvatarUpload(item.getPath()));
            }

            // Returning here stops a picker reply from falling through to the later branches.
            return;
        }

        // The image browser returns the list left after any deletion under "M_LIST". If it is
        // empty, the avatar view goes back to the default drawable. No server update is made here.
        if (1110 == requestCode && resultCode == RESULT_OK) {// 删掉选中图片
            selectedImages = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            if (selectedImages.size() == 0) {
                avatarView.setImageResource(R.drawable.default_avatar);
            }
            return;
        }

        if (0x666 == requestCode && resultCode == RESULT_OK) {
            // The update is submitted even when the returned text is empty. Only the label update
            // is skipped in that case.
            String newAboutMe = data.getStringExtra("aboutme");
            if (!BaseUtils.isEmptyOrNull(newAboutMe)) {
                aboutmeView.setText(newAboutMe + "");
            }

            submitUserUpdate(buildUpdateRequest("aboutme", newAboutMe));
            return;
        }

        if (0x888 == requestCode && resultCode == RESULT_OK) {
            String newNickname = data.getStringExtra("nickname");
            // Nothing happens unless the nickname is non-empty and differs from the current one.
            // The IM profile and the local bean change only once the server reply carries the
            // saved user.
            if (!BaseUtils.isEmptyOrNull(newNickname) && !newNickname.equals(userBean.getNickyname())) {

                final UserBean editedUser = userBean;
                // The progress bar shown here is hidden by submitUserUpdate's active or onError
                // callback.
                showProgressBar(false, true, "");

                submitUserUpdate(buildUpdateRequest("nickyname", newNickname)
                        .doOnNext(json -> {
                            if (json.has("data")) {
                                try {
                                    updateImNickname(newNickname);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                editedUser.setNickyname(newNickname);
                            }
                        }));
            }
            return;
        }

        // The new mobile is written only to UserSession.currentUser and the label. No update
        // request is sent from this screen.
        if (1929 == requestCode && resultCode == RESULT_OK) {
            String userMobile = data.getStringExtra("newMobile");
            if (!BaseUtils.isEmptyOrNull(userMobile)) {
                UserSession.currentUser.setMobile(userMobile);
                mobileView.setText(userMobile);
            }

            return;

        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        userRepository = new UserRepository2();

        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_edit_user);

        // Stored once per screen, then added to every update request built here.
        if (getIntent().hasExtra("randstr")) {
            randStr = getIntent().getStringExtra("randstr");
        }

        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText("编辑个人资料");

        initViews();

        // Passing false loads the avatar from the server URL. Later redraws pass true, so a
        // freshly picked local image is not overwritten.
        refreshUserView(false);
    }


    private void initViews() {
        // Closing the screen posts a LoginEvent with code 34695 and then finishes.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new LoginEvent(34695));
                finish();
            }
        });
        logoutView = findViewById(R.id.logout);
        logoffView = findViewById(R.id.tv_acc_logoff);
        logoutView.setOnClickListener(this);
        logoffView.setOnClickListener(this);

        avatarView = (ImageView) findViewById(R.id.userAvatar);
        emailEdit = (EditText) findViewById(R.id.email);

        nicknameView = (TextView) findViewById(R.id.nickname);
        nicknameView.setOnClickListener(this);
        genderView = (TextView) findViewById(R.id.tv_sex);
        genderView.setOnClickListener(this);

        authIcon = (ImageView) findViewById(R.id.iv_auth);
        birthdayView = (TextView) findViewById(R.id.birthday);
        birthdayView.setOnClickListener(this);
        authIcon.setOnClickListener(this);

        mobileView = (TextView) findViewById(R.id.tv_mobile);
        // The logout button gets a 20dp rounded background in MainActivity's primary color.
        int radius = BaseUtils.dpToPx(this, 20);
        GradientDrawable drawable = new GradientDrawable();

        drawable.setColor(ContextCompat.getColor(this, MainActivity.colorPrimary));
        drawable.setCornerRadius(radius);

        logoutView.setBackground(drawable);
        mobileView.setOnClickListener(this);

        emailView = (TextView) findViewById(R.id.tv_email);
        emailView.setOnClickListener(this);
        saveBtn = (TextView) findViewById(R.id.publish_btn);
        saveBtn.setText("保存");
        saveBtn.setOnClickListener(this);
        // The save button is wired but hidden, because every field is saved as soon as it is
        // edited.
        saveBtn.setVisibility(View.GONE);

        vipIcon = (ImageView) findViewById(R.id.iv_v);

        findViewById(R.id.imageLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions must be held. If either is missing, the request uses
                // code 63, and onRequestPermissionsResult picks up from there.
                int hasWritePermission = ContextCompat.checkSelfPermission(UserEditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int hasReadPermission = ContextCompat.checkSelfPermission(UserEditActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasWritePermission != PackageManager.PERMISSION_GRANTED || hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UserEditActivity.this, BaseUtils.storagePermissions, BaseUtils.PERMISSION_REQUEST_CODE);
                    return;
                }

                // With no avatar picked yet, the picker opens. Otherwise the browser opens on item
                // 0 with deletion enabled, and its reply arrives as request code 1110.
                if (selectedImages.size() == 0) {
                    openImagePicker();
                } else {
                    Intent intent = new Intent(UserEditActivity.this, ImageBrowserActivity.class);
                    intent.putExtra("images", (Serializable) selectedImages);
                    intent.putExtra("position", 0);
                    intent.putExtra("isdel", true);
                    startActivityForResult(intent, 1110);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
            }
        });

        aboutmeView = (TextView) findViewById(R.id.tv_aboutme);
        aboutmeView.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishPageEvent finishPageEvent) {
        needsRefresh = true;
    }

    /**
     * Builds a single-field profile update. For example, key "gender" and value "259" give token,
     * sbID, gender=259, plus randstr when it is set. The caller must pass the result to
     * submitUserUpdate.
     */
    private Flowable<JSONObject> buildUpdateRequest(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(getApplicationContext()));
        params.put(key, value);
        if (!TextUtils.isEmpty(randStr)) {
            params.put("randstr", randStr);
        }

        return userRepository.upMe(params);

    }

    /**
     * Shows a non-cancelable spinner before the upload starts, so the user cannot leave
     * mid-upload. The returned chain uploads the file and then continues into uploadAvatar with
     * the upload reply. The spinner is dismissed only in submitUserUpdate's callbacks.
     */
    private Flowable<JSONObject> buildAvatarUpload(String filePath) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(UserEditActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();

        progressDialog.setMessage("头像上传中...");

        return new UploadRepository().uploadAvatarFromPath(this, filePath)
                .flatMap(avatarJson -> uploadAvatar(avatarJson));
    }


    /**
     * Takes the uploaded image's server path from the reply's "data" field. If avatarPath is set,
     * it writes a PNG copy of the local image into FileUtil2.avatarDir, named from that server
     * path. It then points the IM profile at the full image URL and returns the profile update
     * that stores the path as "photo". Any exception here travels down the chain into
     * submitUserUpdate's onError.
     */
    private Publisher uploadAvatar(JSONObject json) throws Exception {
        Publisher observable = null;
        String stockCode = json.optString("data");
        if (!BaseUtils.isEmptyOrNull(avatarPath)) {
            // The bitmap is decoded from the local pick with a size argument of 600, and the
            // result may be null.
            Bitmap bitmap = BitmapUtils2.decodeScaledTo(avatarPath, 600);
            String filename = BaseUtils.getUrlFileName(stockCode);

            String imageFilePath = FileUtil2.avatarDir + "/" + filename;
            File file = new File(FileUtil2.avatarDir);
            if (!file.exists()) {
                DebugLog.logWarning(TAG, "用户头像 保存 111", FileUtil2.avatarDir);
                file.mkdir();
            }
            DebugLog.logEvent(TAG, "用户头像 filename", filename,
                    "imageFilePath", imageFilePath,
                    "bitmap", bitmap + "");
            File newFile = new File(FileUtil2.avatarDir, filename);
            if (newFile.exists()) {

            }
            FileOutputStream fos = new FileOutputStream(newFile);
            try {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    DebugLog.logMessage(TAG, "用户头像 保存成功！");
                }
            } finally {
                fos.close();
            }
        }
        String user_img_url = "";
        if (stockCode.startsWith("http")) {
            user_img_url = stockCode;
        } else {
            user_img_url = RequestInterceptor.getInstance().getHtmlCdnUrl() + stockCode;
        }

        updateImFace(user_img_url);

        Map<String, String> propsMap = new HashMap<>();
        propsMap.put("token", UserSession.token);
        propsMap.put("sbID", BaseUtils.loadClientId(getApplicationContext()));
        // The raw server value is sent, not the CDN-prefixed URL built above.
        propsMap.put("photo", stockCode);
        if (!TextUtils.isEmpty(randStr)) {
            propsMap.put("randstr", randStr);
        }

        observable = userRepository.upMe(propsMap);

        return observable;
    }


    /**
     * Applied to every successful update reply. It saves the reply's "data" object as the
     * logged-in user with the current time under get_token_time, parses it into a UserBean, and
     * makes that bean UserSession.currentUser. It returns the reply unchanged. A reply without
     * "data" throws, and the failure reaches onError.
     */
    private JSONObject cacheUserInfo(JSONObject json) throws Exception {
        JSONObject userJson = json.getJSONObject("data");

        SharedPreferences preferences = getSharedPreferences("user_login_info", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("login_user", userJson.toString());

        editor.putLong("get_token_time", System.currentTimeMillis());
        editor.apply();

        Type userType = new TypeToken<UserBean>() {
        }.getType();
        UserBean user = new Gson().fromJson(userJson.toString(), userType);
        UserSession.currentUser = user;

        return json;
    }


    /**
     * Updates the IM profile with the new avatar URL and the current nickname. Both callbacks are
     * empty, so the result is not observed. The "tim_face_uploaded" flag is written as soon as the
     * request is issued.
     */
    private void updateImFace(String newUrl) throws ParseException {

        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam()
                .setFaceUrl(newUrl)
                .setNickname(UserSession.currentUser.getNickyname());
        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });

        SharedPreferences settings = getSharedPreferences("first_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("tim_face_uploaded", true);
        editor.apply();
    }

    /**
     * Keeps the current photo and changes only the nickname in the IM profile. The declared
     * ParseException is caught by the caller in onActivityResult.
     */
    private void updateImNickname(String nickname) throws ParseException {

        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam()
                .setFaceUrl(UserSession.currentUser.getPhoto())
                .setNickname(nickname);
        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Redraws every field from UserSession.currentUser and does nothing while there is no user.
     * resetAvatar set to true leaves the avatar image alone. Empty nickname, birthday and mobile
     * values keep whatever the labels already showed.
     */
    private void refreshUserView(boolean resetAvatar) {
        userBean = UserSession.currentUser;
        if (userBean == null) {
            return;
        }

        // This reads the birthday before any emptiness check, so the split result seeds the date
        // picker. An empty birthday yields an empty first part, which onClick replaces with
        // 1990-01-01.
        birthdayParts = userBean.getBirthday().split("-");

        String photoUrl = userBean.getPhoto();
        if (!BaseUtils.isEmptyOrNull(photoUrl) && !resetAvatar) {
            GlideHelper.with(this)
                    .load(photoUrl)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(UserEditActivity.this))
                    .into(avatarView);
        }

        if (!BaseUtils.isEmptyOrNull(userBean.getNickyname())) {
            nicknameView.setText(userBean.getNickyname());
        }

        if (!BaseUtils.isEmptyOrNull(userBean.getAboutme())) {
            aboutmeView.setText(userBean.getAboutme());
        } else {
            aboutmeView.setText("说点什么");
        }

        if (!BaseUtils.isEmptyOrNull(userBean.getGender())) {
            String gender = userBean.getGender();
            // Codes other than "259" or "260" leave both the label and genderCode unchanged.
            switch (gender) {
                case "259":
                    genderView.setText("男");
                    genderCode = "259";
                    break;
                case "260":
                    genderView.setText("女");
                    genderCode = "260";
                    break;
            }
        } else {
            genderView.setText("未知");
        }

        if (!BaseUtils.isEmptyOrNull(userBean.getBirthday())) {
            birthdayView.setText(userBean.getBirthday());
        }

        if (!BaseUtils.isEmptyOrNull(userBean.getMobile())) {
            mobileView.setText(userBean.getMobile());
        }

        // The email row has three states. A bound account with an email shows the address with no
        // auth icon. Binding "0" with an email shows the address plus the auth icon, which is
        // tappable like the row. Without an email the row shows the bind prompt.
        if (UserSession.isBinding() && !BaseUtils.isEmptyOrNull(userBean.getMail())) {
            emailView.setText(userBean.getMail());
            authIcon.setVisibility(View.GONE);
        } else if (userBean.getIsbinding().equals("0") && !BaseUtils.isEmptyOrNull(userBean.getMail())) {
            authIcon.setVisibility(View.VISIBLE);
            emailView.setText(userBean.getMail());
        } else {
            authIcon.setVisibility(View.GONE);
            emailView.setText("尚未绑定邮箱,点击绑定");
        }

        DebugLog.logEvent(TAG, "mail", userBean.getMail(), "email", userBean.getMail());

        // The hidden email field can be edited only while the user has no email.
        if (!BaseUtils.isEmptyOrNull(userBean.getMail())) {
            emailEdit.setEnabled(false);
            emailEdit.setText(userBean.getMail());
        } else if (!BaseUtils.isEmptyOrNull(userBean.getMail())) {
            emailEdit.setEnabled(false);
            emailEdit.setText(userBean.getMail());

        } else {
            emailEdit.setEnabled(true);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        new StringBuilder().append("UserEditActivity, requestCode = ").append(requestCode);
        // Only the first grant result is checked. An empty result array takes the else path, the
        // same as a grant, and opens the picker or the browser.
        if (requestCode == BaseUtils.PERMISSION_REQUEST_CODE) {
            if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "App没打开存储权限", Toast.LENGTH_SHORT).show();
            } else {
                if (selectedImages.size() == 0) {
                    openImagePicker();
                } else {
                    Intent intent = new Intent(this, ImageBrowserActivity.class);
                    intent.putExtra("images", (Serializable) selectedImages);
                    intent.putExtra("position", 0);
                    intent.putExtra("isdel", true);
                    startActivityForResult(intent, 1110);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The VIP icon is drawn from the session user's vitem on every resume.
        BaseUtils.setImageFromName(UserSession.currentUser.getVitem(), this, vipIcon);

        // Fetching on every resume picks up binds or changes made in the email screens started
        // from onClick.
        refreshEmail();
    }

    private void refreshEmail() {
        // Fetches the server's email. A reply means the account is bound, so the session is marked
        // bound. The label and both user objects change only when the trimmed value differs from
        // the current one.
        userRepository.mailSuccess().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String json) {
                        UserSession.markBound(UserEditActivity.this);

                        if (!json.trim().equals(userBean.getMail().trim())) {
                            UserSession.currentUser.setMail(json);
                            userBean.setMail(json);

                            emailView.setText(userBean.getMail());
                            authIcon.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Calls the logout endpoint with the token and local device id. On success it runs the logout
     * branch of handleMessage directly, without a Handler. That branch clears the session and
     * finishes the screen, and only afterwards is the native logout event sent over the Flutter
     * channel.
     */
    private void logout() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("token", UserSession.token);
        requestParams.put("sbID", BaseUtils.getClientId(UserEditActivity.this));

        LoginRepository apiService = new LoginRepository();
        apiService.logout(requestParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(UserEditActivity.this) {
                    @Override
                    protected void active(JSONObject json) {
                        Message msg = new Message();
                        msg.what = MSG_LOGOUT;
                        msg.obj = "退出登录成功";
                        handleMessage(msg);
                        ChannelServiceInit.getInstance().sendEvent("event_native_user_logout", null);
                    }
                });
    }

    /**
     * Builds the push tag string for the current user. For example, uid "42" and role "1" give
     * "uid:42|rule:1". If the device is identified and the user has birthday "1990-01-01" and
     * gender "259", the result becomes "uid:42|rule:1|birthday:1990-01-01|sex:259".
     */
    private void uploadPushTags(String oldUID, String role) {
        String port = "az";
        String xinge_channelId = UserSession.loginSource;
        // Only the package name "au.com.almenex.today" switches the port tag from "az" to "bataz".
        if (!BaseUtils.isEmptyOrNull(BaseUtils.getCurrentProcessName(this)) && BaseUtils.getCurrentProcessName(this).equals("au.com.almenex.today")) {
            port = "bataz";
        }
        String tagValue = "uid:" + oldUID + "|rule:" + role;
        String profileTags = "";
        boolean isIdentification = BaseUtils.isIdentified(this);
        if (isIdentification) {
            if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getBirthday())) {
                profileTags = "birthday:" + UserSession.currentUser.getBirthday();
            }
            if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getGender())) {
                if (!BaseUtils.isEmptyOrNull(profileTags)) {
                    profileTags = profileTags + "|sex:" + UserSession.currentUser.getGender();
                } else {
                    profileTags = "sex:" + UserSession.currentUser.getGender();
                }
            }
        }

        if (!BaseUtils.isEmptyOrNull(tagValue)) {
            if (!BaseUtils.isEmptyOrNull(profileTags)) {
                // A "|" is inserted only when tagValue does not already end with one, so the extra
                // tags are never joined by a doubled separator.
                if (!tagValue.endsWith("|")) {
                    tagValue = tagValue + "|" + profileTags;
                } else {
                    tagValue = tagValue + profileTags;
                }

            }
            DebugLog.logMessage(TAG, "UserEdit tagValue" + tagValue);
        }

        Map<String, String> propsMap = new HashMap<>();
        // The session's login source is sent as xg_token.
        propsMap.put("xg_token", xinge_channelId);
        propsMap.put("port", port);

        propsMap.put("tags", tagValue);
        propsMap.put("token", UserSession.token);
        propsMap.put("sbID", BaseUtils.getClientId(UserEditActivity.this));
        userRepository.setBatchDelTag(propsMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs any update request built by this screen. cacheUserInfo is applied to each reply, and
     * the subscriber is tied to this activity's destroy presenter. On success it closes the avatar
     * spinner and the progress bar, then redraws everything except the avatar image. On failure it
     * hides both before the base class shows its error toast.
     */
    private void submitUserUpdate(Flowable<JSONObject> request) {
        request.map(json -> cacheUserInfo(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(UserEditActivity.this, getDestroyPresenter()) {
                    @Override
                    protected void active(JSONObject json) {
                        if (progressDialog != null) {
                            // progressDialog exists only after an avatar upload, so text-field
                            // updates skip this block.
                            progressDialog.setMessage("头像上传完毕");
                            progressDialog.dismiss();
                        }
                        hideProgressBar();
                        refreshUserView(true);
                    }

                    @Override
                    public void onError(Throwable t) {
                        hideProgressBar();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        super.onError(t);
                    }
                });
    }

    /**
     * Builds a dialog 48dp narrower than the screen telling the user that a verification email was
     * sent, with a single button that dismisses it.
     */
    private void showEmailBindDialog() {
        final Dialog dialog = new Dialog(UserEditActivity.this, R.style.MediaTodayDialog);
        View view = LayoutInflater.from(UserEditActivity.this).inflate(R.layout.dialog_email_bind, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        int width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 48);
        layoutParams.width = width;
        dialog.getWindow().setAttributes(layoutParams);
        TextView msgView = view.findViewById(R.id.msg_title);
        msgView.setText("验证邮件已发送，请前往邮箱激活绑定。");

        view.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    /**
     * Handles three message codes by hand; it is called directly rather than through a Handler.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_SUCCESS:
                // The success branch dereferences progressDialog, so it needs an earlier avatar
                // upload to have created it.
                UserUtils.clearUser(getApplicationContext());
                refreshUserView(true);
                DebugLog.logMessage(TAG, "个人信息修改完成");
                progressDialog.setMessage("个人信息更新完毕");
                progressDialog.dismiss();
                Toast.makeText(UserEditActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case MSG_LOGOUT:
                Toast.makeText(UserEditActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                // Logging out resets the token and replaces the session user with an empty bean
                // rather than null, so later reads of currentUser still get an object.
                UserSession.token = "";
                UserSession.currentUser = new UserBean();

                SharedPreferences preferences = getSharedPreferences("user_login_info", MODE_PRIVATE);
                // Blanks every stored login value, including the cached user and the token
                // timestamps, so the next launch starts signed out.
                preferences.edit()
                        .putString("au_to_user_code", "")
                        .putString("platform", "false")
                        .putString("login_user", "")
                        .putString("login_token", "")
                        .putLong("get_token_time", 0)
                        .putLong("expired_time", 0)
                        .apply();

                SharedPreferences preferences1 = getSharedPreferences("WEALTH", MODE_PRIVATE);
                preferences1.edit()
                        .remove("WEALTH_HASSPWS")
                        .apply();
                FavoriteStore.getInstance(getApplicationContext()).clear();

                // The main screen's tabs and menu are reset only while MediaTodayApp still holds a
                // reference to it.
                if (MediaTodayApp.mainActivity != null) {
                    MediaTodayApp.mainActivity.resetTabs();
                    MediaTodayApp.mainActivity.closeMenu();

                }

                // Other components hear about the logout through both a broadcast action and a
                // LoginEvent with code 34695 before this screen closes.
                sendBroadcast(new Intent().setAction("au.com.valtevio.today.logout.success.ACTION"));
                EventBus.getDefault().post(new LoginEvent(34695));
                finish();
                break;

            case MSG_UPDATE_FAILED:
                progressDialog.dismiss();
                Toast.makeText(UserEditActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /**
     * Maps the user's gender code to a display label: "259" gives 男, "260" gives 女, and anything
     * else, including a missing user, gives 未知.
     */
    private String getGenderText() {
        String genderText = "未知";
        if (userBean != null && !TextUtils.isEmpty(userBean.getGender())) {
            switch (userBean.getGender()) {
                case "259":
                    genderText = "男";
                    break;
                case "260":
                    genderText = "女";
                    break;
            }
        }
        return genderText;
    }

    /**
     * Limits selection to one image before opening the picker. It passes the current selection,
     * the "userAvatar" type and the primary color. The reply arrives as request code 327.
     */
    private void openImagePicker() {
        ImageConfig.setMaxCount(1);

        Intent intent = new Intent(UserEditActivity.this, PicSelectActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "userAvatar");
        intent.putExtra("theme", MainActivity.colorPrimary);
        startActivityForResult(intent, 327);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

    }
}
