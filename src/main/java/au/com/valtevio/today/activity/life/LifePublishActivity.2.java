/*
 * Builds a publishing form for a life-category post and submits it. A JSON schema read from an app
 * asset is split into ordered groups of field beans, section headers are added, and each bean is
 * bound into the form. Radio choices on the jy_xingzhi or postor fields call popFieldHistory to
 * switch which groups apply. Photos come from a picker popup or a recorder activity. The dealer
 * lookup and the upload go through repositories, and their results reach handleMessage as Message
 * objects. fieldHistory, sectionTitles and fieldContainer must be set up before loadFields runs,
 * and selectedPhotos is static, so every instance shares it.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.FileUtil2;
import au.com.valtevio.today.utils.MediaPickerLauncher;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.views.MyGridView;

import event.LoginEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form is driven by fieldHistory, a list of field groups, plus the shared selectedPhotos list.
 * Async results from the repositories and the geocoder write back into this instance's fields.
 */
public class LifePublishActivity extends SwipeActivity implements OnClickListener {
    public static final String TAG = "LifePublishActivity";
    private static final int MSG_DEALER = 82;
    private static final int CODE_768 = 768;
    private static final int MAX_HEIGHT = 1024;
    private static final int CODE_PET_CAT = 865;
    private static final int CODE_PET_DOG = 866;
    private static final int REQUEST_CODE_VIDEO = 4096;
    /**
     * Static, so the list outlives the activity and is shared by all instances. The picker
     * callback rebuilds it in place rather than replacing the reference.
     */
    public static List<Photo> selectedPhotos = new ArrayList<>();
    private JSONObject draftJson;
    private LinearLayout fieldContainer;
    private String certValue;
    private JSONObject dealerJson;
    /**
     * Set to false while loadFields rebuilds the form and to true when it finishes. Radio
     * listeners that fire during the rebuild therefore pass false to popFieldHistory.
     */
    private boolean hasPendingChange;
    /**
     * For special categories this holds the schema's last group, which loadFields removes from
     * fieldHistory after merging draft values into it.
     */
    private ArrayList<PublishStoreBean> mainFields;
    private ArrayList<PublishStoreBean> alternateFields;
    private String editPostId;
    private String postId;
    private LinearLayout contentLayout2;
    private boolean useVideoPlayer;
    private UploadRepository uploadRepository;
    protected LinearLayout contentLayout;
    private MyGridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private int photoWidth;
    private ProgressDialog progressDialog;
    private View emptyView;
    private TextView titleView;
    private final int imageType;
    private final int videoType;
    protected List<View> fieldViews;
    boolean hasRadioField;
    private int classifyId;
    private String categoryName;
    private double latitude;
    private double longitude;
    private boolean isYellowPage;
    /**
     * One entry per root key of the category schema, each sorted by order. It is rebuilt on every
     * loadFields call and read by bindFields and isEdited.
     */
    private ArrayList<ArrayList<PublishStoreBean>> fieldHistory;
    /**
     * Indexed 0 to 3: index 0 heads the first group, the middle indices head the intermediate
     * groups, and index 3 heads the closing group.
     */
    private String[] sectionTitles;
    /**
     * Remembers which field opened the domain picker, so the result of request 4608 can be matched
     * back to it.
     */
    private String currentField;
    private boolean backPressed;
    private int triggerIndex;
    private boolean isEditMode;
    private int domainClassifyId;

    /**
     * Rebuilds fieldHistory from the schema under data → category key. Each root key becomes one
     * group, and each sub-key becomes one bean with field, label, type, require, vid, keyboard and
     * an optional numeric order. Any exception, such as a missing required key or a non-numeric
     * order, is logged and the method restarts with true. Only the try block's success path goes
     * on to the header insertion and bindFields.
     */
    private void loadFields(boolean onlyRootSelectable) {
        String jsonStr = "";
        hasPendingChange = false;
        try {
            InputStream is = getAssets().open(FileUtil2.nodeFieldsFileName);
            jsonStr = ContentCache.getInstance().readStream(is);
            String str = getCategoryKey();
            new StringBuilder().append(isYellowPage).append("AAAA").append("yellowpage");

            JSONObject resultJSON = new JSONObject(jsonStr);
            JSONObject dataJSON = resultJSON.getJSONObject("data");
            dataJSON = dataJSON.getJSONObject("" + str);

            // The keys are copied first because the loop reads dataJSON again while iterating.
            Iterator rootJSON = DataUtil.copyIterator(dataJSON.keys());
            fieldHistory.clear();

            while (rootJSON.hasNext()) {//遍历JSONObject
                String key_root = (String) rootJSON.next();
                DebugLog.logMessage(TAG, "root key value" + key_root + " " + str + " " + dataJSON.toString());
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
        } catch (Exception e2) {
            DebugLog.logMessage(TAG, "errorMsg" + e2.getMessage());
            loadFields(true);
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
                boolean hideSpecialField = (draftJson == null);
                // Every group is expected to be non-empty here, because get(0) is read for each
                // bean.
                String firstLabel = listData.get(0).getLabel();
                boolean groupEnabled = firstLabel.equals(sectionTitles[3]);
                addFieldWithCheck(bean, hideSpecialField, groupEnabled);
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
     * Behaves the same as openDomainPicker: it records currentField and starts request 4608 with
     * the same extras.
     */
    private void openDomainSelector(PublishStoreBean bean, View parent) {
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
    private static void dismissDialog(Dialog dialog, Long l) throws Exception {
        dialog.dismiss();
    }

    /**
     * Joins the items with commas, then removes every space, not just the outer ones. For example,
     * ["a b", "c"] becomes "a b,c" and then "ab,c". An empty list gives an empty string.
     */
    private String joinList(List<String> list) {
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                str += list.get(i) + ",";
            } else {
                str += list.get(i);
            }
        }
        String str2 = str.trim().replace(" ", "");
        DebugLog.logWarning(TAG, "listToString", str2);
        return str2;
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
                .m4(AndroidSchedulers.mainThread())
                .e(new ErrorToastSubscriber<JSONObject>(this) {
                    @Override
                    protected void active(JSONObject resultJson) {
                        try {
                            String staus = resultJson.optString("status");
                            // backPressed is reset on every outcome: success, non-200 status,
                            // parse exception and error.
                            backPressed = false;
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
                            backPressed = false;
                            DebugLog.logWarning(TAG, "帖子内容 更新失败 e", e.getMessage());
                            // When the result cannot be read, only the spinner is closed and the
                            // user sees no message.
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        backPressed = false;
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
        param.put("sbID", BaseUtils.getImei(this));
        param.put("version", "202211263");

        new LifeRepository().checkUserTopics(param)
                .m4(AndroidSchedulers.mainThread())
                .e(new ErrorToastSubscriber<String>(this) {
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
        Executors.newFixedThreadPool(5).execute(new Runnable() {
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
                            ArrayList<Photo> n = new ArrayList<>();
                            for (Photo p : selectedPhotos) {
                                if (!BaseUtils.isEmptyOrNull(p.getPath())){
                                    n.add(p);
                                }
                            }
                            n.addAll(photos);
                            selectedPhotos.clear();
                            selectedPhotos.addAll(n);
                            if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                                if (photoAdapter != null) {
                                    photoGrid.setVisibility(View.VISIBLE);
                                    // The empty placeholder is hidden only when hasRadioField is
                                    // false.
                                    if (!hasRadioField) {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    photoAdapter.setPhotos(selectedPhotos);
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
        popup.showAtLocation(findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        findViewById(R.id.rl_black).setVisibility(View.VISIBLE);
    }

}
