/*
 * Collects a new user's avatar, nickname, email, gender and birthday, then sends them to the
 * server in two chained steps. Tapping the complete button checks the inputs and uploads the first
 * selected image through UploadRepository. The returned URL is passed on to updateProfile; with no
 * image the upload is skipped and an empty photo is sent. handleMessage is the shared continuation
 * that both success callbacks call directly. After the upload it starts the profile update and
 * caches a scaled copy of the image; after the update it refreshes the session user, broadcasts
 * login success and closes the screen. progressDialog is created on the first complete tap and
 * must exist before either network step runs.
 */
package au.com.valtevio.today.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils2;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.ImageCodec;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.entity.ImageBean;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.fireking.app.imagelib.tools.ImageConfig;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONObject;

public class CompleteRegisActivity extends MonitorActivity implements View.OnClickListener {

    private ImageView avatarView;
    private EditText nicknameEdit, emailEdit;
    private TextView genderText, birthdayText, completeButton;
    private Calendar birthdayCalendar;

    /**
     * Images chosen for the avatar; only the first is uploaded and shown. The picker result
     * (request 327) appends to it up to ImageConfig.getMaxCount(), and the browser result (request
     * 1110) replaces it wholesale.
     */
    private List<ImageBean> selectedImages = new ArrayList<>();
    /**
     * Formats the picked birthday as it is shown and later sent; e.g. year 1990, month index 0,
     * day 1 gives 1990-01-01.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private UserBean user;
    /**
     * Copies the picker's choice into birthdayCalendar, which onClick always creates before
     * showing the dialog, then writes the formatted date to birthdayText. monthOfYear is
     * zero-based like Calendar.MONTH, so it is stored without adjustment.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                              int dayOfMonth) {
            birthdayCalendar.set(Calendar.YEAR, year);
            birthdayCalendar.set(Calendar.MONTH, monthOfYear);
            birthdayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            birthdayText.setText(dateFormat.format(birthdayCalendar.getTime()));
        }
    };
    /**
     * Gender code sent to the server; it keeps this initial value unless the gender dialog
     * replaces it with one of the two codes set there.
     */
    private String genderCode = "940";
    /**
     * Path of the first selected image, set when the picker returns and used after the upload to
     * cache a local copy of the avatar.
     */
    private String selectedPath = "";
    /**
     * Year, month and day the date picker always opens on; the month is one-based here and is
     * converted when applied.
     */
    private String[] defaultBirthday = new String[]{"1990", "01", "01"};
    private ProgressDialog progressDialog;
    private static final String TAG = "CompleteRegisActivity";
    /**
     * what codes dispatched in handleMessage; the three values only need to differ from each
     * other.
     */
    private static final int MSG_PHOTO_UPLOADED = 1043;
    private static final int MSG_PROFILE_UPDATED = 1044;
    private static final int MSG_ERROR = 1045;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completeregis);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        TextView headTitleTv = findViewById(R.id.head_title);
        headTitleTv.setText("新用户注册");

        initViews();
    }

    /**
     * Binds the form views and routes gender, birthday and complete taps to onClick; the back
     * button just closes the screen without sending anything.
     */
    private void initViews() {
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        avatarView = findViewById(R.id.userAvatar);
        emailEdit = findViewById(R.id.email);
        nicknameEdit = findViewById(R.id.nickname);
        genderText = findViewById(R.id.tv_sex);
        genderText.setOnClickListener(this);
        birthdayText = findViewById(R.id.birthday);
        birthdayText.setOnClickListener(this);
        completeButton = findViewById(R.id.complete_btn);
        completeButton.setBackgroundResource(MainActivity.halfRoundBgRes);
        completeButton.setOnClickListener(this);

        // Both storage permissions must be granted before any image screen opens. Otherwise they
        // are requested with code 63, and onRequestPermissionsResult repeats the same branching.
        findViewById(R.id.imageLayout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int RC1 = ContextCompat.checkSelfPermission(CompleteRegisActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int RC2 = ContextCompat.checkSelfPermission(CompleteRegisActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

                if ((RC1 == PackageManager.PERMISSION_GRANTED) && (RC2 == PackageManager.PERMISSION_GRANTED)) {

                    // With nothing selected the picker opens (result 327). Otherwise the browser
                    // opens on the first image with deletion enabled, and its result (1110)
                    // carries back the remaining list.
                    if (selectedImages.size() == 0) {
                        openPicSelector();
                    } else {
                        Intent intent = new Intent(CompleteRegisActivity.this, ImageBrowserActivity.class);
                        intent.putExtra("images", (Serializable) selectedImages);
                        intent.putExtra("position", 0);
                        intent.putExtra("isdel", true);
                        startActivityForResult(intent, 1110);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                } else {
                    ActivityCompat.requestPermissions(CompleteRegisActivity.this, BaseUtils.storagePermissions, BaseUtils.PERMISSION_REQUEST_CODE);
                }
            }
        });

    }

    /**
     * Resumes the image flow after the request made with code 63. Only the first grant result is
     * checked, and an empty result array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        new StringBuilder().append("CompleteRegisActivity, requestCode = ").append(requestCode);
        switch (requestCode) {
            case BaseUtils.PERMISSION_REQUEST_CODE: {
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "App没打开存储权限", Toast.LENGTH_SHORT).show();
                } else {
                    if (selectedImages.size() == 0) {
                        openPicSelector();
                    } else {
                        Intent intent = new Intent(CompleteRegisActivity.this, ImageBrowserActivity.class);
                        intent.putExtra("images", (Serializable) selectedImages);
                        intent.putExtra("position", 0);
                        intent.putExtra("isdel", true);
                        startActivityForResult(intent, 1110);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                }
            }
        }
    }

    /**
     * Merges results from the two image screens. Both branches read the list extra straight from
     * data, so they rely on data being present whenever the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 327 && resultCode == Activity.RESULT_OK) {
            List<ImageBean> tmpList = (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean ii : tmpList) {
                DebugLog.logEvent(TAG, "刚选中的图片 name", ii.getName(), "path", ii.getPath());
                // Items past ImageConfig.getMaxCount() are dropped; e.g. with a limit of 1 and one
                // image already held, a new pick is ignored and the avatar stays unchanged.
                if (selectedImages.size() < ImageConfig.getMaxCount()) {
                    selectedImages.add(ii);
                    // The avatar always shows the first selected image, so later additions in the
                    // same result reload the same path.
                    selectedPath = selectedImages.get(0).getPath();
                    GlideHelper.with(this)
                            .load(selectedPath)
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .transform(new CircleTransform(this))
                            .into(avatarView);
                }
            }
        } else if (requestCode == 1110 && resultCode == RESULT_OK) {
            List<ImageBean> tmpList = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            for (ImageBean ii : tmpList) {
            }
            // The browser's list replaces the selection, and an emptied list puts the default
            // avatar back in the view.
            selectedImages = tmpList;
            if (selectedImages.size() == 0) {
                avatarView.setImageResource(R.drawable.default_avatar);
            }
        }
    }

    /**
     * Passes the current selection, the userAvatar type and the primary colour to
     * PicSelectActivity; its result comes back under request code 327.
     */
    private void openPicSelector() {
        Intent intent = new Intent(CompleteRegisActivity.this, PicSelectActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "userAvatar");
        intent.putExtra("theme", MainActivity.colorPrimary);
        startActivityForResult(intent, 327);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sex:
                // A fresh gender dialog is built on every tap. Each choice sets both the visible
                // label and genderCode, and cancel leaves them as they were.
                final Dialog dialog = new Dialog(CompleteRegisActivity.this, R.style.MediaTodayDialog);
                final View broadType = LayoutInflater.from(CompleteRegisActivity.this).inflate(R.layout.gender_service_dialog, null);
                dialog.setContentView(broadType);
                if (broadType == null) {
                    return;
                }
                broadType.findViewById(R.id.gender_boy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        genderText.setText("男");
                        genderCode = "259";
                        dialog.dismiss();
                    }
                });
                broadType.findViewById(R.id.gender_girl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        genderText.setText("女");
                        genderCode = "260";
                        dialog.dismiss();
                    }
                });
                broadType.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.birthday:
                // The calendar is created lazily here, which is why onDateSetListener can only run
                // after this branch has executed.
                if (birthdayCalendar == null) {
                    birthdayCalendar = Calendar.getInstance();
                }
                // The calendar is reset to defaultBirthday on every open, so the picker starts at
                // 1990-01-01 rather than at a previous choice; month "01" becomes index 0.
                birthdayCalendar.set(Calendar.YEAR, Integer.parseInt(defaultBirthday[0]));
                birthdayCalendar.set(Calendar.MONTH, Integer.parseInt(defaultBirthday[1]) - 1);
                birthdayCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(defaultBirthday[2]));
                new DatePickerDialog(CompleteRegisActivity.this, onDateSetListener, birthdayCalendar.get(Calendar.YEAR),
                        birthdayCalendar.get(Calendar.MONTH), birthdayCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.complete_btn:
                // The progress dialog is made once and reused. It cannot be cancelled by back
                // presses or outside touches, and it must exist before uploadAvatar or
                // updateProfile call show on it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                if (checkInput()) {
                    uploadAvatar();
                }
                break;
        }
    }

    /**
     * Validates after removing all spaces, not just trimming, which matches what updateProfile
     * later sends; e.g. " Jo Ann " becomes "JoAnn". The nickname is checked before the email, so
     * at most one toast shows, and the email's format is not checked.
     */
    private boolean checkInput() {
        String nickname = nicknameEdit.getText().toString().trim().replace(" ", "");
        String email = emailEdit.getText().toString().trim().replace(" ", "");
        if (BaseUtils.isEmptyOrNull(nickname)) {
            Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
        } else if (BaseUtils.isEmptyOrNull(email)) {
            Toast.makeText(this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }
    
    private void showMissingFieldsToast() {
        if (nicknameEdit.getText().toString().trim().isEmpty() || nicknameEdit.getText().toString().trim() == null
                || emailEdit.getText().toString().trim().isEmpty() || emailEdit.getText().toString().trim() == null) {
            Toast.makeText(getApplicationContext(), "请填写完整的昵称和邮箱地址！", Toast.LENGTH_SHORT).show();
        }

        return;
    }

    /**
     * Sends the whole profile in one upMe call; avatar is the uploaded URL, or an empty string
     * when no image was chosen. The values are captured as finals so the success callback stores
     * exactly what was sent.
     */
    private void updateProfile(String avatar) {
        progressDialog.show();
        progressDialog.setMessage("个人信息更新中");
        final String nickname = nicknameEdit.getText().toString().trim().replace(" ", "");
        // The birthday is whatever birthdayText currently shows, so if no date was picked the
        // layout's initial text is sent.
        final String birthday = birthdayText.getText().toString().trim().replace(" ", "");
        final String email = emailEdit.getText().toString().trim().replace(" ", "");
        final String photo = avatar;

        // Keys, including nickyname and sbID, are sent as they stand. token comes from the current
        // session, and aboutme is always sent as an empty string.
        Map<String, String> param = new HashMap<>();
        param.put("token", UserSession.token);
        param.put("sbID", BaseUtils.getClientId(this));
        param.put("nickyname", nickname);
        param.put("photo", photo);
        param.put("birthday", birthday);
        param.put("gender", genderCode);
        param.put("email", email);
        param.put("aboutme", "");
        new UserRepository2().upMe(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(CompleteRegisActivity.this) {
                    @Override
                    protected void active(JSONObject jsonObject) {
                        UserSession.currentUser.setName(nickname);
                        UserSession.currentUser.setPhoto(photo);
                        UserSession.currentUser.setBirthday(birthday);
                        UserSession.currentUser.setGender(genderCode);
                        UserSession.currentUser.setEmail(email);
                        SharedPreferences preferences = getSharedPreferences(
                                "user_login_info", Context.MODE_PRIVATE);
                        preferences.edit().putString("login_user", new Gson().toJson(UserSession.currentUser)).apply();
                        String msg = jsonObject.optString("msg");
                        Message message = new Message();
                        message.obj = msg;
                        message.what = MSG_PROFILE_UPDATED;
                        // The server's msg is carried to handleMessage, which shows it as a toast.
                        handleMessage(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        super.onError(e);
                    }
                });
    }

    /**
     * Starts the chain. With at least one selected image it uploads the first one's file and
     * continues in handleMessage; with none it goes straight to updateProfile with an empty photo.
     */
    private void uploadAvatar() {
        String filePath = "";
        int imageCount = selectedImages.size();
        if (imageCount > 0) {
            filePath = selectedImages.get(0).getPath();
        } else if(checkInput()) {
            updateProfile("");
            return;
        }

        progressDialog.show();
        progressDialog.setMessage("头像上传中...");
        DebugLog.logEvent(TAG, "okHttpUpPhoto LoginUser.TOKEN", UserSession.token, "get 0 bitPath", filePath);
        new UploadRepository().uploadAvatarFromPath(CompleteRegisActivity.this, filePath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(CompleteRegisActivity.this) {
                    @Override
                    protected void active(JSONObject jsonObject) {
                        Message message = new Message();
                        message.obj = jsonObject.optString("data");
                        message.what = MSG_PHOTO_UPLOADED;
                        handleMessage(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the dialog before delegating, so no profile update is attempted
                        // after a failed upload.
                        progressDialog.dismiss();
                        super.onError(e);
                    }
                });
    }

    /**
     * Called directly from the callbacks rather than posted through a Handler, so it runs on
     * whichever thread delivered the result. MSG_PHOTO_UPLOADED continues to the profile update,
     * MSG_PROFILE_UPDATED completes registration, and MSG_ERROR dismisses the dialog and shows obj
     * as text.
     */
    public void handleMessage(Message msg) {

        int what = msg.what;
        if (what == MSG_PHOTO_UPLOADED) {
            try {
                progressDialog.setMessage("头像上传完毕");
                String url = (String)msg.obj;
                // The profile update starts before the local copy is written, so a failure while
                // caching the file cannot block it; such failures end in the catch below and are
                // only logged.
                updateProfile(url);
                DebugLog.logEvent(TAG, "头像上传完成 photo", url, "selectPath", selectedPath);
                if (!BaseUtils.isEmptyOrNull(selectedPath)) {
                    Bitmap users_bm = BitmapUtils2.decodeScaledTo(selectedPath, 600);
                    // The cached copy is named from the upload URL through
                    // BaseUtils.getUrlFileName and stored under FileUtil2.avatarDir.
                    String filename = BaseUtils.getUrlFileName(url);
                    String avatars_path = FileUtil2.avatarDir;
                    String save_path = avatars_path + "/" + filename;
                    FileOutputStream fos;
                    File head_dir = new File(avatars_path);
                    if (!head_dir.exists()) {
                        DebugLog.logWarning(TAG, "用户头像 保存 111", avatars_path);
                        // mkdir creates only the final directory, so the parent of
                        // FileUtil2.avatarDir must already exist.
                        head_dir.mkdir();
                    }
                    DebugLog.logEvent(TAG, "用户头像 filename", filename, "imageFilePath", save_path, "bitmap", "" + users_bm);
                    File save_file = new File(avatars_path, filename);
                    save_file.exists();
                    fos = new FileOutputStream(save_file);
                    try {
                        if (null != users_bm) {
                            // The scaled bitmap is written as PNG, which is lossless and ignores the
                            // quality value of 100.
                            users_bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            DebugLog.logMessage(TAG, "用户头像 保存成功！");
                        }
                    } finally {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "EDIT_PHOTO_MSG e", e.getMessage());
            }
        } else if (what == MSG_PROFILE_UPDATED) {
            // Completion clears the user stored by UserUtils, sends the login success
            // broadcast to any registered receivers, shows the server message and closes the
            // screen.
            UserUtils.clearUser(getApplicationContext());
            DebugLog.logMessage(TAG, "个人信息修改完成");
            progressDialog.setMessage("个人信息更新完毕");
            progressDialog.dismiss();
            Intent intent = new Intent();
            intent.setAction("au.com.valtevio.today.login.success.ACTION");
            sendBroadcast(intent);
            Toast.makeText(CompleteRegisActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            finish();
        } else if (what == MSG_ERROR) {
            progressDialog.dismiss();
            Toast.makeText(CompleteRegisActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the first selected image through BitmapUtils2.decodeScaledTo with 600 and
     * recompresses it when its byte count exceeds 2097152 (2 MiB). It then returns the image as
     * Base64; any failure, including an empty selection, yields an empty string.
     */
    private String getBase64String() {
        String base64 = "";
        try {
            Bitmap compressedBitmap = BitmapUtils2.decodeScaledTo(selectedImages.get(0).getPath(), 600);
            int byteCount = BitmapUtils2.getByteCount(compressedBitmap);
            if (byteCount > 2097152) {
                compressedBitmap = BitmapUtils2.compressAndDecode(compressedBitmap);
                byteCount = BitmapUtils2.getByteCount(compressedBitmap);
            }
            FieldImageBean fieldImageBean = new FieldImageBean();
            fieldImageBean.setWidth(compressedBitmap.getWidth());
            fieldImageBean.setHeight(compressedBitmap.getHeight());

            base64 = ImageCodec.encodeToBase64(compressedBitmap);
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "getBase64String" + e.getMessage());
        }
        return base64;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
