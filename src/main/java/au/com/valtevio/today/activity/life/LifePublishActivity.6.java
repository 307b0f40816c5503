/*
 * Runs a dynamic publish form: field rows are filled from picker screens, photos and one video can
 * be attached, and the post is sent after a captcha check, with a draft kept in SharedPreferences.
 * A picker result comes back through onActivityResult, which finds the calling row by the tag held
 * in lastFieldKey, updates its labels and writes the chosen value into fieldHistory via
 * setFieldValue. saveDraft turns fieldHistory, the attached media and the certificate value into
 * JSON stored under a key built from classifyId (plus petTrade for 283). Loaded form data and
 * publish responses arrive as messages in handleMessage. Publishing runs onClick, then
 * validateRequiredFields, then validateAndPublish, then uploadPost.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.LoginDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.PublishCourseActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.ResponseHandler;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolSearchItem;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CaptchaValidator;
import au.com.valtevio.today.utils.CityUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.utils.StatisticsUtils;
import au.com.valtevio.today.views.MyGridView;
import au.com.valtevio.today.views.RoundedBackgroundSpan;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for publishing a life / yellow-page post, with a locally saved draft.
 */
public class LifePublishActivity extends SwipeActivity implements View.OnClickListener{

    /**
     * Message code handled in handleMessage: the progress dialog is closed and the response goes
     * to ResponseHandler.handleLoginResponse.
     */
    private static final int CODE_ANIMAL_PLANT = 868;

    private static final int BUFFER_SIZE = 4096;
    private static final int BUFFER_SIZE_MEDIUM = 4352;
    private static final int BUFFER_SIZE_LARGE = 4608;

    private static final int MAX_IMAGE_HEIGHT = 768;

    /**
     * Static, so the same list is shared by every instance of this screen and outlives it;
     * onActivityResult adds to it and saveDraft turns it into the picture and video entries.
     */
    public static List<Photo> selectedPhotos = new ArrayList<>();

    private ProgressDialog progressDialog;
    private Dialog cancelDialog;

    private RelativeLayout draftContainer;
    private LinearLayout fieldContainer;

    private String pageTitle;
    private String certValue;
    private String petTrade;

    /**
     * Rebuilt by saveDraft from selectedPhotos each time there is at least one photo; it is left
     * as it was when selectedPhotos is empty.
     */
    private List<String> imageUrls;

    /** Domain/section IDs */
    private int classifyId;
    /**
     * Written to the draft as "domain_id" and replaced when a different area key comes back from
     * the 4608 picker.
     */
    private int domainId;
    private String address;
    /**
     * Picks the section label sent with the publish tracking event.
     */
    private boolean isYellowPage;

    /** Form fields, grouped */
    private ArrayList<ArrayList<PublishStoreBean>> fieldHistory;

    /**
     * Guards against a second publish while one is in flight: set before the captcha starts and
     * cleared when required fields fail validation.
     */
    private boolean backPressFlag;
    /**
     * Set once the form data message has been handled, so a later setDraftData call knows the
     * fields can be reloaded right away.
     */
    private boolean dataLoadedFlag;
    /**
     * Tag of the field row that opened the last picker; onActivityResult uses it to find that row
     * and to choose which bean to update.
     */
    private String lastFieldKey;
    private JSONObject draftData;
    private JSONObject configJson;
    private View emptyView;
    private TextView hintView;

    private final int minCount;
    private final int maxCount;
    private final int cancelCode;
    /**
     * Message code that handleMessage treats as a successful publish: it tracks the event, removes
     * the saved draft and shows the result.
     */
    private static final int CODE_PET_DOG = 866;
    private static final int CODE_PET_CAT = 865;
    public List<PublishCourseActivity.CourseItem> courseOptions;

    /** Photo grid for image field type */
    private MyGridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    boolean isSpecialSectionReady;

    protected LinearLayout contentLayout2;

