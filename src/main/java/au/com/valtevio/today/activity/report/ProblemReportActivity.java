/*
 * Activity screen where the user types feedback and a contact, may attach one picked image, and
 * submits it, with a second entry point that opens a customer-service chat. On submit, the flow is
 * validateInput, then uploadImage, which either sends the feedback at once with no photo or
 * uploads the image first. When the upload finishes, handleMessage receives MSG_IMAGE_UPLOADED,
 * which calls submitFeedback with the returned path, and that in turn ends in MSG_FEEDBACK_SENT.
 * The progressDialog is created lazily by the submit click and must exist before either request
 * shows it. The customer-service tap uses the cached customer field, or builds it once through
 * requestCustomerService, which also stores the chosen id in "customer" preferences.
 */
package au.com.valtevio.today.activity.report;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.beans.life.ChatBean;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.beans.user.Customer;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils2;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ImageCodec;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.fireking.app.imagelib.entity.ImageBean;

import org.fireking.app.imagelib.tools.ImageConfig;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONObject;

public class ProblemReportActivity extends MonitorActivity {
  public static final String TAG = "ProblemReportActivity";
  private TextView deviceDetails;
  private ImageView addImage;
  private TextView publishBtn;
  private EditText reportContent;
  private EditText contactInput;

  private InputMethodManager inputMethodManager;
  private ProgressDialog progressDialog;
  private String photoPath = "";
  private String deviceInfo;

  /**
   * Message codes are passed straight to handleMessage rather than through a Handler, so their
   * values only need to be distinct from each other.
   */
  private static final int MSG_IMAGE_UPLOADED = 0x213;
  private static final int MSG_FEEDBACK_SENT = 0x214;
  private static final int MSG_FEEDBACK_FAILED = 0x215;

  private static final int MSG_SERVER_BUSY = 0x791;
  private static final int MSG_RETRY = 0x779;

  /**
   * Chat agent picked by requestCustomerService; while it is null every customer-service tap
   * reloads the config, and once set, taps open the chat directly.
   */
  private UidUserBean customer;

