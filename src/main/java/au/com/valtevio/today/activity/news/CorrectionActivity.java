/*
 * Lets the user file a correction or a complaint about the item whose id arrives in the launching
 * intent. onCreate reads that id and the section, sets the header text, and fetches a JSON config
 * of report reasons keyed by a section-specific type id. parseReportTypes turns the matching array
 * into one radio button per reason, and checking a button stores its name and tid in reportTitle
 * and tid. A submit tap validates the input, then submitReport posts those fields with the typed
 * body and session data. handleReportResult then either opens the success screen or shows the
 * server message.
 */
package au.com.valtevio.today.activity.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.activity.report.ReportSuccessActivity;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报错与举报页面
 */
public class CorrectionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PolicemanActivity";
    /**
     * These two what-codes travel in a Message into handleReportResult, which acts only on these
     * two values.
     */
    private static final int REPORT_SUCCESS_CODE = 545;//报错、举报成功
    private static final int REPORT_FAILURE_CODE = 546;//报错举报失败
    private EditText reportBodyInput;
    /**
     * tid and reportTitle are assigned only by the checked-change listener of a reason radio, so
     * both stay null until the user picks a reason.
     */
    private String tid;
    private String reportTitle;
    private String newsId;
    /**
     * Created on the first submit tap in onClick and reused afterwards; submitReport and
     * handleReportResult both rely on it existing by then.
     */
    private ProgressDialog reportProgressDialog;
    /**
     * Stays news when the intent has no section extra, and drives the config key, header text and
     * success type chosen below.
     */
    private String section = "news";
    private RadioGroup radioGroup;
    /**
     * Reason objects parsed from the config for the current section; this stays null until a
     * non-empty array arrives.
     */
    private List<JSONObject> reportTypes;
    private TextView publishButton;

    /**
     * Returns false and shows a toast when no reason has been chosen. It also does so when the
     * chosen reason is 其他理由 and the body is empty once all spaces are removed; other reasons may
     * be sent with no body. Example: a body of "  " becomes "", which blocks submission only under
     * 其他理由.
     */
    private boolean validateInput() {
        String reportBody = reportBodyInput.getText().toString().trim().replace(" ", "");
        boolean logFlag = true;
        if (BaseUtils.isEmptyOrNull(reportTitle)) {
            logFlag = false;
            Toast.makeText(this, "举报标题不能为空！", Toast.LENGTH_SHORT).show();
        } else if (BaseUtils.isEmptyOrNull(reportBody) && reportTitle.equals("其他理由")) {
            logFlag = false;
            reportTitle = reportTitle.trim().replace(" ", "");
            Toast.makeText(this, "举报内容不能为空！", Toast.LENGTH_SHORT).show();
        }
        return logFlag;
    }

    /**
     * Key looked up in the config JSON. grama, news and unknown sections share the default key,
     * while comment_sms and im each have their own.
     */
    private String getSectionTypeId() {
        String typeId = "1534305247";
        switch (section) {
            case "grama":
                break;
            case "news":
                break;
            case "comment_sms":
                typeId = "1524446938";
                break;
            case "im":
                typeId = "1618369368";
                break;
            default:
                break;
        }
        return typeId;
    }

    /**
     * Header text is 报错 for grama, news and unknown sections, and 举报 for comment_sms and im.
     */
    private String getHeaderTitle() {
        String title = "报错";
        switch (section) {
            case "grama":
                break;
            case "news":
                break;
            case "comment_sms":
                title = "举报";
                break;
            case "im":
                title = "举报";
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Value sent as report_type to ReportSuccessActivity: 2 for the correction sections, 0 for
     * comment_sms and im.
     */
    private int getReportType() {
        int type = 2;
        switch (section) {
            case "grama":
                break;
            case "news":
                break;
            case "comment_sms":
                type = 0;
                break;
            case "im":
                type = 0;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Appends one styled RadioButton per reason to radioGroup and adds nothing when the list is
     * null or empty. The group is not cleared first, so every call appends another full set.
     */
    private void addReportTypeRadios() {
        if (reportTypes != null && reportTypes.size() > 0) {
            for (JSONObject reportType : reportTypes) {
                final String name = reportType.optString("name");
                final View view = getLayoutInflater().inflate(R.layout.item_radio, null);
                final RadioButton button = (RadioButton) view.findViewById(R.id.radio_button);
                button.setText(name);

                // The look of each button is set in code: no default check mark, 15sp text, 10dp
                // vertical padding, and the selector drawable on the left with an 8dp gap.
                RadioButton newButton = new RadioButton(this);
                newButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                newButton.setText(name);
                newButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                newButton.setButtonDrawable(android.R.color.transparent);
                newButton.setPadding(0, BaseUtils.dpToPx(this, 10), 0, BaseUtils.dpToPx(this, 10));
                newButton.setTextColor(getResources().getColorStateList(R.color.color_radio_button));
                newButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                newButton.setBackgroundDrawable(null);
                newButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.radiobutton_selector), null, null, null);
                newButton.setCompoundDrawablePadding(BaseUtils.dpToPx(this, 8));
                newButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only the newly checked button writes state, so the RadioGroup's single
                        // selection keeps reportTitle and tid matching the visible choice; the
                        // soft keyboard is also hidden.
                        if (isChecked) {
                            reportTitle = name;
                            tid = reportType.optString("tid");
                            hideKeyboard();
                        }
                    }
                });
                radioGroup.addView(newButton);
            }
        }
    }

    /**
     * The progress bar is hidden first, so it goes away even when the JSON is malformed or has no
     * entry for this section. In that case the exception is only printed and the radio group stays
     * empty.
     */
    private void parseReportTypes(String dataString) {
        hideProgressBar();
        try {
            JSONObject dataObj = new JSONObject(dataString);
            if (dataObj.has(getSectionTypeId())) {
                JSONArray tdatas = dataObj.getJSONArray(getSectionTypeId());
                if (tdatas != null && tdatas.length() > 0) {
                    reportTypes = new ArrayList<>();
                    for (int i = 0; i < tdatas.length(); i++) {
                        JSONObject itemValue = tdatas.getJSONObject(i);
                        reportTypes.add(itemValue);
                    }
                    addReportTypeRadios();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the reason config through ContentCache. A null or empty result is ignored, which
     * leaves no radio for the user to choose.
     */
    private void loadReportTypes() {
        final String jsonString = "http://cdn.newsapp.example/config/appInfo/sortDtdata.json";
        ContentCache.getInstance().load(jsonString, getApplicationContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            parseReportTypes(result);
                        }
                    }
                });
    }

    /**
     * Callers must have created the dialog and set reportTitle; the onClick path guarantees both.
     */
    private void submitReport() {
        reportProgressDialog.show();
        reportProgressDialog.setMessage("举报正在发送...");

        // Spaces are removed everywhere, not only at the ends: "a b " is sent as "ab".
        reportTitle = reportTitle.trim().replace(" ", "");
        String reportBody = reportBodyInput.getText().toString().trim().replace(" ", "");
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(this));
        params.put("nid", newsId);
        // Reads UserSession.currentUser directly, so this path expects a signed-in user.
        params.put("uid", UserSession.currentUser.getUid());
        params.put("section", section);
        params.put("title", reportTitle);
        params.put("tid", tid);
        params.put("body", reportBody);

        LifeRepository lifeRepository = new LifeRepository();
        // Any response that carries a string msg counts as success, and that msg travels in the
        // Message. Without msg, getString throws and the catch reports failure with the default
        // 操作失败！ text.
        lifeRepository.reportPost(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
                    @Override
                    protected void active(JSONObject result) {
                        String msg = "操作失败！";
                        try {
                            msg = result.getString("msg");
                            // The Message is handed straight to handleReportResult within this
                            // callback; it is never posted to a Handler.
                            Message message = new Message();
                            message.obj = msg;
                            message.what = REPORT_SUCCESS_CODE;
                            handleReportResult(message);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "举报信息失败 e", e.getMessage());
                            Message message = new Message();
                            message.obj = msg;
                            message.what = REPORT_FAILURE_CODE;
                            handleReportResult(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed here because handleReportResult, which normally
                        // closes it, is never reached on a request error.
                        reportProgressDialog.dismiss();
                        super.onError(e);
                    }
                });
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        reportBodyInput = (EditText) findViewById(R.id.report_body);
        findViewById(R.id.backBtn).setOnClickListener(this);
        publishButton = (TextView) findViewById(R.id.publish_btn);
        publishButton.setText("提交");
        publishButton.setOnClickListener(this);
    }

    /**
     * Dismisses the dialog in both cases. On success it starts the success screen with
     * getReportType() and then leaves via onBackPressed. On failure it stays on this screen and
     * toasts the text in message.obj, so the user can submit again.
     */
    public void handleReportResult(Message message) {
        reportProgressDialog.dismiss();
        if (message.what == REPORT_SUCCESS_CODE) {
            Intent intent = new Intent(this, ReportSuccessActivity.class);
            intent.putExtra("report_type", getReportType());
            startActivity(intent);
            onBackPressed();
        } else if (message.what == REPORT_FAILURE_CODE) {
            Toast.makeText(this, (String) message.obj, Toast.LENGTH_SHORT).show();
        }
    }

    public void hideKeyboard() {
        // Needs initView to have run, because reportBodyInput supplies the window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(reportBodyInput.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.publish_btn) {
            // Built once; back presses and outside touches cannot close it, so only the response
            // callbacks dismiss it.
            if (reportProgressDialog == null) {
                reportProgressDialog = new ProgressDialog(this);
                reportProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                reportProgressDialog.setCancelable(false);// 设置ProgressDialog 是否可以按退回按键取消
                reportProgressDialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
            }
            if (validateInput()) {
                submitReport();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras containing _id.
        newsId = getIntent().getExtras().getString("_id");
        if (getIntent().hasExtra("section")) {
            section = getIntent().getExtras().getString("section", "news");
        }
        setContentView(R.layout.activity_correction);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        final TextView title = (TextView) this.findViewById(R.id.head_title);
        // The header depends on section, so it is set only after the extras have been read.
        title.setText(getHeaderTitle());
        initView();
        // Reasons load after initView because parseReportTypes adds buttons to radioGroup, which
        // initView assigns.
        loadReportTypes();
    }
}
