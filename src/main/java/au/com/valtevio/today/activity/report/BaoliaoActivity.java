/*
 * Collects a report (content, an optional link, name, phone and WeChat, an area picked from a
 * popup, and at most one image) and submits it to the server. The publish tap creates the shared
 * progressDialog, checks that content and area are set, and calls uploadImage. uploadImage either
 * submits at once with an empty photo or uploads the first selected image; the upload result then
 * goes through handleMessage into submitReport. handleMessage also turns the submit response into
 * a success or failure toast and dismisses the dialog. Images come back from the picker and the
 * image browser through onActivityResult into selectedImages.
 */
package au.com.valtevio.today.activity.report;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.adapters.life.LifeRadioAdapter;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.beans.user.UidUserBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils2;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.ImageCodec;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.entity.ImageBean;

import org.fireking.app.imagelib.tools.ImageConfig;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONObject;

/**
 * 爆料界面
 */
public class BaoliaoActivity extends MonitorActivity
{
    private UidUserBean userBean;

    private EditText contentEdit,linkEdit,nameEdit,phoneEdit,weixinEdit;
    private TextView publishButton;
    private InputMethodManager inputMethodManager;
    /**
     * Only element 0 is ever uploaded or previewed. The browser result replaces the whole list, so
     * no other code should keep a reference to the old list.
     */
    private List<ImageBean> selectedImages = new ArrayList<>(); // 存放选择的图片列表的list
    private ImageView addImageView;
    /**
     * The first image's getPath() value, which is logged as its path, used to show it on
     * addImageView.
     */
    private String imagePath="";

    /**
     * Shared by the upload and submit steps. It is null until the first publish tap creates it, so
     * uploadImage and submitReport depend on that tap having happened.
     */
    private ProgressDialog progressDialog;

    private static final String TAG = "BaoliaoActivity";

    /**
     * Codes passed synchronously to handleMessage by the subscriber callbacks below.
     */
    private static final int MSG_UPLOAD_DONE = 531;
    private static final int MSG_SUBMIT_OK   = 532;
    private static final int MSG_SUBMIT_FAILED = 533;

    /**
     * Display text chosen in the area popup; validateInput requires it, and it is sent as
     * "placeof" only when non-empty.
     */
    private String place; //爆料所在地