    /**
     * Searches only the direct children of parent, comparing the tag stored under R.id.tag_first
     * with equals, and returns the first match. A null parent or no match returns null, so callers
     * check for null before touching the row.
     */
    private View findChildByTag(ViewGroup parent, String tag){
        View target = null;
        if (parent != null) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if(child != null && child.getTag(R.id.tag_first) != null && child.getTag(R.id.tag_first).equals(tag)) {
                    LogUtils.logMessage("LifePublishActivity","find view is here");
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    /**
     * For classifyId 283, 171 or 281 the last item is excluded, so a list of 5 gives index 3; for
     * any other id it gives 4. An empty list gives -2 or -1.
     */
    private int getLastSelectableIndex(List items){
        if (classifyId == 283 || classifyId == 171 || classifyId == 281) {
            return items.size()-2;
        }else {
            return items.size()-1;
        }
    }

    /**
     * Reads the key/value options stored under the given key in the global options config.
     */
    private ArrayList<VidJsonBean> loadOptionList(String optionKey){
        try{
            if(BaseUtils.isEmptyOrNull(optionKey)){
                return null;
            }
            ArrayList<VidJsonBean> options = new ArrayList<>();
            JSONObject optionsObj = MainActivity.optionsConfig.getJSONObject(optionKey+"");
            Iterator keys = DataUtil.copyIterator(optionsObj.keys());
            VidJsonBean itemBean;
            while(keys.hasNext()){
                itemBean = new VidJsonBean();
                String key = (String) keys.next();
                itemBean.setValue(optionsObj.getString(key));
                itemBean.setKey(key);
                options.add(itemBean);
            }
            return options;
        } catch (Exception e) {
            LogUtils.logWarning("LifePublishActivity", "initAreaOption e", e.getMessage());
        }
        return null;
    }

    /** Captcha validation before publishing */
    public void validateAndPublish() {
        showProgressBar(false, true, "");
        CaptchaValidator.create().setContext(this).setCallback(new CaptchaValidator.CaptchaCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgressBar();
            }

            @Override
            public void onValidate(String result, String ticket, String randStr) {
                hideProgressBar();
                if (!TextUtils.isEmpty(ticket)) {
                    uploadPost();
                }
            }
        }).startValidation();
    }

