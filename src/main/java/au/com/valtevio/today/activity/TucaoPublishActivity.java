/*
 * Runs the screen for writing and publishing a short post with optional photos, a place name and
 * an anonymous switch. onCreate reads the launch extras, picks a theme and then wires views
 * through initView, setupUi and setupGridView; setupUi finds the current place and requests nearby
 * places, which come back as chips. Publishing uploads each selected image, collects the returned
 * ids in uploadedUrls, and submits the post once every upload has answered. All network results go
 * through handleMessage by message code. The selectedImages list is shared with the inner grid
 * adapter, which both shows and edits it.
 */
package au.com.valtevio.today.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils2;
import au.com.valtevio.today.utils.DirectionsParser;
import au.com.valtevio.today.utils.ImageCodec;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.MyGridView;
import au.com.valtevio.today.views.ProcessImageView;

import com.google.android.gms.maps.model.LatLng;

import org.fireking.app.imagelib.entity.ImageBean;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.tools.ImageConfig;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class TucaoPublishActivity extends MonitorActivity implements View.OnClickListener {

    /**
     * Tag passed to every DebugLog call in this screen.
     */
    private final String logTag = "TucaoPublishActivity";

    /**
     * Message codes that handleMessage switches on; each network callback builds a Message with
     * one of these and calls handleMessage directly.
     */
    private final static int MSG_NEARBY_PLACES = 0x0200;

    private static final int MSG_UPLOAD_IMAGE = 0x0361;

    private static final int MSG_PUBLISH_DONE = 0x0362;


    private static final int MSG_PUBLISH_ERROR = 0x0364;

    private PopupWindow popupWindow;
    private EditText contentEdit;

    private RelativeLayout rootLayout;

    private RelativeLayout currentPlaceLayout;

    private RelativeLayout unknownPlaceLayout;

    private LinearLayout placesContainer;

    private TextView cancelView;

    private TextView publishView;

    private TextView currentLocView;

    private ImageView deletePlaceIcon;

    private View lineView;

    private ImageView anonymousIcon;

    private TextView anonymousText;

    /**
     * Bitmap decoded only to measure the reveal icon; it is recycled as soon as the reveal
     * animation starts.
     */
    private Bitmap btm;

    private RelativeLayout unusedLayout;

    private ProgressDialog progressDialog;

    private MyGridView picGrid;

    private PublishImageAdapter picAdapter;

    /**
     * Classify sent when isTucao is true; it also stands for any launch classify but otherClassifyId
     * (a post page passes its tab id), or none.
     */
    final private String tucaoClassifyId = "1500858237";

    final private String otherClassifyId = "2018";

    private int screenWidth = 0;

    private int screenHeight = 0;

    /**
     * Images chosen for the post, in the order they were added; the grid adapter reads it and may
     * replace it through updateImages, so always read the field rather than keeping a reference.
     */
    private List<ImageBean> selectedImages = new ArrayList();

    private boolean isTucao = true;

    /**
     * Ids returned by finished uploads, in the order the uploads finish; cleared at the start of
     * each publish.
     */
    private List<String> uploadedUrls = new ArrayList();

    /**
     * Set from the "isanim" extra in onCreate; it picks the theme, enables the circular reveal,
     * and makes closing the screen reopen MainActivity.
     */
    private boolean animated = true;

    /**
     * Classify from the launch intent, tucaoClassifyId or otherClassifyId after onCreate; forwarded to
     * NearFacilitiesActivity and used to pick the nearby search type.
     */
    private String classify = "";

    /**
     * Reverse-geocodes one coordinate into a label, or returns "" when the lookup fails or finds
     * nothing.
     */
    private String getAddressFromLocation(LatLng latLng) {
        Geocoder geocoder = new Geocoder(TucaoPublishActivity.this);
        String addressStr = "";
        try {
            List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addressList != null && !addressList.isEmpty()) {
                Address address = addressList.get(0);

                // The feature name is preferred; only when it is empty are the address lines
                // joined, so lines "A" and "B" give "A\nB".
                if (!BaseUtils.isEmptyOrNull(address.getFeatureName())) {
                    addressStr = address.getFeatureName();
                } else {
                    // getMaxAddressLineIndex returns the last valid index
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        addressStr += i == 0 ? address.getAddressLine(i) : "\n" + address.getAddressLine(i);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException from the Geocoder is only logged, and the empty label is returned.
            DebugLog.logMessage(logTag, "error getAddress");
        }
        DebugLog.logMessage(logTag, "getaddress" + addressStr);
        return addressStr;
    }


    /**
     * Turns the selected image at index into a Base64 string; any failure, including a bad index,
     * is logged and gives "".
     */
    private String encodeImageBase64(int index) {
        String base64Str = "";
        try {
            ImageBean imageItem = selectedImages.get(index);
            if (imageItem == null) {
                return base64Str;
            }
            Bitmap bitmap = BitmapUtils2.decodeScaled(imageItem.getPath());
            // Bitmaps over 2097152 bytes (2 MiB) are compressed and decoded again before encoding,
            // so large photos produce shorter strings.
            if (BitmapUtils2.getByteCount(bitmap) > 2097152) {
                bitmap = BitmapUtils2.compressAndDecode(bitmap);
            }
            FieldImageBean imageBean = new FieldImageBean();
            imageBean.setWidth(bitmap.getWidth());
            imageBean.setHeight(bitmap.getHeight());
            base64Str = ImageCodec.encodeToBase64(bitmap);
        } catch (Exception e) {
            DebugLog.logWarning(logTag, "getBase64String e", e.getMessage());
        }
        return base64Str;
    }

    /**
     * Returns a cached device location, GPS first and then network, or null.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(TucaoPublishActivity.this.LOCATION_SERVICE);

        // Without coarse location permission this asks for both location permissions with request
        // code 64 and returns null at once; the caller sees no location on that first run.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    64
            );
            return null;
        } else {
            if (locationManager != null) {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location != null) {
                    return location;
                }

                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                return location;
            }
        }
        return null;
    }

    /**
     * Builds the form fields for submitNews from the current screen state.
     */
    private Map<String, String> buildPublishParams() {
        // Latitude and longitude stay "0.0" when no location has been cached in
        // BaseUtils.lastLocation.
        String lat = "0.0";

        String lng = "0.0";

        if (BaseUtils.lastLocation != null) {
            lat = "" + BaseUtils.lastLocation.getLatitude();
            lng = "" + BaseUtils.lastLocation.getLongitude();
        }

        // An anonymous post (icon tag "1") sends an empty author; otherwise the current user's
        // nickname is sent.
        String niceName = anonymousIcon.getTag() != null && anonymousIcon.getTag().toString().equals("1")
                ? ""
                : UserSession.currentUser.getNickyname();

        Map<String, String> params = new HashMap<>();
        params.put("version", "202211263");
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("token", UserSession.token);
        params.put("classify", isTucao ? tucaoClassifyId : otherClassifyId);
        // The anonymous flag is the icon tag itself, so it is "0" until the user first taps the
        // toggle.
        params.put("anonymous", anonymousIcon.getTag() == null ? "0" : anonymousIcon.getTag().toString());
        params.put("author", niceName);
        params.put("content", contentEdit.getText().toString().trim());
        // Joins the uploaded ids with commas; with no images this is "".
        params.put("photo", joinPhotoIds(uploadedUrls));
        params.put("ip", "" + BaseUtils.getConfigValue(this));
        params.put("lat", "" + lat);
        params.put("lng", "" + lng);
        // The address is whatever the place label shows, which is "" after the place is cleared.
        params.put("address", "" + currentLocView.getText().toString());

        DebugLog.logMessage(logTag, "version202211263");
        DebugLog.logMessage(logTag, "sbID" + BaseUtils.loadClientId(this));
        DebugLog.logMessage(logTag, "token");
        DebugLog.logMessage(logTag, isTucao ? "classify" + tucaoClassifyId : otherClassifyId);
        DebugLog.logMessage(logTag, anonymousIcon.getTag() == null ? "0" : anonymousIcon.getTag().toString());
        DebugLog.logMessage(logTag, "author" + UserSession.currentUser.getNickyname());

        DebugLog.logWarning(logTag, "content", contentEdit.getText().toString().trim());
        DebugLog.logWarning(logTag, "photo", joinPhotoIds(uploadedUrls));
        DebugLog.logWarning(logTag, "ip", "" + BaseUtils.getConfigValue(this));
        DebugLog.logWarning(logTag, "lat", "" + lat);
        DebugLog.logWarning(logTag, "lng", "" + lng);
        DebugLog.logWarning(logTag, "address", "" + currentLocView.getText().toString());

        return params;
    }

    /**
     * Builds a Places nearby-search URL with a fixed 1000 m radius. For LatLng(-33.8, 151.2) and
     * type "restaurant" the query is "location=-33.8,151.2&types=restaurant&key=...&radius=1000";
     * an empty type gives "types=".
     */
    private String buildNearbyUrl(LatLng latLng, String type) {
        String location = "location=" + latLng.latitude + "," + latLng.longitude;
        String typesStr = "types=" + type;
        String mapApiKey = "key=" + BaseUtils.getEncodedConfigValue();
        String queryString = location + "&" + typesStr + "&" + mapApiKey + "&radius=1000";
        String nearbyUrl = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?" + queryString;
        return nearbyUrl;
    }

    /**
     * Attaches click handling, sets the hint for the post kind, starts the entry animation, shows
     * the keyboard and starts the location lookup.
     */
    private void setupUi() {
        cancelView.setOnClickListener(this);
        publishView.setOnClickListener(this);
        lineView.setOnClickListener(this);
        deletePlaceIcon.setOnClickListener(this);
        anonymousIcon.setOnClickListener(this);
        anonymousText.setOnClickListener(this);
        unknownPlaceLayout.setOnClickListener(this);

        // Caps image selection at 9; the picker, onActivityResult and the adapter all read this
        // limit back through ImageConfig.
        ImageConfig.setMaxCount(9);

        if (isTucao) {
            contentEdit.setHint("我想吐槽...");
        } else {
            contentEdit.setHint("我要分享...");
        }

        if (animated) {
            // Posted to the root layout so the reveal runs after layout, when the view has a size;
            // circular reveal needs API 21, so older devices get no animation.
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_food);
                        // cx uses the bitmap width and cy the bitmap height.
                        int iconWidth = btm.getWidth();
                        int iconHeight = btm.getHeight();
                        rootLayout.setVisibility(View.VISIBLE);
                        //获取中心点坐标
                        int cx = (screenWidth - BaseUtils.dpToPx(TucaoPublishActivity.this, 6) - iconWidth + screenWidth - BaseUtils.dpToPx(TucaoPublishActivity.this, 6)) / 2;
                        int cy = (screenHeight - BaseUtils.dpToPx(TucaoPublishActivity.this, 77) - iconHeight + screenHeight - BaseUtils.dpToPx(TucaoPublishActivity.this, 77)) / 2;
                        // 拿到半径
                        float radius = (float) Math.hypot(cx, cy);

                        Animator reveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0, radius);
                        reveal.setInterpolator(new AccelerateInterpolator());
                        reveal.setDuration(250).start();

                        if (btm != null) {
                            btm.recycle();
                        }
                    }
                }
            });
        }

        // Waits 600 ms, longer than the 250 ms reveal, before showing the keyboard and turning the
        // window background white.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtils.showSoftInputDelayed(TucaoPublishActivity.this, contentEdit);

                rootLayout.getRootView().setBackgroundResource(R.color.white);
            }


        }, 600);

        BaseUtils.setRoundBackground(this, currentPlaceLayout, "#F3F3F3", BaseUtils.dpToPx(this, 26));
        BaseUtils.setRoundBackground(this, unknownPlaceLayout, "#F3F3F3", BaseUtils.dpToPx(this, 26));

        locateCurrentPlace();
    }

    /**
     * Uses the shared cached location, or fetches one, then fills the place label and requests
     * nearby places.
     */
    private void locateCurrentPlace() {
        Location lastLocation = BaseUtils.lastLocation;
        if (lastLocation == null) {
            lastLocation = getLastKnownLocation();
        }
        if (lastLocation == null) {
            // With no location the place chips stay in their unknown state, and the toast is the
            // only feedback.
            Toast.makeText(TucaoPublishActivity.this, "App没打开地理位置权限", Toast.LENGTH_LONG).show();
        } else {
            unknownPlaceLayout.setVisibility(View.GONE);
            currentPlaceLayout.setVisibility(View.VISIBLE);
            double latitude = lastLocation.getLatitude();
            double longitude = lastLocation.getLongitude();
            // Stores the location back in BaseUtils so later screens and buildPublishParams reuse
            // it.
            BaseUtils.lastLocation = lastLocation;

            LatLng latLng = new LatLng(latitude, longitude);
            // The geocoder may wait on the network, so it runs off the main thread; its label fills
            // the place only if the user has neither picked nor cleared one meanwhile.
            Flowable.fromCallable(() -> getAddressFromLocation(latLng)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(titleStr -> {
                        DebugLog.logMessage(logTag, "titleStr =====" + titleStr);
                        if (currentPlaceLayout.getVisibility() == View.VISIBLE && currentLocView.length() == 0) {
                            currentLocView.setText(titleStr);
                        }
                    });

            // The default classify searches every place type; any other classify searches only
            // restaurants.
            if (classify.equals(tucaoClassifyId)) {
                String url = buildNearbyUrl(latLng, "");
                requestNearbyPlaces(url);
            } else {
                String url = buildNearbyUrl(latLng, "restaurant");
                requestNearbyPlaces(url);
            }
        }
    }

    /**
     * Sets up the photo grid: the cell at index selectedImages.size() is the add button, and
     * earlier cells open the image browser.
     */
    private void setupGridView() {
        picGrid = (MyGridView) findViewById(R.id.gv_selector_pic);
        picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置按下时的背景色
        picAdapter = new PublishImageAdapter(this);
        picGrid.setAdapter(picAdapter);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int writePermission = ContextCompat.checkSelfPermission(TucaoPublishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ContextCompat.checkSelfPermission(TucaoPublishActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

                // Without both storage permissions, a tap only requests them (request code 63) and
                // does nothing else; the user has to tap again after granting.
                if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TucaoPublishActivity.this, BaseUtils.storagePermissions, BaseUtils.PERMISSION_REQUEST_CODE);
                } else {
                    if (position == selectedImages.size()) {
                        openImagePicker();
                    } else {
                        Intent intent = new Intent(TucaoPublishActivity.this, ImageBrowserActivity.class);
                        // The list is passed as Serializable, so the receiving activity works on a
                        // copy.
                        intent.putExtra("images", (Serializable) selectedImages);
                        intent.putExtra("position", position);
                        intent.putExtra("isdel", true);
                        startActivityForResult(intent, 1110);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                }
            }
        });
    }


    /**
     * Joins ids with commas and then strips every space. For example, ["a", "b c", "d"] gives
     * "a,bc,d"; an empty list gives "".
     */
    private String joinPhotoIds(List<String> photoIds) {
        String photoIdsStr = "";
        for (int i = 0; i < photoIds.size(); i++) {
            if (i < photoIds.size() - 1) {
                photoIdsStr += photoIds.get(i) + ",";
            } else {
                photoIdsStr += photoIds.get(i);
            }
        }
        photoIdsStr = photoIdsStr.trim();
        photoIdsStr = photoIdsStr.replace(" ", "");
        DebugLog.logWarning(logTag, "listToString", photoIdsStr);
        return photoIdsStr;
    }

    /**
     * Fetches nearby places from the given URL and hands the parsed list to handleMessage as
     * MSG_NEARBY_PLACES.
     */
    private void requestNearbyPlaces(String url) {
        NetworkRequest networkRequest = new NetworkRequest(this, NetworkRequest.HttpMethod.GET, url);
        networkRequest.setStringCallback(new NetworkRequest.StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    DirectionsParser directionsParser = new DirectionsParser();
                    List places = directionsParser.parsePlaces(jsonObject);
                    Message msg = new Message();

                    msg.what = MSG_NEARBY_PLACES;
                    msg.obj = places;
                    TucaoPublishActivity.this.handleMessage(msg);
                } catch (Exception e) {
                    // Parse failures are only logged, and so are network errors (onError is
                    // empty); in both cases the place chips are left as they were.
                    DebugLog.logWarning(logTag, "获取附近地点 e", e.getMessage());
                }
            }

            @Override
            public void onProgress(double v) {

            }

            @Override
            public void onError() {

            }
        });
        networkRequest.get(null);
    }

    /**
     * Uploads one selected image by its file path; the JSON reply goes to handleMessage as
     * MSG_UPLOAD_IMAGE.
     */
    private void uploadImage(int index) {
        progressDialog.setMessage("图片上传中...");
        String imagePath = selectedImages.get(index).getPath();
        new UploadRepository().uploadImageFromPath(imagePath, UserSession.token, BaseUtils.loadClientId(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
                    @Override
                    protected void active(JSONObject result) {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = MSG_UPLOAD_IMAGE;
                        TucaoPublishActivity.this.handleMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is not cancelable, so it must be dismissed here or the screen
                        // would stay blocked after a failed upload.
                        progressDialog.dismiss();
                        super.onError(e);
                    }
                });
    }

    /**
     * Sends the post with the fields from buildPublishParams; the reply goes to handleMessage as
     * MSG_PUBLISH_DONE.
     */
    private void submitPost() {
        progressDialog.setMessage("正在发布...");
        Map<String, String> params = buildPublishParams();
        NewsRepository newsRepository = new NewsRepository();
        newsRepository.submitNews(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(this) {
                    @Override
                    protected void active(String result) {
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = MSG_PUBLISH_DONE;
                        TucaoPublishActivity.this.handleMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        super.onError(e);
                    }
                });
    }

    /**
     * Opens the picker with the current selection so it can show what is already chosen; the
     * result comes back to onActivityResult under request code 291.
     */
    private void openImagePicker() {
        BaseUtils.hideSoftInput(this, contentEdit);
        Intent intent = new Intent(this, PicSelectActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "lifePics");
        intent.putExtra("theme", MainActivity.colorPrimary);
        startActivityForResult(intent, 291);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Blocks publishing when the trimmed text is empty; images alone are not enough.
     */
    private void checkAndPublish() {
        String contentStr = contentEdit.getText().toString().trim();
        if (BaseUtils.isEmptyOrNull(contentStr)) {
            Toast.makeText(TucaoPublishActivity.this, "说点什么呗!", Toast.LENGTH_SHORT).show();
        } else {
            startPublish();
        }
    }

    /**
     * Shows a non-cancelable spinner, then either uploads every image or, when there are none,
     * submits straight away.
     */
    private void startPublish() {
        BaseUtils.hideSoftInput(this, contentEdit);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();

        // Cleared before a new round so that ids from an earlier failed attempt do not count
        // toward the completion check in handleMessage, nor go out as photos of a post without any.
        uploadedUrls.clear();
        if(selectedImages.size() > 0){
            // All uploads start at once; submission waits until handleMessage has counted a reply
            // for each one.
            for(int i = 0; i < selectedImages.size(); i++){
                uploadImage(i);
            }
        }else{
            submitPost();
        }
    }

    /**
     * Finds the views first, because setupUi and setupGridView use them.
     */
    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        contentEdit = (EditText) findViewById(R.id.et_content);
        currentPlaceLayout = (RelativeLayout) findViewById(R.id.rl_cur_place);
        placesContainer = (LinearLayout) findViewById(R.id.ll_places);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        publishView = (TextView) findViewById(R.id.tv_publish);
        currentLocView = (TextView) findViewById(R.id.tv_cur_loc);
        lineView = findViewById(R.id.view_line);
        deletePlaceIcon = (ImageView) findViewById(R.id.iv_del_place);
        anonymousIcon = (ImageView) findViewById(R.id.iv_anonymous);
        anonymousText = (TextView) findViewById(R.id.tv_anonymous);
        unknownPlaceLayout = (RelativeLayout) findViewById(R.id.rl_unknown_place);

        setupUi();
        setupGridView();
    }

    /**
     * Handles every result of the screen by message code; the callbacks call it directly instead
     * of posting to a Handler.
     */
    public void handleMessage(Message message) {
        TucaoPublishActivity activity = this;

        if (message.what == MSG_NEARBY_PLACES) {
            List<DirectionsParser.Place2> placeList = (List<DirectionsParser.Place2>) message.obj;

            // Shows at most five places; for example, eight results give five chips plus the "更多"
            // chip.
            int maxCount = placeList.size() < 5 ? placeList.size() : 5;

            // Old chips are removed first, so a repeated response replaces the list instead of
            // adding to it.
            placesContainer.removeAllViews();

            for (int i = 0; i < maxCount; i++) {
                DirectionsParser.Place2 place2 = placeList.get(i);
                View parentView = activity.getLayoutInflater().inflate(R.layout.item_textview, null);
                TextView tvPlaceItem = (TextView) parentView.findViewById(R.id.tv_value);
                BaseUtils.setRoundBackground(TucaoPublishActivity.this, tvPlaceItem, "#FFFFFF", BaseUtils.dpToPx(activity, 26));
                tvPlaceItem.setText(place2.name);
                placesContainer.addView(parentView);
                // Tapping a chip copies its text into the place label, which buildPublishParams
                // sends as the address.
                tvPlaceItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView byClickTextView = (TextView) v;
                        currentPlaceLayout.setVisibility(View.VISIBLE);
                        unknownPlaceLayout.setVisibility(View.GONE);
                        currentLocView.setText(byClickTextView.getText().toString());
                    }
                });
            }

            View parentView = activity.getLayoutInflater().inflate(R.layout.item_textview, null);
            TextView tv = (TextView) parentView.findViewById(R.id.tv_value);
            BaseUtils.setRoundBackground(TucaoPublishActivity.this, tv, "#FFFFFF", BaseUtils.dpToPx(activity, 26));
            tv.setText("更多");
            placesContainer.addView(parentView);
            // The last chip opens the full nearby list; its choice returns under request code
            // 1638.
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUtils.hideSoftInput(TucaoPublishActivity.this, contentEdit);

                    Intent intent = new Intent(TucaoPublishActivity.this, NearFacilitiesActivity.class);
                    intent.putExtra("classify", classify);
                    startActivityForResult(intent, 1638);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
            });

        } else if (message.what == MSG_PUBLISH_ERROR) {
            progressDialog.dismiss();
            JSONObject jsonObject = (JSONObject) message.obj;
            UserSession.handleLoginResponse(TucaoPublishActivity.this, jsonObject);
        } else if (message.what == MSG_UPLOAD_IMAGE) {
            progressDialog.setMessage("图片上传完毕");
            // If the reply has no "data" field, null is still added, so the count still reaches
            // the number of images and submission is not held up.
            String photoId = null;
            JSONObject result = (JSONObject) message.obj;
            try {
                photoId = result.getString("data");
            } catch (JSONException e) {
                DebugLog.logMessage(logTag, "JSONException" + e.toString());
                e.printStackTrace();
            }
            uploadedUrls.add(photoId);
            UserSession.handleLoginResponse(TucaoPublishActivity.this, result);

            // Submits only when the reply count matches the selection. For example, with three
            // images the third reply triggers submitPost, whatever order the replies arrive in.
            if(selectedImages.size() == 0 || selectedImages.size() == uploadedUrls.size()){
                submitPost();
            }
        } else if (message.what == MSG_PUBLISH_DONE) {
            try {
                progressDialog.dismiss();
                JSONObject result = new JSONObject(message.obj.toString());
                String pormpt = result.getString("msg");
                if(!BaseUtils.isEmptyOrNull(pormpt)){
                    Toast.makeText(this, pormpt, Toast.LENGTH_SHORT).show();
                }
                onBackPressed();
            } catch (Exception e) {
                DebugLog.logWarning(logTag, "帖子详情完毕 e", e.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        //选择本地照片的结果
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            DebugLog.logMessage(logTag, "onActivityResult ox123");
            List<ImageBean> resultList = (List<ImageBean>) intent.getSerializableExtra("images");
            for (ImageBean item : resultList) {
                DebugLog.logEvent(logTag, "刚选中的图片 name", item.getName(), "path", item.getPath());
                Boolean isPresent = false;
                // An image counts as already selected when its path matches; a path error is
                // logged and the item is treated as new.
                for (ImageBean existImageItem : selectedImages) {
                    try {
                        if (existImageItem.getPath().equals(item.getPath())) {
                            isPresent = true;
                            break;
                        }
                    } catch (Exception e) {
                        DebugLog.logWarning(logTag, "刚选中的图片 e", e.getMessage());
                    }
                }
                if (!isPresent) {
                    // New images are dropped once the 9-image cap is reached. For example, with 7
                    // selected and 4 new picks, only the first 2 are added.
                    if (selectedImages.size() < ImageConfig.getMaxCount()) {
                        selectedImages.add(item);
                    }
                }
            }
            picAdapter.updateImages(selectedImages);
        } else if (requestCode == 1110 && resultCode == Activity.RESULT_OK) {
            // The browser returns the images left after deletions, which replace the selection.
            picAdapter.updateImages((List<ImageBean>) intent.getSerializableExtra("M_LIST"));
        } else if (requestCode == 1638 && resultCode == Activity.RESULT_OK) {
            String name = intent.getStringExtra("name");
            // An empty name leaves the current place label unchanged.
            if (!BaseUtils.isEmptyOrNull(name)) {
                currentPlaceLayout.setVisibility(View.VISIBLE);
                unknownPlaceLayout.setVisibility(View.GONE);
                currentLocView.setText(name);
            }
        }
    }

    /**
     * Closing a screen that was opened with animation reopens MainActivity with a fade; otherwise
     * it simply finishes.
     */
    @Override
    public void onBackPressed() {
        BaseUtils.hideSoftInput(this, contentEdit);
        if (animated) {
            Intent intent = new android.content.Intent(TucaoPublishActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            finish();
        } else {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                BaseUtils.hideSoftInput(this, contentEdit);
                // Waits 100 ms after hiding the keyboard before leaving.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (animated) {
                            Intent intent = new android.content.Intent(TucaoPublishActivity.this, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                            finish();
                        } else {
                            finish();
                        }
                    }
                }, 100);
                break;
            case R.id.tv_publish:
                checkAndPublish();
                break;
            case R.id.view_line:
            // Clears the place, so buildPublishParams sends an empty address.
            case R.id.iv_del_place:
                currentPlaceLayout.setVisibility(View.GONE);
                unknownPlaceLayout.setVisibility(View.VISIBLE);
                currentLocView.setText("");
                break;
            case R.id.iv_anonymous:
            case R.id.tv_anonymous:
                // Toggles the tag between "1" and "0"; a null tag counts as off, so the first tap
                // turns anonymous on.
                if (anonymousIcon.getTag() != null && anonymousIcon.getTag().toString().equals("1")) {
                    anonymousIcon.setTag("0");
                } else {
                    anonymousIcon.setTag("1");
                }
                if (anonymousIcon.getTag().toString().equals("1")) {
                    anonymousIcon.setImageResource(R.drawable.icon_tc_click);
                } else {
                    anonymousIcon.setImageResource(R.drawable.icon_tc_unclick);
                }
                break;
            case R.id.rl_unknown_place:
                BaseUtils.hideSoftInput(this, contentEdit);
                Intent intent = new Intent(TucaoPublishActivity.this, NearFacilitiesActivity.class);
                intent.putExtra("classify", classify);
                startActivityForResult(intent, 1638);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

                break;
            default:
                break;

        }
    }

    /**
     * Reads the launch extras before anything else because the theme and the hint depend on them.
     * setTheme has to run before setContentView so the inflated views pick up the theme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.animated = getIntent().getBooleanExtra("isanim", true);
        this.classify = getIntent().getStringExtra("classify");
        if (BaseUtils.isEmptyOrNull(classify) || !classify.equals(otherClassifyId)) {
            classify = tucaoClassifyId;
        }
        this.isTucao = classify.equals(tucaoClassifyId);

        if (animated) {
            setTheme(R.style.OtherTheme);
        } else {
            setTheme(R.style.AppCompatNoActionBarTransparentTheme);
        }

        setContentView(R.layout.activity_circle_publish);

        // Screen size is read before initView because the reveal centre in setupUi is computed
        // from it.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;

        initView();
    }

    /**
     * 选择照片
     *
     */
    public class PublishImageAdapter extends BaseAdapter {

        private Context context;

        /**
         * Always -1 here; nothing in this class reads or changes it.
         */
        private int selectedPosition = -1;

        public PublishImageAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the activity's selectedImages with the given list and then redraws the grid.
         */
        public void updateImages(List<ImageBean> addImages) {
            selectedImages = addImages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (selectedImages.size() == ImageConfig.getMaxCount()) {
                return ImageConfig.getMaxCount();
            }

            return (selectedImages.size() + 1);
        }

        /**
         * Returns the position itself; the grid reads images from selectedImages, not from this
         * method.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_published_grida, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_del);
                holder.progressView = (ProcessImageView) convertView.findViewById(R.id.piv_upload);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // While MyGridView is measuring, the recycled or empty cell is returned as is, to skip
            // image loading during measurement.
            if (parent instanceof MyGridView) {
                if (((MyGridView) parent).measuring) {
                    return convertView;
                }
            }

            // The upload progress view is hidden for every cell.
            holder.progressView.setVisibility(View.GONE);

            if (position == ImageConfig.getMaxCount()) {
//图片个数达到上限隐藏添加按钮
                holder.imageView.setVisibility(View.GONE);
            } else if (position == selectedImages.size()) {
                // The add button cell has no delete icon, because it stands for no image.
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_addpic_unfocused));
                holder.deleteView.setVisibility(View.GONE);
            } else {
                try {
                    holder.deleteView.setVisibility(View.VISIBLE);
                    ImageBean imageItem = selectedImages.get(position);
                    // Glide loads the thumbnail from the file path with a placeholder image; load
                    // errors are only logged.
                    GlideHelper.with(context)
                            .load(imageItem.getPath())
                            .placeholder(R.drawable.base_load_default_img)
                            .error(R.drawable.base_load_default_img)
                            .into(holder.imageView);
                } catch (Exception e) {
                    DebugLog.logWarning(logTag, "getView GlideApp.with  e", e.getMessage());
                }
            }
            // A new listener is set on each bind because cells are recycled; it captures this
            // position.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check makes a tap on the add cell's delete icon do nothing.
                    if (position < selectedImages.size()) {
                        selectedImages.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds a cell's views so recycled cells skip findViewById.
         */
        public class ViewHolder {
            private ImageView imageView;
            public ImageView deleteView;
            public ProcessImageView progressView;
        }
    }
}
