/*
 * Edits either the about-me text or the nickname, chosen by the optional key_type extra. initViews
 * prefills the field and, in nickname mode, sets a 13-character cap plus a watcher that strips
 * disallowed characters. Save returns the trimmed text with setResult under an extra keyed by
 * editType; empty or blank input is ignored.
 */
package au.com.valtevio.today.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserEditAboutmeActivity extends SwipeActivity implements View.OnClickListener {
    public static final String TAG = "UserEditAboutmeActivity";
    private EditText contentEdit;
    private TextView wordsCountView;
    private TextView limitHintView;
    private TextView limitView;
    /**
     * The mode selector, which is also the key of the result extra.
     */
    private String editType = "aboutme";


    private void initViews() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.et_aboutme);
        wordsCountView = (TextView) findViewById(R.id.tv_words_count);
        limitHintView = (TextView) findViewById(R.id.tv_limit_hint);
        limitView = (TextView) findViewById(R.id.tv_limit);


        ((TextView)findViewById(R.id.publish_btn)).setText("保存");
        findViewById(R.id.publish_btn).setOnClickListener(this);

        // About-me text is prefilled first; in nickname mode the next branch overwrites it.
        if (!BaseUtils.isEmptyOrNull(UserSession.currentUser.getAboutme())) {
            contentEdit.setText(UserSession.currentUser.getAboutme());
        }

        if (editType.equals("nickname")) {
            ((TextView)findViewById(R.id.head_title)).setText("编辑昵称");
            limitHintView.setText("昵称最多13个字，支持中英文，数字");
            limitView.setText("/13");
            contentEdit.setText(UserSession.currentUser.getNickyname());
            contentEdit.setMaxLines(1);
            // The 13-character cap matches the hint and the /13 label.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else {
            ((TextView)findViewById(R.id.head_title)).setText("编辑简介");
        }

        // The initial count uses the untrimmed length, while the watcher later counts the trimmed
        // length.
        wordsCountView.setText("" + contentEdit.getText().toString().length());

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editType.equals("nickname")) {
                    String text = contentEdit.getText().toString();
                    String filtered = filterInvalidChars(text.toString());
                    // The setText below fires this watcher again, but the second pass finds the
                    // text already clean and stops; for example, "ab c!" becomes "abc" with the
                    // cursor at 3.
                    if (!text.equals(filtered)) {
                        contentEdit.setText(filtered);
                        //设置新的光标所在位置
                        contentEdit.setSelection(filtered.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                wordsCountView.setText("" + s.toString().trim().length());
            }
        });
    }

    public String filterInvalidChars(String input) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(input);
        return m.replaceAll("").trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                BaseUtils.hideSoftInput(UserEditAboutmeActivity.this, contentEdit);
                finish();
                break;
            case R.id.publish_btn:
                // Blank input does nothing, so no result is set and the screen stays open.
                if (!BaseUtils.isEmptyOrNull(contentEdit.getText().toString().trim())) {
                    BaseUtils.hideSoftInput(UserEditAboutmeActivity.this, contentEdit);
                    Intent intent = new Intent();
                    intent.putExtra(editType, contentEdit.getText().toString().trim());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_aboutme);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);

        // Must be read before initViews, since the mode decides the title, limits and watcher
        // behaviour.
        if (getIntent().hasExtra("key_type")) {
            editType = getIntent().getStringExtra("key_type");
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
