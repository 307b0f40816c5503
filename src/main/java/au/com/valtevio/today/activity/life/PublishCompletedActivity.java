/*
 * Confirmation screen shown after a post is published. onCreate reads the post id, category and
 * share fields from intent extras, may prompt the user to bind a phone number, and wires the
 * share, view-post and back buttons. Sharing goes through ShareUtils with shareListener, which
 * shows a toast for each outcome, tracks a statistics event when sharing starts and reports
 * completed shares through NewsRepository. Viewing the post maps the numeric category to a code,
 * opens the detail page and closes this screen.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublishCompletedActivity extends SwipeActivity implements View.OnClickListener {
    private static final String TAG = "PublishCompletedActivity";

    private Button oneKeyShareButton;
    private Button viewPostButton;

    private String recordId;
    /**
     * These defaults are overwritten by readIntentExtras. getInt returns 0 when "tid" is absent,
     * and resolveCategoryCode maps 0 to "yellowpage".
     */
    private int categoryId = 163;

    private String categoryName = "房屋出租";
    private String categoryCode = "rent";

    private JSONObject publishData = null;

    private String sharePath = "";
    private String shareImg = "";
    private String shareDescription = "";

    private boolean fromYellowPage = false;

    private String suburb;
    private String title;
    private String thumbnail;
    /**
     * Set from the "no_au" extra; the value "1" makes onCreate show the phone-binding dialog.
     */
    private String noAuFlag = "";

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Every value comes from getExtras(), so the activity has to be started with an extras
        // bundle.
        recordId = intent.getExtras().getString("_id");
        categoryId = intent.getExtras().getInt("tid");
        sharePath = intent.getExtras().getString("share_path");
        shareImg = intent.getExtras().getString("share_img");
        shareDescription = intent.getExtras().getString("share_description");
        fromYellowPage = intent.getExtras().getBoolean("from_yellow_page");
        suburb = intent.getExtras().getString("suburb");
        title = intent.getExtras().getString("title");
        thumbnail = intent.getExtras().getString("thumbnail");
        categoryName = intent.getExtras().getString("tname");
        noAuFlag = intent.getExtras().getString("no_au");

        DebugLog.logEvent(TAG,"_id", recordId, "tid", "" + categoryId);
    }

    /**
     * Sends the session token and the device id so the server can record that a share happened.
     */
    private void reportShareComplete() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.token);
        params.put("sbID", BaseUtils.loadClientId(PublishCompletedActivity.this));
        NewsRepository repository = new NewsRepository();
        repository.reportShareTopic(params);
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", platform + "");
            Toast.makeText(PublishCompletedActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            reportShareComplete();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                DebugLog.logMessage(TAG,  "onError 分享失败 throw" + t.getMessage());
                String error = t.getMessage();
                // A message containing both "错误码" and "2008" is shown as app not installed. Any
                // other message, or a null throwable, gives the general failure toast.
                if (error != null && error.contains("错误码") && error.contains("2008")) {
                    Toast.makeText(PublishCompletedActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(PublishCompletedActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PublishCompletedActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PublishCompletedActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", platform + "");
            // A cancel from QQ or QZone is still reported as a completed share; cancels from other
            // platforms are not.
            if (SHARE_MEDIA.QQ == platform || SHARE_MEDIA.QZONE == platform) {
                reportShareComplete();
            }
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onStart 开始分享 platform", platform + "");
            try {
                // The event records the title, the section (黄页 when fromYellowPage is set,
                // otherwise 生活), the category name and the platform name. A failure here is only
                // logged and does not stop the share.
                JSONObject eventDetailJSON = new JSONObject();
                eventDetailJSON.put("标题", title);
                eventDetailJSON.put("板块", fromYellowPage ? "黄页" : "生活");
                eventDetailJSON.put("分类", categoryName);
                eventDetailJSON.put("分享平台", ShareUtils.getPlatformName(platform));
                UserUtils.trackEvent(PublishCompletedActivity.this, "帖子分享", eventDetailJSON);

            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        }
    };

    /**
     * Maps the numeric category to the code that the detail page expects; for example 167 gives
     * "jobinfo", and any unlisted id such as 0 falls through to "yellowpage".
     */
    private void resolveCategoryCode() {
        if (categoryId == 163) {
            categoryCode = "rent";
        } else if (categoryId == 164) {
            categoryCode = "forrent";
        } else if (categoryId == 167) {
            categoryCode = "jobinfo";
        } else if (categoryId == 281) {
            categoryCode = "business";
        } else if (categoryId == 171) {
            categoryCode = "market";
        } else if (categoryId == 172) {
            categoryCode = "cars";
        } else if (categoryId == 173) {
            categoryCode = "book";
        } else if (categoryId == 177) {
            categoryCode = "dating";
        } else if (categoryId == 282) {
            categoryCode = "takeaway";
        } else {
            categoryCode = "yellowpage";
        }
    }

    private void openPublishedPost() {
        LifeUtils.startLifeDetail(this, recordId, categoryId, categoryName, categoryCode, "");
        // Finishing after the launch means going back from the detail page does not return to this
        // screen.
        this.finish();
    }

    public void showAoPhoneHintDialog() {
        // Shows the dialog only when the flag equals "1". Its cancel text just closes it, and its
        // OK text opens BindMobileActivity and then closes it.
        if (noAuFlag.equals("1")) {
            final Dialog dialog = new Dialog(this, R.style.publish_close_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getLayoutInflater();
            View publish_aophone_hint = LayoutInflater.from(this).inflate(R.layout.publish_dialog_aophonehint, null, false);
            dialog.setContentView(publish_aophone_hint);
            dialog.show();
            final TextView tv_noaophone = (TextView) publish_aophone_hint.findViewById(R.id.tv_noaophone);
            final TextView tv_ok = (TextView) publish_aophone_hint.findViewById(R.id.tv_ok);
            tv_noaophone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.logMessage(TAG, "跳转咯");
                    Intent intent = new Intent(PublishCompletedActivity.this, BindMobileActivity.class);
                    BaseUtils.startActivityWithAnim(PublishCompletedActivity.this, intent);
                    dialog.cancel();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.one_key_share_btn:
                try {
                    // The tap is tracked before the share board opens; a tracking failure is
                    // logged and the board still opens.
                    UserUtils.trackEvent(this, "发布成功一键分享", new JSONObject());
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }
                ShareUtils.showLinkShareBoard(this, shareListener, title, shareDescription, shareImg, sharePath);
                break;

            case R.id.view_post_btn:
                openPublishedPost();
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_completed_activity);
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        TextView headerText = (TextView) findViewById(R.id.head_title);
        headerText.setText("发布成功");
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
        // Must run before showAoPhoneHintDialog and resolveCategoryCode, which read noAuFlag and
        // categoryId set here.
        readIntentExtras();
        showAoPhoneHintDialog();

        oneKeyShareButton = (Button) findViewById(R.id.one_key_share_btn);
        // Button background comes from the static MainActivity.solidBgRes.
        oneKeyShareButton.setBackgroundResource(MainActivity.solidBgRes);
        oneKeyShareButton.setOnClickListener(this);
        viewPostButton = (Button) findViewById(R.id.view_post_btn);
        viewPostButton.setOnClickListener(this);

        findViewById(R.id.backBtn).setOnClickListener(this);

        // The category code is needed only when the view-post button is tapped, so it is resolved
        // last.
        resolveCategoryCode();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
