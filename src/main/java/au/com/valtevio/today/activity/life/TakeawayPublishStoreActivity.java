/*
 * Builds and submits a store-details form for the takeaway section. The form comes either from a
 * prepared list in the launching intent, which is shown pre-filled, or from the publish-store JSON
 * config, which is shown empty. Each PublishStoreBean in formSections becomes one row in
 * publishContentLayout. Text watchers, choice dialogs, time pickers and child activities all write
 * their results back into those beans, so formSections is the only place values are kept. Pressing
 * publish validates the beans, flattens them into a request map, sends it through LifeRepository
 * and, on success, moves on to TakeawayStoreEditActivity. Picking a logo image uploads it
 * separately and copies the returned URL into every image-type bean.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.resume.ResumeViewActivity;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils2;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.ImageCodec;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.MinuteStepTimePickerDialog;
import au.com.valtevio.today.views.ViewRightTwo;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.entity.ImageBean;

import org.fireking.app.imagelib.tools.ImageConfig;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONObject;

public class TakeawayPublishStoreActivity extends TakeawayBaseActivity
        implements View.OnClickListener {

    /**
     * Codes for handleCollectMessage; the network callbacks build Message objects and call that
     * method directly rather than posting them to a Handler.
     */
    private static final int MSG_BC_OWNER = 0x200;
    private static final int MSG_ERROR = 0x300;
    private static final int MSG_UPIMAGE = 0x391;
    private final int imageMaxSize = 256;
    private String TAG = "TakeawayPublishStoreActivity";
    /**
     * Images returned by the picker. Only element 0 is ever uploaded, and the whole list is
     * replaced when the image browser returns.
     */
    private List<ImageBean> selectedImages = new ArrayList<>();
    /**
     * Set by FormItemClickListener just before showOptionDialog. It is read only for checkbox
     * dialogs: 0 opens the unlimited checkbox dialog and any other value opens the five-item
     * limited one.
     */
    private int pickType = 0;
    private AlertDialog selectDialog;
    private ViewRightTwo areaPicker;
    /**
     * Shared by every time picker, so the click listener sets it before each showTimePicker call.
     * 0 writes the chosen time into value (start) and 1 writes it into value2 (end).
     */
    private int timeType = 0;
    /**
     * The checked flags on these beans persist between dialog openings, because the dialog works
     * on the same bean objects.
     */
    private ArrayList<VidJsonBean> limitedChoiceOptions = new ArrayList<>();
    private ArrayList<VidJsonBean> choiceOptions = new ArrayList<>();
    /**
     * Sent to TakeawayAreaActivity and replaced by the list that activity returns, so selections
     * made there carry over to the next visit.
     */
    private List<VidJsonBean> areaOptions = new ArrayList<>();
    /**
     * The outer list holds one entry per config group, and each inner list is sorted by order.
     * Rows are rendered, validated and submitted in this same nesting order.
     */
    private ArrayList<ArrayList<PublishStoreBean>> formSections =
            new ArrayList<ArrayList<PublishStoreBean>>();
    /**
     * The URL returned by the image upload. It is also seeded from the bean when a pre-filled
     * image row is rendered.
     */
    private String imageUrl = "";
    /**
     * Local path of the first selected image, used to show the logo immediately once the upload
     * finishes.
     */
    private String firstImagePath = "";

    /**
     * Holds every form row; findViewByTag searches this tree to locate rows again after a child
     * activity returns.
     */
    private LinearLayout publishContentLayout;
    /**
     * Created lazily and shared by the store upload and the image upload, so either method may be
     * the one that builds it.
     */
    private ProgressDialog progressDialog;

    /**
     * Turns every key/label pair under a fixed optionsConfig entry into a VidJsonBean with key and
     * value set. Any exception, such as a missing entry, stops the loop silently and keeps
     * whatever was already added.
     */
    private void loadChoiceOptions() {
        try {
            JSONObject options = MainActivity.optionsConfig.getJSONObject("1490842632");
            Iterator it = options.keys();
            while (it.hasNext()) {
                VidJsonBean option = new VidJsonBean();
                String key = (String) it.next();
                String label = options.getString(key);
                option.setKey(key);
                option.setValue(label);
                this.choiceOptions.add(option);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the whole form. A string "data" in the response is treated as the new store id and
     * routed as MSG_BC_OWNER. If reading "data" throws, the response's "msg" is routed as
     * MSG_ERROR instead, and when that is missing too the failure is only logged.
     */
    private void uploadStore() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
        }

        // Guards against showing the spinner a second time when publish is pressed while a request
        // is still running.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setMessage("上传数据中...请稍后");
        }

        // The map is a snapshot of the beans at this moment; edits made after this call are not
        // part of the request.
        Map<String, String> map = buildRequestParams();

        new LifeRepository().fetchBcOwner(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this, getDestroyPresenter()) {

                    @Override
                    protected void active(JSONObject result) {
                        try {
                            // getString throws when "data" is absent or null, which sends control
                            // to the error branch below.
                            String aid = result.getString("data");
                            Message msg = new Message();
                            msg.obj = aid;
                            msg.what = MSG_BC_OWNER;
                            handleCollectMessage(msg);
                        } catch (Exception e) {
                            try {
                                Message msg = new Message();
                                msg.obj = result.getString("msg");
                                msg.what = MSG_ERROR;
                                handleCollectMessage(msg);

                                // The spinner is dismissed both here and in the MSG_ERROR branch;
                                // dismissing an already dismissed dialog has no further effect.
                                progressDialog.dismiss();
                            } catch (Exception e1) {
                                progressDialog.dismiss();
                                DebugLog.logWarning(TAG, "创建店铺失败 e", e1.getMessage());
                            }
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
     * Uploads the file at selectedImages index 0 together with the session token and device id.
     * Precondition: the list is non-empty, because get(0) throws otherwise. Each call uploads the
     * first element, not the most recently added one.
     */
    private void uploadImage() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        // Unlike uploadStore, this shows the dialog unconditionally and replaces its message text.
        progressDialog.show();
        progressDialog.setMessage("图片上传中...");

        String filePath = selectedImages.get(0).getPath();

        new UploadRepository().uploadImageFromPath(filePath, UserSession.token, BaseUtils.loadClientId(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {

                    @Override
                    protected void active(JSONObject result) {
                        Message msg = new Message();
                        // optString yields an empty string when "data" is missing, and that empty
                        // string still flows on into imageUrl and the image beans.
                        msg.obj = result.optString("data");
                        msg.what = MSG_UPIMAGE;
                        handleCollectMessage(msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        progressDialog.dismiss();
                        super.onError(t);
                    }
                });
    }

    @Override
    public String getDishName() {
        return "";
    }

    private void openImagePicker() {
        // The current selection is passed in so the picker can account for images already chosen.
        // The result comes back under request code 0x147 in onActivityResult.
        Intent intent = new Intent(this, PicSelectActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("type", "userAvatar");
        intent.putExtra("theme", MainActivity.colorPrimary);
        this.startActivityForResult(intent, 0x147);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    /**
     * Both write and read storage permission must be granted. If either is missing, the call only
     * issues the permission request under code 0x3F and nothing opens in the same tap.
     */
    private void checkStoragePermissionAndPick() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED
                && readPermission == PackageManager.PERMISSION_GRANTED) {

            // With no image yet, the picker opens. Otherwise the browser opens on image 0 with
            // deletion enabled, and its result comes back under code 0x456.
            if (selectedImages.size() == 0) {
                openImagePicker();
            } else {
                Intent intent = new Intent(this, ImageBrowserActivity.class);
                intent.putExtra("images", (Serializable) selectedImages);
                intent.putExtra("position", 0);
                intent.putExtra("isdel", true);
                this.startActivityForResult(intent, 0x456);
                this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }

        } else {
            ActivityCompat.requestPermissions(this, BaseUtils.storagePermissions, 0x3F);
        }

    }

    /**
     * Chooses the form source from the intent. With a "publish_store_List" extra, the button text
     * changes and the rows are rendered pre-filled from that list. Otherwise the config is parsed
     * and rendered empty. The option lists load after rendering, which works because they are only
     * read when a row is tapped.
     */
    private void bindViews() {
        publishContentLayout = findViewById(R.id.ll_publish_content);
        if (getIntent() != null && getIntent().getSerializableExtra("publish_store_List") != null) {
            TextView publishBtn = findViewById(R.id.publish_btn);
            publishBtn.setText("完成");
            // The extra must hold a list of lists of PublishStoreBean; any other type fails here
            // with a ClassCastException.
            formSections =
                    (ArrayList<ArrayList<PublishStoreBean>>) getIntent().getSerializableExtra("publish_store_List");
            renderForm(false);
        } else {
            TextView publishBtn = findViewById(R.id.publish_btn);
            publishBtn.setText("下一步");
            loadFormFromConfig();
            renderForm(true);
        }
        // Builds an initial picker. showGlobalPlacaDialog builds a fresh one each time anyway
        // before using it.
        initAreaPicker();
        loadChoiceOptions();
        loadLimitedChoiceOptions();
        loadAreaOptions();
        findViewById(R.id.publish_btn).setOnClickListener(this);
    }

    @Override
    public void handleCollectMessage(Message msg) {
        switch (msg.what) {
            case MSG_BC_OWNER:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Takes the first non-empty field_title value for the statistics event. The inner
                // break stops at the first field_title in a section even if it is empty; the outer
                // loop then carries on only while the title is still empty. Example: section 0 has
                // an empty field_title and section 1 has "Cafe", so the result is "Cafe".
                String title = "";
                for (int i = 0; i < formSections.size(); i++) {
                    ArrayList<PublishStoreBean> section = formSections.get(i);
                    for (int j = 0; j < section.size(); j++) {
                        PublishStoreBean item = section.get(j);
                        if (item.getField().equals("field_title")) {
                            title = item.getValue();
                            break;
                        }
                    }
                    if (!BaseUtils.isEmptyOrNull(title)) {
                        break;
                    }
                }

                // statistics
                try {
                    // A statistics failure is only logged, so navigation below still happens.
                    JSONObject properties = new JSONObject();
                    properties.put("店铺名", title);
                    properties.put("板块", "生活");
                    properties.put("分类", "外卖服务");

                    UserUtils.trackEvent(this, "创建店铺", properties);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }

                // With a storeId extra, the updated beans go back to the caller as the result and
                // this screen closes. Otherwise the server id in msg.obj is handed to
                // TakeawayStoreEditActivity along with the beans and a completion flag.
                if (getIntent() != null && getIntent().getSerializableExtra("storeId") != null) {
                    Intent intent =
                            new Intent(TakeawayPublishStoreActivity.this, TakeawayStoreEditActivity.class);
                    intent.putExtra("new_publish_store_List", (Serializable) formSections);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String aid = (String) msg.obj;
                    Intent intent =
                            new Intent(TakeawayPublishStoreActivity.this, TakeawayStoreEditActivity.class);
                    intent.putExtra("storeId", aid);
                    intent.putExtra("publish_store_complate", true);
                    intent.putExtra("publish_store_List", (Serializable) formSections);
                    BaseUtils.startActivityWithAnim(TakeawayPublishStoreActivity.this, intent);
                    finish();
                }
                break;
            case MSG_UPIMAGE:
                // progressDialog is non-null here because uploadImage creates it before this
                // message can arrive.
                progressDialog.setMessage("图片上传完毕");
                imageUrl = (String) msg.obj;
                DebugLog.logMessage(TAG, imageUrl);
                // The "image" tag was set by FormItemClickListener when the logo was tapped.
                // Clearing it here means the marker lasts for one pick only, and the next tap sets
                // it again.
                ImageView imageView = (ImageView) findViewByTag(publishContentLayout, "image");
                imageView.setTag(null);
                // Shows the local file through the circle transform rather than reloading from the
                // returned URL.
                GlideHelper.with(this)
                        .load(firstImagePath)
                        .placeholder(R.drawable.icon_takeaway_store_default)
                        .error(R.drawable.icon_takeaway_store_default)
                        .transform(new CircleTransform(this))
                        .into(imageView);
                // Every image-type bean receives the same URL, so a form with several image rows
                // submits one URL for all of them.
                for (int i = 0; i < formSections.size(); i++) {
                    ArrayList<PublishStoreBean> section = formSections.get(i);
                    for (int j = 0; j < section.size(); j++) {
                        PublishStoreBean item = section.get(j);
                        if (item.getType().equals("image")) {
                            item.setValue(imageUrl);
                        }
                    }
                }
                progressDialog.dismiss();
                break;
            case MSG_ERROR:
                // msg.obj carries the server's "msg" text.
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                break;
        }
    }

    /**
     * Returns at the first failure. A required item ("1") fails when value is empty, and the toast
     * names its label. A non-required item with both value and value2 set is parsed as HH:mm and
     * fails when the start is after the end; equal times pass because after() is false. Example:
     * 09:00 to 08:30 is rejected. A parse failure returns false with no toast. Required items skip
     * the time-order check, and value2 is never checked for emptiness.
     */
    private boolean validateForm() {
        for (int i = 0; i < formSections.size(); i++) {
            ArrayList<PublishStoreBean> section = formSections.get(i);
            for (int j = 0; j < section.size(); j++) {
                PublishStoreBean item = section.get(j);
                if (item.getRequire().equals("1")) {
                    if (BaseUtils.isEmptyOrNull(item.getValue())) {
                        Toast.makeText(this, item.getLabel() + "必填！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    if (!BaseUtils.isEmptyOrNull(item.getValue())
                            && !BaseUtils.isEmptyOrNull(item.getValue2())) {
                        try {
                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                            Date time1 = format.parse(item.getValue());
                            Date time2 = format.parse(item.getValue2());
                            if (time1.after(time2)) {
                                Toast.makeText(
                                        this, "工作结束时间必须大于工作开始时间", Toast.LENGTH_SHORT)
                                        .show();
                                return false;
                            }
                        } catch (Exception e) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Opens the area picker in a dialog. The selected code is stored in the bean and its label is
     * shown in valueTV; choosing the leading entry stores the empty key that initAreaPicker adds.
     */
    private void showGlobalPlacaDialog(
            final TextView valueTV,
            final PublishStoreBean item) {

        int dialogWidth = getResources().getDisplayMetrics().widthPixels;
        int dialogHeight = getResources().getDisplayMetrics().heightPixels;

        // The dialog is shown first and only then given the picker as content. AlertDialog
        // installs its own layout when it is first shown, which would replace content set earlier.
        selectDialog =
                new AlertDialog.Builder(this, R.style.MediaTodayDialog).create();
        selectDialog.show();
        // A new picker for each dialog avoids attaching a view that still belongs to an earlier
        // dialog's window.
        initAreaPicker();
        selectDialog.setContentView(areaPicker);
        areaPicker.setOnSelectListener(new ViewRightTwo.OnSelectListener() {

            @Override
            public void onSelect(String code, String value) {

                if (selectDialog != null) {
                    selectDialog.dismiss();
                }
                selectDialog = null;
                valueTV.setText(value);
                item.setValue(code);
                String b = TAG + ", distance = " + code + ", showText = " + value;

            }

        });

        // Places the window at a 5% left offset and 15% top offset, 90% wide and 70% tall. Example
        // on a 1080x2340 screen: x=54, y=351, width=972, height=1638.
        Window dialogWindow = selectDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        lp.x = (int) (dialogWidth * 0.05);
        lp.y = (int) (dialogHeight * 0.15);
        lp.width = (int) (dialogWidth * 0.9);
        lp.height = (int) (dialogHeight * 0.7);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Single-choice list with one 48dp row per option, tagged with its key. A tap writes the key
     * into the bean, shows the label in textView and closes. A 0.5dp divider follows every row,
     * including the last.
     */
    private void showTextChoiceDialog(
            final Dialog mDialog,
            ArrayList<VidJsonBean> list,
            final TextView textView,
            final PublishStoreBean item) {
        View dialogView =
                LayoutInflater.from(this).inflate(R.layout.custom_choice_dialog, null);
        mDialog.setContentView(dialogView);
        LinearLayout contentLayout = dialogView.findViewById(R.id.ll_dialog_content);
        for (int i = 0; i < list.size(); i++) {
            TextView textview = new TextView(this);
            textview.setGravity(Gravity.CENTER);
            textview.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(this, 48)));
            textview.setText(list.get(i).getValue());
            textview.setTag(list.get(i).getKey());
            textview.setTextColor(
                    ContextCompat.getColor(this, R.color.text_main_color));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contentLayout.addView(textview);
            textview.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textView.setText(((TextView) v).getText().toString());
                            item.setValue(v.getTag().toString());
                            DebugLog.logMessage(TAG, "workCycle" + textView.getText().toString() + "=======");
                            mDialog.dismiss();
                        }
                    });
            TextView v = new TextView(this);
            v.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(this, 0.5f)));
            v.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.divider_line));
            contentLayout.addView(v);
        }

        dialogView
                .findViewById(R.id.cancel)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });


        mDialog.show();
    }

    /**
     * Recounted from the beans on every row click, so its value is only meaningful inside one
     * click.
     */
    private int checkedCount = 0;

    /**
     * Multi-select capped at five checked options. items is a new list holding the same
     * VidJsonBean objects as limitedChoiceOptions, so toggles change those shared beans at once
     * and persist even when the dialog is cancelled.
     */
    private void showLimitedCheckboxDialog(
            final Dialog mDialog,
            final TextView mTV,
            final PublishStoreBean item) {

        View dialogView =
                LayoutInflater.from(this).inflate(R.layout.custom_checkbox_dialog, null);
        mDialog.setContentView(dialogView);

        final LinearLayout contentLayout = dialogView.findViewById(R.id.ll_dialog_content);
        ScrollView scrollView = dialogView.findViewById(R.id.scrollview);
        TextView sure = dialogView.findViewById(R.id.tv_sure);
        TextView cancle = dialogView.findViewById(R.id.tv_cancel);

        // More than five options fixes the scroll area at 245dp so it scrolls; otherwise it wraps
        // its content.
        if (limitedChoiceOptions.size() > 5) {
            scrollView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(this, 245)));
        } else {
            scrollView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        final ArrayList<VidJsonBean> items = new ArrayList<>();
        for (int i = 0; i < limitedChoiceOptions.size(); i++) {
            items.add(limitedChoiceOptions.get(i));
        }

        for (int i = 0; i < items.size(); i++) {

            final VidJsonBean vidJsonBean = items.get(i);
            View view = getLayoutInflater().inflate(R.layout.checkbox_item, null);
            TextView mBusiness = view.findViewById(R.id.tv_option);
            final CheckBox mBOchb = view.findViewById(R.id.cb_option);
            mBusiness.setText(vidJsonBean.getValue());
            mBusiness.setTag(vidJsonBean.getKey());
            mBOchb.setChecked(vidJsonBean.isChecked());

            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // At five checked, tapping a checked row unchecks it and tapping an
                            // unchecked row does nothing. Example: five are checked and a sixth is
                            // tapped, so the method returns with no change. Below five, the tap
                            // simply toggles.
                            checkedCount = 0;
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).isChecked()) {
                                    checkedCount++;
                                }
                            }

                            // once five are checked, only unchecking is allowed
                            if (checkedCount >= 5) {
                                if (mBOchb.isChecked()) {
                                    vidJsonBean.setChecked(!vidJsonBean.isChecked());
                                    mBOchb.setChecked(!mBOchb.isChecked());
                                    checkedCount--;
                                }
                                return;
                            }

                            vidJsonBean.setChecked(!vidJsonBean.isChecked());
                            mBOchb.setChecked(vidJsonBean.isChecked());
                        }
                    });
            contentLayout.addView(view);
        }

        sure.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joins checked labels for display and checked keys for the bean, dropping
                        // the trailing comma. Example: keys "3" and "7" are stored as "3,7". With
                        // nothing checked, an empty string is stored.
                        limitedChoiceOptions = items;
                        String strLabel = "";
                        String strValue = "";
                        for (int i = 0; i < limitedChoiceOptions.size(); i++) {
                            if (limitedChoiceOptions.get(i).isChecked()) {
                                strLabel += limitedChoiceOptions.get(i).getValue() + ",";
                                strValue += limitedChoiceOptions.get(i).getKey() + ",";
                            }
                        }

                        if (strLabel.length() > 0) {
                            strLabel = strLabel.substring(0, strLabel.length() - 1);
                        }
                        if (strValue.length() > 0) {
                            strValue = strValue.substring(0, strValue.length() - 1);
                        }
                        item.setValue(strValue);
                        mTV.setText(strLabel);
                        mDialog.dismiss();
                    }
                });
        cancle.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

        mDialog.show();
    }

    /**
     * Same layout and confirm logic as the limited dialog, but with no cap on how many options can
     * be checked. Toggles act directly on the choiceOptions beans, which is why confirm reads
     * choiceOptions.
     */
    private void showCheckboxDialog(
            final Dialog mDialog,
            final TextView mTV,
            final PublishStoreBean item) {
        View dialogView =
                LayoutInflater.from(this).inflate(R.layout.custom_checkbox_dialog, null);
        mDialog.setContentView(dialogView);
        LinearLayout contentLayout = dialogView.findViewById(R.id.ll_dialog_content);
        ScrollView scrollView = dialogView.findViewById(R.id.scrollview);
        TextView sure = dialogView.findViewById(R.id.tv_sure);
        TextView cancle = dialogView.findViewById(R.id.tv_cancel);

        if (choiceOptions.size() > 5) {
            scrollView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(this, 245)));
        } else {
            scrollView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        final ArrayList<VidJsonBean> items = new ArrayList<>();
        for (int i = 0; i < choiceOptions.size(); i++) {
            items.add(choiceOptions.get(i));
        }

        for (int i = 0; i < items.size(); i++) {

            final VidJsonBean vidJsonBean = items.get(i);
            View view = getLayoutInflater().inflate(R.layout.checkbox_item, null);
            TextView mBusiness = view.findViewById(R.id.tv_option);
            final CheckBox mBOchb = view.findViewById(R.id.cb_option);
            mBusiness.setText(vidJsonBean.getValue());
            mBusiness.setTag(vidJsonBean.getKey());
            mBOchb.setChecked(vidJsonBean.isChecked());

            view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vidJsonBean.setChecked(!vidJsonBean.isChecked());
                            mBOchb.setChecked(vidJsonBean.isChecked());
                        }
                    });
            contentLayout.addView(view);
        }

        sure.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strLabel = "";
                        String strValue = "";
                        for (int i = 0; i < choiceOptions.size(); i++) {
                            if (choiceOptions.get(i).isChecked()) {
                                strLabel += choiceOptions.get(i).getValue() + ",";
                                strValue += choiceOptions.get(i).getKey() + ",";
                            }
                        }
                        if (strLabel.length() > 0) {
                            strLabel = strLabel.substring(0, strLabel.length() - 1);
                        }
                        if (strValue.length() > 0) {
                            strValue = strValue.substring(0, strValue.length() - 1);
                        }
                        item.setValue(strValue);
                        mTV.setText(strLabel);
                        mDialog.dismiss();
                    }
                });
        cancle.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

        mDialog.show();
    }

    /**
     * Depth-first search for the first TextView or ImageView whose tag equals the given string, in
     * layout order; EditText matches too because it is a TextView. Matching views are not searched
     * further, other ViewGroups are searched recursively, and null is returned when nothing
     * matches or root is null.
     */
    private View findViewByTag(ViewGroup root, String tag) {
        if (root != null) {
            int childCount = root.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = root.getChildAt(i);
                if (childView instanceof TextView) {
                    TextView textView = (TextView) childView;
                    if (textView.getTag() != null && textView.getTag().equals(tag)) {
                        DebugLog.logMessage(TAG, "textView TAG  is here");
                        return textView;
                    }
                } else if (childView instanceof ImageView) {
                    ImageView imageView = (ImageView) childView;
                    if (imageView.getTag() != null && imageView.getTag().equals(tag)) {
                        DebugLog.logMessage(TAG, "imageview TAG is here");
                        return imageView;
                    }
                } else if (childView instanceof ViewGroup) {
                    View ret = findViewByTag((ViewGroup) childView, tag);
                    if (ret != null) {
                        return ret;
                    }
                }
            }
        }
        return null;
    }

    private String getBase64Image(int imageIndex) {
        String base64 = "";
        try {
            ImageBean item = selectedImages.get(imageIndex);
            if (item == null) {
                return "";
            }

            Bitmap croppedImage = BitmapUtils2.decodeScaled(item.getPath());
            if (BitmapUtils2.getByteCount(croppedImage) > 2 * 1024 * 1024) {
                croppedImage = BitmapUtils2.compressAndDecode(croppedImage);
            }

            FieldImageBean imageBean = new FieldImageBean();
            imageBean.setWidth(croppedImage.getWidth());
            imageBean.setHeight(croppedImage.getHeight());

            base64 = ImageCodec.encodeToBase64(croppedImage);

        } catch (Exception e) {
            DebugLog.logWarning(TAG, "getBase64String e", e.getMessage());
        }
        return base64;
    }

    /**
     * Starts from session and device entries, with an empty _id when there is no storeId extra.
     * Each bean then adds field→value. A timeToTime field must contain '&' and is split into two
     * keys holding value and value2. Example: "open&close" with 09:00 and 18:00 gives open=09:00
     * and close=18:00. A later bean with the same field overwrites an earlier one.
     */
    private Map<String, String> buildRequestParams() {
        String storeId = "";
        if (getIntent() != null
                && getIntent().getSerializableExtra("storeId") != null) {
            storeId = (String) getIntent().getSerializableExtra("storeId");
        }
        DebugLog.logMessage(TAG, "getRequereBody" + storeId);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", UserSession.token);
        paramsMap.put("_id", storeId);
        paramsMap.put("domain_id", "" + AppSettings.currentThemeId);
        paramsMap.put("ip", BaseUtils.getConfigValue(this));
        paramsMap.put("sbID", BaseUtils.loadClientId(this));
        for (int i = 0; i < formSections.size(); i++) {
            ArrayList<PublishStoreBean> section = formSections.get(i);
            for (int j = 0; j < section.size(); j++) {
                PublishStoreBean item = section.get(j);
                if (item.getType().equals("timeToTime")) {
                    String[] fields = item.getField().split("&");
                    paramsMap.put(fields[0], item.getValue());
                    paramsMap.put(fields[1], item.getValue2());
                } else {
                    DebugLog.logMessage(
                            TAG,
                            "tijiaocanshu==="
                                    + item.getField()
                                    + "======="
                                    + item.getValue()
                                    + item.getValue2());
                    paramsMap.put(item.getField(), item.getValue());
                }
            }
        }
        return paramsMap;

    }

    /**
     * Zero-pads both parts so the result matches the HH:mm pattern used in validateForm. Example:
     * 9 and 5 give "09:05"; 14 and 30 give "14:30".
     */
    private String formatTime(int hours, int minutes) {
        String hour = hours < 10 ? "0" + hours : hours + "";
        String min = minutes < 10 ? "0" + minutes : minutes + "";
        hour = !BaseUtils.isEmptyOrNull(hour) ? hour : "0";
        return (hour + ":" + min);
    }

    /**
     * Builds the area list passed to TakeawayAreaActivity from the current domain's city JSON.
     * Theme ids 2113 and 2114 are read under keys prefixed with "h", and all others under the
     * plain id. Each entry becomes key=id and value=name; any exception leaves the list partly
     * filled and logs a warning.
     */
    private void loadAreaOptions() {
        try {
            JSONObject areaJson = new JSONObject();
            if (AppSettings.currentThemeId == 2113) {
                areaJson = MainActivity.domainCityJson.getJSONObject("h2113");
            } else if (AppSettings.currentThemeId == 2114) {
                areaJson = MainActivity.domainCityJson.getJSONObject("h2114");
            } else {
                areaJson =
                        MainActivity.domainCityJson.getJSONObject(AppSettings.currentThemeId + "");
            }

            Iterator it = DataUtil.copyIterator(areaJson.keys());
            VidJsonBean vidJsonBean = new VidJsonBean();
            while (it.hasNext()) {
                String vid = (String) it.next();
                vidJsonBean = new VidJsonBean();
                vidJsonBean.setValue(areaJson.getString(vid));
                vidJsonBean.setKey(vid);
                areaOptions.add(vidJsonBean);
            }

        } catch (Exception e) {
            DebugLog.logWarning(TAG, "initAreaOption e", e.getMessage());
        }
    }

    /**
     * The picker's value and key arrays are kept parallel: index 0 is the catch-all label with an
     * empty key, and each following index pairs an area name with its id. This method always reads
     * the plain theme-id key, unlike loadAreaOptions.
     */
    private void initAreaPicker() {
        try {

            areaPicker = new ViewRightTwo(this);

            JSONObject areaJson = MainActivity.domainCityJson.getJSONObject(AppSettings.currentThemeId + "");
            Iterator it = DataUtil.copyIterator(areaJson.keys());

            List<String> aValueList = new ArrayList<>();
            List<String> aKeyList = new ArrayList<>();

            aValueList.add("不限"); // 全部区域
            aKeyList.add("");

            while (it.hasNext()) {
                String vid = (String) it.next();
                aValueList.add(areaJson.getString(vid));
                aKeyList.add(vid);
            }

            String aValues[] = aValueList.toArray(new String[aValueList.size()]);
            String aKeys[] = aKeyList.toArray(new String[aKeyList.size()]);
            DebugLog.logWarning(TAG, "initAreaOption area length", aValues.length + "");

            areaPicker.setData(aValues, aKeys);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "initAreaOption e", e.getMessage());
        }
    }

    /**
     * With isdisp false, the options are read fresh from optionsConfig[field] into a single-choice
     * dialog. With isdisp true, pickType selects between the two checkbox dialogs. Every call
     * makes a new Dialog, and any exception means no dialog appears.
     */
    private void showOptionDialog(final String field, boolean isdisp, final TextView mTV, final PublishStoreBean item) {
        try {
            final Dialog mDialog = new Dialog(this, R.style.MediaTodayDialog);
            if (!isdisp) {
                ArrayList<VidJsonBean> list = new ArrayList<>();
                JSONObject vidJsonBean = MainActivity.optionsConfig.getJSONObject(field);
                Iterator it = vidJsonBean.keys();
                while (it.hasNext()) {
                    VidJsonBean option = new VidJsonBean();
                    String vid = (String) it.next();
                    String label = vidJsonBean.getString(vid);
                    option.setKey(vid);
                    option.setValue(label);
                    list.add(option);
                }
                showTextChoiceDialog(mDialog, list, mTV, item);
            } else {
                if (pickType == 0) {
                    showCheckboxDialog(mDialog, mTV, item);
                } else {
                    showLimitedCheckboxDialog(mDialog, mTV, item);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Same parsing as loadChoiceOptions, but for the limited list under its own optionsConfig
     * entry.
     */
    private void loadLimitedChoiceOptions() {
        try {
            JSONObject options = MainActivity.optionsConfig.getJSONObject("1490842574");
            Iterator it = options.keys();
            while (it.hasNext()) {
                VidJsonBean option = new VidJsonBean();
                String key = (String) it.next();
                String label = options.getString(key);
                option.setKey(key);
                option.setValue(label);
                this.limitedChoiceOptions.add(option);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Picks a row layout by type, checking in this order: image, text/number, textView,
     * timeToTime, the address field, then a tap-to-choose fallback. When isAdd is false, each row
     * is pre-filled from the bean. Every layout must contain tv_label, iv_require and
     * view_group_divider, because they are looked up without null checks below.
     */
    private void addFormItem(
            PublishStoreBean item,
            boolean isLast,
            boolean isAdd) {
        DebugLog.logMessage(TAG, "initLayoutItem count");
        View view = null;
        if (item.getType().equals("image")) {
            view =
                    getLayoutInflater()
                            .inflate(R.layout.activity_takeaway_publish_imageview_item, null);
            ImageView pickImage = view.findViewById(R.id.iv_logo);
            pickImage.setOnClickListener(new FormItemClickListener(item));
            if (!isAdd) {
                imageUrl = item.getValue();
                GlideHelper.with(this)
                        .load(item.getValue())
                        .placeholder(R.drawable.icon_takeaway_store_default)
                        .error(R.drawable.icon_takeaway_store_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleTransform(this))
                        .into(pickImage);
            }
        } else if (item.getType().equals("text") || item.getType().equals("number")) {
            view =
                    getLayoutInflater().inflate(R.layout.activity_takeaway_publish_editview_item, null);
            EditText editText = view.findViewById(R.id.et_value);
            if (item.getType().equals("text")) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // The watcher is attached before the pre-fill below, so setText also writes the same
            // value back into the bean.
            editText.addTextChangedListener(new FormItemTextWatcher(item));
            if (!isAdd) {
                editText.setText(item.getValue());
            }
        } else if (item.getType().equals("textView")) {
            view =
                    getLayoutInflater().inflate(R.layout.activity_takeaway_publish_editview_item2, null);
            EditText editText = view.findViewById(R.id.et_value);
            editText.addTextChangedListener(new FormItemTextWatcher(item));
            if (!isAdd) {
                editText.setText(item.getValue());
            }
        } else if (item.getType().equals("timeToTime")) {
            view =
                    getLayoutInflater()
                            .inflate(R.layout.activity_takeaway_publish_textview_item2, null);
            TextView tv_start_time = view.findViewById(R.id.tv_start_time);
            tv_start_time.setOnClickListener(new FormItemClickListener(item));
            TextView tv_end_time = view.findViewById(R.id.tv_end_time);
            tv_end_time.setOnClickListener(new FormItemClickListener(item));
            if (!isAdd) {
                tv_start_time.setText(item.getValue());
                tv_end_time.setText(item.getValue2());
            }
        } else if (item.getField().equals("address")) {
            // With Google Play services available, address is a tap row that opens
            // TakeawayLocationActivity. Without them, it is typed into a plain text field.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                view =
                        getLayoutInflater()
                                .inflate(R.layout.activity_takeaway_publish_textview_item, null);
                TextView textView = view.findViewById(R.id.tv_value);
                textView.setOnClickListener(new FormItemClickListener(item));
                if (!isAdd) {
                    textView.setText(item.getValue());
                }
            } else {
                view =
                        getLayoutInflater()
                                .inflate(R.layout.activity_takeaway_publish_editview_item, null);
                EditText editText = view.findViewById(R.id.et_value);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.addTextChangedListener(new FormItemTextWatcher(item));
                if (!isAdd) {
                    editText.setText(item.getValue());
                }
            }
        } else {
            view =
                    getLayoutInflater()
                            .inflate(R.layout.activity_takeaway_publish_textview_item, null);
            TextView textView = view.findViewById(R.id.tv_value);
            textView.setOnClickListener(new FormItemClickListener(item));
            if (!isAdd) {
                // A non-empty vid means the value holds comma-separated ids, and each id is turned
                // into labels through LifeTidUtils before the labels are rejoined with commas.
                if (!BaseUtils.isEmptyOrNull(item.getVid())) {
                    String value = "";
                    String[] values = item.getValue().split(",");
                    for (int i = 0; i < values.length; i++) {
                        value += LifeTidUtils.getLabelsByTids(values[i]) + ",";
                    }
                    if (value.length() > 0) {
                        value = value.substring(0, value.length() - 1);
                    }
                    textView.setText(value);
                } else {
                    // Looks the id up in the current domain's city JSON. If the lookup fails, the
                    // row stays blank and the failure is logged.
                    if (item.getField().equals("global_placa")) {
                        try {
                            String centre =
                                    MainActivity.domainCityJson
                                            .getJSONObject(AppSettings.currentThemeId + "")
                                            .getString(item.getValue());
                            textView.setText(centre);
                        } catch (Exception e) {
                            DebugLog.logMessage(TAG, "jsonException global_placa");
                        }
                    } else if (item.getField().equals("service")) {
                        try {
                            String centre = "";
                            String[] centres = item.getValue().split(",");
                            for (int i = 0; i < centres.length; i++) {
                                // A "0" entry replaces everything accumulated so far with the
                                // catch-all text, while other ids are appended. Example: "0,12"
                                // shows the catch-all followed by area 12's name, but "12,0" shows
                                // only the catch-all.
                                if (centres[i].equals("0")) {
                                    centre = "全部区域" + ",";
                                } else {
                                    centre +=
                                            MainActivity.domainCityJson
                                                    .getJSONObject(AppSettings.currentThemeId + "")
                                                    .getString(centres[i])
                                                    + ",";
                                }
                            }
                            if (centre.length() > 0) {
                                centre = centre.substring(0, centre.length() - 1);
                            }

                            textView.setText(centre);
                        } catch (Exception e) {
                            DebugLog.logMessage(TAG, "jsonException service");
                        }

                    } else {
                        textView.setText(item.getValue());
                    }
                }
            }
        }
        TextView label = view.findViewById(R.id.tv_label);
        label.setText(item.getLabel());
        ImageView require = view.findViewById(R.id.iv_require);

        // INVISIBLE keeps the marker's space, so labels stay aligned whether or not the row is
        // required.
        if (item.getRequire().equals("1")) {
            require.setVisibility(View.VISIBLE);
        } else {
            require.setVisibility(View.INVISIBLE);
        }
        View divider = view.findViewById(R.id.view_group_divider);
        // Only the last row of each section shows the divider, which visually separates the
        // sections.
        if (isLast) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        publishContentLayout.addView(view);
    }

    /**
     * Holds the bean for one row, so a click knows which bean to update and which dialog or
     * activity to open.
     */
    class FormItemClickListener implements View.OnClickListener {
        private PublishStoreBean item;

        public FormItemClickListener(PublishStoreBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Tags the logo with "image" so handleCollectMessage and the browser result can find
            // it again through findViewByTag.
            if (item.getType().equals("image")) {
                ((ImageView) v).setTag(item.getType());
                TakeawayPublishStoreActivity.this.checkStoragePermissionAndPick();
            } else {
                TextView mTV = (TextView) v;
                if (item.getType().equals("mutiPicker")
                        || item.getType().equals("alert")) {
                    // The item's vid selects both the dialog style and the option source; an
                    // unrecognised vid makes the tap do nothing.
                    if (item.getVid().equals("1490842632")) {
                        pickType = 0;
                        showOptionDialog("1490842632", true, mTV, item);
                    }else if (item.getVid().equals("1490842574")) {
                        pickType = 1;
                        showOptionDialog("1490842574", true, mTV, item);
                    } else if (item.getVid().equals("1490842599")) {
                        pickType = 2;
                        showOptionDialog("1490842599", false, mTV, item);
                    }
                } else if (item.getType().equals("selectorPush")) {
                    if (item.getField().equals("global_placa")) {
                        showGlobalPlacaDialog(mTV, item);
                    } else if (item.getField().equals("address")) {
                        // The field name becomes the view's tag so onActivityResult can find this
                        // TextView and update it.
                        mTV.setTag(item.getField());
                        Intent i = new Intent(TakeawayPublishStoreActivity.this, TakeawayLocationActivity.class);
                        i.putExtra("bean", item);
                        startActivityForResult(i, 2184);
                    } else if (item.getField().equals("service")) {
                        mTV.setTag(item.getField());
                        Intent intent = new Intent(TakeawayPublishStoreActivity.this, TakeawayAreaActivity.class);
                        intent.putExtra("areaList", (Serializable) areaOptions);
                        intent.putExtra("bean", item);
                        startActivityForResult(intent, 1638);
                    }
                } else if (item.getType().equals("timeToTime")) {
                    // The start and end views share one bean; the id decides whether the picked
                    // time goes into value or value2.
                    if (v.getId() == R.id.tv_start_time) {
                        timeType = 0;
                        showTimePicker(mTV, item);
                    } else {
                        timeType = 1;
                        showTimePicker(mTV, item);
                    }
                }
            }
        }
    }

    /**
     * Copies the full text into the bean after every edit, so the bean always mirrors its
     * EditText.
     */
    class FormItemTextWatcher implements TextWatcher {
        private PublishStoreBean item;

        public FormItemTextWatcher(PublishStoreBean item) {
            this.item = item;
        }

        @Override
        public void afterTextChanged(Editable s) {
            item.setValue(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Adds rows section by section in list order, marking the last item of each section so it
     * draws the divider.
     */
    private void renderForm(boolean isAdd) {
        for (int i = 0; i < formSections.size(); i++) {
            ArrayList<PublishStoreBean> section = formSections.get(i);
            for (int j = 0; j < section.size(); j++) {
                PublishStoreBean item = section.get(j);
                if (j == (section.size() - 1)) {
                    addFormItem(item, true, isAdd);
                } else {
                    addFormItem(item, false, isAdd);
                }
            }
        }
    }

    /**
     * Expects a JSON object of sections, each an object of items. Every item needs string field,
     * label, type, require, vid and keyboard entries and an int order; note is optional. A missing
     * key aborts the remaining parse, but sections already added stay. The list is cleared first
     * so a second call does not duplicate rows.
     */
    private void loadFormFromConfig() {
        try {
            String json = BaseUtils.getPublishStoreJson(this);
            JSONObject fields = new JSONObject(json);
            Iterator it = DataUtil.copyIterator(fields.keys());
            formSections.clear();
            while (it.hasNext()) {
                String fieldKey = (String) it.next();
                DebugLog.logMessage(TAG, "root key value" + fieldKey);
                Iterator iterator = DataUtil.copyIterator(((JSONObject) fields.get(fieldKey)).keys());
                ArrayList<PublishStoreBean> itemList = new ArrayList<>();
                while (iterator.hasNext()) {
                    String vidStr = (String) iterator.next();
                    JSONObject jsonObject =
                            fields
                                    .getJSONObject(fieldKey)
                                    .getJSONObject(vidStr);
                    PublishStoreBean bean = new PublishStoreBean();
                    bean.setField(jsonObject.getString("field"));
                    bean.setLabel(jsonObject.getString("label"));
                    bean.setType(jsonObject.getString("type"));
                    bean.setRequire(jsonObject.getString("require"));
                    bean.setVid(jsonObject.getString("vid"));
                    bean.setKeyboard(jsonObject.getString("keyboard"));
                    bean.setOrder(jsonObject.getInt("order"));
                    bean.setNote(jsonObject.optString("note"));
                    itemList.add(bean);
                }
                // Sorts ascending by order. Example: orders 3, 1, 2 end up as 1, 2, 3.
                Collections.sort(
                        itemList,
                        new Comparator<PublishStoreBean>() {
                            @Override
                            public int compare(PublishStoreBean o1, PublishStoreBean o2) {
                                if (o2.getOrder() > o1.getOrder()) {
                                    return -1;
                                } else if (o2.getOrder() < o1.getOrder()) {
                                    return 1;
                                }
                                return 0;
                            }
                        });
                formSections.add(itemList);
            }
        } catch (Exception e) {
            DebugLog.logMessage(TAG, "errorMsg" + e.getMessage());
        }
    }

    /**
     * Opens at the current hour and minute in 12-hour mode. The chosen time is written as HH:mm to
     * the view and to value or value2, depending on timeType at the moment the time is set.
     */
    private void showTimePicker(final TextView timeTV, final PublishStoreBean item) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        MinuteStepTimePickerDialog timePickerDialog =
                new MinuteStepTimePickerDialog(
                        this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(
                                    TimePicker view,
                                    int hourOfDay,
                                    int minuteOfHour) {
                                c.setTimeInMillis(System.currentTimeMillis());
                                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                c.set(Calendar.MINUTE, minuteOfHour);
                                c.set(Calendar.SECOND, 0);
                                c.set(Calendar.MILLISECOND, 0);

                                switch (timeType) {
                                    case 0:
                                        timeTV.setText(
                                                formatTime(hourOfDay, minuteOfHour));
                                        item.setValue(
                                                formatTime(hourOfDay, minuteOfHour));
                                        break;
                                    case 1:
                                        timeTV.setText(
                                                formatTime(hourOfDay, minuteOfHour));
                                        item.setValue2(
                                                formatTime(hourOfDay, minuteOfHour));
                                        break;
                                }
                            }
                        },
                        hour,
                        minute,
                        false);
        timePickerDialog.show();
    }

    /**
     * Updates only the first bean whose field matches and stops; no match leaves everything
     * unchanged.
     */
    public void updateFieldValue(String field, String value) {
        for (int i = 0; i < formSections.size(); i++) {
            ArrayList<PublishStoreBean> section = formSections.get(i);
            for (int j = 0; j < section.size(); j++) {
                PublishStoreBean item = section.get(j);
                if (item.getField().equals(field)) {
                    item.setValue(value);
                    return;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each returned image is added while the count is below the configured maximum, and every
        // addition starts an upload of element 0. data is assumed non-null under RESULT_OK.
        if (requestCode == 0x147 && resultCode == RESULT_OK) {
            List<ImageBean> imageItemList =
                    (List<ImageBean>) data.getSerializableExtra("images");
            for (ImageBean item : imageItemList) {
                DebugLog.logEvent(TAG, "刚选中的图片 name", item.getName(), "path", item.getPath());

                if (selectedImages.size() < ImageConfig.getMaxCount()) {
                    selectedImages.add(item);
                    firstImagePath = selectedImages.get(0).getPath();
                    uploadImage();
                }
            }

        } else if (requestCode == 0x456 && resultCode == RESULT_OK) { // 查看大图
            // The browser's list replaces the selection. If it is now empty, the logo falls back
            // to the default drawable, found through the tag set when the logo was tapped.
            List<ImageBean> returnedImages =
                    (List<ImageBean>) data.getSerializableExtra("M_LIST");
            for (ImageBean item : returnedImages) {
            }
            selectedImages = returnedImages;
            if (selectedImages.size() == 0) {
                imageUrl = "";
                for (ArrayList<PublishStoreBean> section : formSections) {
                    for (PublishStoreBean bean : section) {
                        if (bean.getType().equals("image")) {
                            bean.setValue("");
                        }
                    }
                }
                ImageView imageView = (ImageView) findViewByTag(publishContentLayout, "image");
                imageView.setImageResource(R.drawable.default_avatar);
            }

        } else if (requestCode == 0x101 && resultCode == RESULT_OK) { // 第二步完成返回

            // Passes RESULT_OK up to this screen's caller and closes.
            Intent i = new Intent(TakeawayPublishStoreActivity.this, ResumeViewActivity.class);
            setResult(RESULT_OK, i);
            DebugLog.logWarning(
                    TAG,
                    "step two msgStr",
                    data.getExtras().getString("resume_step_two"));
            finish();

        } else if (requestCode == 1638 && resultCode == RESULT_OK && data != null) {
            // Both the label and the bean update depend on finding the row tagged "service", and
            // the returned list keeps the checked areas for the next visit.
            String areaValue = data.getStringExtra("areaValue");
            String areaKey = data.getStringExtra("areaKey");
            DebugLog.logMessage(TAG, "sendarea" + areaValue);
            DebugLog.logMessage(TAG, "areaKey" + areaKey);
            TextView textView = (TextView) findViewByTag(publishContentLayout, "service");
            if (textView != null) {
                textView.setText(areaValue);
                updateFieldValue("service", areaKey);
            }
            areaOptions = (ArrayList<VidJsonBean>) data.getSerializableExtra("areaList");
        } else if (requestCode == 2184 && resultCode == RESULT_OK && data != null) {
            // The returned location is both shown and stored as the bean value, so the submitted
            // address is the display text itself.
            String address = data.getStringExtra("location");

            TextView textView = (TextView) findViewByTag(publishContentLayout, "address");
            if (textView != null) {
                textView.setText(address);
                updateFieldValue("address", address);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            Intent i = new Intent();
            setResult(RESULT_OK, i);
            finish();
        } else if (id == R.id.publish_btn) {
            if (validateForm()) {
                uploadStore();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeaway_publish_store);
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);

        TextView headTitle = findViewById(R.id.head_title);
        headTitle.setText("店铺信息");
        findViewById(R.id.backBtn).setOnClickListener(this);

        // Runs last, because it looks up views in the layout set above.
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