  /**
   * Only the first entry is ever previewed or uploaded; the browser result replaces this list
   * wholesale.
   */
  private List<ImageBean> selectedImages = new ArrayList<>();
  private View customServiceView;
  

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_problem_report);

    BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);

    TextView title = findViewById(R.id.head_title);
    title.setText("反馈");
    initViews();
  }

  /**
   * All spaces are removed, not just the outer ones, so a content of "   " becomes empty and is
   * rejected. Content is checked first, so at most one toast shows per tap.
   */
  private boolean validateInput() {
    String content = reportContent.getText().toString().trim().replace(" ", "");
    String contact = contactInput.getText().toString().trim().replace(" ", "");
    if (BaseUtils.isEmptyOrNull(content)) {
      Toast.makeText(ProblemReportActivity.this, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
      return false;
    } else if (BaseUtils.isEmptyOrNull(contact)) {
      Toast.makeText(ProblemReportActivity.this, "联系方式不能为空！", Toast.LENGTH_SHORT).show();
      return false;
    }

    return true;
  }

  /**
   * Decodes the first selected image and recompresses it when it is larger than 2 * 1024 * 1024 =
   * 2097152 bytes. Any failure, including an empty selection where get(0) throws, is logged and
   * yields "".
   */
  private String encodeImageBase64() {
    String base64 = "";
    try {
      Bitmap bitmap = BitmapUtils2.decodeScaled(selectedImages.get(0).getPath());
      int size = BitmapUtils2.getByteCount(bitmap);
      if (size > 1024 * 1024 * 2) {
        bitmap = BitmapUtils2.compressAndDecode(bitmap);
        BitmapUtils2.getByteCount(bitmap);
      }

      FieldImageBean fieldImageBean = new FieldImageBean();
      fieldImageBean.setWidth(bitmap.getWidth());
      fieldImageBean.setHeight(bitmap.getHeight());
      base64 = ImageCodec.encodeToBase64(bitmap);
    } catch (Exception e) {
      DebugLog.logMessage(TAG, "getBase64String" + e.getMessage());
    }
    return base64;
  }

  private void initViews() {
    findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    customServiceView = findViewById(R.id.custom_service);
    customServiceView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A user who is not logged in gets the login confirm dialog and never reaches the chat.
        if (BaseUtils.refreshLoginState(ProblemReportActivity.this)) {
          if (customer != null) {
            // The chat title depends on whether the stored gender string equals "259"; any other
            // value, including one built from a missing gender, gives the second title.
            String chatTitle = customer.getGender().equals("259") ? "今日哥" : "今日姐";
            ChatUtils.openChat(ProblemReportActivity.this, customer.getUid(), chatTitle,
              customer.getPhoto(), TAG);
          }else {
            requestCustomerService();
          }
        } else {
          LoginConfirmDialog dialog = new LoginConfirmDialog(ProblemReportActivity.this,
            R.style.MediaTodayDialog);
          dialog.show();
        }

      }
    });

    deviceDetails = findViewById(R.id.device_details);
    String model = BaseUtils.getDeviceModel();
    String sdkVersion = Build.VERSION.RELEASE;
    // Built once here and reused as the osinfo field of every submitFeedback call.
    deviceInfo = "设备:" + model + " 系统:" + sdkVersion + " 客户端版本:" + BaseUtils.getVersionName(this);
    deviceDetails.setText(deviceInfo);
    DebugLog.logEvent(TAG, "RELEASE", sdkVersion, "MANUFACTURER", Build.MANUFACTURER);
    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    publishBtn = findViewById(R.id.publish_btn);
    publishBtn.setText("提交");
    publishBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        JSONObject jsonObject = new JSONObject();
        UserUtils.trackEvent(ProblemReportActivity.this, "点击提交", jsonObject);
        // Created only on the first submit tap, because uploadImage and submitFeedback call show()
        // on this field and need it to be non-null.
        if (progressDialog == null) {
          progressDialog = new ProgressDialog(ProblemReportActivity.this);
          progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          progressDialog.setCancelable(false); // 设置是否可以按退回键取消
          progressDialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
        }
        // Validation runs after the dialog exists, so invalid input only toasts and starts no
        // request.
        if (validateInput()) {
          uploadImage();
        }
      }
    });

    reportContent = findViewById(R.id.report_content);
    reportContent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        inputMethodManager.showSoftInput(reportContent, 0);
      }
    });

    contactInput = findViewById(R.id.contact_type);

    addImage = findViewById(R.id.add_image);
    addImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both read and write storage must be granted. Otherwise the storage permissions are
        // requested with code 63 and nothing else happens on this tap.
        int permission_write =
          ContextCompat.checkSelfPermission(ProblemReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission_read =
          ContextCompat.checkSelfPermission(ProblemReportActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission_write == PackageManager.PERMISSION_GRANTED && permission_read == PackageManager.PERMISSION_GRANTED) {
          // With nothing selected, the picker opens with request 327. Otherwise the browser opens
          // on the first image with deletion enabled, using request 1110. Both results come back
          // in onActivityResult.
          if (selectedImages.size() == 0) {
            openImagePicker();
          } else {
            Intent intent = new Intent(ProblemReportActivity.this, ImageBrowserActivity.class);
            intent.putExtra("images", (Serializable) selectedImages);
            intent.putExtra("position", 0);
            intent.putExtra("isdel", true);
            startActivityForResult(intent, 1110);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
          }
        } else {
          ActivityCompat.requestPermissions(ProblemReportActivity.this,
            BaseUtils.storagePermissions, BaseUtils.PERMISSION_REQUEST_CODE);
        }
      }
    });
  }

  /**
   * Contact and content are stripped of spaces exactly as in validateInput, so what is sent
   * matches what was checked. photoPath is "" when no image was attached.
   */
  private void submitFeedback(String photoPath) {
    progressDialog.show();
    progressDialog.setMessage("反馈正在发送...");
    String contact = contactInput.getText().toString().trim().replace(" ", "");
    String content = reportContent.getText().toString().trim().replace(" ", "");
    Map<String, String> bodyMap = new HashMap<>();
    bodyMap.put("contact", contact);
    bodyMap.put("content", content);
    bodyMap.put("photo", photoPath);
    bodyMap.put("version", "202211263");
    bodyMap.put("osinfo", deviceInfo);
    bodyMap.put("token", UserSession.token);
    bodyMap.put("sbID", BaseUtils.loadClientId(this));
    UserRepository2 userRepository2 = new UserRepository2();
    // observeOn(mainThread) is what lets the callbacks below touch views and call handleMessage
    // directly.
    userRepository2.feedback(bodyMap)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
        @Override
        protected void active(JSONObject result) {
          String message = "操作失败！";
          try {
            // A reply without "msg" makes getString throw, which is handled as a failure with the
            // default "操作失败！" text.
            message = result.getString("msg");
            Message msg = new Message();
            msg.obj = message;
            msg.what = MSG_FEEDBACK_SENT;
            // MSG_FEEDBACK_SENT dismisses the dialog and clears the content box. The contact and
            // the selected image are kept.
            handleMessage(msg);
          } catch (Exception e) {
            DebugLog.logWarning(TAG, "反馈信息失败 e", e.getMessage());
            Message msg = new Message();
            msg.obj = message;
            msg.what = MSG_FEEDBACK_FAILED;
            handleMessage(msg);
            // handleMessage takes no action for MSG_FEEDBACK_FAILED, so the dialog is dismissed
            // here instead.
            progressDialog.dismiss();
          }
        }

        @Override
        public void onError(Throwable e) {
          // The dialog is dismissed before the base subscriber reports the error, so a failed
          // request never leaves the non-cancelable spinner on screen.
          progressDialog.dismiss();
          super.onError(e);
        }
      });
  }

  /**
   * Reads the customer-service config through ContentCache, then asks the cache to prefetch the
   * same URL. The parsed Customer list is used to choose one agent, register it as a chat contact
   * and open the chat.
   */
  private void requestCustomerService() {
    try {
      ContentCache cache = ContentCache.getInstance();
      String okHttpMenu = cache.readCachedOrAsset("http://cdn.example/config/appInfo/customerService.json",
        this);
      DebugLog.logMessage(TAG, "okHttpMenu resultStr" + okHttpMenu);
      cache.prefetch("http://cdn.example/config/appInfo/customerService.json", this);
      JSONObject resultJson = new JSONObject(okHttpMenu);
      DebugLog.logWarning(TAG, "根据uid获取用户信息 resultjson", resultJson.toString());
      Gson gson = new Gson();
      Customer mr = gson.fromJson(resultJson.toString(), new TypeToken<Customer>() {
      }.getType());
      // An empty or missing agent list silently does nothing, and customer stays null.
      if (mr != null && mr.getData() != null && mr.getData().size() > 0) {
        Random rand = new Random();
        // The random index only supplies the default for getSavedCustomerId, so a previously saved
        // id that is still listed wins. For example, with a saved "42" and data ids [7, 42], memberUid is "42"
        // whatever the random pick was.
        int index = rand.nextInt(mr.getData().size());
        DebugLog.logMessage(TAG, "okHttpUidUserInfo index" + index);
        String memberUid = getSavedCustomerId(this, "" + mr.getData().get(index).get_id());

        // The loop does not break, so with duplicate ids the last matching entry becomes customer.
        for (int i = 0; i < mr.getData().size(); i++) {
          if (memberUid.equals("" + mr.getData().get(i).get_id())) {
            UidUserBean uidUserBean = new UidUserBean();
            uidUserBean.setNickyname(mr.getData().get(i).getNickyname());
            uidUserBean.setPhoto(mr.getData().get(i).getPhoto());
            uidUserBean.setUid("" + mr.getData().get(i).get_id());
            uidUserBean.setGender("" + mr.getData().get(i).getGender());
            customer = uidUserBean;
          }
        }
        // When the saved id matches no entry in the current list, customer is filled from a fresh
        // random entry.
        if (customer == null){
          index = rand.nextInt(mr.getData().size());
          UidUserBean uidUserBean = new UidUserBean();
          uidUserBean.setNickyname(mr.getData().get(index).getNickyname());
          uidUserBean.setPhoto(mr.getData().get(index).getPhoto());
          uidUserBean.setUid("" + mr.getData().get(index).get_id());
          uidUserBean.setGender("" + mr.getData().get(index).getGender());
          customer = uidUserBean;
          memberUid = customer.getUid();
        }

        // The contact is added only when memberUid is not already in the stored chat list, which
        // keeps repeated taps from adding duplicates.
        boolean hasContatct = LifeUtils.hasChatBean(LifeUtils.loadChatBeans(this), memberUid);
        if (!hasContatct){
          ChatBean chatBean = new ChatBean();
          chatBean.setMemberUid(memberUid);
          chatBean.setMemberName(customer.getNickyname());
          chatBean.setMemberPhoto(customer.getPhoto());
          LifeUtils.addChatContact(this, LifeUtils.loadChatBeans(this), chatBean);
        }

        String chatTitle = customer.getGender().equals("259") ? "今日哥" : "今日姐";
        ChatUtils.openChat(ProblemReportActivity.this, memberUid, chatTitle, customer.getPhoto(), TAG);
        // Persisting memberUid makes later calls reuse the same agent through getSavedCustomerId.
        saveChatContact(this, memberUid);
      }

    } catch (Exception e) {
      // Any failure in reading, parsing or opening the chat ends in a "客服繁忙中" toast through
      // MSG_SERVER_BUSY.
      DebugLog.logWarning(TAG, "根据uid获取用户信息失败 e", e.getMessage());

      Message msg = NetworkRequest.createMessage(MSG_SERVER_BUSY);
      handleMessage(msg);
    }
  }

  /**
   * With no image, the feedback is sent with an empty photo and the method returns. Otherwise the
   * first image path is uploaded, and the server's string result is forwarded as the photo path.
   */
  private void uploadImage() {
    String photoName = "";
    int photoNum = selectedImages.size();
    if (photoNum > 0) {
      photoName = selectedImages.get(0).getPath();
    } else if (validateInput()) {
      submitFeedback("");
      return;
    }
    // The spinner stays up from here until submitFeedback finishes, or until an error dismisses
    // it.
    progressDialog.show();
    progressDialog.setMessage("图片上传中...");
    Map map = new HashMap<>();
    map.put("dirpath", "feed");
    map.put("base64", encodeImageBase64());
    map.put("token", UserSession.token);
    map.put("sbID", BaseUtils.loadClientId(this));
    UploadRepository uploadRepository = new UploadRepository();
    uploadRepository.uploadBrokeAsync("feed", photoName, UserSession.token, BaseUtils.loadClientId(this))
      .observeOn(AndroidSchedulers.mainThread()).subscribe(
      new ErrorToastSubscriber<String>(this) {
        @Override
        protected void active(String result) {
          Message msg = new Message();
          msg.obj = result;
          msg.what = MSG_IMAGE_UPLOADED;
          handleMessage(msg);
        }

        @Override
        public void onError(Throwable e) {
          progressDialog.dismiss();
          super.onError(e);
        }
      });
  }

  /**
   * Passes the current selection so the picker can start from it. The result comes back under
   * request code 327.
   */
  private void openImagePicker() {
    Intent intent = new Intent(ProblemReportActivity.this,
      PicSelectActivity.class);
    intent.putExtra("images", (Serializable) selectedImages);
    intent.putExtra("type", "userAvatar");
    intent.putExtra("theme", MainActivity.colorPrimary);
    startActivityForResult(intent, 327);
    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
  }

  /**
   * Returns the "id" stored in the "customer" preferences, or defaultValue when none has been
   * saved yet.
   */
  public String getSavedCustomerId(Context context, String defaultValue) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("customer",
      Context.MODE_PRIVATE);

    return sharedPreferences.getString("id", defaultValue);
  }

  /**
   * Dispatches synchronously on the caller's thread. Only the sent, uploaded and server-busy codes
   * have an effect, and every other code is ignored.
   */
  public void handleMessage(Message msg) {
    if (msg.what == MSG_FEEDBACK_SENT) {
      progressDialog.dismiss();
      Toast.makeText(ProblemReportActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
      reportContent.setText("");
    } else if (msg.what == MSG_IMAGE_UPLOADED) {
      String path = (String)msg.obj;
      DebugLog.logWarning(TAG, "反馈图片 path", path);
      submitFeedback(path);
    }else if (msg.what == MSG_SERVER_BUSY){
      Toast.makeText(ProblemReportActivity.this, "客服繁忙中", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * An empty uid returns early, so an existing saved id is never overwritten with "". apply()
   * writes the preference in the background.
   */
  public void saveChatContact(Context context, String memberUid) {
    if (memberUid.isEmpty()) {
      return;
    }
    SharedPreferences sharedPreferences = context.getSharedPreferences("customer",
      Context.MODE_PRIVATE);

    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("id", memberUid).apply();
    DebugLog.logMessage(TAG, "saveChatContacts" + memberUid);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Picked images are appended until ImageConfig.getMaxCount() is reached, and any extras are
    // skipped. For example, with a maximum of 1 and one image already held, every new pick is
    // dropped. The preview always shows the first selected image.
    if (requestCode == 327 && resultCode == MainActivity.RESULT_OK) {
      List<ImageBean> images =
        (List<ImageBean>) data.getSerializableExtra("images");
      for (ImageBean image : images) {
        DebugLog.logEvent(TAG, "刚选中的图片 name", image.getName(), "path", image.getPath());
        if (selectedImages.size() < ImageConfig.getMaxCount()) {
          selectedImages.add(image);
          photoPath = selectedImages.get(0).getPath();
          GlideHelper.with(this).load(photoPath).placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
            .into(addImage);
        }
      }
    } else if (requestCode == 1110 && resultCode == MainActivity.RESULT_OK) {
      List<ImageBean> images =
        (List<ImageBean>) data.getSerializableExtra("M_LIST");
      for (ImageBean image : images) {
      }
      // The browser returns the list left after deletions, which replaces the selection. When that
      // list is empty, the add-picture placeholder is restored so the next tap opens the picker.
      selectedImages = images;
      if (selectedImages.size() == 0) {
        addImage.setImageResource(R.drawable.icon_addpic_unfocused);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (customer != null){
      customer = null;
    }
  }

}
