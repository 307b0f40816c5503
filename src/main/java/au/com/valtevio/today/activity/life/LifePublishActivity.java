/*
 * Drives the screen for publishing or editing a classified listing, keeping form state, the chosen
 * category and the picked media in instance fields. When a draft is being edited, draftJson
 * supplies the stored video, pictures and pet category. The grid setup methods load that media
 * into the static selectedPhotos list, so draftJson, classifyId and isNewPublish must be set
 * before either of them runs. The user's field choices live in fieldHistory. buildTitle and
 * buildPublishParams read those entries and selectedPhotos to build the listing title and the flat
 * string map sent on publish.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.PublishCourseActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.views.MyGridView;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.tools.ImageConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through View.OnClickListener; the certification hint, the publish button
 * and the empty photo area all register this activity as their listener.
 */
public class LifePublishActivity extends SwipeActivity implements View.OnClickListener {
    private final static int MSG_DEALER = 82;
    private final static int MAX_HEIGHT = 1024;
    private final static int MAX_IMAGE_HEIGHT = 768;

    private final int cancelCode = 1;
    private final int saveDraftCode = 2;
    private final int publishCode = 3;
    private final static int CODE_PET_DOG = 866;
    private final static int CODE_PET_CAT = 865;
    private final static int CODE_ANIMAL_PLANT = 868;
    private final static int CODE_PET_PRODUCTS = 867;
    /**
     * Category key for the pet classify (283), filled in by resolvePetCategory from the pet trade
     * code and returned by getCategoryKey.
     */
    private String draftText;
    private String petTrade;//判断是哪个宠物分类
    private String certValue;
    public static final String TAG = "LifePublishActivity";

    /**
     * Starts at 163; the methods below branch on 171, 173, 281, 283 and 9999, and its decimal text
     * is the "classify" parameter and the key into the cached form config.
     */
    private int classifyId = 163;
    private int domainId = AppSettings.currentThemeId;
    /**
     * Captures domainId's value at construction, before anything later changes domainId.
     */
    private int defaultDomainId = domainId;
    private int certState = 2;

    /**
     * The address to look up is appended to the end, after the trailing address= parameter.
     */
    private String geocodeUrl = "https://maps.googleapis.com/maps/api/geocode/json?key=" + BaseUtils.getEncodedConfigValue() + "&address=";

    /**
     * These stay at 0.0 until a location is set, and they are sent as "lat" and "lng"; the device
     * position is sent separately as loc_lat and loc_lng.
     */
    private double longitude = 0.0;
    private double latitude = 0.0;
    /**
     * Back-navigation label, replaced by updateTitleByPrevious according to fromTag.
     */
    private String locationName = "选择发布类别";
    private String address = "房屋出租";

    /** 前一个页面的类名 */
    private String fromTag = "LifePublishIndexActivity";

    /** 课程数据 */
    public List<PublishCourseActivity.CourseItem> courseOptions = new ArrayList<>();
    protected List<View> fieldViews = new ArrayList<>();

    private String categoryName;
    private String pageTitle;
    private MyGridView photoGrid;
    private LinearLayout contentLayout;
    private LinearLayout fieldContainer;

    private final static int BUFFER_SIZE = 1024 * 4;
    private final static int BUFFER_SIZE_MEDIUM = 1024 * 4 + 256;
    private final static int BUFFER_SIZE_LARGE = 1024 * 4 + 512;

    protected LinearLayout contentLayout2;

    private PhotoGridAdapter adapter;
    private Bitmap bitmap;
    // 存储图片选取器选取的数据
    public static List<Photo> selectedPhotos = new ArrayList<>();
    /**
     * Null for a brand-new listing; when editing, it supplies _id, video, videopic, the picture
     * array and pet_trade.
     */
    private JSONObject draftJson;
    private boolean edited;
    private boolean hasPendingChange;
    private View emptyView;

    private int columnCount;

    private Dialog closeDialog;

    private View photoView;

    private JSONObject dealerJson;
    boolean hasRadioField = false;

    private boolean isYellowPage = false;

    private JSONObject requestParams = new JSONObject();