    /**
     * Returns true only when the content, after trimming and removing every space, is non-empty
     * and an area has been chosen; the first failing check shows its toast. For example, content
     * of "   " fails as empty.
     */
    private boolean validateInput(){

        if(BaseUtils.isEmptyOrNull(contentEdit.getText().toString().trim().replace(" ",""))){
            Toast.makeText(this,"爆料内容不能为空！",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(place)){
            Toast.makeText(this,"请选择爆料所在地！",Toast.LENGTH_SHORT).show();
        }
        else
            return true;

        return false;

    }

    /**
     * Decodes the first selected image, recompresses it when needed, and returns it as Base64. Any
     * failure, including an empty selectedImages list, is logged and yields "".
     */
    private String getBase64Image(){
        try{
            Bitmap bitmap = BitmapUtils2.decodeScaled(selectedImages.get(0).getPath());

            int byteCount = BitmapUtils2.getByteCount(bitmap);
            if (byteCount > 2097152) { //大于2m的图片，进行压缩
                bitmap = BitmapUtils2.compressAndDecode(bitmap);
                byteCount = BitmapUtils2.getByteCount(bitmap);
            }

            FieldImageBean bean = new FieldImageBean();
            bean.setWidth(bitmap.getWidth());
            bean.setHeight(bitmap.getHeight());
            return ImageCodec.encodeToBase64(bitmap);

        }catch (Exception e){
            DebugLog.logMessage(TAG,"getBase64String"+e.getMessage());
        }

        return "";

    }


    /**
     * Builds one VidJsonBean per key of the JSON object stored under addr in
     * MainActivity.optionsConfig, in iterator order, with the key and its string value. Returns
     * null for a null or empty addr or on any JSON error such as a missing key, so callers must
     * handle null.
     */
    private ArrayList<VidJsonBean> loadAreaOptions(String addr){
        try{
            if(BaseUtils.isEmptyOrNull(addr)){
                return null;
            }
            ArrayList<VidJsonBean> options =  new ArrayList<>();
            JSONObject vidAreaArray = MainActivity.optionsConfig.getJSONObject(""+addr);
            Iterator iterator = DataUtil.copyIterator(vidAreaArray.keys());
            VidJsonBean item = new VidJsonBean();
            String key;

            while (iterator.hasNext()){
                key = (String) iterator.next();
                item = new VidJsonBean();
                item.setValue(vidAreaArray.getString(key));
                item.setKey(key);
                options.add(item);
            }

            return options;
        }catch (Exception e){
            DebugLog.logWarning(TAG,"initAreaOption e",e.getMessage());
        }

        return null;
    }

    // 初始化相关控件以及给按钮添加点击监听事件
    private void initViews(){

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        publishButton = (TextView) findViewById(R.id.publish_btn); //发表按钮

        publishButton.setText("发送");
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Created once and reused. It cannot be cancelled by the user, so only the
                // response and error paths dismiss it.
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(BaoliaoActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }

                // Validation runs first, so neither the image nor the report is sent while the
                // content or area is missing.
                if (validateInput())
                    uploadImage(); //成功之后再发表内容 这个函数里面会做发表操作
            }
        });

        contentEdit = (EditText) findViewById(R.id.report_content); // 内容编辑框
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.showSoftInput(contentEdit, 0); //显示键盘
            }
        });

        linkEdit  = (EditText)findViewById(R.id.original_link);  //内容来自链接
        nameEdit  = (EditText)findViewById(R.id.your_name);      //投稿人姓名
        phoneEdit = (EditText)findViewById(R.id.your_phone);     //投稿人电话
        weixinEdit= (EditText)findViewById(R.id.your_weixin);    //投稿人微信

        addImageView = (ImageView) findViewById(R.id.add_image);
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int writePermission = ContextCompat.checkSelfPermission(BaoliaoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ContextCompat.checkSelfPermission(BaoliaoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // Both storage permissions must be granted; otherwise they are requested with code
                // 63 and the tap ends, so the user has to tap again after granting.
                if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BaoliaoActivity.this, BaseUtils.storagePermissions, BaseUtils.PERMISSION_REQUEST_CODE);
                    return;
                }

                // With no image yet the tap opens the picker. Otherwise it opens the browser on
                // the current images with deletion allowed, and that result comes back as request
                // 1110.
                if(selectedImages.size()==0)
                    openPicSelector();
                else{
                    // 跳转到图片查看界面并将已经选择了的图片传过去
                    Intent intent = new Intent(BaoliaoActivity.this, ImageBrowserActivity.class);
                    intent.putExtra("images", (Serializable) selectedImages);
                    intent.putExtra("position", 0);
                    intent.putExtra("isdel",true);
                    startActivityForResult(intent, 1110);
                    BaoliaoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no); // 跳转到图片查看界面的动画
                }
            }
        });

        findViewById(R.id.layout_your_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popupView = getLayoutInflater().inflate(R.layout.life_publish_radio_listview, null);
                ListView listView = (ListView) popupView.findViewById(R.id.listview);
                List<VidJsonBean> list = loadAreaOptions("1590560706");
                listView.setAdapter(new LifeRadioAdapter(BaoliaoActivity.this,list));
                float density = getResources().getDisplayMetrics().density;
                int popupHeight = 0;
                // Popup height rule: no options gives 0, more than 8 options caps the height at
                // 450dp, and anything else wraps the content. For example, 12 areas give a 450dp
                // popup.
                if(list==null||list.isEmpty())
                    popupHeight = 0;
                else{
                    if(list.size()>8){
                        popupHeight = BaseUtils.dpToPx(BaoliaoActivity.this,450.0F);
                    }else
                        popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                DebugLog.logMessage(TAG,"density value"+density);
                PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
                popupWindow.setAnimationStyle(R.style.popupwindow_bottom);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupWindow.dismiss();
                        // rl_black is shown while the popup is open and hidden on every dismissal
                        // path, including an outside touch.
                        findViewById(R.id.rl_black).setVisibility(View.GONE);
                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The option's value, not its key, becomes place; that display text is
                        // what gets submitted.
                        BaoliaoActivity.this.place = list.get(position).getValue();
                        ((TextView)findViewById(R.id.your_place)).setText(BaoliaoActivity.this.place);

                        if(popupWindow!=null)
                            popupWindow.dismiss();
                        findViewById(R.id.rl_black).setVisibility(View.GONE);
                    }
                });

                // 从底部弹出地区选择列表
                popupWindow.showAtLocation((View) findViewById(R.id.problemReportView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                findViewById(R.id.rl_black).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called directly with "" when there is no image, or from handleMessage with the upload
     * result. Every field is trimmed and has all spaces removed, so a phone entered as "12 34" is
     * sent as "1234".
     */
    private void submitReport(String pic){
        // Relies on the publish tap having created progressDialog.
        progressDialog.show();
        progressDialog.setMessage("爆料正在发送...");
        String content = contentEdit.getText().toString().trim().replace(" ","");
        String source_url = linkEdit.getText().toString().trim().replace(" ","");
        String realname = nameEdit.getText().toString().trim().replace(" ","");
        String contact = phoneEdit.getText().toString().trim().replace(" ","");
        String weixin  = weixinEdit.getText().toString().trim().replace(" ","");

        Map<String,String> params = new HashMap<>();
        // The current theme id, sent as a string.
        params.put("domain_id", AppSettings.currentThemeId+"");

        params.put("weixin",weixin);
        params.put("realname",realname);
        params.put("contact",contact);
        params.put("content",content);
        params.put("source_url",source_url);
        params.put("photo",pic);
        params.put("token", UserSession.token);
        params.put("sbID",BaseUtils.loadClientId(this));

        if(!TextUtils.isEmpty(place)){
            params.put("placeof",place);
        }


        new NewsRepository().fetchBrokeNews(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this){

                    @Override
                    protected void active(JSONObject resultjson) {
                        String failMessage = "操作失败！";
                        try {
                            DebugLog.logWarning(TAG,"爆料信息 resultjson",resultjson.toString());
                            // The server's "msg" becomes the toast text, and MSG_SUBMIT_OK is sent
                            // whenever it can be read. If reading it throws, the default text is
                            // shown through MSG_SUBMIT_FAILED instead.
                            failMessage = resultjson.getString("msg");

                            Message msg = new Message();
                            msg.obj = failMessage;
                            msg.what = MSG_SUBMIT_OK;
                            BaoliaoActivity.this.handleMessage(msg);

                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "爆料信息失败 e", e.getMessage());
                            Message msg = new Message();
                            msg.obj = failMessage;
                            msg.what = MSG_SUBMIT_FAILED;
                            BaoliaoActivity.this.handleMessage(msg);
                            progressDialog.dismiss();

                        }
                    }


                    @Override
                    public void onError(Throwable t) {
                        // The dialog is dismissed before the superclass handles the error, so the
                        // non-cancellable spinner does not stay on screen.
                        progressDialog.dismiss();
                        super.onError(t);
                    }
                });

    }

    /**
     * With an image, it uploads the first one and lets MSG_UPLOAD_DONE call submitReport with the
     * returned string; without an image, it submits directly with an empty photo.
     */
    private void uploadImage(){
        String uploadedPic = "";
        if(selectedImages.size()>0){//有照片要上传
            uploadedPic = selectedImages.get(0).getPath();
        }else if(validateInput()){
            submitReport("");//不上传图片，所以直接把photo字段传空，然后发爆料
            return;
        }

        progressDialog.show();
        progressDialog.setMessage("图片上传中...");

        Map<String,String> params = new HashMap<>();
        params.put("dirpath", "feed");
        params.put("base64", getBase64Image());
        params.put("token", UserSession.token);
        params.put("sbID",BaseUtils.loadClientId(this));
        // Uploads the first image's getPath() value; the String that the upload emits is later
        // passed on unchanged as the photo field.
        new UploadRepository().uploadBrokeAsync("feed",uploadedPic,UserSession.token,BaseUtils.loadClientId(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(this) {
                    @Override
                    protected void active(String photo) {
                        Message msg = new Message();
                        msg.obj = photo;
                        msg.what = MSG_UPLOAD_DONE;
                        BaoliaoActivity.this.handleMessage(msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        progressDialog.dismiss();
                        super.onError(t);
                    }
                });

    }

    // 打开图片选择器
    private void openPicSelector() {

        ImageConfig.setMaxCount(1);

        Intent intent = new Intent(BaoliaoActivity.this, PicSelectActivity.class);
        // The current selection goes to the picker, and the picker's result returns as request
        // 327.
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type","userAvatar");
        intent.putExtra("theme", MainActivity.colorPrimary);
        startActivityForResult(intent, 327);
        BaoliaoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no); // 跳转到图片选择界面的动画
    }

    /**
     * Called synchronously by the subscriber callbacks. Each branch that ends a request also
     * dismisses progressDialog, while MSG_UPLOAD_DONE keeps it open for the submit step.
     */
    public void handleMessage(Message msg) {
        if(msg.what==MSG_SUBMIT_OK){
            try{
                JSONObject properties = new JSONObject();
                properties.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                UserUtils.trackEvent(this,"爆料成功",properties);
            }catch (Exception e){
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }

            progressDialog.dismiss();
            Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            // Only the content is cleared after success; the link, the contact fields, the area
            // and the selected image stay set.
            contentEdit.setText("");
        }else if(msg.what==MSG_UPLOAD_DONE){
            String path = (String)msg.obj;

            DebugLog.logWarning(TAG,"爆料图片 path",path);
            submitReport(path);
        }else if(msg.what==MSG_SUBMIT_FAILED){
            progressDialog.dismiss();
            Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }

    }

    // 在触发其他界面返回之后根据requestCode处理一些事件，需要特别注意的是图片选择器中点击完成之后返回值时327
    // 从图片选择器获取到的图片数据并将相关图片存入到图片的list中
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 327 && resultCode == RESULT_OK) { // 从图片选择器返回
            List<ImageBean> datas = (List<ImageBean>) data
                    .getSerializableExtra("images");
            // Returned images are appended to the current selection. The preview always shows
            // element 0, so later additions never change it.
            for (ImageBean imageItem : datas) {
                DebugLog.logEvent(TAG,"刚选中的图片 name",imageItem.getName(),"path",imageItem.getPath());
                if (selectedImages.size() < ImageConfig.getMaxCount()) { // 判断现有已选择的图片数量是否已达到最大选择图片数
                    selectedImages.add(imageItem);
                    // 在添加按钮上显示已选择的图片
                    imagePath =  selectedImages.get(0).getPath();
                    GlideHelper.with(this).load(imagePath)
                            .placeholder(R.drawable.icon_addpic_unfocused).error(R.drawable.icon_addpic_unfocused)
                            .into(addImageView);
                }
            }

        }else if(requestCode==1110&&resultCode==RESULT_OK){
            // The browser's "M_LIST" replaces the selection entirely, so deletions made there take
            // effect. An empty result restores the add-image icon.
            List<ImageBean> selectedDataDel = (List<ImageBean>) data
                    .getSerializableExtra("M_LIST");
            for (ImageBean smb : selectedDataDel) {
            }
            selectedImages = selectedDataDel;
            if(selectedImages.size()==0) {
                addImageView.setImageResource(R.drawable.icon_addpic_unfocused);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoliao);

        BaseUtils.initGrayToolbar(this,R.id.app_toolbar);
        TextView textView = findViewById(R.id.head_title);
        textView.setText("爆料");

        // A tracking failure is logged and does not stop the screen from setting up its views.
        try{
            JSONObject properties = new JSONObject();
            properties.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            UserUtils.trackEvent(this,"点击我要爆料",properties);
        }catch (Exception e){
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }

        // 初始化相关控件和控件绑定点击监听事件
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(userBean!=null){
            userBean = null;
        }
    }

}
