/*
 * Collects an ABN, an email and a company document image, and submits them in two network steps.
 * Tapping submit creates the progress dialog if needed and runs validateInput. It then calls
 * uploadCertificationImage, which sends the first selected image through UploadRepository. The
 * upload's result string is routed through dispatchMessage to submitCertification, which posts
 * token, device id, image address, email and ABN via LifeRepository.fetchAttest. A successful reply
 * clears the ABN field and shows a confirmation dialog; dismissing it finishes the activity.
 * selectedImages is the shared state: the picker (request 327) appends to it, the image browser
 * (request 1110) replaces it, and both network steps read its first element.
 */
package au.com.valtevio.today.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils2;
import au.com.valtevio.today.utils.ImageCodec;
import au.com.valtevio.today.utils.DebugLog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.entity.ImageBean;

import org.fireking.app.imagelib.tools.ImageConfig;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONObject;

public class CertificationActivity extends MonitorActivity {
    private static final String logTag = "CertificationActivity";
    private EditText abnEdit;
    private EditText emailEdit;

    private TextView hintText;
    private TextView publishButton;
    private ImageView addImageView;
    private ProgressDialog progressDialog;
    /**
     * Path of the first selected image, which is shown in addImageView as the preview.
     */
    private String firstImagePath = "";
    /**
     * Handed to the picker and the browser as a Serializable and read at index 0 by both upload
     * steps. Appends from the picker are capped at ImageConfig.getMaxCount().
     */
    private List<ImageBean> selectedImages = new ArrayList<ImageBean>();
    /**
     * Codes routed through dispatchMessage. It handles the image-uploaded and submit-succeeded
     * codes and shows the failure message for MSG_SUBMIT_FAILED.
     */
    private final static int MSG_IMAGE_UPLOADED = 659;
    private final static int MSG_SUBMIT_SUCCEEDED = 660;
    private final static int MSG_SUBMIT_FAILED = 661;

