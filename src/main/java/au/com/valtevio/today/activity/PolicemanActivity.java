/*
 * Lets a signed-in user report a piece of content. It loads a JSON config from ContentCache, or
 * from the server when nothing is cached, and picks the list of report reasons stored under the
 * key for the current section. It shows one radio button per reason. Checking a radio stores its
 * text in title, and the EditText supplies the body. The publish button validates both before
 * submitReport posts them through LifeRepository.reportPost, and handleReportResult toasts the
 * reply's msg, clearing the form only on success.
 */
package au.com.valtevio.today.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicemanActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "PolicemanActivity";
    private RadioGroup radioGroup;
    private EditText reportBody;
    /**
     * These are the what codes for the Message passed to handleReportResult; only
     * MSG_REPORT_SUCCESS triggers the statistics event and the form reset.
     */
    private static final int MSG_REPORT_SUCCESS = 545;
    private static final int MSG_REPORT_FAILED = 546;
    // 发布按钮
    private TextView publishBtn;
    /**
     * Created lazily on the first publish tap and reused afterwards; submitReport and
     * handleReportResult both assume it already exists.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by the radio listener to the chosen reason's text and reset to null after a successful
     * report; it stays null until a radio is checked, which makes validateForm fail.
     */
    private String title;
    /**
     * Overwritten in onCreate from the life_type extra, so it becomes null if that extra is
     * absent; it is compared in getSectionId and sent as the section parameter.
     */
    private String section = "rent";
    private List<String> sectionNames;

    private String mTid;//板块id
    private String tname = "房屋出租" ;//板块标题
    private String newsId;
    private String lifeUid;
    private String draft;
    private String articleTitle;// 文章的标题
    private boolean fromYellowPage = false ;

    /**
     * Checks title first, then the body with all spaces removed, and toasts the first one that is
     * missing; it returns true only when both are non-blank. For example, a body of three spaces
     * becomes empty and is rejected.
     */
    private boolean validateForm() {
        String body = reportBody.getText().toString().trim().replace(" ", "");
        if (BaseUtils.isEmptyOrNull(title)) {
            Toast.makeText(this, "举报标题不能为空！", Toast.LENGTH_SHORT).show();
        } else if (BaseUtils.isEmptyOrNull(body)) {
            title = title.trim().replace(" ", "");
            Toast.makeText(this, "举报内容不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Chooses the key under which parseSections looks up report reasons. A section of "news" wins
     * over everything, and an empty or null mTid falls back to a second fixed key. Otherwise the
     * key is "inform_" plus mTid, so mTid "12" gives "inform_12".
     */
    private String getSectionId() {
        if ("news".equals(section)) {
            return "1521179643";
        } else if (TextUtils.isEmpty(mTid)) {
            return "1504747638";
        } else {
            return "inform_" + mTid;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set; getString returns null for missing keys, and
        // that null replaces the field defaults of section and tname.
        Bundle bundle = getIntent().getExtras();
        newsId = bundle.getString("_id") ;
        mTid = bundle.containsKey("mTid") ? String.valueOf(bundle.get("mTid")) : null;   // callers put the section id as an int
        section = bundle.getString("life_type");
        lifeUid = bundle.getString("life_uid");
        articleTitle = bundle.getString("title");
        tname = bundle.getString("tname");
        fromYellowPage = bundle.getBoolean("fromYellowPage");
        setContentView(R.layout.activity_policeman);
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        TextView titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText("举报");
        // initView must run before loadSections, because a cached config is parsed synchronously
        // and its radios are added to radioGroup at once.
        initView();
        loadSections();
    }

    /**
     * Builds one styled RadioButton per entry in sectionNames and adds it to radioGroup, which
     * keeps only one checked at a time; does nothing when the list is null or empty.
     */
    private void addSectionRadios() {
        if (sectionNames == null || sectionNames.size() <= 0) {
            return;
        }

        for (String sectionName : sectionNames) {
            RadioButton localRadioButton = (RadioButton) getLayoutInflater().inflate(R.layout.item_radio, null).findViewById(R.id.radio_button);
            localRadioButton.setText(sectionName);
            RadioButton radioButton = new RadioButton(this);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setText(sectionName);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setPadding(0, BaseUtils.dpToPx(this, 10), 0, BaseUtils.dpToPx(this, 10));
            radioButton.setTextColor(getResources().getColorStateList(R.color.color_radio_button));
            radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            radioButton.setBackgroundDrawable(null);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.radiobutton_selector), null, null, null);
            radioButton.setCompoundDrawablePadding(BaseUtils.dpToPx(this, 8));
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the checked transition updates title; after a successful report,
                    // handleReportResult clears the radios and resets title to null.
                    if (isChecked) {
                        title = sectionName;
                        hideKeyboard();
                    }
                }
            });
            radioGroup.addView(radioButton);
        }
    }

    /**
     * Hides the progress bar before parsing, so both the cached and the server paths end the
     * loading state. Given {"inform_12":[{"name":"A"},{"name":"B"}]} with mTid "12", sectionNames
     * becomes [A, B] and two radios appear. A missing key or an empty array adds nothing and
     * leaves sectionNames as it was.
     */
    private void parseSections(String data) {
        hideProgressBar();
        try {
            JSONObject sectionObj = new JSONObject(data);
            if (sectionObj.has(getSectionId())) {
                JSONArray subsections = sectionObj.getJSONArray(getSectionId());
                if (subsections != null && subsections.length() > 0) {
                    sectionNames = new ArrayList<>();
                    for (int i = 0; i < subsections.length(); i++) {
                        String sectionName = subsections.getJSONObject(i).getString("name");
                        sectionNames.add(sectionName);
                    }
                    addSectionRadios();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a cached copy, the radios are built immediately and the cache is then asked to refresh
     * the same URL; on that path this screen parses only the cached copy. Without a cached copy, a
     * progress bar is shown and parseSections runs on the server response.
     */
    private void loadSections() {
        ContentCache contentCache = ContentCache.getInstance();
        String data = contentCache.readCachedOrAsset("http://cdn.newsapp.example/config/appInfo/sortDtdata.json", getApplicationContext());
        if (!TextUtils.isEmpty(data)) {
            //得到缓存
            parseSections(data);
            //刷新缓存
            contentCache.prefetch("http://cdn.newsapp.example/config/appInfo/sortDtdata.json", getApplicationContext());
        } else {//如果没有缓存或去服务器拉去
            showProgressBar(true, true, "");
            contentCache.load("http://cdn.newsapp.example/config/appInfo/sortDtdata.json", getApplicationContext())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorToastSubscriber<String>() {
                        @Override
                        protected void active(String data) {
                            parseSections(data);
                        }
                    });
        }
    }

    /**
     * Runs only after validateForm succeeds, so title is non-null here, and progressDialog was
     * created in onClick just before. All spaces are stripped from title and body, so "a b" is
     * sent as "ab".
     */
    private void submitReport() {
        progressDialog.show();
        progressDialog.setMessage("举报正在发送...");

        title = title.trim().replace(" ", "");
        String body = reportBody.getText().toString().trim().replace(" ", "");//上传的数据

        Map<String, String> paraMap = new HashMap<>();
        paraMap.put("token", UserSession.token);
        paraMap.put("sbID", BaseUtils.loadClientId(this));
        paraMap.put("nid", newsId);
        // Requires UserSession.currentUser to be set, because getUid is called on it directly.
        paraMap.put("uid", UserSession.currentUser.getUid());
        paraMap.put("section", section);
        paraMap.put("title", title);
        paraMap.put("body", body);

        LifeRepository formValidator = new LifeRepository();

        formValidator.reportPost(paraMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this){
                    @Override
                    protected void active(JSONObject jsonObject) {
                        // Default text for the failure path: if the reply lacks msg, getString
                        // throws and this text is reported with MSG_REPORT_FAILED.
                        String msgStr = "操作失败！";
                        try {
                            msgStr = jsonObject.getString("msg");
                            // The Message only carries text and a code; it is passed straight to
                            // handleReportResult rather than through a Handler.
                            Message msg = new Message();
                            msg.obj = msgStr;
                            msg.what = MSG_REPORT_SUCCESS;
                            handleReportResult(msg);
                        } catch (Exception e) {
                            DebugLog.logWarning(TAG, "举报信息失败 e", e.getMessage());
                            Message msg = new Message();
                            msg.obj = msgStr;
                            msg.what = MSG_REPORT_FAILED;
                            handleReportResult(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed here because handleReportResult, which normally
                        // dismisses it, is never reached on error.
                        progressDialog.dismiss();
                        super.onError(e);
                    }
                });
    }

    private void initView(){
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        reportBody = (EditText) findViewById(R.id.report_body);
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        publishBtn = (TextView) findViewById(R.id.publish_btn);
        publishBtn.setText("提交");
        publishBtn.setOnClickListener(this);
    }

    /**
     * Dismisses the dialog and toasts msg.obj for both outcomes. On success it also sends a
     * statistics event with the article title, only logging if that throws, then resets the radios,
     * the chosen reason and the body.
     */
    public void handleReportResult(Message msg) {
        progressDialog.dismiss();
        String respString = (String) msg.obj;
        Toast.makeText(this, respString, Toast.LENGTH_SHORT).show();

        if (msg.what == MSG_REPORT_SUCCESS) {
            try {
                UserUtils.sendEvent("点击举报", articleTitle, "");
            } catch (Exception e){
                DebugLog.logMessage(TAG, "内容页广告点赞统计出错");
            }
            radioGroup.clearCheck();
            title = null;
            reportBody.setText("");
        }
    }

    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(reportBody.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.publish_btn:
                // The dialog is non-cancelable so it stays up until the request finishes; it is
                // built once and reused for later taps.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                if (validateForm()) {
                    submitReport();
                }
                break;
        }
    }
}