    /**
     * Dispatches loader and publish responses by msg.what; msg.obj is expected to be the
     * JSONObject of the response.
     */
    public void handleMessage(Message msg) {
        switch(msg.what){
            case 82:
                // Set before loadFields so any setDraftData call from here on reloads the fields
                // at once.
                dataLoadedFlag = true;
                loadFields(false);
                findViewById(R.id.layout_temp).setVisibility(View.GONE);
                JSONObject responseJson = (JSONObject) msg.obj;
                try {
                    // Set page title
                    String title = responseJson.getJSONObject("data").getString("title");
                    ((TextView) findViewById(R.id.remaining)).setText(title);
                    // Remark is split by "###" into plain, bold and plain parts
                    TextView tipText = (TextView) findViewById(R.id.tv_tps);
                    // For example "a###b###c" shows a plain, b bold, then c plain; missing parts
                    // become empty strings. A JSONException only prints a trace, and the tip view
                    // then stays hidden.
                    String remark = responseJson.getJSONObject("data").getString("remark");
                    if (!TextUtils.isEmpty(remark)) {
                        String[] parts = remark.split("###");
                        tipText.setText(Html.fromHtml("<font >"+parts[0]+"</font><strong><font>"+(parts.length > 1 ? parts[1]:"")+"</font></strong><font >"+(parts.length > 2 ? parts[2]:"")+"</font>"));
                        tipText.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 768:
                break;
            case CODE_PET_DOG:
                // Tracking runs in its own try block, so a failure there still lets the draft be
                // cleared and the result be shown.
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("当前城市", CityUtils.getCityNameByCode(AppSettings.currentThemeId));
                    obj.put("板块",isYellowPage?"黄页":"生活");
                    obj.put("分类",address);
                    StatisticsUtils.trackEvent(this,"发布帖子",obj);
                } catch (Exception e) {
                    LogUtils.logWarning("LifePublishActivity","recordEvent e",e.getMessage());
                }

                try {
                    progressDialog.setMessage("帖子详情完毕");
                    progressDialog.dismiss();

                    // Clear draft cache
                    SharedPreferences editor = this.getSharedPreferences("LIFE_PUBLISH_JSON", MODE_PRIVATE);
                    SharedPreferences.Editor edit = editor.edit();
                    // Same key rule as saveDraft: classifyId 283 with petTrade "x" gives
                    // "LIFE_283x", while classifyId 100 gives "LIFE_100".
                    edit.remove("LIFE_"+(classifyId == 283 ? classifyId + petTrade:classifyId)).apply();

                    JSONObject rootObj = (JSONObject) msg.obj;
                    String msgStr = rootObj.getString("msg");
                    JSONObject data = rootObj.getJSONObject("data");
                    // getString throws if any of these keys is missing; the catch below then only
                    // logs, so neither the toast nor the result screen appears.
                    String _id = data.getString("_id");
                    String no_au = data.getString("no_au");
                    String path = data.getString("path");
                    String title = data.getString("title");
                    String descriptionObj = data.getString("description");
                    // The result screen opens only when both the message and the new post id are
                    // non-empty.
                    if(!BaseUtils.isEmptyOrNull(msgStr)){
                        Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
                        if(!BaseUtils.isEmptyOrNull(_id)) {
                            showPublishResult(_id, path, title, descriptionObj, no_au, rootObj.toString());
                        }
                    }
                }catch (Exception e) {
                    LogUtils.logWarning("LifePublishActivity","帖子详情完毕 e",e.getMessage());
                }
                break;
            case CODE_ANIMAL_PLANT:
                progressDialog.dismiss();
                ResponseHandler.handleLoginResponse(this,(JSONObject) msg.obj);
                break;
        }
    }

    /**
     * Stores the given draft JSON, clears the locally saved draft and reloads the fields
     * if they were already loaded.
     */
    public void setDraftData(String json){
        // An unparsable string leaves draftData as it was and the local draft untouched.
        try {
            draftData = new JSONObject(json);
            SharedPreferences settings = this.getSharedPreferences("LIFE_PUBLISH_JSON", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Removing the saved local draft means the draft passed in here replaces it rather
            // than competing with it.
            editor.remove("LIFE_"+(classifyId == 283 ? classifyId + petTrade:classifyId)).apply();
            // If the form has not loaded yet, draftData is only stored here, and the loadFields
            // call in the form data message comes later.
            if(dataLoadedFlag){
                loadFields(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the current form into one JSON object and stores it under the same "LIFE_" key
     * that publishing and setDraftData remove.
     */
    public void saveDraft(){
        JSONObject object = new JSONObject();
        try {
            object.put("domain_id",domainId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Iterate each field and add to store JSON
        for (int k = 0; k < fieldHistory.size(); k++) {
            ArrayList<PublishStoreBean> beans = fieldHistory.get(k);
            for (int i = 0; i < beans.size(); i++) {
                PublishStoreBean publishStoreBean = beans.get(i);
                // Beans with no field name are skipped. A null or empty value is stored as "" and
                // also written back into the bean. A repeated field name keeps the value of the
                // later bean, since put replaces it.
                if(!BaseUtils.isEmptyOrNull(publishStoreBean.getField())){
                    if(BaseUtils.isEmptyOrNull(publishStoreBean.getValue())){
                        publishStoreBean.setValue("");
                    }
                    try {
                        object.put(publishStoreBean.getField(),publishStoreBean.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtils.logMessage("LifePublishActivity","publishfiled"+publishStoreBean.getField()+"-----value"+publishStoreBean.getValue());
                }
            }
        }


        // When nothing is selected, no picture, video or videopic keys are written at all.
        if(!selectedPhotos.isEmpty()){
            imageUrls.clear();
            Photo videoPhoto = null;
            for (int i = 0; i < selectedPhotos.size(); i++) {
                Photo photo = selectedPhotos.get(i);
                // Skip entries without an upload path
                if(BaseUtils.isEmptyOrNull(photo.getUploadPath())){
                    continue;
                }
                // Each non-mp4 entry becomes its image server prefix (or "") plus its upload path.
                // If several mp4 entries exist, the last one is the one kept as the video.
                if (!photo.getUploadPath().endsWith(".mp4")) {
                    imageUrls.add((photo.getImgServer() == null ?"":photo.getImgServer()) + photo.getUploadPath());
                }else{
                    videoPhoto = photo;
                }
            }

            try {
                JSONArray pic_array = new JSONArray();
                for (String s : imageUrls) {
                    pic_array.put(s);
                }
                object.put(getPictureKey(), pic_array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(videoPhoto != null){
                try {
                    object.put("video", (videoPhoto.getImgServer() == null ?"":videoPhoto.getImgServer()) + videoPhoto.getUploadPath());
                    // The video thumbnail comes from getPhoto rather than the upload path, with
                    // the same server prefix.
                    object.put("videopic", (videoPhoto.getImgServer() == null ?"":videoPhoto.getImgServer()) + videoPhoto.getPhoto());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(!TextUtils.isEmpty(certValue)){
            try {
                object.put("zhengshu",certValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SharedPreferences settings = this.getSharedPreferences("LIFE_PUBLISH_JSON", MODE_PRIVATE);
        // apply writes asynchronously, so the stored draft may lag briefly behind this call.
        settings.edit().putString("LIFE_"+(classifyId == 283 ? classifyId + petTrade:classifyId),object.toString()).apply();
    }

    /**
     * Update field value in the history list.
     * Iterates through all entries to find the matching field key and sets its value.
     */
    public void setFieldValue(String fieldKey, String value) {
        // Stops at the first bean whose field matches, even in a later group; an unknown key
        // changes nothing.
        for (int i = 0; i < fieldHistory.size(); i++) {
            ArrayList<PublishStoreBean> beans = fieldHistory.get(i);
            for (int j = 0; j < beans.size(); j++) {
                if (beans.get(j).getField().equals(fieldKey)) {
                    beans.get(j).setValue(value);
                    return;
                }
            }
        }

    }

    /**
     * Show close prompt dialog.
     */
    public void showCloseHintDialog(){
        cancelDialog = new Dialog(this, R.style.publish_close_dialog);
        LayoutInflater mInflater = getLayoutInflater();
        mInflater = LayoutInflater.from(this);
        // The container is passed only to supply layout parameters; attachToRoot is false, so the
        // dialog's view is not added to the screen.
        View dialogView = mInflater.inflate(R.layout.publish_dialog_hint, draftContainer,false);

        cancelDialog.setContentView(dialogView);
        // The window attributes are changed after show, stretching the dialog to the full display
        // width.
        cancelDialog.show();
        //获取屏幕宽高
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = cancelDialog.getWindow().getAttributes();
        params.width = display.getWidth();
        cancelDialog.getWindow().setAttributes(params);

        ImageView close = (ImageView) dialogView.findViewById(R.id.iv_close);
        TextView ok = (TextView) dialogView.findViewById(R.id.tv_ok);
        // Both the close icon and the OK button only cancel the dialog.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This result needs no handling here, so the method returns before the other branches run.
        if (requestCode == 291 && resultCode == RESULT_OK) {
            return;

        }
        // Section/category selection
        if( requestCode == 1638 && resultCode == RESULT_OK){
            // The key goes into the label's tag and into fieldHistory, and the text is displayed
            // and kept as pageTitle. A null key is still passed on to setFieldValue.
            String key = data.getStringExtra(LifePublishSortViewActivity.KEY_EXTRA);
            String value = data.getStringExtra(LifePublishSortViewActivity.VALUE_EXTRA);
            View target = findChildByTag(fieldContainer, lastFieldKey);
            if(target != null) {
                if(!BaseUtils.isEmptyOrNull(key)) {
                    TextView label =  (TextView) target.findViewById(R.id.tv_label);
                    label.setTag(key);
                }
                if(!BaseUtils.isEmptyOrNull(value)) {
                    pageTitle = value;
                    TextView label =  (TextView) target.findViewById(R.id.tv_value);
                    label.setText(value);
                }
            }
            setFieldValue(lastFieldKey,key);
        }else if( requestCode == 4608 && resultCode == RESULT_OK){
            String key = data.getStringExtra(LifePublishSortViewActivity.KEY_EXTRA);
            String value = data.getStringExtra(LifePublishSortViewActivity.VALUE_EXTRA);
            int areaCode = 0;
            if(key != null){
                // The key is parsed as the area id. For example, with domainId 5 and key "7",
                // domainId becomes 7, the value text and pageTitle are cleared, the chosen name
                // goes into the suburb label and the field value is reset to "". A key equal to
                // domainId changes nothing.
                areaCode = Integer.parseInt(key);
            }
            if(!TextUtils.isEmpty(key)) {
                View target = findChildByTag(fieldContainer,lastFieldKey);

                if (domainId != areaCode) {
                    if(!BaseUtils.isEmptyOrNull(key)) {
                        domainId = areaCode;
                    }
                    if(target != null) {
                        pageTitle = "";
                        TextView label =  (TextView) target.findViewById(R.id.tv_value);
                        label.setText("");
                        if(!BaseUtils.isEmptyOrNull(value)) {
                            label =  (TextView) target.findViewById(R.id.tv_value_suburb);
                            label.setText(value);
                        }
                    }
                    setFieldValue(lastFieldKey,"");
                }
            }
        }else if( requestCode == 2184 && resultCode == RESULT_OK){
            // Unlike the sort picker, this picker returns its result under the plain "key" and
            // "value" extras.
            String key = data.getStringExtra("key");
            String value = data.getStringExtra("value");
            View target = findChildByTag(fieldContainer, lastFieldKey);
            if(target != null) {
                TextView title_view =  (TextView) target.findViewById(R.id.tv_label);
                title_view.setTag(key);
                TextView label =  (TextView) target.findViewById(R.id.tv_value);
                label.setText(value);
            }
            setFieldValue(lastFieldKey,key);
        }else if(requestCode ==4095&& resultCode ==RESULT_OK ){
            // For courses A (upload key k1) and B (k2), the stored value becomes "A|k1,B|k2" after
            // the trailing comma is dropped. The label shows "A B " with a rounded grey span over
            // each name, placed at the first position where that name occurs.
            courseOptions = (List<PublishCourseActivity.CourseItem>) data.getSerializableExtra("data");
            View target = findChildByTag(fieldContainer, lastFieldKey);
            String value = "";
            String key ="";
            if(target != null) {
                for (PublishCourseActivity.CourseItem courseItem : courseOptions) {
                    value += courseItem.courseName + "|" + courseItem.uploadKey+",";
                    key += courseItem.courseName+" ";
                }
                SpannableString spannableString = new SpannableString(key);
                for (PublishCourseActivity.CourseItem courseItem : courseOptions) {
                    int fromIndex = key.indexOf(courseItem.courseName);
                    int maxIndex = fromIndex+courseItem.courseName.length();
                    spannableString.setSpan(new RoundedBackgroundSpan(this,Color.parseColor("#EFEFEF"),Color.parseColor("#333333")),fromIndex,maxIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                TextView label =  (TextView) target.findViewById(R.id.tv_value);
                label.setText(spannableString);
            }
            setFieldValue(lastFieldKey, value.substring(0,value.length()-1));
        }else if(requestCode == 3822 && resultCode ==RESULT_OK ){
            SchoolSearchItem schoolSearchItem = (SchoolSearchItem) data.getSerializableExtra("data");

            View target = findChildByTag(fieldContainer, lastFieldKey);
            if(target != null) {
                TextView label =  (TextView) target.findViewById(R.id.tv_value);
                // A leading "#" is hidden from the displayed name, while the field stores the
                // school code.
                label.setText(schoolSearchItem.name.startsWith("#") ? schoolSearchItem.name.substring(1) : schoolSearchItem.name);
            }
            setFieldValue(lastFieldKey, schoolSearchItem.code);

        }else if(requestCode == 2457 && resultCode ==RESULT_OK && null != data){
            String address = data.getStringExtra("location");

            View target = findChildByTag(fieldContainer, lastFieldKey);
            if(target != null) {
                TextView label =  (TextView) target.findViewById(R.id.tv_value);
                // The raw location text is geocoded and also stored as the field value.
                geocodeAddress(address);
                label.setText(address);
            }
            setFieldValue(lastFieldKey, address);
        } else if(requestCode == 4096 && resultCode == RESULT_OK && null != data){
            // Without the is_capture extra the result is ignored.
            if(BaseUtils.isEmptyOrNull(data.getStringExtra("is_capture"))){
                return;
            }
            String isCapture = data.getStringExtra("is_capture");

            String path = data.getStringExtra("path");

            // "1" means a single item was captured: it is a video when videoUrl is present and an
            // image otherwise.
            if(isCapture.equals("1")){
                Photo cameraPhoto = new Photo();
                if(data.getStringExtra("videoUrl") != null){
                    cameraPhoto.setPath(data.getStringExtra("videoUrl"));
                    cameraPhoto.setMimetype("video");
                }else{
                    cameraPhoto.setPath(path);
                    cameraPhoto.setMimetype("image");
                }

                // Only one video allowed
                for (Photo photo : selectedPhotos) {
                    // Only one video is allowed: a captured video is rejected if any selected path
                    // already ends in .mp4.
                    if (cameraPhoto.getMimetype().contains("video") && photo.getPath().endsWith(".mp4") ) {
                        showTipsDialog("每次仅支持上传1个视频");
                        return;
                    }
                }
                selectedPhotos.add(cameraPhoto);
                // Entries with an empty path are dropped while the order of the rest is kept.
                List<Photo> photos = new ArrayList<>();
                for (Photo photo : selectedPhotos) {
                    if(!BaseUtils.isEmptyOrNull(photo.getPath())){
                        photos.add(photo);
                    }
                }
                selectedPhotos.clear();
                selectedPhotos.addAll(photos);
            }else{
                List<Photo> photos = new ArrayList<>();
                List<Photo> photoList = (ArrayList<Photo>) data.getSerializableExtra("list");
                for (Photo photo : selectedPhotos) {
                    if(!BaseUtils.isEmptyOrNull(photo.getPath())){
                        photos.add(photo);
                    }
                }

                // Picked items from the "list" extra are added after the kept existing entries.
                photos.addAll(photoList);
                selectedPhotos.clear();
                selectedPhotos.addAll(photos);
            }

            // The grid appears only once there is something to show. The empty view is hidden
            // unless isSpecialSectionReady is set, and the adapter then receives the shared list.
            if (null != selectedPhotos && !selectedPhotos.isEmpty() && photoAdapter != null) {
                photoGrid.setVisibility(View.VISIBLE);
                if (!isSpecialSectionReady) {
                    emptyView.setVisibility(View.GONE);
                }
                photoAdapter.setPhotos(selectedPhotos);
            }
        } else if(requestCode == 4352 && resultCode == RESULT_OK && null != data){
            if(BaseUtils.isEmptyOrNull(data.getStringExtra("path"))){
                return;
            }
            String path = data.getStringExtra("path");
            // Only a non-empty path is uploaded; a missing one ends the method early.
            uploadImage(path);
        }

    }


    @Override
    public void onBackPressed() {
        // System back passes true and the toolbar back button passes false, so showBackRemind can
        // tell the two apart.
        showBackRemind(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                showBackRemind(false);
                break;
            case R.id.rl_add_select:
                showMediaPicker();
                break;
            case R.id.btn_publish:
                // Not being logged in opens the login dialog instead. When validation fails the
                // in-flight flag is cleared so a later tap can try again, and while it is set
                // further taps do not start another captcha.
                if (BaseUtils.isLoginValid(this)) {
                    // Check required fields
                    if(!validateRequiredFields()){
                        backPressFlag =false;
                        return;
                    }
                    if(!backPressFlag){
                        backPressFlag = true;
                        validateAndPublish();
                    }

                } else {
                    new LoginDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.tv_hint:
                showCloseHintDialog();
                break;
            default:
                break;
        }
    }
}
