/*
 * Lets the user type an email address to bind, and enables the next button only while the trimmed
 * text passes BaseUtils.isEmail. Tapping next sends the text, with every space removed, to an
 * EmailPresenter created in onCreate and shows a progress bar. The presenter replies through
 * TextEventCallback: onFirstText toasts the hint, and onSecondText moves on to EmailSendActivity
 * and leaves this screen. The toolbar's publish button opens a help page in WebActivity.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.presenters.impl.EmailPresenter;
import au.com.valtevio.today.utils.BaseUtils;

import app.callback.TextCallback;

import org.greenrobot.eventbus.EventBus;

public class BindEmailActivity extends SwipeActivity implements View.OnClickListener, TextCallback.TextEventCallback {
    private EditText emailInput;
    private Button nextButton;
    /**
     * Assigned in onCreate after initView; onClick relies on it being set before the next button
     * is tapped.
     */
    private TextCallback presenter;

    private void initView() {
        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        findViewById(R.id.publish_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindEmailActivity.this, WebActivity.class);
                intent.putExtra("url", "http://h5.portal.example:1080/protocal/email.html");// 存入数据
                intent.putExtra("title", "为什么我收的邮箱绑定失败");// 存入数据
                BaseUtils.startActivityWithAnim(BindEmailActivity.this, intent);
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(this);

        emailInput = (EditText) findViewById(R.id.et_email);
        nextButton = (Button) findViewById(R.id.to_next);
        nextButton.setOnClickListener(this);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /*
             * This method is called to notify you that, somewhere within s, the text has been changed.
             */
            @Override
            public void afterTextChanged(Editable s) {
                String email = s.toString();

                if (BaseUtils.isEmail(email.trim())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    /*
     * @see app.callback.TextCallback.TextEventCallback#onFirstText(String)
     */
    @Override
    public void onFirstText(String hint) {
        // First presenter outcome: the progress bar is hidden and the hint is shown as a long
        // toast, while the user stays on this screen to retry.
        hideProgressBar();
        Toast.makeText(getApplicationContext(), hint, Toast.LENGTH_LONG).show();
    }

    /*
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.to_next:
                // replaceAll removes spaces anywhere in the text, not only at the ends.
                presenter.onText(emailInput.getText().toString().replaceAll(" ", ""));
                // The progress bar is shown after the hand-off, and each presenter callback hides
                // it again.
                showProgressBar(false, true, "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        initView();
        // The activity is passed both as context and as the TextEventCallback that receives the
        // results.
        presenter = new EmailPresenter(this, this);
    }

    /*
     * @see app.callback.TextCallback.TextEventCallback#onSecondText(String)
     */
    @Override
    public void onSecondText(String hint) {
        hideProgressBar();
        // Opens EmailSendActivity and then backs out, so returning from that screen skips this
        // one.
        BaseUtils.startActivityWithAnim(this, new Intent(this, EmailSendActivity.class));
        onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
