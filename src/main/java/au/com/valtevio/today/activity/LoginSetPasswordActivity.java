/*
 * Makes the user choose a new password and blocks leaving the screen until the server accepts it.
 * ButterKnife binds the views. initView hides the back button and registers four pattern checks on
 * the validation view, with this activity as listener. The view reports validity through onValidationResult, which
 * confirmPwd consults before submitPassword sends the request. On success canExit is set, which
 * lets onBackPressed finally close the screen.
 */
package au.com.valtevio.today.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.PasswordPatterns;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prolificinteractive.heimdall.PasswordValidationView;
import com.prolificinteractive.heimdall.ValidationCheck;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginSetPasswordActivity extends SwipeActivity implements PasswordValidationView.OnValidationListener {

    private static final String TAG = "LoginSetPasswordActivity";

    @BindView(R.id.backBtn)
    LinearLayout backBtn;

    @BindView(R.id.edt_pass)
    EditText editPass;

    @BindView(R.id.iv_show_pwd)
    ImageView ivShowPwd;

    @BindView(R.id.password_validation_view)
    PasswordValidationView passwordValidationView;


    private boolean passwordVisible = false;
    private boolean passwordValid = false;
    /**
     * False until a password change succeeds; onBackPressed ignores back presses while it is
     * false.
     */
    private boolean canExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_set_password);
        // The bind must follow setContentView, since the binding looks up views in the decor view.
        ButterKnife.bind(this);

        BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
        initView();

    }

    /**
     * Only the trimmed password is sent. Success hides the progress bar, toasts the server's msg,
     * and then calls onBackPressed, which now finishes because canExit was set first. On failure
     * the progress bar is hidden before ErrorToastSubscriber's own handling runs.
     */
    private void submitPassword() {
        Map<String, String> pars = new HashMap<>();
        pars.put("password", editPass.getText().toString().trim());
        showLoading();
        new UserRepository2().setPassword(pars)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(this) {

                    @Override
                    protected void active(JSONObject data) {
                        hideProgressBar();

                        Toast.makeText(LoginSetPasswordActivity.this, data.optString("msg"), Toast.LENGTH_SHORT).show();

                        canExit = true;
                        onBackPressed();

                    }

                    @Override
                    public void onError(Throwable t) {
                        hideProgressBar();
                        super.onError(t);
                    }


                });
    }

    public void showLoading() {

        showProgressBar(false, true, "");
    }

    public void hideLoading() {

        hideProgressBar();
    }

    @OnClick(R.id.layout_show_pwd)
    public void changeShowPwd() {
        if (passwordVisible) {
            ivShowPwd.setImageResource(R.drawable.icon_showpwd_off);
            PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
            editPass.setTransformationMethod(method);
            passwordVisible = false;
        } else {
            ivShowPwd.setImageResource(R.drawable.icon_showpwd_on);
            HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
            editPass.setTransformationMethod(showMethod);
            passwordVisible = true;
        }
        //光标位置
        int index = editPass.getText().toString().length();
        editPass.setSelection(index);
    }

    @OnClick(R.id.tv_confirm)
    public void confirmPwd() {
        // passwordValid reflects the last report from the validation view through onValidationResult; it starts
        // false, so the first confirm toasts until a report arrives.
        if(passwordValid){
            submitPassword();
        }else {
            Toast.makeText(this,"请输入有效的密码",Toast.LENGTH_SHORT).show();
        }
    }


    public void initView() {
        backBtn.setVisibility(View.GONE);


        // All four patterns (digit, uppercase, lowercase, minimum length) feed the validity flag;
        // this activity is passed as the listener that receives it.
        passwordValidationView.setup(this,
                new ValidationCheck(PasswordPatterns.CONTAINS_DIGIT, "包含数字"),
                new ValidationCheck(PasswordPatterns.CONTAINS_UPPERCASE, "包含大写字母"),
                new ValidationCheck(PasswordPatterns.CONTAINS_LOWERCASE, "包含小写字母"),
                new ValidationCheck(PasswordPatterns.MIN_LENGTH, "长度至少6位"));
    }

    @Override
    public void onValidationResult(boolean isValid) {
        passwordValid = isValid;
    }

    @Override
    public void onBackPressed() {

        // 禁止返回，必须先修改完密码，才能退出
        if (canExit) {
            super.onBackPressed();
        }
    }
}