    /**
     * Spaces are removed before checking, so "12 345 678" is checked as "12345678" and a field of
     * only spaces counts as empty. Checks run in the order image, ABN, email. The first failure
     * shows its toast and returns false, so each tap shows at most one message.
     */
    private boolean validateInput() {
        String feedText = abnEdit.getText().toString().trim().replace(" ", "");
        String emailText = emailEdit.getText().toString().trim().replace(" ", "");

        if (selectedImages.size() <= 0) {
            Toast.makeText(CertificationActivity.this, "请上传公司资质证明图片！", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (BaseUtils.isEmptyOrNull(feedText)) {
            Toast.makeText(CertificationActivity.this, "abn号码不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (BaseUtils.isEmptyOrNull(emailText)) {
            Toast.makeText(CertificationActivity.this, "邮箱不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Decodes the first image through BitmapUtils2. When the bitmap's byte count exceeds 2097152
     * bytes (2 MiB), it is compressed and decoded again before Base64 encoding. Any exception,
     * including get(0) on an empty selection, is logged and yields an empty string.
     */
    private String encodeFirstImageBase64() {
        String base64 = "";
        try {
            String filePath = selectedImages.get(0).getPath();
            Bitmap bitmap = BitmapUtils2.decodeScaled(filePath);
            if (BitmapUtils2.getByteCount(bitmap) > 2097152) {
                bitmap = BitmapUtils2.compressAndDecode(bitmap);
                BitmapUtils2.getByteCount(bitmap);
            }

            FieldImageBean imageData = new FieldImageBean();
            imageData.setWidth(bitmap.getWidth());
            imageData.setHeight(bitmap.getHeight());

            base64 = ImageCodec.encodeToBase64(bitmap);

        } catch (Exception e) {
            DebugLog.logMessage(logTag, "getBase64String" + e.getMessage());
        }

        return base64;
    }


    /**
     * Shows the progress dialog, so progressDialog must already exist; the submit button's click
     * handler creates it. A reply whose "msg" can be read counts as success and is forwarded as
     * MSG_SUBMIT_SUCCEEDED. If reading "msg" throws, the default message goes out as
     * MSG_SUBMIT_FAILED and the dialog is dismissed here. A transport error dismisses the dialog
     * and passes the error on to ErrorToastSubscriber.
     */
    private void submitCertification(String imageAddress) {

        progressDialog.show();
        progressDialog.setMessage("反馈正在发送...");

        // Strips spaces the same way validateInput does, so the values sent match the ones that
        // were checked.
        String feedText = abnEdit.getText().toString().trim().replace(" ", "");
        String emailText = emailEdit.getText().toString().trim().replace(" ", "");

        Map<String, String> postData = new HashMap<String, String>();
        postData.put("token", UserSession.token);
        postData.put("sbID", BaseUtils.loadClientId(CertificationActivity.this));
        postData.put("photo", imageAddress);
        postData.put("email", emailText);
        postData.put("abn", feedText);

        LifeRepository validateRepository = new LifeRepository();
        validateRepository.fetchAttest(postData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
                    @Override
                    protected void active(JSONObject response) {
                        String responseMessage = "操作失败！";
                        try {
                            // org.json'response getString throws when the key is missing, and that
                            // exception is what selects the failure branch below.
                            responseMessage = response.getString("msg");
                            Message msg = new Message();
                            msg.obj = responseMessage;
                            msg.what = MSG_SUBMIT_SUCCEEDED;
                            dispatchMessage(msg);

                        } catch (Exception exception) {
                            DebugLog.logWarning(logTag, "反馈信息失败 e", exception.getMessage());
                            Message msg = new Message();
                            msg.obj = responseMessage;
                            msg.what = MSG_SUBMIT_FAILED;
                            dispatchMessage(msg);
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        progressDialog.dismiss();
                        super.onError(t);
                    }
                });
    }

    /**
     * Uploads the first selected image to the "abn" directory with the session token and device
     * id. On success the returned string is the image address. It reaches submitCertification only
     * through MSG_IMAGE_UPLOADED, so the submission always follows a finished upload. The progress
     * dialog stays up between the two requests; an error in either one dismisses it.
     */
    private void uploadCertificationImage() {

        String filePath = "";
        if (selectedImages.size() > 0) {
            filePath = selectedImages.get(0).getPath();
        } else if (validateInput()) {
            submitCertification("");
            return;
        }

        progressDialog.show();
        progressDialog.setMessage("资质证明上传中...");
        Map<String, String> uploadData = new HashMap<String, String>();
        uploadData.put("token", UserSession.token);
        uploadData.put("sbID", BaseUtils.loadClientId(CertificationActivity.this));
        uploadData.put("dirpath", "abn");
        uploadData.put("base64", encodeFirstImageBase64());
        UploadRepository uploadRepository = new UploadRepository();
        uploadRepository.uploadUserImageAsync("abn", filePath, UserSession.token, BaseUtils.loadClientId(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(this) {
                    @Override
                    protected void active(String imageAddress) {
                        Message msg = new Message();
                        msg.obj = imageAddress;
                        msg.what = MSG_IMAGE_UPLOADED;
                        dispatchMessage(msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        progressDialog.dismiss();
                        super.onError(t);
                    }
                });
    }


    /**
     * The picker gets the current selection, and request code 327 is matched in onActivityResult,
     * which appends the returned images.
     */
    private void openImagePicker() {
        Intent intent = new Intent(CertificationActivity.this, PicSelectActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "userAvatar");
        intent.putExtra("theme", MainActivity.colorPrimary);
        startActivityForResult(intent, 327);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * The dialog is as wide as the screen minus dpToPx(96). For example, on a 1080 px screen where
     * 96 dp is 288 px, it is 792 px wide. Its OK button dismisses it, and dismissing it finishes
     * the activity.
     */
    private void showSuccessDialog() {
        final Dialog editorDialog = new Dialog(this, R.style.MediaTodayDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.abn_confirm_dialog, null);
        editorDialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = editorDialog.getWindow().getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 96);
        editorDialog.getWindow().setAttributes(lp);

        TextView goButton = (TextView) dialogView.findViewById(R.id.ok_go);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorDialog.dismiss();
            }
        });
        editorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CertificationActivity.this.finish();
            }
        });
        editorDialog.show();
    }

    /**
     * Called directly rather than through a Handler, so it runs synchronously on the caller's
     * thread, here inside the subscriber callbacks. Codes without a case fall through the switch
     * and do nothing.
     */
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUBMIT_SUCCEEDED:
                progressDialog.dismiss();
                abnEdit.setText("");
                showSuccessDialog();
                break;
            case MSG_SUBMIT_FAILED:
                Toast.makeText(CertificationActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case MSG_IMAGE_UPLOADED:
                String imageAddress = (String) msg.obj;
                submitCertification(imageAddress);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //NO.1  activity result
        if (requestCode == 327 && resultCode == RESULT_OK) {
            // Each returned image is appended only while the list is below
            // ImageConfig.getMaxCount(). With a limit of 1 and an empty list, a result of two
            // images keeps only the first. The preview always loads element 0, so later additions
            // do not change it.
            List<ImageBean> resultImages = (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean selectedImage : resultImages) {
                DebugLog.logEvent(logTag, "刚选中的图片 name", selectedImage.getName(), "path", selectedImage.getPath());
                if (selectedImages.size() < ImageConfig.getMaxCount()) {
                    selectedImages.add(selectedImage);
                    firstImagePath = selectedImages.get(0).getPath();
                    // 现在第一张.
                    GlideHelper.with(this).load(firstImagePath)
                            .placeholder(R.drawable.icon_addpic_unfocused)
                            .error(R.drawable.icon_addpic_unfocused)
                            .into(addImageView);
                }
            }
        } else if (requestCode == 1110 && resultCode == RESULT_OK) {
            //NO.2 delete detail activity result
            List<ImageBean> deleteList = (List<ImageBean>) data.getSerializableExtra("M_LIST");
            for (ImageBean item : deleteList) {
            }
            // The browser returns the full remaining list, which replaces selectedImages outright.
            // When that list is empty, the placeholder icon is restored.
            selectedImages = deleteList;
            if (selectedImages.size() == 0) {
                addImageView.setImageResource(R.drawable.icon_addpic_unfocused);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.corporate_certification);

        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("企业认证");

        abnEdit = (EditText) findViewById(R.id.abn_edit);
        emailEdit = (EditText) findViewById(R.id.email_edit);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CertificationActivity.this.finish();
            }
        });


        publishButton = (TextView) findViewById(R.id.publish_btn);
        publishButton.setText("提交");
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built on the first tap only and reused afterwards. It cannot be cancelled, so it
                // stays up until a callback dismisses it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(CertificationActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                if (validateInput()) {
                    uploadCertificationImage();
                }
            }
        });

        addImageView = (ImageView) findViewById(R.id.add_image);
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both storage permissions must be granted. Otherwise they are requested with code
                // 63, and the tap does nothing else.
                int perm_storage1 = ContextCompat.checkSelfPermission(CertificationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int perm_storage2 = ContextCompat.checkSelfPermission(CertificationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (perm_storage1 == PackageManager.PERMISSION_GRANTED &&
                        perm_storage2 == PackageManager.PERMISSION_GRANTED) {

                    // With no image, the tap opens the picker. With one, it opens
                    // ImageBrowserActivity at position 0 with deletion enabled, and its result
                    // (code 1110) replaces the selection.
                    if (selectedImages.size() == 0) {
                        openImagePicker();
                    } else {
                        Intent intent = new Intent(CertificationActivity.this, ImageBrowserActivity.class);
                        intent.putExtra("images", (Serializable) selectedImages);
                        intent.putExtra("position", 0);
                        intent.putExtra("isdel", true);

                        startActivityForResult(intent, 1110);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                } else {
                    ActivityCompat.requestPermissions(CertificationActivity.this, BaseUtils.storagePermissions, BaseUtils.PERMISSION_REQUEST_CODE);
                }
            }
        });
    }


}
