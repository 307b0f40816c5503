/*
 * Shows a fixed screen whose update button sends an ACTION_VIEW intent for a hard-coded link,
 * while the back button calls onBackPressed.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.utils.BaseUtils;

public class NewsNotSupportActivity extends SwipeActivity {

    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_not_support);
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        updateButton = (Button)findViewById(R.id.update_now);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent names no target class, so the system picks an activity that can view
                // the link. If none is installed, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://short-link.example/app");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
