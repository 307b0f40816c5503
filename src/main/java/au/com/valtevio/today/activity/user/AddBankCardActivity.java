/*
 * Screen for entering or editing bank details: BSB, account number and account holder's name.
 * initView fills the fields from the shared UserCashMainActivity.wealth info and attaches a
 * watcher to each field. The watchers put a space into the BSB as it is typed and enable the
 * submit button only when all three fields hold text. submitBankInfo posts the values with spaces
 * removed. On success, handleUpdateResult writes them back into the shared wealth info, returns
 * them to the caller with result code RESULT_BANK_UPDATED and closes the screen. The tips and
 * pickup texts open a rules dialog whose text also comes from the shared wealth object.
 */
package au.com.valtevio.today.activity.user;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.user.InviteWealthBean;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.HttpDataUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class AddBankCardActivity extends SwipeActivity implements View.OnClickListener {
    /**
     * Result code passed to setResult on a successful save; the caller gets the saved values in
     * the WEALTH_BSB, WEALTH_ACC and WEALTH_NAME extras.
     */
    public static final int RESULT_BANK_UPDATED = 100;
    /**
     * Message code made in the success callback and checked by handleUpdateResult; other codes are
     * ignored.
     */
    private final int updateSuccessWhat = 0x100;
    private String logTag = "AddBankCardActivity";
    private EditText bsbEdit;
    private EditText accountEdit;
    private EditText nameEdit;
    private TextView tipsText;
    private TextView pickupText;
    private Button submitButton;
    private ProgressDialog progressDialog;
    private Dialog ruleDialog;
    /**
     * BSB length after the last change; the BSB watcher compares the new length with it to tell
     * typing from deleting.
     */
    private int lastBsbLength = 0;
    private boolean isDeleting = false;

    /**
     * Sends the form values to the server behind a spinner that cannot be dismissed by the user.
     * The spinner is closed on error, or on success in handleUpdateResult.
     */
    private void submitBankInfo() {
        // Hides the soft keyboard only when the focused view is an EditText.
        if (getWindow().getDecorView().findFocus() != null && getWindow().getDecorView().findFocus() instanceof EditText) {
            BaseUtils.hideSoftInput(this, (EditText)getWindow().getDecorView().findFocus());
        }
        // One spinner is created and reused for every submit.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        progressDialog.setMessage("上传信息中...");
        Map<String,String> bodyParams = new HashMap<>();
        bodyParams.put("token",UserSession.token);
        bodyParams.put("version", "202211263");
        bodyParams.put("sbID", BaseUtils.loadClientId(AddBankCardActivity.this));
        // Spaces added by the formatter are stripped, so "123 456" is sent as "123456".
        bodyParams.put("bsb",bsbEdit.getText().toString().replaceAll(" ","")+"");
        bodyParams.put("accno",accountEdit.getText().toString().replace(" ", "")+"");
        bodyParams.put("realname",nameEdit.getText().toString().trim()+"");
        UserRepository2 repository=new UserRepository2();
        // The bankup request is chained through observeOn with the main-thread scheduler and then subscribe with
        // an error-toast subscriber. active builds the success message and calls
        // handleUpdateResult directly, without a Handler.
        repository.bankup(bodyParams,HttpDataUtils.getUserAgent(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<String>(this,getDestroyPresenter()){
            @Override
            public void onError(Throwable e) {
                // Dismisses the spinner before the superclass shows its error handling.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                super.onError(e);
            }

            @Override
            protected void active(String response) {
                Message msg = NetworkRequest.createMessage(updateSuccessWhat);
                handleUpdateResult(msg);
            }
        });
    }


    /**
     * bsb输入框
     * 格式化bsb输入，输入四位后添加一个空格
     *
     * @param editText
     * @param result
     */
    private void formatBsb(EditText editText, CharSequence result) {
        // With four or more characters a space is inserted after the third character, so "123456"
        // becomes "123 456". That length is neither 4 nor 9, so the BSB watcher leaves it as it
        // is.
        try {
            StringBuffer strBuf = new StringBuffer(result);
            if (result.length() >= 4){
                strBuf.insert(3, " ");
                editText.setText(strBuf);
            }
            // Moves the cursor to the end. With fewer than four characters the text is not set
            // here, and if that position is past the field's current text, the catch writes the
            // raw value instead.
            editText.setSelection(strBuf.toString().length());
        } catch (Exception e) {
            editText.setText(result);
        }
    }

    /**
     * 展示规则弹窗
     */
    private void showRuleDialog() {
        // A new dialog is built on every call, and ruleDialog keeps only the latest one.
        ruleDialog = new Dialog(this, R.style.publish_close_dialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_invite_regu,
                (RelativeLayout)findViewById(R.id.rl_root),false);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tvRegu = (TextView) dialogView.findViewById(R.id.tv_regu);
        tvTitle.setText("规则条款");
        // Rule text is set only when the shared wealth object has a rule with non-empty content;
        // the displayed text comes from getPickup, and both SDK branches set it the same way.
        if (UserCashMainActivity.wealth != null && UserCashMainActivity.wealth.getRule() != null
                && !BaseUtils.isEmptyOrNull(UserCashMainActivity.wealth.getRule().getContent())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvRegu.setText(UserCashMainActivity.wealth.getRule().getPickup());
            } else {
                tvRegu.setText(UserCashMainActivity.wealth.getRule().getPickup());
            }
        }

        ruleDialog.setContentView(dialogView);
        ruleDialog.show();
        // Width is applied after show(), so the dialog spans the full screen width in pixels.
        android.view.WindowManager.LayoutParams params = ruleDialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels;
        ruleDialog.getWindow().setAttributes(params);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);
        // Both the close icon and the OK text cancel the dialog.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog.cancel();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog.cancel();
            }
        });

    }

    private void initView() {
        ((TextView) findViewById(R.id.head_title)).setText("添加银行卡");
        ((TextView) findViewById(R.id.head_title)).setTextColor(ContextCompat.getColor(this, R.color.text_main_color));
        submitButton = (Button) findViewById(R.id.btn_add_bank);
        BaseUtils.setRoundBackground(this, submitButton, "#DFDFDF", BaseUtils.dpToPx(this,40.0F));
        // Starts disabled and gray; only the watchers' afterTextChanged enables it.
        submitButton.setEnabled(false);

        bsbEdit = (EditText) findViewById(R.id.et_bsb);
        accountEdit = (EditText) findViewById(R.id.et_no);
        nameEdit = (EditText) findViewById(R.id.et_name);
        // Watchers are attached before the prefill below, so setting the saved values runs them
        // and can enable the button when all three saved values exist.
        bsbEdit.addTextChangedListener(new InputFormatWatcher(bsbEdit));
        accountEdit.addTextChangedListener(new InputFormatWatcher(accountEdit));
        nameEdit.addTextChangedListener(new InputFormatWatcher(nameEdit));
        tipsText = (TextView) findViewById(R.id.tv_tips);
        pickupText = (TextView) findViewById(R.id.tv_pickup);
        if (UserCashMainActivity.wealth != null && UserCashMainActivity.wealth.getInfo() != null) {
            if (!BaseUtils.isEmptyOrNull(UserCashMainActivity.wealth.getInfo().getBsb())) {
                // The saved BSB goes through formatBsb, so it is shown with its space.
                formatBsb(bsbEdit,UserCashMainActivity.wealth.getInfo().getBsb());
            }
            if (!BaseUtils.isEmptyOrNull(UserCashMainActivity.wealth.getInfo().getAccno())) {
                accountEdit.setText(UserCashMainActivity.wealth.getInfo().getAccno());
                accountEdit.setSelection(accountEdit.getText().length());
            }

            if (!BaseUtils.isEmptyOrNull(UserCashMainActivity.wealth.getInfo().getRealname())) {
                nameEdit.setText(UserCashMainActivity.wealth.getInfo().getRealname());
                nameEdit.setSelection(nameEdit.getText().length());
            }
        }

        findViewById(R.id.backBtn).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findViewById(R.id.tv_hint).setVisibility(View.INVISIBLE);
        tipsText.setOnClickListener(this);
        pickupText.setOnClickListener(this);
    }

    /**
     * Only acts on updateSuccessWhat. The cleaned values are written into the shared wealth info,
     * so the cash screen sees them without reloading. The same values are returned in the result
     * intent before the screen finishes.
     */
    public void handleUpdateResult(Message msg) {
        if (msg.what == updateSuccessWhat) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, "银行信息修改成功", Toast.LENGTH_SHORT).show();
            if (UserCashMainActivity.wealth != null && UserCashMainActivity.wealth.getInfo() != null) {
                UserCashMainActivity.wealth.getInfo().setBsb(bsbEdit.getText().toString().replaceAll(" ", ""));
                // replace on a literal space removes every space, just as replaceAll does for the
                // BSB.
                UserCashMainActivity.wealth.getInfo().setAccno(accountEdit.getText().toString().replace(" ", ""));
                UserCashMainActivity.wealth.getInfo().setRealname(nameEdit.getText().toString().trim());
            }

            Intent intent = new Intent();
            intent.putExtra("WEALTH_BSB", bsbEdit.getText().toString().replaceAll(" ", ""));
            intent.putExtra("WEALTH_ACC", accountEdit.getText().toString().replace(" ", ""));
            intent.putExtra("WEALTH_NAME", nameEdit.getText().toString().trim());

            // The caller receives code 100 together with the three extras.
            setResult(RESULT_BANK_UPDATED,intent);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                this.finish();
                break;
            case R.id.btn_add_bank:
                submitBankInfo();
                break;
            case R.id.tv_tips:
            case R.id.tv_pickup:
                showRuleDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        // Gives the window a transparent background before initView runs.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        initView();
    }

    /**
     * bsb输入框
     * 格式化bsb输入，输入四位后添加一个空格
     */
    class InputFormatWatcher implements TextWatcher {
        /**
         * The field this watcher serves. One class serves all three fields; only the BSB field is
         * formatted, and every field re-checks the submit button.
         */
        private EditText mNumEdit;

        public InputFormatWatcher(EditText editText){
            mNumEdit = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Formatting applies only to the BSB field.
            if(mNumEdit.getId() == R.id.et_bsb) {
                StringBuffer strBuf=new StringBuffer(s);
                // Equal or shorter length counts as deleting; lastBsbLength holds the length after
                // the previous change, including any space added then.
                isDeleting=(s.length() <= lastBsbLength);
                // Typing the 4th character turns "1234" into "123 4", and the 9th turns "123
                // 45678" into "123 4567 8". setText runs this watcher again with length 5 or 10,
                // which does not match, so it does not loop.
                if (!isDeleting && (s.length() == 4 || s.length() == 9)) {
                    if (s.length() == 4) {
                        strBuf.insert(3, " ");
                    } else if ((s.length() == 9)) {
                        strBuf.insert(8, " ");
                    }
                    setTextKeepCursor(strBuf);
                }
                // Deleting back to length 4 or 9 also removes the trailing space, so "123 4" minus
                // "4" leaves "123".
                if(isDeleting&&(s.length() == 4 || s.length() == 9)&&strBuf.charAt(strBuf.length() - 1) == ' '){
                    strBuf.deleteCharAt(strBuf.length() - 1);
                    setTextKeepCursor(strBuf);
                }
                // Records the length after formatting, so the next change compares against the
                // text as it is now shown.
                lastBsbLength = strBuf.length();
            }
        }

        /**
         * Replacing the text puts the cursor at the start, so it is moved back to the end of the
         * new text.
         */
        private void setTextKeepCursor(StringBuffer buffer) {
            EditText src = mNumEdit;
            src.setText(buffer.toString());
            src.setSelection(buffer.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks all three fields on every change, so the button is red and enabled only when
            // none of them is empty.
            if (TextUtils.isEmpty(bsbEdit.getText()) || TextUtils.isEmpty(accountEdit.getText()) || TextUtils.isEmpty(nameEdit.getText())) {
                submitButton.setEnabled(false);
                BaseUtils.setRoundBackground(AddBankCardActivity.this, submitButton, "#DFDFDF", BaseUtils.dpToPx(AddBankCardActivity.this,40.0F));
            } else {
                submitButton.setEnabled(true);
                BaseUtils.setRoundBackground(AddBankCardActivity.this, submitButton, "#E22A1E", BaseUtils.dpToPx(AddBankCardActivity.this,40.0F));
            }
        }
    }
}
