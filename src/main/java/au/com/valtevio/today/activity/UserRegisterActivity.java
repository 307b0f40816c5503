/*
 * Sign-up by phone number: the phone sign-in screen, titled for registering. An unregistered
 * number goes on to the SMS code step, which creates the account.
 */
package au.com.valtevio.today.activity;

import android.os.Bundle;
import android.widget.TextView;

import au.com.valtevio.today.R;

public class UserRegisterActivity extends UserLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.tv_title);
        if (title != null) {
            title.setText("手机号注册");
        }
    }
}
