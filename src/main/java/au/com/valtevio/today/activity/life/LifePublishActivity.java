/*
 * Drives the screen for publishing or editing a classified listing, keeping form state, the chosen
 * category and the picked media in instance fields. When a draft is being edited, draftJson
 * supplies the stored video, pictures and pet category. The grid setup methods load that media
 * into the static selectedPhotos list, so draftJson, classifyId and isNewPublish must be set
 * before either of them runs. The user's field choices live in fieldHistory. buildTitle and
 * buildPublishParams read those entries and selectedPhotos to build the listing title and the flat
 * string map sent on publish.
 *
 * Builds a publishing form for a life-category post and submits it. A JSON schema read from an app
 * asset is split into ordered groups of field beans, section headers are added, and each bean is
 * bound into the form. Radio choices on the jy_xingzhi or postor fields call popFieldHistory to
 * switch which groups apply. Photos come from a picker popup or a recorder activity. The dealer
 * lookup and the upload go through repositories, and their results reach handleMessage as Message
 * objects. fieldHistory, sectionTitles and fieldContainer must be set up before loadFields runs,
 * and selectedPhotos is static, so every instance shares it.
 *
 * Drives a form for publishing a local listing. The form's fields come from PublishStoreBean
 * groups, and fieldHistory holds those groups with the one now shown at its end. Saved draft
 * values (draftJson) are topped up from dealerJson and prefill checkbox fields, and one
 * certificate image is uploaded, tracked by certState and certValue. Before submitting,
 * validateRequiredFields copies certValue into the "zhengshu" field, so an upload must succeed
 * first for it to count. After publishing, showPublishResult broadcasts success and moves on to a
 * verification or completion screen.
 *
 * Builds a dynamic publish form. addFieldView turns one PublishStoreBean into a row inflated into
 * fieldContainer. The row kind is picked from the bean's type, or for a few rows from its field
 * name. Every row is prefilled from draftJson and writes the user's choice back into the bean
 * through setValue: by a ValueTextWatcher, a bottom popup, or a screen started for a result after
 * currentField is set. addFieldWithCheck runs first and may relabel or drop the certificate
 * fields. Shared state: classifyId changes hints and skips image rows, certState and certValue
 * drive the certificate row, courseOptions holds the parsed course entries, and domainId holds the
 * city used by the suburb pickers.
 *
 * Builds the rows of a publish form, one row per PublishStoreBean descriptor, choosing a layout
 * from the bean's type and, in a few cases, its field name. Each row is pre-filled from draftJson
 * through getFieldStr or from the current user session. Each row gets listeners that write the
 * user's choice back into the same bean through setValue. Pickers that need another screen are
 * started for a result; currentField records which field the result belongs to, and the request
 * code tells which kind of picker answered. draftJson, fieldContainer and classifyId must be set
 * before addField runs, because every branch reads them while building the row.
 *
 * Runs a dynamic publish form: field rows are filled from picker screens, photos and one video can
 * be attached, and the post is sent after a captcha check, with a draft kept in SharedPreferences.
 * A picker result comes back through onActivityResult, which finds the calling row by the tag held
 * in currentField, updates its labels and writes the chosen value into fieldHistory via
 * setFieldValue. saveDraft turns fieldHistory, the attached media and the certificate value into
 * JSON stored under a key built from classifyId (plus petTrade for 283). Loaded form data and
 * publish responses arrive as messages in handleMessage. Publishing runs onClick, then
 * validateRequiredFields, then validateAndPublish, then uploadPost.
 *
 * Runs the screen for composing or editing a post in a life or yellow-page category, driven by the
 * category id and name passed in the launching intent. onCreate reads those extras, parses an
 * optional "modifyinfo" JSON for editing, builds the views, then restores or offers a local draft
 * kept in SharedPreferences under a per-category key. Photos and videos live in the static
 * selectedPhotos list, which PhotoGridAdapter renders and ends with an empty-path "add"
 * placeholder. Each real item starts uploading through UploadRepository as soon as it is bound,
 * with progress and errors shown on its own ProcessImageView. EventBus is registered in onCreate
 * and unregistered in onDestroy; onStop saves a draft when isEdited() reports changes, unless the
 * post has been published.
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
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolSearchItem;
import au.com.valtevio.today.activity.SearchSchoolFrom.SearchSchoolFrom;
import au.com.valtevio.today.adapters.life.LifeRadioAdapter;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.glide.GlideApp;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.CaptchaValidator;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.MediaPickerLauncher;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.EditTextWithScrollView;
import au.com.valtevio.today.views.ProcessImageView;
import au.com.valtevio.today.views.RoundedBackgroundSpan;
import au.com.valtevio.today.views.autolable.AutoLabelUI;
import au.com.valtevio.today.views.autolable.Label;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import au.com.valtevio.today.event.LoginEvent;
import au.com.valtevio.today.event.SelectPicEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import app.callback.ProgressListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.HttpException;

// Publish form screen: builds a view for each form field bean and wires its click and text handlers.
/**
 * Handles its own clicks through View.OnClickListener; the certification hint, the publish button
 * and the empty photo area all register this activity as their listener.
 *
 * The form is driven by fieldHistory, a list of field groups, plus the shared selectedPhotos list.
 * Async results from the repositories and the geocoder write back into this instance's fields.
 *
 * 便民信息发布
 *
 * Publish screen whose field rows are built by addField. Most rows carry their field name under
 * tag_first, so later code can find a row by tag, as the book_version handler does with
 * findChildByTag.
 *
 * Screen for publishing a life / yellow-page post, with a locally saved draft.
 *
 * Implements OnClickListener because onCreate registers the activity itself as the back button's
 * click handler.
 */
public class LifePublishActivity extends SwipeActivity implements View.OnClickListener {
    private final static int MSG_DEALER = 82;
    private final static int MAX_HEIGHT = 1024;
    private final static int MAX_IMAGE_HEIGHT = 768;

    private final int cancelCode = 1;
    private final int saveDraftCode = 2;
    private final int publishCode = 3;
    /**
     * Message code that handleMessage treats as a successful publish: it tracks the event, removes
     * the saved draft and shows the result.
     */
    private final static int CODE_PET_DOG = 866;
    private final static int CODE_PET_CAT = 865;
    /**
     * Message code handled in handleMessage: the progress dialog is closed and the response goes
     * to UserSession.handleLoginResponse.
     */
    private final static int CODE_ANIMAL_PLANT = 868;
    private final static int CODE_PET_PRODUCTS = 867;
    /**
     * Category key for the pet classify (283), filled in by resolvePetCategory from the pet trade
     * code and returned by getCategoryKey.
     */
    private String draftText;
    /**
     * Appended to classifyId 283 to build the shared-preferences key of a saved draft.
     */
    private String petTrade;//判断是哪个宠物分类
    /**
     * Set on a successful upload to entry[1] followed by entry[0]; read by openPicPreview and
     * copied into the "zhengshu" field during validation.
     *
     * Certificate value copied from the draft when the certificate row is built.
     */
    private String certValue;
    public static final String TAG = "LifePublishActivity";

    /** Domain/section IDs */
    /**
     * Starts at 163; the methods below branch on 171, 173, 281, 283 and 9999, and its decimal text
     * is the "classify" parameter and the key into the cached form config.
     *
     * Compared with fixed ids (163, 164, 167, 173) to change hints and to skip the image rows.
     *
     * Category id that changes how rows are built. With 164 both image branches are skipped. 163
     * and 167 change the price hint, and 173 keeps the long-text hint from the layout.
     */
    private int classifyId = 163;
    /**
     * City id for the global_placa row. It starts as AppSettings.currentThemeId, is replaced by
     * the draft's domain_id when present, and is sent to LifePublishSortViewActivity as
     * "domain_id".
     *
     * Region id for the global_placa row. It starts as AppSettings.currentThemeId, is replaced by
     * the draft's domain_id when present, and is passed to LifePublishSortViewActivity.
     *
     * Written to the draft as "domain_id" and replaced when a different area key comes back from
     * the 4608 picker.
     */
    private int domainId = AppSettings.currentThemeId;
    /**
     * Captures domainId's value at construction, before anything later changes domainId.
     */
    private int defaultDomainId = domainId;
    /**
     * Decides what a tap on the certificate row does. 2 opens showVideoSelector, 3 opens
     * openPicPreview, and any other value ignores the tap. A prefilled certificate sets it to 3.
     *
     * Drives the certificate row's click. State 2 opens showVideoSelector and state 3 opens
     * openPicPreview. addField sets 3 when the draft already holds a certificate value; any other
     * state makes the click do nothing.
     */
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

    /**
     * Sent to PublishCourseActivity as the Serializable extra data. A non-null list must be of a
     * Serializable implementation such as ArrayList, or the cast fails when the row is clicked.
     */
    /**
     * Course entries parsed from a dialog field's value. It is cleared and refilled on each build,
     * and passed whole to PublishCourseActivity, so at launch the list object must be
     * Serializable.
     */
    /** 课程数据 */
    public List<PublishCourseActivity.CourseItem> courseOptions = new ArrayList<>();
    protected List<View> fieldViews = new ArrayList<>();

    private String categoryName;
    private String pageTitle;
    /** Photo grid for image field type */
    private MyGridView photoGrid;
    private LinearLayout contentLayout;
    /**
     * Parent of every row that addFieldView builds. The book_version logic looks up the newold and
     * book_notes rows in it through findChildByTag.
     *
     * Parent of all field rows. Rows are inflated without attaching, then added at the end of
     * addField, so rows appear in call order.
     */
    private LinearLayout fieldContainer;

    private final static int BUFFER_SIZE = 1024 * 4;
    /**
     * Used as the request code for the camera activity, so its result returns to onActivityResult
     * with this code.
     */
    private final static int BUFFER_SIZE_MEDIUM = 1024 * 4 + 256;
    private final static int BUFFER_SIZE_LARGE = 1024 * 4 + 512;

    protected LinearLayout contentLayout2;

    private PhotoGridAdapter adapter;
    private Bitmap bitmap;
    /**
     * Static, so it outlives any one instance; onDestroy clears it, and setPhotos replaces the
     * reference with whatever list it is given, so the adapter, uploaders and delete buttons all
     * read the same list.
     */
    /**
     * Static, so the same list is shared by every instance of this screen and outlives it;
     * onActivityResult adds to it and saveDraft turns it into the picture and video entries.
     */
    /**
     * Static list, so it is shared by every instance and outlives this screen.
     */
    /**
     * Static, so the photo selection is shared by every instance of this screen and outlives any
     * single one.
     */
    /**
     * Static, so the list is shared by every instance and outlives the activity; showPublishResult
     * uses the path of its first entry as the share image.
     */
    /**
     * Static, so the list outlives the activity and is shared by all instances. The picker
     * callback rebuilds it in place rather than replacing the reference.
     */
    // 存储图片选取器选取的数据
    public static List<Photo> selectedPhotos = new ArrayList<>();
    /**
     * Null for a brand-new listing; when editing, it supplies _id, video, videopic, the picture
     * array and pet_trade.
     *
     * Field values keyed by field name; may stay null until mergeDraftFields needs to write into
     * it.
     *
     * Saved form values, read by field name through getFieldStr to prefill every row kind.
     *
     * Saved draft that addField reads field values from; every branch looks values up by the
     * bean's field name.
     *
     * Parsed from the "modifyinfo" extra when an existing post is edited, or set by setDraftData
     * when a saved draft is applied; otherwise null for a new post or when that JSON fails to
     * parse.
     */
    private JSONObject draftJson;
    /**
     * Read through isEdited() in onStop to decide whether to save a draft; createVideoThumbnail
     * sets it back to false on every call.
     */
    private boolean edited = false;
    /**
     * Set to false while loadFields rebuilds the form and to true when it finishes. Radio
     * listeners that fire during the rebuild therefore pass false to popFieldHistory.
     */
    private boolean hasPendingChange;
    private View emptyView;

    private int columnCount;

    private Dialog closeDialog;

    private View photoView;

    private JSONObject dealerJson;
    /**
     * Set to true once a single-photo image_1 row has been added.
     *
     * When true, emptyView stays hidden even after setPhotos empties and hides the photo grid.
     */
    boolean hasRadioField = false;

    /**
     * Picks the section label sent with the publish tracking event.
     */
    private boolean isYellowPage = false;

    private JSONObject requestParams = new JSONObject();

    private RelativeLayout dialogParent;
    /**
     * Cleared and rebuilt on each buildPublishParams call that has selected media; it holds only
     * non-video upload paths.
     *
     * Rebuilt by saveDraft from selectedPhotos each time there is at least one photo; it is left
     * as it was when selectedPhotos is empty.
     */
    private List<String> imageUrls = new ArrayList<>();

    private long startTime = 0;

    /** Form fields, grouped */
    /**
     * Each entry is a field group; the last entry is the group currently on screen, and validation
     * walks all groups in order.
     */
    /**
     * One entry per root key of the category schema, each sorted by order. It is rebuilt on every
     * loadFields call and read by bindFields and isEdited.
     */
    /** 缓存选中数据的历史 */
    private ArrayList<ArrayList<PublishStoreBean>> fieldHistory = new ArrayList<>();
    private ImageView headerImage;
    private ScrollView scrollView;

    private ProgressDialog progressDialog;
    private UploadRepository repository;

    /**
     * For special categories this holds the schema's last group, which loadFields removes from
     * fieldHistory after merging draft values into it.
     */
    private ArrayList<PublishStoreBean> mainFields;
    private ArrayList<PublishStoreBean> alternateFields;

    /**
     * When false, the draft's _id is sent with the publish request and the restored photos are
     * handed to the grid adapter.
     *
     * When false, text rows copy the bean's current value into their EditText after the watcher is
     * attached.
     *
     * True when there is no modify info or it failed to parse; only then does onCreate offer the
     * resume-draft dialog.
     */
    private boolean isNewPublish = true;
    private TextView titleView;
    /**
     * Indexed 0 to 3: index 0 heads the first group, the middle indices head the intermediate
     * groups, and index 3 heads the closing group.
     */
    private String[] sectionTitles = {"分类信息标题", "分类基本信息", "分类描述信息", "分类信息联系方式"};

    /**
     * Remembers which field opened the domain picker, so the result of request 4608 can be matched
     * back to it.
     *
     * Name of the field whose picker screen or popup is open. It is set just before each
     * startActivityForResult, so results that share a request code can be matched to the right
     * field.
     *
     * Name of the field whose picker was last opened. It is written just before each
     * startActivityForResult, so a result can be matched to its row.
     */
    private String currentField = "";

    private List<String> fieldNames = new ArrayList<String>();

    private boolean backPressed = false;
    private ProgressBar progressBar;

    private boolean dataLoaded = false;
    private TextView addCountView;
    private static final int CODE_768 = 768;
    private static final int REQUEST_CODE_VIDEO = 4096;
    private String editPostId;
    private String postId;
    private boolean useVideoPlayer;
    private UploadRepository uploadRepository;
    private int photoWidth;
    private int imageType;
    private int videoType;
    private int triggerIndex;
    private boolean isEditMode;
    private int domainClassifyId;
	private View headerView;
	/**
	 * Written only through setStatusText; its text and colour follow certState through upload,
	 * failure and success.
	 *
	 * Status text of the certificate (zhengshu) row; it is reassigned each time such a row is
	 * inflated, so it always points at the newest one.
	 */
	TextView certStatusView2; //证书状态描述
	private int configValue;
	public List<PublishCourseActivity.CourseItem> courseItems;
    private int maxCount;
    private int minCount;

    private TextView certStatusView;
    private Dialog cancelDialog;

    private RelativeLayout draftContainer;

    /**
     * Guards against a second publish while one is in flight: set before the captcha starts and
     * cleared when required fields fail validation or when the captcha or the publish request
     * ends.
     */
    private boolean backPressFlag;
    private boolean published;
    /**
     * Set once the form data message has been handled, so a later setDraftData call knows the
     * fields can be reloaded right away.
     */
    private boolean dataLoadedFlag;
    private JSONObject draftData;
    private JSONObject configJson;
    private TextView hintView;
    boolean isSpecialSectionReady;
    private static final int REQUEST_CODE_FIRST = 4096;
    private static final int REQUEST_CODE_SECOND = 4352;
    private static final int REQUEST_CODE_THIRD = 4608;
    private int firstValue;
    private int secondValue;
    private int thirdValue;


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
        publishParams.put("sbID", BaseUtils.loadClientId(this));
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
            JSONObject root = new JSONObject(content);