    private RelativeLayout dialogParent;
    /**
     * Cleared and rebuilt on each buildPublishParams call that has selected media; it holds only
     * non-video upload paths.
     */
    private List<String> imageUrls = new ArrayList<>();

    private long startTime = 0;

    /** 缓存选中数据的历史 */
    private ArrayList<ArrayList<PublishStoreBean>> fieldHistory = new ArrayList<>();
    private ImageView headerImage;
    private ScrollView scrollView;

    private ProgressDialog progressDialog;
    private UploadRepository repository;

    private ArrayList<PublishStoreBean> mainFields;
    private ArrayList<PublishStoreBean> alternateFields;

    /**
     * When false, the draft's _id is sent with the publish request and the restored photos are
     * handed to the grid adapter.
     */
    private boolean isNewPublish = true;
    private TextView titleView;
    private String[] sectionTitles = {"分类信息标题", "分类基本信息", "分类描述信息", "分类信息联系方式"};

    private String currentField = "";

    private List<String> fieldNames = new ArrayList<String>();

    private boolean backPressed = false;
    private ProgressBar progressBar;

    private boolean dataLoaded = false;
    private TextView certStatusView, certStatusView2;
    private TextView addCountView;


    /**
     * Returns the field as text, or an empty string (with a logged warning) when the key is
     * missing or cannot be read.
     */
    private String getFieldStr(JSONObject lifeInfo, String field) {
        try {
            return lifeInfo.getString(field);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "getFieldStr lifeInfo e", e.getMessage());
            return "";
        }
    }

    /**
     * 根据字段从缓存里获取对应的值
     */
    private String getStoreValue(String field){
        // Requires fieldHistory to hold at least two entries, otherwise get(1) throws
        // IndexOutOfBoundsException.
        ArrayList<PublishStoreBean> cacheData = fieldHistory.get(1);
        // The first bean whose field matches decides the result; an unmatched field, or an option
        // key that is not found, falls through to the empty string.
        for (PublishStoreBean bean:cacheData) {
            if (bean.getField().equals(field)){
                //1、如果vid为空，证明该字段没有vid，直接使用value即可
                if (TextUtils.isEmpty(bean.getVid())){
                    return bean.getValue();
                } else {
                    //2、否则vid不为空，通过vid取出该字段的option数据
                    List<VidJsonBean> options = loadOptionList(bean.getVid());
                    if (options != null && options.size() > 0){
                        //3、循环判度循环的key和value是否等于缓存里的operate
                        for (VidJsonBean vidJson:options) {
                            if (vidJson.getKey().equals(bean.getValue())){
                                return vidJson.getValue();
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 构建发布的参数
     */
    private Map<String, String> buildPublishParams(){
        // A plain map, so any later put with the same key replaces the earlier one.
        Map<String, String> publishParams = new HashMap<>();
        publishParams.put("token", UserSession.token);
        publishParams.put("version", "202211263");
        publishParams.put("classify", classifyId + "");
        publishParams.put("domain_id", domainId + "");
        publishParams.put("ip", BaseUtils.getConfigValue(this));
        publishParams.put("lat", latitude + "");
        publishParams.put("lng", longitude + "");
        publishParams.put("loc_lat", BaseUtils.getLatitude() + "");
        publishParams.put("loc_lng", BaseUtils.getLongitude() + "");
        publishParams.put("sbID", BaseUtils.getImei(this));
        Photo selectedVideo = null;
        // With no selected media, imageUrls is left untouched and no picture field value is set.
        if (!selectedPhotos.isEmpty()){
            imageUrls.clear();
            for (Photo photo:selectedPhotos) {
                if(photo.getUploadPath().toLowerCase().startsWith("http")){
                    try {
                        photo.setUploadPath(new URL(photo.getUploadPath()).getPath().substring(1));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                if(!BaseUtils.isEmptyOrNull(photo.getUploadPath())){
                    // Any path ending in .mp4 counts as the video; if several match, the last one
                    // is sent.
                    if(!photo.getUploadPath().endsWith(".mp4")){
                        imageUrls.add(photo.getUploadPath());
                    } else {
                        selectedVideo = photo;
                    }
                }
            }
            // Stores the joined image paths under the picture key through setFieldValue before the
            // stored fields are copied into the map.
            setFieldValue(getPictureKey(), joinList(imageUrls));
            if(selectedVideo != null){
                publishParams.put("video", selectedVideo.getUploadPath());
                publishParams.put("videopic", selectedVideo.getPhoto());
            }
        }

        // Only edits carry _id; if the draft has none, the failure is logged and the request goes
        // out without it.
        if(!isNewPublish) {
            try {
                publishParams.put("_id", draftJson.getString("_id"));
                DebugLog.logMessage(TAG, "publish_id" + draftJson.getString("_id"));
            } catch (Exception e) {
                DebugLog.logMessage(TAG, "_id 获取失败" + e.getMessage());
            }
        }
        DebugLog.logMessage(TAG, "publishtoken" + UserSession.token);
        DebugLog.logMessage(TAG, "publishversion202211263");
        DebugLog.logMessage(TAG, "publishclassify" + classifyId);
        DebugLog.logMessage(TAG, "publishdomain_id" + AppSettings.currentThemeId);
        DebugLog.logMessage(TAG, "publishphoto" + joinList(imageUrls));
        DebugLog.logMessage(TAG, "publiship" + BaseUtils.getConfigValue(this));
        DebugLog.logMessage(TAG, "publishlat" + latitude);
        DebugLog.logMessage(TAG, "publishlng" + longitude);
        // Copies every bean with a non-empty field name, turning empty values into "". Because
        // this runs after the fixed keys, a bean named like one of them (for example "lat")
        // overrides that key.
        for (int i = 0; i < fieldHistory.size(); i++) {
            ArrayList<PublishStoreBean> tempBeans = fieldHistory.get(i);
            for (int j = 0; j < tempBeans.size(); j++) {
                PublishStoreBean bean = tempBeans.get(j);
                // Certificate values get the same URL-to-path reduction as photos, and the change
                // is written back into the bean.
                if(bean.getField().equals("zhengshu")){
                    String value = bean.getValue();
                    if(value.toLowerCase().startsWith("http")){
                        try {
                            bean.setValue(new URL(value).getPath().substring(1));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if(!BaseUtils.isEmptyOrNull(bean.getField())){
                    if(BaseUtils.isEmptyOrNull(bean.getValue())) {
                        bean.setValue("");
                    }
                    publishParams.put(bean.getField(), bean.getValue());
                    DebugLog.logMessage(TAG, "publishfiledSSSSSSSSSSSSSSSS" + bean.getField() + "-----value" + bean.getValue());
                }
            }
        }

        // Only the pet classify sends the pet trade code.
        if(classifyId == 283) {
            publishParams.put("pet_trade", petTrade);
        }
        return publishParams;
    }

    /**
     * 从缓存的表单配置中读取指定类型在当前分类下的值
     */
    private String readFormValue(String type) {
        // Looks up data.form.<type>.<classifyId> in the cached node-fields file; for example, with
        // type "x" and classifyId 171 it returns form.x["171"].
        try {
            String content =
                    FileUtil2.readCacheFile(ContentCache.getInstance().getCacheDirectory(getApplicationContext()) .getPath()+ "/" + FileUtil2.nodeFieldsFileName);
            JSONObject o = new JSONObject(content);

            JSONObject o3 = o.getJSONObject("data");
            JSONObject form = o3.getJSONObject("form");
            if (form.has(type)) {
                JSONObject array = form.getJSONObject(type);
                if(array.has(classifyId + "")){
                    return array.getString(classifyId + "");
                }
            }

        } catch (JSONException e) {
            // A malformed file or a missing data/form object ends here, and the method returns
            // null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a list only for the picture key, and only when its array is non-empty; every element
     * is turned into text.
     */
    private List<String> getFieldList(JSONObject object, String field) {
        try {
            JSONArray resData = object.getJSONArray(field);
            List<String> loadList = new ArrayList<>();
            if(field.equals(getPictureKey())) {
                if(resData != null && resData.length() > 0) {
                    for (int i = 0; i < resData.length(); i++) {
                        String res = resData.get(i) + "";
                        loadList.add(res);
                    }
                    return loadList;
                }
            }
        } catch (Exception e) {
            // Missing keys and non-array values are logged here, and the method returns null.
            DebugLog.logWarning(TAG, "getFieldStr lifeInfo e", e.getMessage());

        }
        return null;
    }

    /**
     * Business listings (281) join the industry, company name and service type. All other
     * categories choose a pattern by the pet trade code.
     */
    private String buildTitle() {
        if(classifyId == 281) {
            return pageTitle + " " + getStoreValue("hangye") + " " + getStoreValue("companyname") + " " + getStoreValue("service_type");
        } else {
            switch (petTrade) {
                case "1550482512":
                    // A count prefix is added only when pet_nums has a value; "3" becomes "3只",
                    // directly followed by sex, breed and post type.
                    return pageTitle + " " + (TextUtils.isEmpty(getStoreValue("pet_nums")) ? "" : getStoreValue("pet_nums") + "只") + getStoreValue("pet_sex") + getStoreValue("breed") + getStoreValue("post_type");
                case "1550482522":
                    return pageTitle + " " + (TextUtils.isEmpty(getStoreValue("pet_nums")) ? "" : getStoreValue("pet_nums") + "只") + getStoreValue("pet_sex") + getStoreValue("breed") + getStoreValue("post_type");
                case "1550482532":
                    return pageTitle + " " + (TextUtils.isEmpty(getStoreValue("pet_nums")) ? "" : getStoreValue("pet_nums") + "只") + getStoreValue("pet_sex") + getStoreValue("breed") + getStoreValue("post_type");
                // This code leaves out count and sex, so only breed and post type follow the page
                // title.
                case "1550482542":
                    return pageTitle + " " + getStoreValue("breed") + getStoreValue("post_type");
            }
        }
        // Reached when the pet trade code matches none of the cases; it uses the same pattern as
        // the first three codes.
        return pageTitle + " " + (TextUtils.isEmpty(getStoreValue("pet_nums")) ? "" : getStoreValue("pet_nums") + "只") + getStoreValue("pet_sex") + getStoreValue("breed") + getStoreValue("post_type");
    }


    /**
     * The yellow-page flag takes precedence over classifyId. Classify 283 returns draftText, so
     * resolvePetCategory must have run first. Unlisted ids return their number as text, e.g. 163
     * gives "163".
     */
    private String getCategoryKey() {
        if (isYellowPage) {
            return "yellowpage";
        }
        switch (classifyId) {
            case 171:
                return "market"; // 生活市场
            case 281:
                return "business";// 商家
            case 283:
                return draftText;// 萌宠
            case 173:
                return "book";
            default:
                return classifyId + "";
        }
    }


    /**
     * Depends on DatePicker's internal view hierarchy; it hides the second and third child of the
     * inner picker row, and the casts fail if that layout differs.
     */
    private void hideDatePickerParts(DatePicker datePicker) {
        // 获取DatePicker的子视图
        ViewGroup dateViewGroup = (ViewGroup) datePicker.getChildAt(0);
        LinearLayout llPickers = (LinearLayout) dateViewGroup.getChildAt(0);
        View dayPicker = llPickers.getChildAt(1);
        View yearPicker = llPickers.getChildAt(2);
        // Hide the view
        dayPicker.setVisibility(View.GONE);
        yearPicker.setVisibility(View.GONE);
    }

    /**
     * Tags not listed here leave locationName unchanged.
     */
    private void updateTitleByPrevious() {
        if ("SchoolBookActivity".equals(fromTag)) {
            locationName = "主页";
        } else if ("HouseRentActivity".equals(fromTag)) {
            locationName = "主页";
        } else if ("YellowPgeListActivity".equals(fromTag)) {
            locationName = "列表";
        }else if ("LifePublishIndexActivity".equals(fromTag)) {
            locationName = "选择发布类别";
        }else if ("LifeMarketActivity".equals(fromTag)) {
            locationName = "主页";
        }else if ("LifeListActivity".equals(fromTag)){
            locationName = "列表";
        }else if ("CarSalesActivity".equals(fromTag)){
            locationName = "主页";
        }
    }

    /**
     * Binds the certification hint, form container, scroll view, agreement text and publish
     * button, and wires their clicks.
     */
    private void initViews() {
        certStatusView = (TextView)findViewById(R.id.tv_hint);
        certStatusView.setOnClickListener(this);
        fieldContainer = (LinearLayout) findViewById(R.id.ll_publish);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.smoothScrollTo(0, 0);

        TextView publish_agreement = (TextView) findViewById(R.id.publish_agreement);
        String text = publish_agreement.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // The highlighted span covers the agreement phrase built from the app name, so it follows
        // whatever name the string resource holds.
        int indexOf = text.indexOf("「"+getString(R.string.app_name) + "APP信息发布协议」");
        int length = ("「"+getString(R.string.app_name) + "APP信息发布协议」").length();
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#E15F45")),indexOf, indexOf + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //注意，第二个参数是开始位置，第三个参数是结束位置
        publish_agreement.setText(style);
        publish_agreement.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NewsUtils.openNewsWithTab(LifePublishActivity.this, "101709556325009", "0", "信息发布协议", "", "信息发布协议");
            }
        });


        titleView = (TextView) findViewById(R.id.btn_publish);
        titleView.setOnClickListener(this);

        // The publish button gets a solid red background with 20dp corners, converted to pixels
        // for the device density.
        int cornerRadius = BaseUtils.dpToPx(this, 20.0F);
        int fillColor = Color.parseColor("#e22a1e");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        titleView.setBackground(gradientDrawable);
    }


    /**
     * Takes the pet trade code from the draft only when none is set yet. A missing code returns
     * early, and an unknown code leaves draftText as it was.
     */
    private void resolvePetCategory() {
        if(TextUtils.isEmpty(petTrade)){
            if(draftJson != null) {
                petTrade = getFieldStr(draftJson, "pet_trade");
            }
        }
        if(TextUtils.isEmpty(petTrade)) {
            return;
        }
        switch (petTrade) {
            case "1550482512":// 猫
                draftText = "pet_cat";
                break;
            case "1550482522"://狗
                draftText = "pet_dog";
                break;
            case "1550482532"://动植物
                draftText = "animal_plant";
                break;
            case "1550482542"://用品
                draftText = "pet_products";
                break;
        }
    }

    /**
     * Restores draft media into selectedPhotos: the video goes first, then each stored image path.
     */
    private void initPhotoGrid(View photoView) {
        photoGrid = (MyGridView) photoView.findViewById(R.id.noScrollgridview);
        emptyView = photoView.findViewById(R.id.rl_add_select);
        addCountView = (TextView)photoView.findViewById(R.id.tv_add_count);
        addCountView.setText("添加照片 ，最多" + ImageConfig.getMaxCount() + "张");
        emptyView.setOnClickListener(this);
        if (draftJson != null) {
            String video = getFieldStr(draftJson, "video");// 发布视频字段
            String videopic = getFieldStr(draftJson, "videopic");// 视频缩略图字段
            if (!BaseUtils.isEmptyOrNull(video)) {
                Photo item = new Photo();
                item.setPath(video);
                item.setMimetype("video");
                item.setUploadPath(video);
                item.setPhoto(videopic);
                selectedPhotos.add(item);
            }
            List<String> photos = getFieldList(draftJson, getPictureKey());// 发布图片字段
            if (photos != null && !photos.isEmpty()) {
                for (int i = 0; i < photos.size(); i++) {
                    Photo item = new Photo();
                    item.setPath(photos.get(i));
                    item.setUploadPath(photos.get(i));
                    item.setMimetype("image");
                    selectedPhotos.add(item);
                }
                // When there is room below the maximum and the last entry has a path, an entry
                // with an empty path is appended. For example, with a maximum of 9, one video plus
                // 3 images gives 4 entries, so a fifth empty one is added.
                if (selectedPhotos.size() < ImageConfig.getMaxCount()) {
                    Photo photo = selectedPhotos.get(selectedPhotos.size() - 1);
                    if (!BaseUtils.isEmptyOrNull(photo.getPath())) {
                        Photo addItem = new Photo();
                        addItem.setPath("");
                        selectedPhotos.add(addItem);
                    }
                }
            }
        }
        // Exactly one of the grid and the empty add area is visible, depending on whether any
        // media is selected.
        if (selectedPhotos.isEmpty()) {
            photoGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            photoGrid.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        // Classify 9999 hides the grid whatever media is selected.
        if (this.classifyId == 9999) {
            photoGrid.setVisibility(View.GONE);
        }
        photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PhotoGridAdapter(this, R.layout.item_published_grida);
        photoGrid.setAdapter(adapter);
        // Only edits hand the restored list to the adapter; new listings start with an empty
        // adapter.
        if (!isNewPublish) {
            adapter.setPhotos(selectedPhotos);
        }

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a grid item only checks the storage read and write permissions, and
                // requests them with request code 63 when either is missing.
                int hasTakePhothoPermission = ContextCompat.checkSelfPermission(LifePublishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                int hasWriteSdPermission = ContextCompat.checkSelfPermission(LifePublishActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasTakePhothoPermission != PackageManager.PERMISSION_GRANTED ||
                        hasWriteSdPermission != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(LifePublishActivity.this, BaseUtils.STORAGE_PERMISSIONS, 63);
                }
            }
        });
    }

    /**
     * Same restore logic as initPhotoGrid, but it uses the single-item layout, tags the empty area
     * "1", sets no count label and never changes the empty area's visibility.
     */
    private void initPhotoGridSingle(View photoView) {
        photoGrid = (MyGridView) photoView.findViewById(R.id.noScrollgridview);
        emptyView = photoView.findViewById(R.id.rl_add_select);
        emptyView.setTag("1");
        emptyView.setOnClickListener(this);
        if (draftJson != null) {
            String video = getFieldStr(draftJson, "video");// 发布视频字段
            String videopic = getFieldStr(draftJson, "videopic");// 视频缩略图字段
            if (!BaseUtils.isEmptyOrNull(video)) {
                Photo item = new Photo();
                item.setPath(video);
                item.setMimetype("video");
                item.setUploadPath(video);
                item.setPhoto(videopic);
                selectedPhotos.add(item);
            }
            List<String> photos = getFieldList(draftJson, getPictureKey());// 发布图片字段
            if (photos != null && !photos.isEmpty()) {
                for (int i = 0; i < photos.size(); i++) {
                    Photo item = new Photo();
                    item.setPath(photos.get(i));
                    item.setUploadPath(photos.get(i));
                    item.setMimetype("image");
                    selectedPhotos.add(item);
                }
                if (selectedPhotos.size() < ImageConfig.getMaxCount()) {
                    Photo photo = selectedPhotos.get(selectedPhotos.size() - 1);
                    if (!BaseUtils.isEmptyOrNull(photo.getPath())) {
                        Photo addItem = new Photo();
                        addItem.setPath("");
                        selectedPhotos.add(addItem);
                    }
                }
            }
        }
        if (selectedPhotos.isEmpty()) {
            photoGrid.setVisibility(View.GONE);
        } else {
            photoGrid.setVisibility(View.VISIBLE);
        }
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        if (this.classifyId == 9999) {
            photoGrid.setVisibility(View.GONE);
        }
        photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new PhotoGridAdapter(this, R.layout.item_published_grida_1);
        photoGrid.setAdapter(adapter);
        if (!isNewPublish) {
            adapter.setPhotos(selectedPhotos);
        }

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int hasTakePhothoPermission = ContextCompat.checkSelfPermission(LifePublishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                int hasWriteSdPermission = ContextCompat.checkSelfPermission(LifePublishActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasTakePhothoPermission != PackageManager.PERMISSION_GRANTED ||
                        hasWriteSdPermission != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(LifePublishActivity.this, BaseUtils.STORAGE_PERMISSIONS, 63);
                }
            }
        });
    }
}
