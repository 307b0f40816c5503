/*
 * Shows the activity_main3 layout and opens WelcomeActivity whenever the view with id tv is
 * tapped. It keeps no state apart from the unused headerText field, and it does not finish itself
 * after launching.
 */
package au.com.valtevio.today.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.welcome.WelcomeActivity;

public class Main3Activity extends MonitorCommenActivity {

    TextView headerText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main3Activity.this, WelcomeActivity.class);
                startActivity(intent);
            }
        });
    }
}