            JSONObject data = root.getJSONObject("data");
            JSONObject form = data.getJSONObject("form");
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

                    ActivityCompat.requestPermissions(LifePublishActivity.this, BaseUtils.storagePermissions, 63);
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

                    ActivityCompat.requestPermissions(LifePublishActivity.this, BaseUtils.storagePermissions, 63);
                }
            }
        });
    }

    /**
     * Rebuilds fieldHistory from the schema under data → category key. Each root key becomes one
     * group, and each sub-key becomes one bean with field, label, type, require, vid, keyboard and
     * an optional numeric order. Any exception, such as a missing required key or a non-numeric
     * order, is logged, and a call made with false restarts once with true. Only the try block's
     * success path goes on to the header insertion and bindFields.
     */
    private void loadFields(boolean onlyRootSelectable) {
        String jsonStr = "";
        hasPendingChange = false;
        try {
            InputStream is = getAssets().open(FileUtil2.nodeFieldsFileName);
            jsonStr = ContentCache.getInstance().readStream(is);
            String categoryKey = getCategoryKey();
            new StringBuilder().append(isYellowPage).append("AAAA").append("yellowpage");

            JSONObject resultJSON = new JSONObject(jsonStr);
            JSONObject dataJSON = resultJSON.getJSONObject("data");
            dataJSON = dataJSON.getJSONObject("" + categoryKey);

            // The keys are copied first because the loop reads dataJSON again while iterating.
            Iterator rootJSON = DataUtil.copyIterator(dataJSON.keys());
            fieldHistory.clear();

            while (rootJSON.hasNext()) {//遍历JSONObject
                String key_root = (String) rootJSON.next();
                DebugLog.logMessage(TAG, "root key value" + key_root + " " + categoryKey + " " + dataJSON.toString());
                Iterator subObj = DataUtil.copyIterator(((JSONObject) dataJSON.get(key_root)).keys());
                ArrayList<PublishStoreBean> listData = new ArrayList<PublishStoreBean>();
                while (subObj.hasNext()) {
                    String key_sub = (String) subObj.next();
                    JSONObject jsonObject = dataJSON.getJSONObject(key_root).getJSONObject(key_sub);
                    PublishStoreBean bean = new PublishStoreBean();
                    bean.setField(jsonObject.getString("field"));
                    bean.setNote(jsonObject.optString("note"));
                    bean.setLabel(jsonObject.getString("label"));
                    bean.setType(jsonObject.getString("type"));
                    bean.setRequire(jsonObject.getString("require"));

                    new StringBuilder().append(jsonObject.getString("field")).append(" ")
                            .append(jsonObject.getString("require"));
                    bean.setVid(jsonObject.getString("vid"));
                    bean.setKeyboard(jsonObject.getString("keyboard"));
                    String order = jsonObject.getString("order");
                    if (!BaseUtils.isEmptyOrNull(order)) {
                        bean.setOrder(Integer.parseInt(order));
                    }
                    listData.add(bean);
                }

                // Sorts ascending by order; for example, orders 3, 1, 2 become 1, 2, 3. Equal
                // orders return 0 and keep their relative position, since Collections.sort is
                // stable.
                Collections.sort(listData, new Comparator<PublishStoreBean>() {
                    @Override
                    public int compare(PublishStoreBean o1, PublishStoreBean o2) {
                        if (o2.getOrder() > o1.getOrder()) {
                            return -1;
                        } else if (o2.getOrder() < o1.getOrder()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                // fieldHistory was cleared above, so this runs only for the first group and wipes
                // the previously bound views before the new beans are bound.
                if (fieldHistory.isEmpty()) {
                    fieldContainer.removeAllViews();
                }
                fieldHistory.add(listData);
            }

            for (int i = 0; i < fieldHistory.size(); i++) {
                ArrayList<PublishStoreBean> listData = fieldHistory.get(i);
                // In the first group the header is inserted just before the bean whose field is
                // "title". For example, with a title at index 2, the header takes index 2 and the
                // title moves to 3. With no title bean, the first group gets no header.
                if (i == 0) {
                    int specialFieldPos = -1;
                    for (int j = 0; j < listData.size(); j++) {
                        if (listData.get(j).getField().equals("title")) {
                            specialFieldPos = j;
                            break;
                        }
                    }

                    if (specialFieldPos != -1) {
                        PublishStoreBean bean = new PublishStoreBean();
                        bean.setType("custom_title");
                        bean.setLabel(sectionTitles[0]);
                        listData.add(specialFieldPos, bean);
                    }
                } else if (i < getLastSelectableIndex(fieldHistory)) {
                    PublishStoreBean bean = new PublishStoreBean();
                    bean.setType("custom_title");
                    bean.setLabel(sectionTitles[i]);
                    listData.add(0, bean);
                }
            }
            DebugLog.logMessage(TAG, "listdata final" + fieldHistory);
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "errorMsg" + e.getMessage());
            if (!onlyRootSelectable) loadFields(true);
            return;
        }

        // The same header bean instance is inserted into both mainFields and the second-to-last
        // group. The last group is then dropped from fieldHistory, so only the second-to-last
        // group is bound. popFieldHistory receives true when a dealer record was loaded.
        if (isSpecialCategory()) {
            mainFields = fieldHistory.get(fieldHistory.size() - 1);
            mergeDraftFields();
            PublishStoreBean bean = new PublishStoreBean();
            bean.setType("custom_title");
            bean.setLabel(sectionTitles[3]);
            (mainFields).add(0, bean);
            alternateFields = fieldHistory.get(fieldHistory.size() - 2);
            (alternateFields).add(0, bean);
            fieldHistory.remove(fieldHistory.size() - 1);
            popFieldHistory((dealerJson != null), false);

        } else {
            // In ordinary categories the last group keeps its place in fieldHistory and gets the
            // sectionTitles[3] header at position 0.
            alternateFields = fieldHistory.get(fieldHistory.size() - 1);
            PublishStoreBean bean = new PublishStoreBean();
            bean.setType("custom_title");
            bean.setLabel(sectionTitles[3]);
            (alternateFields).add(0, bean);
        }
        bindFields(fieldHistory);
        // Set only after binding, so radio defaults applied while binding do not see a pending
        // change.
        hasPendingChange = true;
    }

    /**
     * Walks fieldHistory rather than the argument. Each bean is handed to addFieldWithCheck with
     * two flags. The first is true when no draft is loaded. The second is true when the group's
     * first bean carries the sectionTitles[3] label, meaning it is a group that got that header in
     * loadFields.
     */
    private void bindFields(ArrayList<ArrayList<PublishStoreBean>> listFields) {
        for (int i = 0; i < fieldHistory.size(); i++) {
            ArrayList<PublishStoreBean> listData = fieldHistory.get(i);
            for (int j = 0; j < listData.size(); j++) {
                PublishStoreBean bean = listData.get(j);
                boolean noDraft = (draftJson == null);
                // Every group is expected to be non-empty here, because get(0) is read for each
                // bean.
                String firstLabel = listData.get(0).getLabel();
                boolean groupEnabled = firstLabel.equals(sectionTitles[3]);
                addFieldWithCheck(bean, noDraft, groupEnabled);
            }
        }
    }

    /**
     * Adds one borderless radio button per option and selects a default. A matching defaultKey
     * wins. Otherwise, for jy_xingzhi or postor with a dealer record, the first option whose label
     * contains the literal "商家" is chosen. Otherwise the first option is used. With a null or
     * empty option list nothing is added and the bean's value is left untouched.
     */
    private void addRadioOptions(RadioGroup group, java.util.List<VidJsonBean> beans, final PublishStoreBean bean, String defaultKey) {
        int defaultIndex = 0;
        if (beans != null && beans.size() > 0) {
            for (int i = 0; i < beans.size(); i++) {
                final VidJsonBean jsBean = beans.get(i);
                RadioButton radioButton = new RadioButton(this);
                RadioGroup.LayoutParams params =
                        new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                radioButton.setLayoutParams(params);
                radioButton.setText(jsBean.getValue());
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setPadding(BaseUtils.dpToPx(this, 15f), 0, 0, 0);
                radioButton.setTextColor(getResources().getColor(R.color.titleblack));
                // The compound drawable on the left stands in for the hidden native radio circle;
                // the selector drawable shows the checked state.
                radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                radioButton.setBackgroundDrawable(null);
                radioButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.publish_radiobutton_selector), null, null, null);
                radioButton.setCompoundDrawablePadding(BaseUtils.dpToPx(this, 8.0f));
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only the newly checked button writes its key into the bean, so the bean
                        // always holds the latest choice. For the two dealer-related fields, the
                        // option labelled exactly "个人" calls popFieldHistory with false and any
                        // other option calls it with true.
                        if (isChecked) {
                            bean.setValue(jsBean.getKey());
                            if (bean.getField().equals("jy_xingzhi") || bean.getField().equals("postor")) {
                                if (jsBean.getValue().equals("个人")) {
                                    popFieldHistory(false, hasPendingChange);
                                } else {
                                    popFieldHistory(true, hasPendingChange);
                                }
                            }
                        }
                    }
                });
                group.addView(radioButton);
            }
            // If no option matches defaultKey, defaultIndex stays 0 and the first button is
            // checked. Calling setChecked fires the listener above, so popFieldHistory can run
            // here too.
            if (!TextUtils.isEmpty(defaultKey)) {
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).getKey().equals(defaultKey)) {
                        defaultIndex = i;
                        break;
                    }
                }
                RadioButton rdo = ((RadioButton) group.getChildAt(defaultIndex));
                rdo.setChecked(true);
                bean.setValue(defaultKey);
                // Returning here skips the dealer-based default, so a supplied default key takes
                // priority over dealerJson.
                return;
            }
            if ((bean.getField().equals("jy_xingzhi") || bean.getField().equals("postor")) && dealerJson != null) {
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).getValue().contains("商家")) {
                        defaultIndex = i;
                        break;
                    }
                }
            }
            RadioButton rdo = ((RadioButton) group.getChildAt(defaultIndex));
            rdo.setChecked(true);
            bean.setValue(beans.get(defaultIndex).getKey());
        }
    }

    /**
     * Reports whether the user has entered anything: a cert value, any selected photo, or any bean
     * value outside indate, contact, email and mobile. Those four are skipped, presumably because
     * they can be filled without user input. Header beans have no field and are skipped. Any
     * exception is logged and counts as not edited.
     */
    private boolean isEdited() {
        try {
            if (!TextUtils.isEmpty(certValue))
                return true;
            if (selectedPhotos.size() > 0)
                return true;
            for (int i = 0; i < fieldHistory.size(); i++) {
                ArrayList<PublishStoreBean> listData = fieldHistory.get(i);
                for (int j = 0; j < listData.size(); j++) {
                    PublishStoreBean bean = listData.get(j);
                    if (BaseUtils.isEmptyOrNull(bean.getField()))
                        continue;
                    if (bean.getField().equals("indate") || bean.getField().equals("contact") || bean.getField().equals("email") || bean.getField().equals("mobile"))
                        continue;
                    if (!BaseUtils.isEmptyOrNull(bean.getValue())) {
                        DebugLog.logMessage(TAG, "bean field" + bean.getField());
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "isEdited e", e.getMessage());
        }
        return false;
    }

    /**
     * True only for classifyId 171, 281 or 283. These categories take the
     * mainFields/alternateFields split in loadFields.
     */
    private boolean isSpecialCategory() {
        int nodeId = classifyId;
        return nodeId == 171 || nodeId == 281 || nodeId == 283;
    }

    /**
     * Opens the domain activity for domainClassifyId with request code 4608, first recording the
     * calling field in currentField. The parent view is not used.
     */
    private void openDomainPicker(PublishStoreBean bean, View parent) {
        currentField = bean.getField();
        Intent intent = new Intent(this, LifePublishDomainActivity.class);
        intent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, "" + domainClassifyId);
        intent.putExtra("field", "domain_id");
        startActivityForResult(intent, 4608);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * The Long argument is ignored; the method only dismisses the dialog.
     */
    private static void dismissDialog(Dialog dialog, Long ignored) throws Exception {
        dialog.dismiss();
    }

    /**
     * Joins the items with commas, then removes every space, not just the outer ones. For example,
     * ["a b", "c"] becomes "a b,c" and then "ab,c". An empty list gives an empty string.
     */
    private String joinList(List<String> list) {
        String joined = "";
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                joined += list.get(i) + ",";
            } else {
                joined += list.get(i);
            }
        }
        String result = joined.trim().replace(" ", "");
        DebugLog.logWarning(TAG, "listToString", result);
        return result;
    }

    /**
     * Shows a non-cancelable spinner and posts the form built by buildPublishParams for
     * classifyId. The result is handled on the main thread. The dialog is created once and reused
     * on later submissions.
     */
    private void uploadPost() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("帖子详情上传中...");
        }
        progressDialog.show();
        new LifeRepository().addPost(buildPublishParams(), classifyId, isYellowPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
                    @Override
                    protected void active(JSONObject resultJson) {
                        try {
                            String staus = resultJson.optString("status");
                            // backPressFlag is reset on every outcome: success, non-200 status,
                            // parse exception and error.
                            backPressFlag = false;
                            DebugLog.logWarning(TAG, "status", staus);
                            // Only the status string "200" counts as success. In that case a
                            // LoginEvent with code 2182 is posted on the default EventBus and the
                            // response is passed to handleMessage with what 866. Any other status
                            // goes to handleMessage with what 868.
                            if (staus.equals("200")) {
                                DebugLog.logWarning(TAG, "帖子内容 no_au", resultJson.optJSONObject("data").optString("no_au"));
                                LoginEvent event = new LoginEvent(2182);
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                                DebugLog.logWarning(TAG, "帖子内容 更新成功 resultJson", resultJson.toString());
                                Message msg = new Message();
                                msg.obj = resultJson;
                                msg.what = 866;
                                LifePublishActivity.this.handleMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.obj = resultJson;
                                msg.what = 868;
                                LifePublishActivity.this.handleMessage(msg);
                            }
                        } catch (Exception e) {
                            backPressFlag = false;
                            DebugLog.logWarning(TAG, "帖子内容 更新失败 e", e.getMessage());
                            // When the result cannot be read, only the spinner is closed and the
                            // user sees no message.
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        backPressFlag = false;
                        progressDialog.dismiss();
                        // The progress dialog is always closed on error, but a tips dialog appears
                        // only for ResultException; other errors show nothing extra here.
                        if (throwable instanceof ResultException) {
                            LifePublishActivity.this.showTipsDialog(throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends uid, classify, token, the device id from getImei and a fixed version to
     * checkUserTopics. On success it always forwards the parsed response to handleMessage with
     * MSG_DEALER, whether or not a dealer record was found.
     */
    private void loadDealerInfo() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", UserSession.currentUser.getUid());
        param.put("classify", "" + classifyId);
        param.put("token", UserSession.token);
        param.put("sbID", BaseUtils.loadClientId(this));
        param.put("version", "202211263");

        new LifeRepository().checkUserTopics(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(this) {
                    @Override
                    protected void active(String resultStr) {
                        try {
                            JSONObject resultJson = new JSONObject(resultStr);
                            JSONObject dataJSON = resultJson.getJSONObject("data");

                            // a missing "dealer" key simply leaves dealerJson unset
                            Object dealerObj = dataJSON.opt("dealer");
                            // Empty arrays and empty objects are rejected by their string form. A
                            // non-empty value that is not an object makes getJSONObject throw, and
                            // the JSONException catch then skips the handleMessage call.
                            if (dataJSON.has("dealer") && !dealerObj.toString().equals("[]") && !dealerObj.toString().equals("{}")) {
                                dealerJson = dataJSON.getJSONObject("dealer");
                            }
                            Message msg = new Message();
                            msg.what = MSG_DEALER;
                            msg.obj = resultJson;
                            LifePublishActivity.this.handleMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable instanceof ResultException) {
                            // A ResultException shows a dialog through showConfirmFinishDialog;
                            // other errors are left to the subscriber base class.
                            LifePublishActivity.this.showConfirmFinishDialog(throwable.getMessage());
                        }
                    }
                });

    }

    /**
     * Resolves the address off the main thread, using a new five-thread pool on each call. The
     * first of up to five matches overwrites latitude and longitude. When there is no match or an
     * IOException occurs, the previous coordinates are kept.
     */
    private void geocodeAddress(final String address) {
        ExecutorService executor = Executors.newFixedThreadPool(5);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.ENGLISH);
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocationName(address, 5);
                    if (addresses != null && addresses.size() > 0) {
                        latitude = addresses.get(0).getLatitude();
                        longitude = addresses.get(0).getLongitude();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Shows a bottom popup with three actions: pick local photos, record with the camera, or
     * cancel. The rl_black overlay is made visible when the popup opens and hidden by the dismiss
     * listener, so every close path also removes the overlay.
     */
    private void showMediaPicker() {
        View contentView = getLayoutInflater().inflate(R.layout.publish_selector_video_dialog, null);
        final PopupWindow popup = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popup.setAnimationStyle(R.style.popupwindow_bottom);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
                findViewById(R.id.rl_black).setVisibility(View.GONE);
            }
        });
        TextView tvLocalVideo = contentView.findViewById(R.id.tv_local);
        RelativeLayout rlCapture = contentView.findViewById(R.id.rl_capture);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);

        tvLocalVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (popup != null) {
                        popup.dismiss();
                    }
                    // Counts entries that have a path and caps the pick at nine in total. For
                    // example, with 3 photos already chosen, at most 6 more can be picked.
                    int localTotal = 0;
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        if (!BaseUtils.isEmptyOrNull(selectedPhotos.get(i).getPath())) {
                            localTotal += 1;
                        }
                    }
                    MediaPickerLauncher.pickPhotos(LifePublishActivity.this, 9 - localTotal, new MediaPickerLauncher.PhotosCallback() {
                        @Override
                        public void onPhotosSelected(ArrayList<Photo> photos) {
                            // Rebuilds the list as the existing entries that have a path, followed
                            // by the new picks. Entries without a path are dropped. The list is
                            // cleared and refilled rather than reassigned, because other code
                            // holds the static reference.
                            ArrayList<Photo> kept = new ArrayList<>();
                            for (Photo p : selectedPhotos) {
                                if (!BaseUtils.isEmptyOrNull(p.getPath())){
                                    kept.add(p);
                                }
                            }
                            kept.addAll(photos);
                            selectedPhotos.clear();
                            selectedPhotos.addAll(kept);
                            if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                                if (adapter != null) {
                                    photoGrid.setVisibility(View.VISIBLE);
                                    // The empty placeholder is hidden only when hasRadioField is
                                    // false.
                                    if (!hasRadioField) {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    adapter.setPhotos(selectedPhotos);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });

        rlCapture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }
                // duration stays 0 when promoConfig is null, when no entry's id matches
                // classifyId, or when the matching entry lacks a non-empty vmtimes value. An entry
                // that fails to parse is skipped and the scan continues.
                int duration = 0;

                // the recording length comes from the config entry whose id matches this classify
                JSONObject promoConfig = MainActivity.promoConfig;
                if (promoConfig != null) {
                    Iterator<String> it = promoConfig.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        try{
                            JSONObject object = MainActivity.promoConfig.getJSONObject(key);
                            int configClassify = object.getInt("id");
                            if (configClassify == LifePublishActivity.this.classifyId) {
                                if (object.has("vmtimes")) {
                                    String vmTimes = object.getString("vmtimes");
                                    if (!TextUtils.isEmpty(vmTimes)) {
                                        duration = Integer.parseInt(vmTimes);
                                    }
                                }
                                break;
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }

                }
                Intent intent = new Intent(LifePublishActivity.this, VideoRecorderActivity.class);
                intent.putExtra("duration", duration);
                // JUSTPIC is true only when classifyId is 173. Request code 4096 matches
                // REQUEST_CODE_VIDEO.
                intent.putExtra("JUSTPIC", 173 == classifyId);
                startActivityForResult(intent, 4096);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });

        // The popup is anchored to the bottom of rl_root, and the overlay is shown after it opens.
        popup.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        findViewById(R.id.rl_black).setVisibility(View.VISIBLE);
    }

	/**
	 * validateRequiredFields uses this key to exempt the picture field from the required check:
	 * "pictures" when classifyId is 173, "photo" for every other id.
	 */
	private String getPictureKey() {
		String picKey;
		if(classifyId== 173){
			picKey = "pictures";
		}else {
			picKey = "photo";
		}
		return picKey;
	}

	
	/**
	 * Passes certValue under "picpath"; before any upload succeeds it is still null.
	 */
	private void openPicPreview(){
		Intent intent = new Intent(LifePublishActivity.this, PicPreviewActivity.class);
		intent.putExtra("picpath",certValue);
		startActivity(intent);
	}

/**
 * The success broadcast is sent before branching, so listeners hear it on both paths. Users whose
 * topic_automate is 1 go to the verification screen with no extras. Everyone else reaches a
 * completion screen carrying share data, which is the rent variant when classifyId is 164.
 */
private void showPublishResult(String id,String path,String title,String content,
                               String no_au,String msg) {
	sendBroadcast(new Intent().setAction("au.com.valtevio.today.publish.success.ACTION"));
	UserBean userBean = UserSession.currentUser;
	if (userBean != null && userBean.getTopic_automate() == 1){
		Intent intent = new Intent(LifePublishActivity.this, PublishVerificationActivity.class);

		BaseUtils.startActivityWithAnimAndFinish(this, intent, true);
	} else {
		Intent intent;
		if (classifyId == 164) {
			intent = new Intent(LifePublishActivity.this,
					RentCompletedActivity.class);
		} else {
			intent = new Intent(LifePublishActivity.this,
					PublishCompletedActivity.class);
		}
		DebugLog.logEvent(TAG, "id", id, "tid", classifyId+"");
		intent.putExtra("_id", id);
		intent.putExtra("share_path", path);
		intent.putExtra("share_description", content);
		if (selectedPhotos.size() > 0) {
			DebugLog.logWarning(TAG, "selectedImages.get(0).getPath()", selectedPhotos.get(0).getPath());
			intent.putExtra("share_img", selectedPhotos.get(0).getPath());
		}// 用第一张图片作为分享图片
		intent.putExtra("title", title);
		intent.putExtra("no_au", no_au);
		intent.putExtra("tid", classifyId);
		intent.putExtra("tname", address);
		intent.putExtra("fromPublish", true);
		intent.putExtra("from_yellow_page",isYellowPage);
		intent.putExtra("msg",msg);

		BaseUtils.startActivityWithAnimAndFinish(this, intent, true);
	}
}

	/**
	 * Fills gaps in the draft from dealer data: a main field is copied only when its draft value
	 * is empty and its dealer value is not, so existing draft entries win. For example, draft
	 * {"title":""} and dealer {"title":"A"} give title "A", while draft title "B" stays "B". Any
	 * exception ends the loop, so later fields are left unmerged and only a log line remains.
	 */
	private void mergeDraftFields() {
		try {
			if (mainFields != null && dealerJson != null) {
				for (int x = 0; x < mainFields.size(); x++) {
					PublishStoreBean field = mainFields.get(x);
					if (TextUtils.isEmpty(getFieldStr(draftJson, field.getField())) && !TextUtils.isEmpty(getFieldStr(dealerJson, field.getField()))) {
						if (draftJson == null) {
							// Created lazily, so draftJson stays null when the dealer supplies
							// nothing.
							draftJson = new JSONObject();
						}
						draftJson.put(field.getField(), getFieldStr(dealerJson, field.getField()));
					}
				}
			}
		} catch (Exception e) {
			DebugLog.logMessage(TAG, "errorMsg" + e.getMessage());
		}
	}

	/**
	 * Goes through runOnUiThread so it can be called from any thread; on the main thread it runs
	 * at once. Color.parseColor throws on a malformed colour, and callers pass "#RRGGBB" strings.
	 */
	private void setStatusText(final String text, final String color) {
		runOnUiThread(new Runnable() {
			public void run() {
				certStatusView2.setText(text);
				certStatusView2.setTextColor(Color.parseColor(color));
			}
		});
	}

	/**
	 * Shows a one-button notice; its only exit is OK, which both closes it and finishes the
	 * activity.
	 */
	private void showConfirmFinishDialog(String message) {
		final Dialog alerDialog = new Dialog(this, R.style.MediaTodayDialog);
		View confirm_view = LayoutInflater.from(this).inflate(R.layout.apply_job_confirm_dialog, null);
		alerDialog.setContentView(confirm_view);
		WindowManager.LayoutParams layoutParams = alerDialog.getWindow().getAttributes();
		// Width is the screen width less BaseUtils.dpToPx(this, 96) pixels, and the same sizing is
		// repeated in the other confirm dialogs.
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 96);
		alerDialog.getWindow().setAttributes(layoutParams);
		TextView titleView = (TextView) confirm_view.findViewById(R.id.title);
		titleView.setText("提示？");
		TextView messageView = (TextView) confirm_view.findViewById(R.id.message);
		messageView.setText(message);
		TextView okView = (TextView) confirm_view.findViewById(R.id.ok_go);
		okView.setText("确定");
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alerDialog.dismiss();
				LifePublishActivity.this.finish();
			}
		});
		TextView cancelView = (TextView) confirm_view.findViewById(R.id.cancel);
		// Hiding the cancel button and its divider leaves OK as the single action.
		cancelView.setVisibility(View.GONE);
		confirm_view.findViewById(R.id.middle_line).setVisibility(View.GONE);
		// With both outside touch and back disabled, the user cannot bypass the finish.
		alerDialog.setCanceledOnTouchOutside(false);
		alerDialog.setCancelable(false);
		alerDialog.show();
	}

	private void showTipsDialog(String title) {

		// The user cannot close this dialog; within this class it is closed only by the
		// dismissDialog call in the callback below.
		final Dialog tips = new Dialog(this, R.style.TipsDialog);
		tips.setCanceledOnTouchOutside(false);
		tips.setCancelable(false);
		View view = LayoutInflater.from(this).inflate(R.layout.tips_dialog, null);
		TextView titleView = (TextView) view.findViewById(R.id.confirm_title);
		titleView.setText(title);
		tips.setContentView(view);
		tips.show();
		// 2秒后关闭提示框
		Flowable.timer(2000L, java.util.concurrent.TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(ret -> {
					dismissDialog(tips, ret);
				});
	}

	/**
	 * Joins with commas and no trailing comma, so {"a","b","c"} gives "a,b,c" and an empty array
	 * gives "".
	 */
	private String joinArray(String[] array){
		String string = "";
		for(int i=0;i<array.length;i++){
			if(i<array.length-1){
				string+=array[i]+",";
			}else{
				string+=array[i];
			}
		}
		DebugLog.logWarning(TAG, "HElementType.CHECKBOX_EL = 7 arrayToString", string);
		return string;
	}

	/**
	 * Runs only when classifyId is 281 or 283 and the title is empty. The suggestion view and its
	 * watcher are created once, guarded by photoView being null, so repeated calls never stack
	 * listeners. The suggested text is recomputed through buildTitle on every call.
	 */
	private void showTitleSuggestion(final EditText titleEdit, View parent) {
		if ((classifyId == 281 ||
				classifyId == 283) &&
				TextUtils.isEmpty(titleEdit.getText().toString())) {
			if (photoView == null) {
				photoView = getLayoutInflater().inflate(R.layout.pop_publish_title, null);
				contentLayout = (LinearLayout) parent.findViewById(R.id.layout_publish_title);
				// Clears the container so it holds only the suggestion view.
				contentLayout.removeAllViews();
				contentLayout.addView(photoView);
				titleEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Any edit hides the suggestion and restores a 27dp top padding; tapping
						// the suggestion sets the title, which fires this same callback and hides
						// it.
						photoView.setVisibility(View.GONE);
						contentLayout.setPadding(0,BaseUtils.dpToPx(getApplicationContext(),27),0,0);
					}
				});
				photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						titleEdit.setText(categoryName);
					}
				});
			}
			TextView titleView = (TextView) photoView.findViewById(R.id.tv_title);
			categoryName = buildTitle();
			if (!TextUtils.isEmpty(categoryName)) {
				titleView.setText("推荐标题："+categoryName);
				// Padding is removed only while a non-empty suggestion is visible.
				contentLayout.setPadding(0,0,0,0);
				photoView.setVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * When nothing is edited it leaves at once, otherwise it asks first. The flag chooses between
	 * the superclass back handling and a plain finish.
	 */
	private void showBackRemind(final boolean isOnBackPressed) {
		backPressed = false;
		DebugLog.logMessage(TAG, "backRemind isOnBackPressed = " + isOnBackPressed + ", isEdited = " + isEdited());
		if (!isEdited()) {
			if (isOnBackPressed) {
				super.onBackPressed();
			} else {
				finish();
			}
			return;
		}
		final Dialog alerDialog = new Dialog(this, R.style.MediaTodayDialog);
		View confirm_view = LayoutInflater.from(this).inflate(R.layout.apply_job_confirm_dialog, null);
		alerDialog.setContentView(confirm_view);
		WindowManager.LayoutParams layoutParams = alerDialog.getWindow().getAttributes();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 96);
		alerDialog.getWindow().setAttributes(layoutParams);
		TextView titleView = (TextView) confirm_view.findViewById(R.id.title);
		titleView.setText("退出此次编辑？");
		TextView messageView = (TextView) confirm_view.findViewById(R.id.message);
		messageView.setText("信息尚未发布，确认离开吗");
		TextView okView = (TextView) confirm_view.findViewById(R.id.ok_go);
		okView.setText("确认");
		TextView cancelView = (TextView) confirm_view.findViewById(R.id.cancel);
		cancelView.setText("取消");
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOnBackPressed) {
					// Calls the superclass implementation directly, so any back-press override in
					// this class is not re-entered.
					LifePublishActivity.super.onBackPressed();
				} else {
					finish();
				}
				alerDialog.dismiss();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alerDialog.dismiss();
			}
		});
		alerDialog.show();
	}


	/**
	 * Swaps the last history entry for the main or alternate group, which requires fieldHistory to
	 * be non-empty or remove throws. When pop is set, the views of the old group are removed and
	 * those of the new group added.
	 */
	private void popFieldHistory(boolean showMainFields,boolean pop) {
		fieldHistory.remove(fieldHistory.size() - 1);
		if (showMainFields){
			fieldHistory.add(mainFields);
		}else {
			fieldHistory.add(alternateFields);
		}
		if (pop){
			int childCount = fieldContainer.getChildCount();
			//前6个子视图保留，之后只移除标记为 tag_second 的视图
			for (int x = childCount-1;x > 5;x--){
				View childAt = fieldContainer.getChildAt(x);
				boolean hide = (Boolean) childAt.getTag(R.id.tag_second);
				if (hide)
					fieldContainer.removeViewAt(x);
			}

			ArrayList<PublishStoreBean> last = fieldHistory.get(fieldHistory.size() - 1);
			for (int x = 0;x < last.size();x++){
				PublishStoreBean bean = last.get(x);
				// Passes whether no draft exists along with each bean of the new group.
				addFieldWithCheck(bean,draftJson==null,true);
			}
		}
	}


	/**
	 * OK applies the saved draft through setDraftData. Cancel discards the draft by removing its
	 * key from the "LIFE_PUBLISH_JSON" preferences.
	 */
	private void showResumeDialog(final String dataJson) {
		final Dialog alerDialog = new Dialog(this, R.style.MediaTodayDialog);
		final View confirm_view = LayoutInflater.from(this).inflate(R.layout.apply_job_confirm_dialog, null);
		alerDialog.setContentView(confirm_view);
		WindowManager.LayoutParams layoutParams = alerDialog.getWindow().getAttributes();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 96);
		alerDialog.getWindow().setAttributes(layoutParams);
		View titleView = confirm_view.findViewById(R.id.title);
		titleView.setVisibility(View.INVISIBLE);
		TextView messageView = (TextView) confirm_view.findViewById(R.id.message);
		messageView.setText("上次发布内容未完成，是否继续？\n");
		TextView okView = (TextView) confirm_view.findViewById(R.id.ok_go);
		okView.setText("确认");
		TextView cancelView = (TextView) confirm_view.findViewById(R.id.cancel);
		cancelView.setText("取消");
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDraftData(dataJson);
				alerDialog.dismiss();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declared as Object so it can hold either the Integer id or, for 283, a string.
				// With petTrade "1" the key becomes "LIFE_2831".
				Object buyId = Integer.valueOf(classifyId);
				if (classifyId == 283) {
					buyId = classifyId + petTrade;
				}
				SharedPreferences sharedPreferences = getSharedPreferences("LIFE_PUBLISH_JSON", MODE_PRIVATE);
				sharedPreferences.edit().remove("LIFE_" + buyId).apply();
				alerDialog.dismiss();
			}
		});
		alerDialog.show();
	}

	private void uploadImage(String sourcePath) {
		// Status and certState are set before the request, so a slow upload shows state 1.
		setStatusText("上传中", "#979797");
		certState = 1;
		UploadRepository repository = new UploadRepository();
		repository.uploadMediaWithUrls(this, sourcePath,UserSession.token, BaseUtils.loadClientId(this),null)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ErrorToastSubscriber<String[]>(this) {
					@Override
					protected void active(String[] entry) {
						// entry[0] is appended after entry[1]; for example, entry {"p.jpg",
						// "base/"} gives certValue "base/p.jpg", and certState becomes 3.
						String autoPath = entry[0];
						String image = entry[1];
						certValue = image+autoPath;
						setStatusText("查看", "#333333");
						certState = 3;

					}

					@Override
					public void onError(Throwable t) {
						// Failure resets the prompt and sets state 2; a tips dialog appears only
						// for ResultException, showing its message.
						setStatusText("点击添加", "#D8D8D8");
						certState = 2;
						if (t  instanceof ResultException)
						{
								showTipsDialog(t.getMessage());
						}
					}
				});

	}

	/**
	 * Inflated with attachToRoot false, so the caller adds the view. Labels are added in option
	 * order, which keeps label index x matched to options.get(x). When the option list is null or
	 * empty, no labels appear and the field value is untouched.
	 */
	private View createCheckboxView(final PublishStoreBean field) {
		View view = getLayoutInflater().inflate(R.layout.life_publish_checkbox_red, fieldContainer, false);
		TextView labelView = (TextView) view.findViewById(R.id.tv_label);
		labelView.setText(field.getLabel());
		final AutoLabelUI labelViewView = (AutoLabelUI) view.findViewById(R.id.label_view);

		final List<VidJsonBean> options = loadOptionList(field.getVid());
		String defaultValue = getFieldStr(draftJson, field.getField());
		labelViewView.clearLabels();
		if (options != null && options.size() > 0) {
			for (int x = 0; x < options.size(); x++) {
				VidJsonBean option = options.get(x);
				labelViewView.addLabel(option.getValue());
			}
			labelViewView.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
				@Override
				public void onLabelClick(Label label, int position) {
					if (label.isSelected())
						label.setSelected(false);
					else
						label.setSelected(true);
					// Rebuilds the value from all selected labels after every click. With options
					// k1, k2, k3 and labels 0 and 2 selected, the value becomes "k1,k3".
					List<Label> labels = labelViewView.getLabels();
					int size = labels.size();
					String selectValue = "";
					for (int x = 0; x < size; x++) {
						if (labels.get(x).isSelected()) {
							selectValue+=((options.get(x)).getKey()+",");
						}
					}
					if (!TextUtils.isEmpty(selectValue)){
						// Drops the trailing comma; when nothing is selected the value stays "",
						// which clears the field.
						selectValue = selectValue.substring(0,selectValue.length() - 1);
					}
					field.setValue(selectValue);
				}
			});
			if (!TextUtils.isEmpty(defaultValue)) {
				// Each saved key selects the first option with an equal key; keys with no match
				// select nothing.
				String[] items = defaultValue.split(",");
				int size = options.size();
				for (String itemStr : items) {
					for (int x = 0; x < size; x++) {
						VidJsonBean option = options.get(x);
						if (option.getKey().equals(itemStr)) {
							Label label = labelViewView.getLabel(x);
							label.setSelected(true);
							break;
						}
					}
				}
				// Keeps the raw saved string, including keys that matched no option.
				field.setValue(defaultValue);
			}
		}

		return view;
	}

	/**
	 * 选择图片：本地相册或拍摄
	 */
	private void showVideoSelector(){
		// Offers album pick or camera capture from a bottom popup, dimming the screen with the
		// rl_black overlay while it is open.
		View view  = getLayoutInflater().inflate(R.layout.publish_selector_video_dialog, null);

		view.findViewById(R.id.img_new).setVisibility(View.GONE);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popupwindow_bottom);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// Older Android releases need a background drawable before outside touches dismiss a
		// PopupWindow.
		popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				// Runs however the popup closes, so the overlay never stays visible.
				findViewById(R.id.rl_black).setVisibility(View.GONE);
			}
		});


		TextView tv_local = view.findViewById(R.id.tv_local);
		RelativeLayout btn_camera = view.findViewById(R.id.rl_capture);
		TextView tv_cancel = view.findViewById(R.id.tv_cancel);

		tv_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(popupWindow!=null){
						popupWindow.dismiss();
					}

					MediaPickerLauncher.pickPhotosWithLimit(LifePublishActivity.this, 1, 1, new MediaPickerLauncher.PhotosCallback() {
						@Override
						public void onPhotosSelected(ArrayList<Photo> photos) {
							// Only the first picked photo is uploaded, and a null or empty
							// selection does nothing; exceptions in this handler are swallowed.
							if (photos!=null&&photos.size()>0){
								uploadImage(photos.get(0).getPath());
							}

						}
					});
				}catch (Exception e){

				}
			}
		});

		btn_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (popupWindow!=null){
					popupWindow.dismiss();
				}

				Intent i = new Intent(LifePublishActivity.this, VideoRecorderActivity.class);
				// JUSTPIC true is sent to the recorder along with the request code.
				i.putExtra("JUSTPIC", true);
				startActivityForResult(i, BUFFER_SIZE_MEDIUM);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
			}
		});


		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow!=null)
					popupWindow.dismiss();
			}
		});

		popupWindow.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		findViewById(R.id.rl_black).setVisibility(View.VISIBLE);

	}

	/**
	 * The uploaded certificate is copied first so it counts as a value. Groups and beans are then
	 * checked in history order, skipping beans with an empty field name. getRequire must not be
	 * null, since equals is called on it.
	 */
	private boolean validateRequiredFields(){

		if(!TextUtils.isEmpty(certValue)){
			setFieldValue("zhengshu",certValue);
		}
		for (int x = 0; x < fieldHistory.size(); x++) {
			ArrayList<PublishStoreBean> group = fieldHistory.get(x);
			for (int y = 0; y < group.size(); y++) {
				PublishStoreBean bean = group.get(y);
				if (!BaseUtils.isEmptyOrNull(bean.getField())) {
					DebugLog.logMessage(TAG, "checkText field" + bean.getField() + "------ value" + bean.getValue());
					if (bean.getRequire().equals("1")) {
						// The first required bean with an empty value fails validation unless its
						// field is the picture key, "newold" or "book_notes". A failing bean
						// labelled "电话" would show "电话必填!" and return false.
						if (BaseUtils.isEmptyOrNull(bean.getValue()) &&
								!bean.getField().equals(getPictureKey()) &&
								!bean.getField().equals("newold") &&
								!bean.getField().equals("book_notes")
										) {
							showTipsDialog(bean.getLabel() + "必填!");
							return false;
						}
					}
				}
			}
		}
		return true;
	}

    /**
     * Keeps a bean's value in step with its EditText. Only afterTextChanged does work, so every
     * edit, including programmatic setText calls, reaches the bean.
     *
     * Keeps a bean's value equal to the text of the EditText it is attached to. Every edit,
     * including programmatic setText calls, goes through afterTextChanged.
     *
     * Copies the text into the bean, dropping one leading "$" if present, without changing what
     * the field shows.
     */
    class ValueTextWatcher implements TextWatcher {

        private PublishStoreBean bean;

        public ValueTextWatcher(PublishStoreBean bean) {
            this.bean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Strips exactly one leading "$", which the price fields show while unfocused, so the
            // bean holds the bare number: "$120" becomes "120", "$$5" becomes "$5", and "7" stays
            // "7".
            bean.setValue(s.toString().startsWith("$") ? s.toString().substring(1) : s.toString());
        }
    }

    /**
     * Appends one form row for field, chosen by its type (or by the field name global_placa), and
     * prefills it from the draft. The add flag is not used to build the row; it is only stored on
     * the row as tag_second. A type that matches no branch adds nothing.
     */
    private void addFieldView(PublishStoreBean field, boolean add) {
        // The draft's saved entry for this field name. Each branch below uses it for display and
        // usually copies it into the bean.
        String value = getFieldStr(draftJson, field.getField());
        View addedView = null;
        // Both image branches are skipped when classifyId is 164. Those beans then fall to the
        // later checks, which test other types, so normally no row is built for them.
        if (field.getType().equals("image") && 164 != classifyId) {
            // A certificate field gets a status row instead of a photo grid. A tap on it is routed
            // by certState.
            if (field.getField().equals("zhengshu")) {
                addedView = getLayoutInflater().inflate(R.layout.life_publish_zhengshu, fieldContainer, false);
                certStatusView2 = (TextView) addedView.findViewById(R.id.tv_status);
                TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
                labelView.setText(field.getLabel());
                // A saved certificate marks the row as filled: the value goes to both the bean and
                // certValue, and state 3 makes later taps open the preview.
                if (!TextUtils.isEmpty(value)) {
                    field.setValue(value);
                    certValue = field.getValue();
                    certState = 3;
                    setStatusText("查看", "#333333");
                }
                // Reads certState at tap time, not at build time, so state changes after building
                // still change the tap behaviour.
                addedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (certState == 2) {
                            showVideoSelector();
                        } else if (certState == 3) {
                            openPicPreview();
                        }
                    }
                });
            } else {
                // Any other image field gets a multi-photo grid set up by initPhotoGrid; its value
                // is not taken from the draft here.
                addedView = getLayoutInflater().inflate(R.layout.life_publish_image, fieldContainer, false);
                initPhotoGrid(addedView);
            }
        } else if (field.getType().trim().equals("image_1") && 164 != classifyId) {
            if (field.getField().equals("zhengshu")) {
                addedView = getLayoutInflater().inflate(R.layout.life_publish_zhengshu, fieldContainer, false);
                certStatusView2 = (TextView) addedView.findViewById(R.id.tv_status);
                TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
                labelView.setText(field.getLabel());
                if (!TextUtils.isEmpty(value)) {
                    field.setValue(value);
                    certValue = field.getValue();
                    certState = 3;
                    setStatusText("查看", "#333333");
                }
                addedView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (certState == 2) {
                            showVideoSelector();
                        } else if (certState == 3) {
                            openPicPreview();
                        }
                    }
                });
            } else {
                addedView = getLayoutInflater().inflate(R.layout.life_publish_radio_1, fieldContainer, false);
                TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
                labelView.setText(field.getLabel());
                initPhotoGridSingle(addedView);
            }
        } else if (field.getType().equals("text") || field.getType().equals("number")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_edittext, fieldContainer, false);
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            final EditText contentView = (EditText) addedView.findViewById(R.id.et_value);
            final ImageView iconView = (ImageView) addedView.findViewById(R.id.iv_left_icon);
            // On focus, the title's hint is cleared and showTitleSuggestion is shown for this row;
            // on focus loss, the hint returns.
            if (field.getField().equals("title")) {
                contentView.setHint("字数在4-30个字之间");
                final View finalAddedView = addedView;
                contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            contentView.setHint("");
                            showTitleSuggestion(contentView, finalAddedView);
                        } else {
                            contentView.setHint("字数在4-30个字之间");
                        }
                    }
                });
            } else if (field.getKeyboard().equals("number")) {
                try {
                    final String NUM_TYPE = "价格 面议请填0";
                    if ((field.getField().equals("jiage") || field.getField().equals("salary"))) {
                        String numTypeHint = NUM_TYPE;
                        // Classify 163 and 167 get their own price hints, and other classifies
                        // keep NUM_TYPE. When two ids are tested, the later test wins, but they
                        // cannot both match.
                        if (classifyId == 163) {
                            numTypeHint = "/周 面议请填0";
                        }
                        if (classifyId == 167) {
                            numTypeHint = "/小时 面议请填0";
                        }
                        contentView.setHint(numTypeHint);
                        String finalNumTypeHint = numTypeHint;
                        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    contentView.setHint("");
                                    contentView.setText(contentView.getText().toString().startsWith("$") ? contentView.getText().toString().substring(1) : contentView.getText().toString());
                                } else {
                                    contentView.setHint(finalNumTypeHint);
                                    contentView.setText("$" + contentView.getText().toString());
                                }
                            }
                        });
                    }
                    // Delivery costs use the same "$" toggle as prices but keep the layout hint.
                    if (field.getField().equals("delivery_costs")) {
                        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    contentView.setText(contentView.getText().toString().startsWith("$") ? contentView.getText().toString().substring(1) : contentView.getText().toString());
                                } else {
                                    contentView.setText("$" + contentView.getText().toString());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
                contentView.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (field.getKeyboard().equals("phone")) {
                contentView.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (field.getKeyboard().equals("email")) {
                contentView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else {
                contentView.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // The watcher is attached before any setText below, so session and draft prefills
            // reach the bean as well.
            contentView.addTextChangedListener(new ValueTextWatcher(field));
            // Contact, email and mobile are first filled from UserSession.currentUser, and each
            // shows its own icon.
            if (field.getField().equals("contact")) {
                field.setValue(UserSession.currentUser.getNickyname());
                contentView.setText(UserSession.currentUser.getNickyname());
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_contact);
            }
            if (field.getField().equals("email")) {
                field.setValue(UserSession.currentUser.getEmail());
                contentView.setText(UserSession.currentUser.getEmail());
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_email);
            }
            if (field.getField().equals("mobile")) {
                field.setValue(UserSession.currentUser.getMobile());
                contentView.setText(UserSession.currentUser.getMobile());
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_contact_phone);
            }
            // Telephone, qq and weixin only get an icon; their text comes from the draft alone.
            if (field.getField().equals("telephone")) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_telephone);
            }
            if (field.getField().equals("qq")) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_qq);
            }
            if (field.getField().equals("weixin")) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_weixin);
            }
            // This runs after the session prefill, so setText(value) replaces that text with the
            // draft value, and the watcher copies the draft value into the bean.
            try {
                labelView.setText(field.getLabel());
                contentView.setText(value);
                contentView.addTextChangedListener(new ValueTextWatcher(field));
                // Applies only while Google Play services report SUCCESS. The edit row built above
                // is then discarded and replaced by an arrow row that opens
                // TakeawayLocationActivity (request 2457). Without Play services, address stays a
                // free-text field.
                if (field.getField().equals("address")
                        && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(LifePublishActivity.this) == ConnectionResult.SUCCESS) {
                    addedView = getLayoutInflater().inflate(R.layout.life_publish_right_arrow, fieldContainer, false);
                    addedView.setTag(R.id.tag_first, field.getField());
                    TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_label);
                    tagTextView.setText(field.getLabel());
                    TextView contentTextView = (TextView) addedView.findViewById(R.id.tv_value);
                    contentTextView.setText(value);
                    addedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentField = field.getField();
                            Intent intent = new Intent(LifePublishActivity.this, TakeawayLocationActivity.class);
                            startActivityForResult(intent, 2457);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (field.getType().equals("taxonomy-single")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_right_radio, fieldContainer, false);
            addedView.setTag(R.id.tag_first, field.getField());
            TextView tagView = (TextView) addedView.findViewById(R.id.tv_label);
            tagView.setText(field.getLabel());
            RadioGroup radioGroup = (RadioGroup) addedView.findViewById(R.id.radio_group);
            List<VidJsonBean> radioOptions = loadOptionList(field.getVid());
            addRadioOptions(radioGroup, radioOptions, field, value);
        } else if (field.getType().equals("taxonomy-checkbox-red")) {
            addedView = createCheckboxView(field);
        } else if (field.getField().equals("global_placa")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_suburb, fieldContainer, false);
            addedView.setTag(R.id.tag_first, field.getField());
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            labelView.setText(field.getLabel());
            final TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_value);
            RelativeLayout listLayout = (RelativeLayout) addedView.findViewById(R.id.rl_item);
            listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentField = field.getField();
                    Intent intent = new Intent(LifePublishActivity.this,
                            LifePublishSortViewActivity.class);
                    // The label's tag, if set, is passed as the current selection; with no tag an
                    // empty string is sent.
                    String vidStr = labelView.getTag() != null ? labelView.getTag().toString() : "";
                    intent.putExtra("domain_id", domainId);
                    intent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, vidStr);
                    startActivityForResult(intent, 1638);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_no);
                }
            });
            final TextView domainView = (TextView) addedView.findViewById(R.id.tv_value_suburb);
            // The draft's domain_id overrides the theme city. Integer.parseInt throws if that
            // entry is not a plain integer.
            domainId = AppSettings.currentThemeId;
            String domainIdValue = getFieldStr(draftJson, "domain_id");
            if (!TextUtils.isEmpty(domainIdValue)) {
                domainId = Integer.parseInt(domainIdValue);
            }
            // Both texts are derived from domainId, so the draft city must be resolved first; the
            // bean then keeps the raw draft value.
            domainView.setText(LifeTidUtils.getCityNameByCode(domainId));
            tagTextView.setText(LifeTidUtils.getValueByTid(value, domainId));
            View suburbView = addedView.findViewById(R.id.rl_item_suburb);
            suburbView.setOnClickListener(v -> openDomainPicker(field, v));
            field.setValue(value);
        } else if (field.getType().equals("taxonomy-dropdown") || field.getType().equals("taxonomy-checkbox")
                || field.getType().equals("dialog")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_right_arrow, fieldContainer, false);
            addedView.setTag(R.id.tag_first, field.getField());
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            labelView.setText(field.getLabel());
            TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_value);
            // A dialog value is a comma list of "name|image" entries. Example: "Math|a.jpg,Art"
            // gives Math with key a.jpg and Art with key "null.jpg", because the missing second
            // part throws and is caught. Each coverUrl is the draft's domainUrl followed by the
            // key.
            if (field.getType().equals("dialog")) {
                // each entry is "name|image" separated by commas
                String[] courses = value.split(",");
                // Clearing first keeps a rebuilt row from duplicating entries.
                courseOptions.clear();
                for (int i = 0; i < courses.length; i++) {
                    String[] courseData = courses[i].split("\\|");
                    PublishCourseActivity.CourseItem item = new PublishCourseActivity.CourseItem();
                    item.courseName = courseData[0];
                    try {
                        item.uploadKey = courseData[1];
                    } catch (Exception e) {
                        item.uploadKey = "null.jpg";
                    }
                    String str = item.courseName + "AAA" + getFieldStr(draftJson, "domainUrl") + item.uploadKey;
                    item.coverUrl = getFieldStr(draftJson, "domainUrl") + item.uploadKey;
                    courseOptions.add(item);
                }
                // Every name is followed by one space, and each span is placed with indexOf, which
                // finds the first place the name appears in the joined text. An empty value gives
                // one entry with an empty name.
                String coursesText = "";
                for (PublishCourseActivity.CourseItem item : courseOptions) {
                    coursesText += item.courseName + " ";
                }
                SpannableString spannableString = new SpannableString(coursesText);
                for (PublishCourseActivity.CourseItem item : courseOptions) {
                    int startPos = coursesText.indexOf(item.courseName);
                    int endPos = startPos + item.courseName.length();
                    spannableString.setSpan(new RoundedBackgroundSpan(this, Color.parseColor("#EFEFEF"), Color.parseColor("#333333")), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tagTextView.setText(spannableString);
                field.setValue(value);
            } else {
                // Other arrow types show labels looked up from the stored ids. For a multi-id
                // value, spaces become full-width commas and the last character is cut, so a label
                // text of "A B " would show as "A，B".
                try {
                    if (field.getField().equals("global_placa")) {
                        tagTextView.setText(LifeTidUtils.getCityNameByTid(value));
                    } else {
                        String tagText = LifeTidUtils.getLabelsByTids(value);
                        if (value.contains(",")) {
                            tagText = tagText.replace(" ", "，");
                            tagText = tagText.substring(0, tagText.length() - 1);
                        }
                        tagTextView.setText(tagText);
                    }
                } catch (Exception e) {
                    // A lookup failure is only logged; the bean still receives the raw value on
                    // the next line.
                    DebugLog.logMessage("LifePublishActivity", "taxonomy-dropdown" + e.getMessage());
                }
                field.setValue(value);
            }

            RelativeLayout listLayout = (RelativeLayout) addedView.findViewById(R.id.rl_item);
            // The tap target is the inner rl_item, and the screen or popup is chosen by the bean's
            // type at tap time.
            listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentField = field.getField();
                    if (field.getType().equals("taxonomy-dropdown")) {
                        if (field.getField().equals("global_placa")) {
                            Intent intent = new Intent(LifePublishActivity.this,
                                    LifePublishSortViewActivity.class);
                            String vidStr = labelView.getTag() != null ? labelView.getTag().toString() : "";
                            intent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, vidStr);
                            startActivityForResult(intent, 1638);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_no);
                        } else if (field.getField().equals("huxing")) {
                            // singleSelect is static, so it must be set just before each launch;
                            // the checkbox and dialog paths set it to false. The result returns
                            // under request 2184.
                            LifePublishListSelectorActivity.singleSelect = true;
                            Intent intent = new Intent(LifePublishActivity.this,
                                    LifePublishListSelectorActivity.class);
                            String vidStr = labelView.getTag() != null ? labelView.getTag().toString() : "";
                            intent.putExtra("key", vidStr);
                            intent.putExtra("vid", field.getVid());
                            startActivityForResult(intent, 2184);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        } else if (field.getField().equals("university")) {
                            currentField = field.getField();
                            String logText = currentField + "   " + field.getField();
                            Intent intent = new Intent(LifePublishActivity.this, SearchSchoolFrom.class);
                            startActivityForResult(intent, 3822);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_no);
                        } else {
                            // Other dropdowns open an in-place bottom list popup instead of a new
                            // screen, so the choice is applied directly in the item listener.
                            currentField = field.getField();
                            View layoutView = getLayoutInflater().inflate(R.layout.life_publish_radio_listview, null);
                            final ListView listView = (ListView) layoutView.findViewById(R.id.listview);
                            final List<VidJsonBean> list = loadOptionList(field.getVid());
                            listView.setAdapter(new LifeRadioAdapter(LifePublishActivity.this, list));
                            // Popup height is 0 for a null or empty list, 450dp when there are
                            // more than 8 options, and wrap-content otherwise, which keeps long
                            // lists from covering the screen.
                            int height = list == null || list.isEmpty() ? 0 : (list.size() > 8 ? BaseUtils.dpToPx(
                                    LifePublishActivity.this, 450)
                                    : ViewGroup.LayoutParams.WRAP_CONTENT);
                            final PopupWindow window = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT,
                                    height);
                            window.setAnimationStyle(R.style.popupwindow_bottom);
                            window.setFocusable(true);
                            window.setOutsideTouchable(true);
                            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                            // rl_black is the dim overlay shown with the popup; dismissing the
                            // popup hides it again.
                            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    window.dismiss();
                                    findViewById(R.id.rl_black).setVisibility(View.GONE);
                                }
                            });
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // The bean stores the option's key, while the row displays its
                                    // value text.
                                    field.setValue(list.get(position).getKey());
                                    tagTextView.setText(list.get(position).getValue());
                                    if (window != null) {
                                        window.dismiss();
                                    }
                                    findViewById(R.id.rl_black).setVisibility(View.GONE);
                                }
                            });
                            window.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            findViewById(R.id.rl_black).setVisibility(View.VISIBLE);
                        }
                    } else if (field.getType().equals("taxonomy-checkbox")) {
                        LifePublishListSelectorActivity.singleSelect = false;
                        Intent intent = new Intent(LifePublishActivity.this, LifePublishListSelectorActivity.class);
                        String vidStr = labelView.getTag() != null ? labelView.getTag().toString() : "";
                        intent.putExtra("key", vidStr);
                        intent.putExtra("vid", field.getVid());
                        startActivityForResult(intent, 2184);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    } else if (field.getType().equals("dialog")) {
                        LifePublishListSelectorActivity.singleSelect = false;
                        Intent intent = new Intent(LifePublishActivity.this, PublishCourseActivity.class);
                        intent.putExtra("data", (Serializable) courseOptions);
                        startActivityForResult(intent, 4095);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                }
            });
        } else if (field.getType().equals("taxonomy-radio")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_radio, fieldContainer, false);
            addedView.setTag(R.id.tag_first, field.getField());
            TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_label);
            tagTextView.setText(field.getLabel());
            final TextView valueTextView = (TextView) addedView.findViewById(R.id.tv_value);
            valueTextView.setText(LifeTidUtils.getLabelsByTids(value));
            if (field.getField().equals("book_version")) {
                // the book fields are added later, so wait before toggling them
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Two book_version keys hide the newold and book_notes rows; any other
                        // value shows them. The same rule runs again when the user picks an
                        // option.
                        if (value.equals("1546937581") || value.equals("1546937589")) {
                            findChildByTag(fieldContainer, "newold").setVisibility(View.GONE);
                            findChildByTag(fieldContainer, "book_notes").setVisibility(View.GONE);
                        } else {
                            findChildByTag(fieldContainer, "newold").setVisibility(View.VISIBLE);
                            findChildByTag(fieldContainer, "book_notes").setVisibility(View.VISIBLE);
                        }
                    }
                }, 500);
            }
            field.setValue(value);
            // Each tap inflates a new popup and reloads the options, so the list is never cached
            // between taps.
            addedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentField = field.getField();
                    View layoutView = getLayoutInflater().inflate(R.layout.life_publish_radio_listview, null);
                    final ListView listView = (ListView) layoutView.findViewById(R.id.listview);
                    final List<VidJsonBean> list = loadOptionList(field.getVid());
                    listView.setAdapter(new LifeRadioAdapter(LifePublishActivity.this, list));
                    int height = list == null || list.isEmpty() ? 0 : (list.size() > 8 ? BaseUtils.dpToPx(
                            LifePublishActivity.this, 450) : ViewGroup.LayoutParams.WRAP_CONTENT);
                    final PopupWindow window = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, height);
                    window.setAnimationStyle(R.style.popupwindow_bottom);
                    window.setFocusable(true);
                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            window.dismiss();
                            findViewById(R.id.rl_black).setVisibility(View.GONE);
                        }
                    });
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            field.setValue(list.get(position).getKey());
                            valueTextView.setText(list.get(position).getValue());
                            // Applies the build-time visibility rule to the newly picked key, so
                            // the book rows follow the current selection.
                            if (field.getField().equals("book_version")) {
                                if (!list.get(position).getKey().equals("1546937581") && !list.get(position).getKey().equals("1546937589")) {
                                    findChildByTag(fieldContainer, "newold").setVisibility(View.VISIBLE);
                                    findChildByTag(fieldContainer, "book_notes").setVisibility(View.VISIBLE);
                                } else {
                                    findChildByTag(fieldContainer, "newold").setVisibility(View.GONE);
                                    findChildByTag(fieldContainer, "book_notes").setVisibility(View.GONE);
                                }
                            }
                            if (window != null) {
                                window.dismiss();
                            }
                            findViewById(R.id.rl_black).setVisibility(View.GONE);
                        }
                    });
                    window.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    findViewById(R.id.rl_black).setVisibility(View.VISIBLE);
                }
            });
        } else if (field.getType().equals("taxonomy-slide")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_calendar, fieldContainer, false);
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            final TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_value);
            labelView.setText(field.getLabel());
            field.setValue(value);
            tagTextView.setText(value);
            addedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View layoutView = getLayoutInflater().inflate(R.layout.life_publish_calendar_datepicker, null);
                    final DatePicker datePicker = (DatePicker) layoutView.findViewById(R.id.datepicker);
                    hideDatePickerParts(datePicker);
                    final PopupWindow window = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(LifePublishActivity.this, 265));
                    window.setAnimationStyle(R.style.popupwindow_bottom);
                    window.setFocusable(true);
                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            window.dismiss();
                        }
                    });
                    layoutView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });
                    layoutView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int month = (datePicker.getMonth() + 1);
                                int day = datePicker.getDayOfMonth();
                                // only the year is kept for this field
                                String dateStr = "";
                                // The month and day read above do not affect the stored string.
                                dateStr = datePicker.getYear() + "";
                                field.setValue(dateStr);
                                tagTextView.setText(dateStr);
                                window.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    window.showAtLocation((View) findViewById(R.id.rl_root),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else if (field.getType().equals("calendar")) {
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            addedView = getLayoutInflater().inflate(R.layout.life_publish_calendar, fieldContainer, false);
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            final TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_value);
            labelView.setText(field.getLabel());
            field.setValue(value);
            // For indate the bean is set to today's date. The label then shows today, or the draft
            // date reformatted when the draft has one that parses; a parse failure is only logged.
            if (field.getField().equals("indate")) {
                tagTextView.setText(formatter.format(new Date()));
                field.setValue(tagTextView.getText().toString());
                if (BaseUtils.isEmptyOrNull(value)) {
                    tagTextView.setText(formatter.format(new Date()));
                } else {
                    try {
                        Date date = formatter.parse(value);
                        tagTextView.setText(formatter.format(date));
                    } catch (Exception e) {
                        DebugLog.logMessage("LifePublishActivity", "date parse error ====" + field.getField());
                    }
                }
            }
            addedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View layoutView = getLayoutInflater().inflate(R.layout.life_publish_calendar_datepicker, null);
                    final DatePicker datePicker = (DatePicker) layoutView.findViewById(R.id.datepicker);
                    final PopupWindow window = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(LifePublishActivity.this, 265));
                    window.setAnimationStyle(R.style.popupwindow_bottom);
                    window.setFocusable(true);
                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            window.dismiss();
                        }
                    });
                    layoutView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });
                    // Month and day are zero-padded, so month 3 and day 7 become "03" and "07".
                    layoutView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int month = (datePicker.getMonth() + 1);
                                String monthStr = "";
                                if (month < 10) {
                                    monthStr = "0" + month;
                                } else {
                                    monthStr = month + "";
                                }
                                int day = datePicker.getDayOfMonth();
                                String dayStr = "";
                                if (day < 10) {
                                    dayStr = "0" + day;
                                } else {
                                    dayStr = day + "";
                                }
                                String dateStr = datePicker.getYear() + "-" + monthStr + "-" + dayStr;
                                // parse yields midnight of the chosen day, so only days after
                                // today pass and are stored. Picking today only sets the label and
                                // leaves the bean unchanged. Past days change nothing, though the
                                // popup still closes.
                                if (formatter.parse(dateStr).after(new Date())) {
                                    field.setValue(dateStr);
                                    tagTextView.setText(dateStr);
                                } else {
                                    if (dateStr.equals(formatter.format(new Date()))) {
                                        tagTextView.setText(dateStr);
                                    }
                                }
                                window.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    window.showAtLocation((View) findViewById(R.id.rl_root),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else if (field.getType().equals("long-text")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_edittext2, fieldContainer, false);
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            labelView.setText(field.getLabel());
            EditText contentView = (EditText) addedView.findViewById(R.id.et_value);
            contentView.addTextChangedListener(new ValueTextWatcher(field));
            if (classifyId != 173) { // only classify 173 keeps the layout's placeholder
                contentView.setHint("");
            }
            field.setValue(value);
            if (!BaseUtils.isEmptyOrNull(value)) {
                contentView.setText(value);
            }
        } else if (field.getType().equals("custom_title")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_selection_title, fieldContainer, false);
            ((TextView) addedView.findViewById(R.id.tv_label_tab)).setText(field.getLabel());
        } else if (field.getType().equals("taxonomy-label")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_selection_label, fieldContainer, false);
            final AutoLabelUI label = (AutoLabelUI) addedView.findViewById(R.id.label_view);
            final List<VidJsonBean> list = loadOptionList(field.getVid());
            label.clearLabels();
            if (list != null && list.size() > 0) {
                for (VidJsonBean bean : list) {
                    label.addLabel(bean.getValue());
                }

                label.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
                    @Override
                    public void onLabelClick(Label clickedLabel, int position) {
                        if (clickedLabel.isSelected()) {
                            clickedLabel.setSelected(false);
                            clickedLabel.getTextView().setTextColor(getResources().getColor(R.color.text_main_color));
                        } else {
                            // at most three labels may be selected
                            List<Label> labels = label.getLabels();
                            // The count stops once it passes 2, so three labels already selected
                            // block a fourth and show the tips dialog.
                            int count = 0;
                            for (int i = 0; i < labels.size(); i++) {
                                if (labels.get(i).isSelected()) {
                                    count++;
                                    if (count > 2) {
                                        break;
                                    }
                                }
                            }
                            if (count > 2) {
                                showTipsDialog("已超过标签最大选择数量");
                            } else {
                                clickedLabel.setSelected(true);
                                clickedLabel.getTextView().setTextColor(getResources().getColor(R.color.white));
                                String vid = "";
                                for (int i = 0; i < labels.size(); i++) {
                                    if (labels.get(i).isSelected()) {
                                        // Example: with the first and third labels selected and
                                        // keys 5 and 9, the value becomes "5,9", and the trailing
                                        // comma is cut below.
                                        vid += list.get(i).getKey() + ",";
                                    }
                                }
                                vid = vid.substring(0, vid.length() - 1);
                                field.setValue(vid);
                            }
                        }
                    }
                });

                // Draft ids are matched against option keys and their labels preselected; ids with
                // no matching option are skipped, but the bean still keeps the full draft string.
                if (!TextUtils.isEmpty(value)) {
                    String[] selectedIds = value.split(",");
                    int length = list.size();
                    for (String id : selectedIds) {
                        for (int i = 0; i < length; i++) {
                            if (list.get(i).getKey().equals(id)) {
                                label.getLabel(i).setSelected(true);
                                label.getLabel(i).getTextView().setTextColor(getResources().getColor(R.color.white));
                                break;
                            }
                        }
                    }
                    field.setValue(value);
                }
            }
        }
        // Common finish for every row: store the add flag, append a red "*" to the label of
        // required fields, and attach the row to the container.
        if (addedView != null) {
            addedView.setTag(R.id.tag_second, Boolean.valueOf(add));
            View view = addedView.findViewById(R.id.tv_label);
            if (view != null) {
                TextView label = (TextView) view;
                if (field.getRequire().equals("1")) {
                    String tempText = label.getText().toString() + "<font color=\'#FF0000\'>*</font>";
                    label.setText(Html.fromHtml(tempText));
                }
            }
            fieldContainer.addView(addedView);
            // Touching a row makes it focusable and gives it focus, which takes focus away from
            // any EditText and fires the price fields' "$" handling.
            addedView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    // Returning false lets the row's click listeners still receive the touch.
                    return false;
                }
            });
        }
    }

    /**
     * Before adding a field, this may drop or relabel the certificate fields when check is false.
     * readFormValue returning null sets the field to not required and adds no row; a non-empty
     * result becomes the label; an empty result keeps the label. noDraft then chooses addField or
     * addFieldView, and check is passed on as the add flag.
     */
    private void addFieldWithCheck(PublishStoreBean field, boolean noDraft, boolean check) {
        if (field.getField().equals("zhengshu") && !check) {
            String items = readFormValue("zhengshu");
            if (items == null) {
                field.setRequire("0");
                return;
            }
            if (!items.equals("")) {
                field.setLabel(items);
            }
        }
        // The bean name is matched as "cretID", while the value is read under "certID".
        if (field.getField().equals("cretID") && !check) {
            String items = readFormValue("certID");
            if (items == null) {
                field.setRequire("0");
                return;
            }
            if (!items.equals("")) {
                field.setLabel(items);
            }
        }
        if (noDraft) {
            addField(field, check);
        } else {
            addFieldView(field, check);
        }
    }

    /**
     * Inflates the row for one bean, wires its listeners and appends it to fieldContainer. The
     * next flag is stored on the row under tag_second. A type that matches no branch adds nothing.
     */
    private void addField(final PublishStoreBean bean, boolean next) {
        View view = null;
        // Draft value for this field. Only some branches use it; text rows read bean.getValue()
        // instead.
        String value = getFieldStr(draftJson, bean.getField());
        // When classifyId is 164, an image field skips both image branches and only gets a row if
        // its field is global_placa.
        if (bean.getType().equals("image")&&!(164 == classifyId)) {
            // The certificate field is shown as a status row instead of a photo grid.
            if (bean.getField().equals("zhengshu")) {
                view = getLayoutInflater().inflate(R.layout.life_publish_zhengshu, fieldContainer, false);
                TextView viewById = (TextView) view.findViewById(R.id.tv_label);
                certStatusView2 = (TextView) view.findViewById(R.id.tv_status);
                viewById.setText(bean.getLabel());

                // A draft value marks the certificate as already supplied: state 3 makes a click
                // open the preview, and the status text is set in dark grey.
                if (!TextUtils.isEmpty(value)) {
                    bean.setValue(value);
                    certValue = bean.getValue();
                    certState = 3;
                    setStatusText("查看", "#333333");
                }

                // Clicks in any state other than 2 or 3 are ignored.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (certState == 2) {
                            showVideoSelector();
                        } else if (certState == 3) {
                            openPicPreview();
                        }
                    }
                });
            } else {
                // Any other image field becomes a multi-photo grid that initPhotoGrid fills.
                view = getLayoutInflater().inflate(R.layout.life_publish_image, fieldContainer, false);
                initPhotoGrid(view);
            }
        } else if (bean.getType().trim().equals("image_1")&&!(164 == classifyId)){
            if (bean.getField().equals("zhengshu")){
                view = getLayoutInflater().inflate(R.layout.life_publish_zhengshu, fieldContainer, false);
                TextView viewById = (TextView) view.findViewById(R.id.tv_label);
                certStatusView2 = (TextView) view.findViewById(R.id.tv_status);
                viewById.setText(bean.getLabel());

                if (!TextUtils.isEmpty(value)) {
                    bean.setValue(value);
                    certValue = bean.getValue();
                    certState = 3;
                    setStatusText("查看", "#333333");
                }

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (certState == 2) {
                            showVideoSelector();
                        } else if (certState == 3) {
                            openPicPreview();
                        }
                    }
                });
            }else {
                // Single-photo row tagged with its field name so it can be found again by tag.
                view = getLayoutInflater().inflate(R.layout.life_publish_radio_1, fieldContainer, false);
                view.setTag(R.id.tag_first, bean.getField());
                TextView labelView = (TextView) view.findViewById(R.id.tv_label);
                labelView.setText(bean.getLabel());
                hasRadioField = true;
                initPhotoGridSingle(view);
            }
        }
        else if ((bean.getType().equals("text") || bean.getType().equals("number"))) {
            view = getLayoutInflater().inflate(R.layout.life_publish_edittext, fieldContainer, false);
            TextView labelView = (TextView) view.findViewById(R.id.tv_label);
            final EditText text = (EditText) view.findViewById(R.id.et_value);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_left_icon);
            // Hints, prefills and icons apply only to the text type; number fields get just the
            // keyboard, the watcher and the label.
            if (bean.getType().equals("text")) {
                if (!TextUtils.isEmpty(bean.getNote())) {
                    text.setHint(bean.getNote());
                }

                // Title row: the fixed hint is cleared while focused, and showTitleSuggestion is
                // called with the EditText and its row.
                if (bean.getField().equals("title")) {
                    text.setHint("字数在4-30个字之间");
                    final View titleParent = view;
                    text.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                text.setHint("");
                                showTitleSuggestion(text, titleParent);
                            } else {
                                text.setHint("字数在4-30个字之间");
                            }
                        }
                    });
                }

                // minday only swaps its hint on focus, with no value handling.
                if (bean.getField().equals("minday")) {
                    text.setHint("周");
                    text.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                text.setHint("");
                            } else {
                                text.setHint("周");
                            }
                        }
                    });
                }

                // Price rows show a leading "$" only while unfocused. For example, typing 25 and
                // leaving the field shows $25, while the watcher stores 25 in the bean. Focusing
                // again strips one leading "$", so the prefix is never doubled.
                if (bean.getField().equals("jiage") || bean.getField().equals("salary")) {
                    String hintStr;
                    // Hint choice: 163 gives the per-week hint and 167 overrides with the per-hour
                    // one. Any other category gets the general price hint.
                    if (classifyId == 163) {
                        hintStr = "/周 面议请填0";
                    } else {
                        hintStr = "价格 面议请填0";
                    }
                    if (classifyId == 167) {
                        hintStr = "/小时 面议请填0";
                    }
                    text.setHint(hintStr);
                    // Copied into a final local so the anonymous listener can capture it.
                    final String finalHintStr = hintStr;
                    text.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                text.setHint("");
                                text.setText(text.getText().toString().startsWith("$") ? text.getText().toString().substring(1) : text.getText().toString());
                            } else {
                                text.setHint(finalHintStr);
                                text.setText("$" + text.getText().toString());
                            }
                        }
                    });
                }
                // Delivery cost uses the same "$" add-and-strip on focus as price, but has no
                // hint.
                if (bean.getField().equals("delivery_costs")) {
                    text.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                text.setText(text.getText().toString().startsWith("$") ? text.getText().toString().substring(1) : text.getText().toString());
                            } else {
                                text.setText("$" + text.getText().toString());
                            }
                        }
                    });
                }


                // Contact, email and mobile are filled from UserSession.currentUser, in both the
                // bean and the EditText. This replaces any value the bean had, so the setText at
                // the end of the branch shows the session value again.
                if (bean.getField().equals("contact")) {
                    bean.setValue(UserSession.currentUser.getNickyname());
                    text.setText(UserSession.currentUser.getNickyname());
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.icon_publish_contact);
                }

                if (bean.getField().equals("email")) {
                    bean.setValue(UserSession.currentUser.getEmail());
                    text.setText(UserSession.currentUser.getEmail());
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.icon_publish_email);
                }

                if (bean.getField().equals("mobile")) {
                    bean.setValue(UserSession.currentUser.getMobile());
                    text.setText(UserSession.currentUser.getMobile());
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.icon_publish_contact_phone);
                }

                // These fields only gain an icon; their value comes from typing.
                if (bean.getField().equals("telephone")) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.icon_publish_telephone);
                }
                if (bean.getField().equals("qq")) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.icon_publish_qq);
                }
                if (bean.getField().equals("weixin")) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.icon_publish_weixin);
                }
            }
            // Maps the bean's keyboard setting to an input type, with plain text as the default.
            // getKeyboard must not return null, or equals throws.
            if (bean.getKeyboard().equals("number")) {
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (bean.getKeyboard().equals("phone")) {
                text.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (bean.getKeyboard().equals("email")) {
                text.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else {
                text.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // The watcher is attached before the restoring setText, so the restored value is
            // written back through it, and any leading "$" is stripped.
            text.addTextChangedListener(new ValueTextWatcher(bean));
            if (!isNewPublish)
                text.setText(bean.getValue());
            labelView.setText(bean.getLabel());
            // With Google Play services available, the editable row is replaced by an arrow row
            // that opens TakeawayLocationActivity with request 2457. The EditText built above is
            // then never added. Without the services, the typed address row is kept.
            if (bean.getField().equals("address")) {
                int state = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
                if (state == ConnectionResult.SUCCESS) {
                    view = getLayoutInflater().inflate(R.layout.life_publish_right_arrow, fieldContainer, false);
                    view.setTag(R.id.tag_first, bean.getField());
                    TextView addressLabelView = (TextView) view.findViewById(R.id.tv_label);
                    addressLabelView.setText(bean.getLabel());
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentField = bean.getField();
                            Intent intent = new Intent(LifePublishActivity.this, TakeawayLocationActivity.class);
                            LifePublishActivity.this.startActivityForResult(intent, 2457);
                            LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    });
                }
            }
        } else if (bean.getType().equals("taxonomy-single")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_right_radio, fieldContainer, false);
            view.setTag(R.id.tag_first, bean.getField());
            TextView labelView = (TextView) view.findViewById(R.id.tv_label);
            labelView.setText(bean.getLabel());
            RadioGroup group = (RadioGroup) view.findViewById(R.id.radio_group);
            List<VidJsonBean> list = loadOptionList(bean.getVid());
            addRadioOptions(group, list, bean, value);
        } else if (bean.getType().equals("taxonomy-checkbox-red")) {
            // Red checkbox rows are built entirely by createCheckboxView.
            view = createCheckboxView(bean);
        } else if (bean.getField().equals("global_placa")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_suburb, fieldContainer, false);
            view.setTag(R.id.tag_first, bean.getField());
            TextView labelView = (TextView) view.findViewById(R.id.tv_label);
            labelView.setText(bean.getLabel());
            final TextView valueView = (TextView) view.findViewById(R.id.tv_value);

            ((RelativeLayout) view.findViewById(R.id.rl_item)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentField = bean.getField();
                    Intent intent = new Intent(LifePublishActivity.this, LifePublishSortViewActivity.class);
                    String tag = labelView.getTag() != null ? labelView.getTag().toString() : "";
                    intent.putExtra("domain_id", domainId);
                    intent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, tag);
                    LifePublishActivity.this.startActivityForResult(intent, 1638);
                    LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
            });
            TextView textView = (TextView) view.findViewById(R.id.tv_value_suburb);
            // The theme id is the default region; a non-empty draft domain_id replaces it.
            // Integer.parseInt throws if that draft value is not numeric.
            domainId = AppSettings.currentThemeId;
            String domainIdStr = getFieldStr(draftJson, "domain_id");
            if (!TextUtils.isEmpty(domainIdStr)) {
                domainId = Integer.parseInt(domainIdStr);
            }
            textView.setText(LifeTidUtils.getCityNameByCode(domainId));

            // Shows the draft's tid resolved against the chosen region.
            valueView.setText(LifeTidUtils.getValueByTid(value, domainId));

            // The region row opens openDomainPicker, separate from the value row above.
            view.findViewById(R.id.rl_item_suburb).setOnClickListener(v -> openDomainPicker(bean, v));

        } else if (bean.getType().equals("taxonomy-dropdown") || bean.getType().equals("taxonomy-checkbox") || bean.getType().equals("dialog")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_right_arrow, fieldContainer, false);
            view.setTag(R.id.tag_first, bean.getField());
            TextView labelView = (TextView) view.findViewById(R.id.tv_label);
            labelView.setText(bean.getLabel());
            final TextView valueView = (TextView) view.findViewById(R.id.tv_value);

            ((RelativeLayout) view.findViewById(R.id.rl_item)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentField = bean.getField();
                    // Dropdowns pick their chooser by field: huxing and university open separate
                    // screens, and every other dropdown opens a bottom list popup.
                    if (bean.getType().equals("taxonomy-dropdown")) {
                        if (bean.getField().equals("global_placa")) {
                            Intent intent = new Intent(LifePublishActivity.this, LifePublishSortViewActivity.class);
                            String tag = labelView.getTag() != null ? labelView.getTag().toString() : "";
                            intent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, tag);
                            LifePublishActivity.this.startActivityForResult(intent, 1638);
                            LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        } else if (bean.getField().equals("huxing")){
                            // The static singleSelect flag is set before every launch, so a
                            // multi-select setting from an earlier launch does not carry over.
                            LifePublishListSelectorActivity.singleSelect = true;
                            Intent intent = new Intent(LifePublishActivity.this, LifePublishListSelectorActivity.class);
                            String tag = labelView.getTag() != null ? labelView.getTag().toString() : "";
                            intent.putExtra("key", tag);
                            intent.putExtra("vid", bean.getVid());
                            LifePublishActivity.this.startActivityForResult(intent, 2184);
                            LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }else if (bean.getField().equals("university")){
                            currentField = bean.getField();
                            new StringBuilder().append(currentField).append("   ").append(bean.getField());
                            Intent intent = new Intent(LifePublishActivity.this, SearchSchoolFrom.class);
                            LifePublishActivity.this.startActivityForResult(intent, 3822);
                            LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                        else {
                            // Bottom popup listing the options for the bean's vid.
                            final View contentView = getLayoutInflater().inflate(R.layout.life_publish_radio_listview, null);
                            ListView listView = (ListView) contentView.findViewById(R.id.listview);
                            final List<VidJsonBean> list = loadOptionList(bean.getVid());
                            LifeRadioAdapter adapter = new LifeRadioAdapter(LifePublishActivity.this, list);
                            listView.setAdapter(adapter);

                            // Popup height: an empty or null list gives 0, more than 8 options
                            // give a fixed 450dp, and otherwise it wraps its content. For example,
                            // 12 options get 450dp and scroll inside it.
                            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            if (list == null || list.isEmpty()) {
                                height = 0;
                            } else if (list.size() > 8) {
                                height = BaseUtils.dpToPx(LifePublishActivity.this, 450f);
                            }
                            final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);
                            window.setAnimationStyle(R.style.popupwindow_bottom);
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            window.setFocusable(true);
                            window.setOutsideTouchable(true);
                            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                            // Hides the dimming overlay rl_black however the popup closes,
                            // including outside taps.
                            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    window.dismiss();
                                    findViewById(R.id.rl_black).setVisibility(View.GONE);
                                }
                            });
                            // The option's key is stored in the bean and its display value is
                            // shown on the row.
                            listView.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    bean.setValue(list.get(position).getKey());
                                    valueView.setText(list.get(position).getValue());
                                    if (window != null) {
                                        window.dismiss();
                                    }
                                    findViewById(R.id.rl_black).setVisibility(View.GONE);
                                }
                            });
                            // Shown at the bottom of rl_root, then the overlay is made visible
                            // behind it.
                            window.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            findViewById(R.id.rl_black).setVisibility(View.VISIBLE);
                        }
                    } else if (bean.getType().equals("taxonomy-checkbox")) {
                        LifePublishListSelectorActivity.singleSelect = false;
                        Intent intent = new Intent(LifePublishActivity.this, LifePublishListSelectorActivity.class);
                        String tag = labelView.getTag() != null ? labelView.getTag().toString() : "";
                        intent.putExtra("key", tag);
                        intent.putExtra("vid", bean.getVid());
                        LifePublishActivity.this.startActivityForResult(intent, 2184);
                        LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }else if (bean.getType().equals("dialog")){
                        LifePublishListSelectorActivity.singleSelect = false;
                        Intent intent = new Intent(LifePublishActivity.this, PublishCourseActivity.class);
                        intent.putExtra("data", (Serializable) courseOptions);
                        LifePublishActivity.this.startActivityForResult(intent, 4095);
                        LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                }
            });
        } else if (bean.getType().equals("taxonomy-radio")) {
            DebugLog.logWarning("LifePublishActivity", "单选框viewTag", currentField + "   " + bean.getField()+"   "+bean.getValue());
            view = getLayoutInflater().inflate(R.layout.life_publish_radio, fieldContainer, false);
            view.setTag(R.id.tag_first, bean.getField());
            TextView labelView = (TextView) view.findViewById(R.id.tv_label);
            labelView.setText(bean.getLabel());
            final TextView valueView = (TextView) view.findViewById(R.id.tv_value);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The group field opens GroupChoiceActivity instead of the popup. It uses
                    // request 1638, the same code as the region sort view.
                    if (bean.getField().equals("group")) {
                        currentField = bean.getField();
                        Intent intent = new Intent(LifePublishActivity.this, GroupChoiceActivity.class);
                        String tag = labelView.getTag() != null ? labelView.getTag().toString() : "";
                        intent.putExtra("TAG", tag);
                        intent.putExtra("VID", bean.getVid());
                        startActivityForResult(intent, 1638);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        return;
                    }


                    // Other radio fields use the same bottom list popup as dropdowns, with the
                    // same height rules.
                    currentField = bean.getField();
                    final View contentView = getLayoutInflater().inflate(R.layout.life_publish_radio_listview, null);
                    ListView listView = (ListView) contentView.findViewById(R.id.listview);
                    final List<VidJsonBean> list = loadOptionList(bean.getVid());
                    LifeRadioAdapter adapter = new LifeRadioAdapter(LifePublishActivity.this, list);
                    listView.setAdapter(adapter);

                    // Screen density, used only in the log below.
                    float scale = getResources().getDisplayMetrics().density;
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (list == null || list.isEmpty()) {
                        height = 0;
                    } else if (list.size() > 8) {
                        height = BaseUtils.dpToPx(LifePublishActivity.this, 450f);
                    }

                    DebugLog.logMessage("LifePublishActivity", "density value" + scale);

                    final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);
                    window.setAnimationStyle(R.style.popupwindow_bottom);
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    window.setFocusable(true);
                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            window.dismiss();
                            findViewById(R.id.rl_black).setVisibility(View.GONE);
                        }
                    });
                    listView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            bean.setValue(list.get(position).getKey());
                            valueView.setText(list.get(position).getValue());


                            // these two book versions hide the condition and notes fields
                            if (bean.getField().equals("book_version")) {
                                // Picking either listed key hides the rows tagged newold and
                                // book_notes, and any other key shows them. Both rows must already
                                // be in fieldContainer.
                                if (list.get(position).getKey().equals("1546937581") || list.get(position).getKey().equals("1546937589")) {
                                    findChildByTag(fieldContainer, "newold").setVisibility(View.GONE);
                                    findChildByTag(fieldContainer, "book_notes").setVisibility(View.GONE);
                                } else {
                                    findChildByTag(fieldContainer, "newold").setVisibility(View.VISIBLE);
                                    findChildByTag(fieldContainer, "book_notes").setVisibility(View.VISIBLE);
                                }
                            }


                            if (window != null) {
                                window.dismiss();
                            }

                            findViewById(R.id.rl_black).setVisibility(View.GONE);
                        }
                    });
                    window.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    findViewById(R.id.rl_black).setVisibility(View.VISIBLE);


                }
            });
        } else if (bean.getType().equals("taxonomy-slide")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_calendar, fieldContainer, false);
            TextView labelView = (TextView) view.findViewById(R.id.tv_label);
            final TextView valueView = (TextView) view.findViewById(R.id.tv_value);
            labelView.setText(bean.getLabel());
            // The draft value goes into the bean even when it is empty.
            bean.setValue(value);
            valueView.setText(value);
            view.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {

                    final View contentView = getLayoutInflater().inflate(R.layout.life_publish_calendar_datepicker, null);
                    final DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.datepicker);

                    // hideDatePickerParts changes the picker before it is shown, so only the parts
                    // needed for a year stay visible.
                    hideDatePickerParts(datePicker);

                    final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(LifePublishActivity.this, 265f));
                    window.setAnimationStyle(R.style.popupwindow_bottom);
                    window.setFocusable(true);

                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            window.dismiss();
                        }
                    });

                    contentView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });
                    contentView.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any exception in reading the picker is swallowed, leaving the popup
                            // open and the value unchanged.
                            try {
                                int month = datePicker.getMonth() + 1;
                                int day = datePicker.getDayOfMonth();
                                int year = datePicker.getYear();
                                // only the year is kept for this field
                                String dateString = year + "";
                                bean.setValue(dateString);
                                valueView.setText(dateString);
                                window.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    window.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                }

            });
        } else if (bean.getType().equals("calendar")) {
            // This formatter is used both to build the shown value and to parse it back for the
            // comparison with today.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            view = getLayoutInflater().inflate(R.layout.life_publish_calendar, fieldContainer, false);
            TextView labelView = (TextView) view.findViewById(R.id.tv_label);
            final TextView valueView = (TextView) view.findViewById(R.id.tv_value);
            labelView.setText(bean.getLabel());
            // indate starts as today's date, both shown and stored in the bean.
            if (bean.getField().equals("indate")) {
                valueView.setText(sdf.format(new Date()));
                bean.setValue(valueView.getText().toString());
            }
            view.setOnClickListener(new OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    DebugLog.logWarning("LifePublishActivity", "calendarviewTag", currentField + "   " + bean.getVid());
                    final View contentView = getLayoutInflater().inflate(R.layout.life_publish_calendar_datepicker, null);
                    final DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.datepicker);

                    final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(LifePublishActivity.this, 265f));
                    window.setAnimationStyle(R.style.popupwindow_bottom);
                    window.setFocusable(true);

                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            window.dismiss();
                        }
                    });

                    contentView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });
                    contentView.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int month = datePicker.getMonth() + 1;
                                int day = datePicker.getDayOfMonth();
                                int year = datePicker.getYear();
                                String monthStr = "" + month;
                                String dayStr = "" + day;
                                // Month and day are zero-padded to match the yyyy-MM-dd format;
                                // month 3 and day 7 become -03-07.
                                if (month < 10) {
                                    monthStr = "0" + month;
                                }
                                if (day < 10) {
                                    dayStr = "0" + day;
                                }
                                String dateString = year + "-" + monthStr + "-" + dayStr;

                                // a later date is stored; today is only shown
                                if (sdf.parse(dateString).after(new Date())) {
                                    bean.setValue(dateString);
                                    valueView.setText(dateString);
                                } else if (dateString.equals(sdf.format(new Date()))) {
                                    valueView.setText(dateString);
                                }
                                window.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    window.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                }

            });

        } else if (bean.getType().equals("long-text")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_edittext2, fieldContainer, false);
            TextView labelView = (TextView) view.findViewById(R.id.tv_label);
            labelView.setText(bean.getLabel());
            EditTextWithScrollView text = (EditTextWithScrollView) view.findViewById(R.id.et_value);
            if (classifyId != 173) {
                text.setHint("");
            }
            text.addTextChangedListener(new ValueTextWatcher(bean));
        } else if (bean.getType().equals("custom_title")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_selection_title, fieldContainer, false);
            TextView tabTitleView = (TextView) view.findViewById(R.id.tv_label_tab);
            tabTitleView.setText(bean.getLabel());
        } else if (bean.getType().equals("taxonomy-label")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_selection_label, fieldContainer, false);
            final AutoLabelUI labelUI = (AutoLabelUI) view.findViewById(R.id.label_view);
            final List<VidJsonBean> list = loadOptionList(bean.getVid());
            labelUI.clearLabels();
            if (list != null && list.size() > 0) {
                for (VidJsonBean vidJsonBean : list) {
                    labelUI.addLabel(vidJsonBean.getValue());
                }
                labelUI.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
                    @Override
                    public void onLabelClick(Label label, int position) {
                        // Tapping a selected chip only unselects it and restores the main text
                        // color.
                        if (label.isSelected()) {
                            label.setSelected(false);
                            label.getTextView().setTextColor(getResources().getColor(R.color.text_main_color));
                        } else {
                            // at most three labels may be selected
                            List<Label> labels = labelUI.getLabels();
                            Iterator<Label> iterator = labels.iterator();
                            int count = 0;
                            while (iterator.hasNext()) {
                                Label next = iterator.next();
                                if (next.isSelected()) {
                                    count++;
                                    if (count > 2) {
                                        break;
                                    }
                                }
                            }
                            if (count > 2) {
                                showTipsDialog("已超过标签最大选择数量");
                                return;
                            }
                            label.setSelected(true);
                            label.getTextView().setTextColor(getResources().getColor(R.color.white));
                            // Rebuilds the value as the selected options' keys joined by commas,
                            // in list order. For example, chips 0 and 2 give key0,key2. The
                            // trailing comma is cut off; there is always one, since the chip just
                            // tapped is selected.
                            String str = "";
                            int size = labels.size();
                            for (int i = 0; i < size; i++) {
                                if (labels.get(i).isSelected()) {
                                    str += list.get(i).getKey() + ",";
                                }
                            }
                            str = str.substring(0, str.length() - 1);
                            bean.setValue(str);
                        }

                    }
                });
                // Restores draft chips by matching each comma-separated key to an option index.
                // Keys with no matching option are skipped, and the draft string is stored
                // unchanged.
                if (!TextUtils.isEmpty(value)) {
                    String[] vids = value.split(",");
                    int size = list.size();
                    for(String vid : vids) {
                        for(int i = 0; i < size; i++) {
                            if(list.get(i).getKey().equals(vid)) {
                                labelUI.getLabel(i).setSelected(true);
                                labelUI.getLabel(i).getTextView().setTextColor(getResources().getColor(R.color.white));
                                break;
                            }
                        }
                    }
                    bean.setValue(value);
                }
            }


        }
        // Common finishing for every row that was built.
        if (view != null) {
            view.setTag(R.id.tag_second, next);
            View labelView = view.findViewById(R.id.tv_label);
            if (labelView != null) {
                TextView labelText = (TextView) labelView;
                // Required fields get a red asterisk appended to the label through Html.fromHtml.
                // getRequire must not return null.
                if (bean.getRequire().equals("1"))
                    labelText.setText(Html.fromHtml(labelText.getText().toString() + "<font color='#FF0000'>*</font>"));
            }
            // Rows are appended, so the form order follows the order of addField calls.
            fieldContainer.addView(view);
            // Touching a row makes it take focus, which takes focus from any EditText and runs its
            // blur handling, such as adding the "$" prefix. Returning false lets the row's click
            // listener still run.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    return false;
                }
            });
        }
    }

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
                    DebugLog.logMessage("LifePublishActivity","find view is here");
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
            DebugLog.logWarning("LifePublishActivity", "initAreaOption e", e.getMessage());
        }
        return null;
    }

    /** Captcha validation before publishing */
    public void validateAndPublish() {
        showProgressBar(false, true, "");
        CaptchaValidator.create().setContext(this).setListener(new CaptchaValidator.CaptchaCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgressBar();
                backPressFlag = false;
            }

            @Override
            public void onValidate(String result, String ticket, String randStr) {
                hideProgressBar();
                if (!TextUtils.isEmpty(ticket)) {
                    uploadPost();
                } else {
                    backPressFlag = false;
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
                    obj.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                    obj.put("板块",isYellowPage?"黄页":"生活");
                    obj.put("分类",address);
                    UserUtils.trackEvent(this,"发布帖子",obj);
                } catch (Exception e) {
                    DebugLog.logWarning("LifePublishActivity","recordEvent e",e.getMessage());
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
                    published = true;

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
                    DebugLog.logWarning("LifePublishActivity","帖子详情完毕 e",e.getMessage());
                }
                break;
            case CODE_ANIMAL_PLANT:
                progressDialog.dismiss();
                UserSession.handleLoginResponse(this,(JSONObject) msg.obj);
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
            draftJson = draftData;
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
                    DebugLog.logMessage("LifePublishActivity","publishfiled"+publishStoreBean.getField()+"-----value"+publishStoreBean.getValue());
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
            View target = findChildByTag(fieldContainer, currentField);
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
            setFieldValue(currentField,key);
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
                View target = findChildByTag(fieldContainer,currentField);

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
                    setFieldValue(currentField,"");
                }
            }
        }else if( requestCode == 2184 && resultCode == RESULT_OK){
            // Unlike the sort picker, this picker returns its result under the plain "key" and
            // "value" extras.
            String key = data.getStringExtra("key");
            String value = data.getStringExtra("value");
            View target = findChildByTag(fieldContainer, currentField);
            if(target != null) {
                TextView title_view =  (TextView) target.findViewById(R.id.tv_label);
                title_view.setTag(key);
                TextView label =  (TextView) target.findViewById(R.id.tv_value);
                label.setText(value);
            }
            setFieldValue(currentField,key);
        }else if(requestCode ==4095&& resultCode ==RESULT_OK ){
            // For courses A (upload key k1) and B (k2), the stored value becomes "A|k1,B|k2" after
            // the trailing comma is dropped. The label shows "A B " with a rounded grey span over
            // each name, placed at the first position where that name occurs.
            courseOptions = (List<PublishCourseActivity.CourseItem>) data.getSerializableExtra("data");
            View target = findChildByTag(fieldContainer, currentField);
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
            setFieldValue(currentField, value.isEmpty() ? "" : value.substring(0,value.length()-1));
        }else if(requestCode == 3822 && resultCode ==RESULT_OK ){
            SchoolSearchItem schoolSearchItem = (SchoolSearchItem) data.getSerializableExtra("data");

            View target = findChildByTag(fieldContainer, currentField);
            if(target != null) {
                TextView label =  (TextView) target.findViewById(R.id.tv_value);
                // A leading "#" is hidden from the displayed name, while the field stores the
                // school code.
                label.setText(schoolSearchItem.name.startsWith("#") ? schoolSearchItem.name.substring(1) : schoolSearchItem.name);
            }
            setFieldValue(currentField, schoolSearchItem.code);

        }else if(requestCode == 2457 && resultCode ==RESULT_OK && null != data){
            String address = data.getStringExtra("location");

            View target = findChildByTag(fieldContainer, currentField);
            if(target != null) {
                TextView label =  (TextView) target.findViewById(R.id.tv_value);
                // The raw location text is geocoded and also stored as the field value.
                geocodeAddress(address);
                label.setText(address);
            }
            setFieldValue(currentField, address);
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
            if (null != selectedPhotos && !selectedPhotos.isEmpty() && adapter != null) {
                photoGrid.setVisibility(View.VISIBLE);
                if (!isSpecialSectionReady) {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.setPhotos(selectedPhotos);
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
                if (BaseUtils.refreshLoginState(this)) {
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
                    new LoginConfirmDialog(this, R.style.MediaTodayDialog).show();
                }
                break;
            case R.id.tv_hint:
                showCloseHintDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps a "$" prefix in a price field while the bean holds only the number. Typing "5" stores
     * "5" and the field becomes "$5"; deleting back to "$" stores "" and removes the lone "$", so
     * the field empties.
     */
    class PriceTextWatcher implements TextWatcher {
        private PublishStoreBean store;
        private EditText editText;

        public PriceTextWatcher(PublishStoreBean store, EditText editText) {
            this.store = store;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The value is stored before any prefix is inserted, so the bean never receives the
            // "$".
            store.setValue(s.toString().startsWith("$") ? s.toString().substring(1) : s.toString());
            if (!s.toString().startsWith("$") && !BaseUtils.isEmptyOrNull(s.toString().startsWith("$") ? s.toString()
                    .substring(1) : s.toString())) {
                s.insert(0, "$");
            }
            if (s.toString().equals("$")) {
                s.delete(0, 1);
            }
            // The watcher is detached around setText so the reset text does not call
            // afterTextChanged again and loop.
            editText.removeTextChangedListener(this);
            editText.setText(s.toString());
            editText.addTextChangedListener(this);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }


    /**
     * Order matters: extras and draftJson must be set before initViews, and initViews must run
     * before draft data is applied or the resume dialog is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_publish);
        repository = new UploadRepository();
        EventBus.getDefault().register(this);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        ImageConfig.setMaxCount(9);
        // getExtras() is dereferenced directly, so this screen needs to be launched with extras;
        // "tname" becomes the title and the analytics category, and "tid" is the category id.
        address = getIntent().getExtras().getString("tname");
        classifyId = getIntent().getExtras().getInt("tid");
        fromTag = getIntent().getExtras().getString("from_tag", "LifePublishIndexActivity");

        Intent intent = getIntent();
        // Optional; for category 283 it becomes part of the draft key, so each pet-trade value
        // keeps its own draft.
        if (intent.hasExtra("pet_trade")) {
            this.petTrade = intent.getStringExtra("pet_trade");
        }
        DebugLog.logWarning("LifePublishActivity", "tid", classifyId + "");

        updateTitleByPrevious();

        loadDealerInfo();

        isYellowPage = BaseUtils.isGeneralType(classifyId);

        // 发布进入数据埋点
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
            jsonObj.put("板块", isYellowPage ? "黄页" : "生活");
            jsonObj.put("分类", address);
            jsonObj.put("位置", this.locationName);
            UserUtils.trackEvent(this, "进入发布", jsonObj);
        } catch (Exception e) {
            DebugLog.logWarning("LifePublishActivity", "recordEvent e", e.getMessage());
        }

        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText(address);
        findViewById(R.id.backBtn).setOnClickListener(this);
        dialogParent = (RelativeLayout) findViewById(R.id.rl_root);
        try {
            // An existing post is being edited when modify info is passed in.
            String modifyInfo = getIntent().getStringExtra("modifyinfo");
            if (BaseUtils.isEmptyOrNull(modifyInfo)) {
                this.draftJson = null;
                isNewPublish = true;
            } else {
                this.draftJson = new JSONObject(modifyInfo);
                isNewPublish = false;
            }
        } catch (Exception e) {
            DebugLog.logMessage("LifePublishActivity", "modifyinfo error" + e.getMessage());
            this.draftJson = null;
            isNewPublish = true;
        }

        // Runs after draftJson is set and before initViews.
        if (classifyId == 283) resolvePetCategory();

        // Diagnostic only; when draftJson is null or lacks "loc", the exception is caught and
        // logged.
        try {
            DebugLog.logMessage("LifePublishActivity", "loc aa value" + draftJson.getJSONObject("loc").getString("coordinates"));
        } catch (Exception e) {
            DebugLog.logMessage("LifePublishActivity", "loc value" + e.getMessage());
        }
        initViews();

        SharedPreferences prefs = getSharedPreferences("LIFE_PUBLISH_JSON", Context.MODE_PRIVATE);

        // Key example: tid 120 gives "LIFE_120"; tid 283 with pet_trade "x" gives "LIFE_283x", and
        // "LIFE_283null" when no pet_trade was passed.
        String draft = prefs.getString("LIFE_"
                + (classifyId == 283 ? classifyId + petTrade : classifyId), "");

        // Coming back via "fromreback" restores any saved draft without asking; otherwise a saved
        // draft is offered through a dialog only for a new post, and editing an existing post
        // never prompts.
        boolean fromRepublish = getIntent().getBooleanExtra("fromreback", false);
        if (fromRepublish) {
            if (!TextUtils.isEmpty(draft))
                setDraftData(draft);
        } else if (!TextUtils.isEmpty(draft) && isNewPublish) {
            showResumeDialog(draft);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static list keeps photos from leaking into the next time this screen opens.
        super.onDestroy();
        selectedPhotos.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Subscribed on the main thread because showVideoSelector works with the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectPicEvent event) {
        showVideoSelector();
    }


    @Override
    protected void onStop() {
        // Saving on stop keeps the user's input when they leave the app or navigate away.
        super.onStop();
        if (!published && isEdited()) {
            saveDraft();
        }
    }

    /**
     * Cancels the dialog and nulls the field, so repeated calls do nothing.
     */
    public void dismissDialog() {
        if (this.closeDialog != null) {
            this.closeDialog.cancel();
            this.closeDialog = null;
        }
    }

    /**
     * Returns a frame near the start of the video at path, or null when the retriever fails. Paths
     * with http, https or widevine schemes use the header-map overload with an empty map; other
     * paths use the plain overload.
     */
    public Bitmap createVideoThumbnail(String path, int targetSize) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("http://")
                    || path.startsWith("https://")
                    || path.startsWith("widevine://")) {
                retriever.setDataSource(path, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            // OPTION_CLOSEST_SYNC returns the sync frame nearest time 0, which avoids decoding
            // intermediate frames.
            bitmap = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            edited = false;
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            edited = false;
            ex.printStackTrace();
        } finally {
            // The finally block always releases the retriever, whether the frame was read or an
            // exception was caught.
            try {
                edited = false;
                retriever.release();
            } catch (RuntimeException ex) {
                edited = false;
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bitmap == null) return null;

        // Mode 1 scales the longer side down to 512 and keeps the aspect ratio, so 1920x1080 gives
        // scale 0.2667 and a 512x288 frame, while frames already within 512 stay as they are. Mode
        // 3 centre-crops to 96x96 and recycles the source bitmap. Any other value returns the
        // frame unscaled.
        if (targetSize == 1) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            if (max > 512) {
                float scale = 512.0F / max;
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        Math.round(width * scale),
                        Math.round(scale * height), true);
            }
        } else if (targetSize == 3) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                    96,
                    96,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        return bitmap;
    }

    @Override
    protected boolean swipeEnable() {
        return false;
    }


    /**
     * getCount and getView always read the static selectedPhotos, so a replacement list appears
     * after notifyDataSetChanged.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        private Context context;
        private int selectedIndex = -1;
        private boolean editable;
        int itemLayoutRes;

        public PhotoGridAdapter(Context context, int itemLayoutRes) {
            this.context = context;
            this.itemLayoutRes = itemLayoutRes;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        /**
         * Keeps one empty-path "add" placeholder at the end while below the max count (9, set in
         * onCreate). [a,b] becomes [a,b,""], and [a,b,""] is left unchanged. [""] alone is
         * cleared, the grid is hidden and emptyView shown unless hasRadioField. An empty list
         * throws on get(-1), and the catch applies the same hidden state. With 9 real photos no
         * placeholder is added.
         */
        public void setPhotos(List<Photo> photos) {
            selectedPhotos = photos;
            if (photos.size() < ImageConfig.getMaxCount()) {
                try {
                    if (!BaseUtils.isEmptyOrNull(selectedPhotos.get(photos.size() - 1).getPath())) {
                        Photo temp = new Photo();
                        temp.setPath("");
                        selectedPhotos.add(temp);
                    } else if (selectedPhotos.size() == 1 && BaseUtils.isEmptyOrNull(selectedPhotos.get(0).getPath())) {
                        selectedPhotos.clear();
                        photoGrid.setVisibility(View.GONE);
                        if (!hasRadioField) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    selectedPhotos.clear();
                    photoGrid.setVisibility(View.GONE);
                    if (!hasRadioField) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return selectedPhotos.size();
        }

        /**
         * Returns the position rather than the Photo; callers look items up in selectedPhotos.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(itemLayoutRes, null);
                holder = new PhotoViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_del);
                holder.uploadProgressView = (ProcessImageView) convertView.findViewById(R.id.piv_upload);
                holder.playView = (ImageView) convertView.findViewById(R.id.iv_play);
                holder.playLayout = (RelativeLayout) convertView.findViewById(R.id.rl_play);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }
            // Returning early also keeps measure passes from starting uploads, which happen
            // further down in getView.
            if (parent instanceof MyGridView && ((MyGridView) parent).measuring) {
                // 只是来测量宽度的,别加载图片!!!
                return convertView;
            }
            final Photo contentPhoto = selectedPhotos.get(position);
            // An empty path is the placeholder: it shows the add icon with no progress, delete or
            // play overlay, and tapping it opens the media picker.
            if (BaseUtils.isEmptyOrNull(contentPhoto.getPath())) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
                holder.imageView.setImageBitmap(bitmap);
                holder.uploadProgressView.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.GONE);
                holder.playView.setVisibility(View.GONE);
                holder.playLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showMediaPicker();
                    }
                });
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showMediaPicker();
                    }
                });

            } else {
                holder.uploadProgressView.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.VISIBLE);
                // ".mp4" paths are treated as video. Remote videos show getPhoto(), the thumbnail
                // URL set from ret[2] after upload, and local videos let Glide load the file path
                // itself.
                if (contentPhoto.getPath().endsWith(".mp4")) {
                    holder.playView.setVisibility(View.VISIBLE);
                    contentPhoto.setMimetype("video");
                    if (contentPhoto.getPath().startsWith("http://")
                            || contentPhoto.getPath().startsWith("https://")
                            || contentPhoto.getPath().startsWith("widevine://")) {
                        GlideApp.with(context).load(contentPhoto.getPhoto()).placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img).into(holder.imageView);
                    } else {
                        GlideApp.with(context).load(contentPhoto.getPath()).placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img).into(holder.imageView);
                    }
                } else {
                    holder.playView.setVisibility(View.GONE);
                    contentPhoto.setMimetype("image");
                    GlideApp.with(context).load(contentPhoto.getPath()).placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img).into(holder.imageView);
                }
                // Tapping a real item opens PreviewActivity with its index in selectedPhotos.
                holder.playLayout.setOnClickListener(new PhotoClickListener(position));
                holder.imageView.setOnClickListener(new PhotoClickListener(position));
                // position is fixed at bind time, so the bounds check guards against a list that
                // has since shrunk. Because the placeholder stays in the list, removing the last
                // real photo leaves [""], which setPhotos then turns into the hidden empty state.
                holder.deleteView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (position < selectedPhotos.size()) {
                            selectedPhotos.remove(position);
                            if (!selectedPhotos.isEmpty())
                                setPhotos(selectedPhotos);
                        }
                    }
                });

                // An upload starts whenever a real item is bound without an uploadPath; once an
                // upload succeeds and sets it, later binds skip uploading.
                String temp = selectedPhotos.get(position).getUploadPath();
                if (BaseUtils.isEmptyOrNull(temp)) {
                    // 开始上传
                    new PhotoUploader(selectedPhotos.get(position), holder.uploadProgressView);
                }
            }

            return convertView;
        }

        /**
         * The constructor starts the upload itself, so callers create an instance and keep no
         * reference. Tapping the progress view retries by creating a new uploader for the same
         * photo.
         */
        class PhotoUploader {
            Photo photo;
            ProcessImageView progressView;

            public PhotoUploader(final Photo photo, ProcessImageView progressView) {
                this.photo = photo;
                this.progressView = progressView;
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 重新上传
                        new PhotoUploader(photo, progressView);
                    }
                });
                String filePath = photo.getPath();
                progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(0);
                ProgressListener listener = this::updateProgress;

                // Results are delivered on the Android main thread because both callbacks update
                // views.
                repository.uploadMediaWithUrls(LifePublishActivity.this, filePath, UserSession.token, BaseUtils.loadClientId(LifePublishActivity.this), listener)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ErrorToastSubscriber<String[]>() {
                            @Override
                            protected void active(String[] ret) {
                                if (photo.getPath().endsWith(".mp4")) {
                                    photo.setPhoto(ret[2]);
                                }
                                photo.setUploadPath(ret[0]);
                                photo.setImgServer(ret[1]);
                                progressView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof UnknownHostException
                                        || e instanceof SocketException
                                        || e instanceof HttpException) {
                                    progressView.showError("网络异常");
                                } else if (e instanceof TimeoutException
                                        || e instanceof SocketTimeoutException) {
                                    progressView.showError("上传超时");
                                } else if (e instanceof ResultException) {
                                    progressView.showError(e.getMessage());
                                } else {
                                    progressView.showError("上传失败");
                                }
                            }
                        });
            }

            /**
             * Matches by path to check the photo is still in the list; if it was deleted, the
             * progress view is hidden instead of updated.
             */
            private void updateProgress(int progress) {
                Iterator<Photo> iterator = selectedPhotos.iterator();
                boolean needUpdate = false;
                while (iterator.hasNext()) {
                    Photo cPhoto = iterator.next();
                    if (photo.getPath().equals(cPhoto.getPath())) {
                        needUpdate = true;
                        break;
                    }
                }
                if (needUpdate) {
                    progressView.setVisibility(View.VISIBLE);
                    // Progress is capped at 99, so a report of 100 shows 99 and the view reaches
                    // done only when the success callback hides it.
                    if (progress >= 99) {
                        progress = 99;
                    }
                    progressView.setProgress(progress);
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Captures the item's position at bind time; the preview receives that index, not the
         * Photo.
         */
        class PhotoClickListener implements View.OnClickListener {

            int position = 0;

            public PhotoClickListener(int p) {
                position = p;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifePublishActivity.this, PreviewActivity1.class);
                intent.putExtra("fromTAG", "LifePublishActivity");
                intent.putExtra("index", position);
                BaseUtils.startActivityWithAnim(LifePublishActivity.this, intent);
            }
        }

        /**
         * Cached on the item view via setTag so recycled rows skip repeated findViewById lookups.
         */
        public class PhotoViewHolder {
            public ImageView imageView;
            public ImageView deleteView;
            public ProcessImageView uploadProgressView;
            public ImageView playView;
            public RelativeLayout playLayout;
        }

    }
}
