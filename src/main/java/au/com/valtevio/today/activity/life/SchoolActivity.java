/*
 * Lets the user pick a school for the textbook listing, then opens LifeListActivity for tid 173
 * with that school's code, or with "all" to skip the choice. Tapping the school row clears any
 * earlier pick and starts SearchSchoolFrom for a result under request code 2457; onActivityResult
 * stores the returned SchoolSearchItem and shows its name. The select button requires a picked
 * school, saves its code under "id" in the "__book__" preferences and opens the list, while the
 * next button opens it unfiltered. Both paths finish this activity after starting the list.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SearchSchoolFrom.SearchSchoolFrom;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolSearchItem;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.StatusBarUtils;
import au.com.valtevio.today.utils.UserUtils;

import org.json.JSONObject;

public class SchoolActivity extends SwipeActivity {
    static final String TAG = "SchoolActivity";
    /**
     * Null until a search result arrives and reset to null each time the search is reopened, so
     * select only proceeds after a fresh pick.
     */
    SchoolSearchItem selectedSchool;

    /**
     * Records a tracking event with the labels for tag_tid, then starts LifeListActivity carrying
     * tid, tname and tag_tid as "school_book_args". A tracking failure is only logged and does not
     * stop the navigation.
     */
    private void openSchoolBookList(int tid, String tname, String tag_tid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("热门学校", LifeTidUtils.getLabelsByTids("" + tag_tid));
            UserUtils.trackEvent(this, "点击教科书热门学校", jsonObject);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(this, LifeListActivity.class);
        new StringBuilder().append(TAG).append(", openLifeSchoolBookList tname = ").append(tname).append(", tag_tid = ").append(tag_tid);

        // CLEAR_TOP together with SINGLE_TOP reuses an existing LifeListActivity in the task and
        // removes the activities above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("from_school_book", true);
        intent.putExtra("tname", tname);
        intent.putExtra("school_book_args", "" + tag_tid);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the school search is handled; a cancelled search leaves
        // selectedSchool null.
        if (resultCode == RESULT_OK && requestCode == 2457) {
            selectedSchool = (SchoolSearchItem) data.getSerializableExtra("data");
            TextView textView = findViewById(R.id.tv_value);
            // A leading "#" is stripped for display only; for example, "#Abc" shows as "Abc" while
            // the stored item keeps the original name.
            textView.setText(selectedSchool.name.startsWith("#") ? selectedSchool.name.substring(1) : selectedSchool.name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_school);
        StatusBarUtils.setDarkIcon(this);
        setupStatusBar();
        findViewById(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSchool = null;
                Intent intent = new Intent(SchoolActivity.this, SearchSchoolFrom.class);
                intent.putExtra("isHidden", true);
                startActivityForResult(intent, 2457);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        });
        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSchool != null) {
                    SharedPreferences sp = getSharedPreferences("__book__", MODE_PRIVATE);
                    // The code is saved before navigating, so it persists after this activity
                    // finishes.
                    sp.edit().putString("id", selectedSchool.code).apply();
                    openSchoolBookList(173, "教科书", selectedSchool.code);
                    finish();
                } else {
                    Toast.makeText(SchoolActivity.this, "请选择学校啊！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSchoolBookList(173, "教科书", "all");
                finish();
            }
        });
    }

    /**
     * Draws the layout under a transparent status bar. On KitKat the bar is made translucent and
     * the root view stops fitting system windows. From Lollipop that translucency is cleared again
     * in favour of a transparent bar drawn by the window with a fullscreen layout. From
     * Marshmallow the light-status-bar flag gives dark icons, while older versions fall back to
     * StatusBarUtils.setDarkIcon. Any exception is swallowed, leaving the default bar.
     */
    protected void setupStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // 通知根布局不占用statusbar位置
                ViewGroup contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

                ViewCompat.setFitsSystemWindows(contentView, false);
                contentView.setClipToPadding(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This call replaces the visibility flags set in the Lollipop branch, so both
                // layout flags are repeated alongside the light-status-bar flag.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                StatusBarUtils.setDarkIcon(this);
            }
        } catch (Exception e) {

        }
    }
}
