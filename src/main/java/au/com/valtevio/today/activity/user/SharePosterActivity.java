/*
 * Shows the invite poster bitmap that InviteFriendActivity holds in a static field and lets the
 * user share it as an image through ShareUtils. The poster is read straight from
 * InviteFriendActivity.posterBitmap, both when the view is built and when the share button is
 * tapped. If that field is null, nothing is shown and nothing is shared. The shareListener
 * callbacks log each step, send a 新闻分享 statistics event when sharing starts and toast the outcome.
 * After a success, or after a cancel on QQ or QZone, they call reportShare to post the session
 * token and device id to the server.
 */
package au.com.valtevio.today.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.ShareUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SharePosterActivity extends SwipeActivity implements View.OnClickListener{
    private String TAG = "SharePosterActivity";

    private ImageView shareButton;
    private ImageView qrCodeView;

    /**
     * Receives every share lifecycle callback for this screen. onClick passes it to
     * ShareUtils.shareImageToBoard, and its toasts use the activity as their context.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onStart 开始分享 platform", "" + platform);
            // The payload is built inside a try block, so an exception from the city lookup or
            // JSONObject.put is only logged and onStart still returns normally.
            try {
                JSONObject object = new JSONObject();
                object.put("当前城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                object.put("新闻频道", "澳洲");
                object.put("新闻标题", "");
                object.put("位置", "新闻详情");
                object.put("分享平台", ShareUtils.getPlatformName(platform));
                UserUtils.trackEvent(SharePosterActivity.this, "新闻分享", object);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
            }
        }

        /**
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", "" + platform);

            Toast.makeText(SharePosterActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            // The server report follows the success toast; the error path never reports.
            reportShare();
        }

        /**
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null Throwable, or a message without both markers, falls back to the generic 分享失败
            // toast. Only a message containing both 错误码 and 2008 shows the 没有安装应用 toast.
            if (t != null) {
                DebugLog.logMessage(TAG, "onError 分享失败 throw" + t.getMessage());
                String errorMsg = t.getMessage();
                if (errorMsg != null && errorMsg.contains("错误码") && errorMsg.contains("2008")) {
                    Toast.makeText(SharePosterActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SharePosterActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SharePosterActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SharePosterActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", "" + platform);
            // QQ 与 QQ 空间取消分享时同样上报
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                reportShare();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_poster);

        initView();
    }

    private void initView() {
        BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        ((TextView) findViewById(R.id.head_title)).setText("海报分享");
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.tv_hint).setVisibility(View.GONE);

        shareButton = findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        qrCodeView = findViewById(R.id.iv_qrcode);
        // If InviteFriendActivity has not set posterBitmap, the ImageView keeps whatever the
        // layout gives it.
        if (InviteFriendActivity.posterBitmap != null) {
            qrCodeView.setImageBitmap(InviteFriendActivity.posterBitmap);
        }
    }

    /**
     * Builds the report from UserSession.token and the value of BaseUtils.loadClientId, then fires
     * reportShareTopic on a new NewsRepository. Nothing returned by that call is used here.
     */
    private void reportShare() {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("token", UserSession.token);
        requestParams.put("sbID", BaseUtils.loadClientId(this));
        new NewsRepository().reportShareTopic(requestParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.iv_share:
                // The static bitmap is checked again at tap time. When it is null the tap does
                // nothing, and no listener callback fires.
                if (InviteFriendActivity.posterBitmap != null) {
                    ShareUtils.shareImageToBoard(this, shareListener, InviteFriendActivity.posterBitmap);
                }
                break;
        }
    }
}
