/*
 * Shows the success screen after a rental post or another post type is published. readIntent
 * copies the post id, type, share data, phone-hint flag and server response from the launching
 * intent. loadRecommend parses the response's data.rent_recom array into a recommendation list,
 * and showPhoneHintDialog may ask the user to bind a mobile number. The share button opens a link
 * share board whose listener tracks, reports and toasts the outcome. The view button opens the
 * post's detail using the type key that resolveTypeKey derives from the numeric type id.
 * readIntent must run first in onCreate because every later step reads the fields it sets.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BindMobileActivity;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.life.HouseRentAdapter2;
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.views.MyListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentCompletedActivity extends SwipeActivity implements View.OnClickListener {
    private static final String logTag = "PublishCompletedActivity";
    private Button oneKeyShareButton;
    private Button viewPostButton;
    private String thumbnail;
    private JSONObject extraJson = null;
    private String sharePath = "";
    private String shareImg = "";
    private String shareDescription = "";
    /**
     * Decides whether the share analytics event records the board as 黄页 or 生活.
     */
    private boolean fromYellowPage = false;
    private String recordId;
    private String title;
    /**
     * Only a default. resolveTypeKey overwrites it from typeId at the end of onCreate, before any
     * click can reach openPost.
     */
    private String typeKey = "rent";
    private String suburb;
    /**
     * Overwritten by readIntent. getInt returns 0 when tid is absent, and resolveTypeKey maps 0 to
     * yellowpage.
     */
    private int typeId = 163;
    private String typeName = "房屋出租";
    /**
     * The bind-mobile dialog is shown only when this is exactly "1".
     */
    private String showPhoneHint = "";
    /**
     * Raw response JSON taken from the msg extra. loadRecommend reads data.rent_recom from it.
     */
    private String msgJson;
    private MyListView recomList;
    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rent_completed_activity);
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        ((TextView) findViewById(R.id.head_title)).setText("发布成功");
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
        recomList = (MyListView) findViewById(R.id.mylist);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        readIntent();
        // Must follow readIntent, which fills msgJson.
        loadRecommend();

        showPhoneHintDialog();

        oneKeyShareButton = (Button) findViewById(R.id.one_key_share_btn);
        oneKeyShareButton.setBackgroundResource(MainActivity.solidBgRes);
        oneKeyShareButton.setOnClickListener(this);
        viewPostButton = (Button) findViewById(R.id.view_post_btn);
        viewPostButton.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);

        resolveTypeKey();// 多个分类跳转
    }

    private void loadRecommend() {
        // An empty response skips the recommendation list, and no adapter is set.
        if (msgJson.isEmpty()) {
            return;
        }
        // Stays null when the array is empty or JSON parsing fails, and the adapter is then
        // created with that null list.
        List<LifeListRentBean> rentRecomList = null;
        try {
            Gson gson = new Gson();
            // A missing data object or rent_recom array throws JSONException, which the catch
            // below logs before building the adapter.
            JSONObject jsonObj = new JSONObject(msgJson);
            JSONObject dataJson = jsonObj.getJSONObject("data");
            JSONArray listArray = dataJson.getJSONArray("rent_recom");
            DebugLog.logWarning(logTag, "Array len", "" + listArray.length());
            if (listArray.length() > 0) {
                // The TypeToken carries the element type, so Gson builds LifeListRentBean objects
                // rather than generic maps.
                rentRecomList = gson.fromJson(listArray.toString(),
                        new TypeToken<List<LifeListRentBean>>() {
                        }.getType());
                DebugLog.logWarning(logTag, "jsonBeanList", "" + rentRecomList.size());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HouseRentAdapter2 rentRecomAdapter = new HouseRentAdapter2(this, rentRecomList, 0);
        recomList.setAdapter(rentRecomAdapter);
        // Posting delays the scroll until after the pending layout pass, so the screen starts at
        // the top once the recommendation list has taken its height.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Every getExtras call reads the same bundle. An absent key yields null for strings and
        // false or 0 for primitives, so typeName, for example, can be replaced by null.
        recordId = intent.getExtras().getString("_id");
        typeId = intent.getExtras().getInt("tid");
        sharePath = intent.getExtras().getString("share_path");
        shareImg = intent.getExtras().getString("share_img");
        shareDescription = intent.getExtras().getString("share_description");
        fromYellowPage = intent.getExtras().getBoolean("from_yellow_page");
        suburb = intent.getExtras().getString("suburb");
        title = intent.getExtras().getString("title");
        thumbnail = intent.getExtras().getString("thumbnail");
        typeName = intent.getExtras().getString("tname");
        // The phone-hint flag arrives under the key no_au.
        showPhoneHint = intent.getExtras().getString("no_au");
        msgJson = intent.getStringExtra("msg");
        DebugLog.logEvent(logTag, "_id", recordId, "tid", typeId + "  " + msgJson);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_key_share_btn:
                try {
                    // The event is tracked with an empty property object. Any exception during
                    // tracking is only logged, so the share board still opens.
                    JSONObject propertiesJson = new JSONObject();
                    UserUtils.trackEvent(this, "发布成功一键分享", propertiesJson);
                } catch (Exception e) {
                    DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
                }
                ShareUtils.showLinkShareBoard(RentCompletedActivity.this, shareListener, title,
                        shareDescription, shareImg, sharePath);
                break;
            case R.id.view_post_btn:
                openPost();
                break;
            case R.id.backBtn:
                finish();
                break;
        }
    }

    /**
     * Success toasts and reports the share. Failure chooses between a not-installed toast and a
     * generic toast. Cancel toasts, and for QQ and QZONE it also reports the share. Start records
     * a share analytics event.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(logTag, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(RentCompletedActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            reportShare();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                DebugLog.logMessage(logTag, "onError 分享失败 throw" + t.getMessage());
                String msg = t.getMessage();
                // Only messages containing both 错误码 and 2008 get the 没有安装应用 toast. Every other
                // message falls back to the generic failure toast.
                if (msg != null && msg.contains("错误码") && msg.contains("2008")) {
                    Toast.makeText(RentCompletedActivity.this, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RentCompletedActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RentCompletedActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(RentCompletedActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(logTag, "onCancel 分享取消 platform", "" + platform);
            // Cancellations from QQ and QZONE are reported the same way as a successful result;
            // other platforms only toast and log.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                reportShare();
            }
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.logWarning(logTag, "onStart 开始分享 platform", "" + platform);
            try {
                JSONObject propertiesJson = new JSONObject();
                // Properties are title, board (黄页 when the post came from the yellow page,
                // otherwise 生活), category name and a readable platform name from ShareUtils.
                propertiesJson.put("标题", title);
                propertiesJson.put("板块", fromYellowPage ? "黄页" : "生活");
                propertiesJson.put("分类", typeName);
                propertiesJson.put("分享平台", ShareUtils.getPlatformName(platform));
                UserUtils.trackEvent(RentCompletedActivity.this, "帖子分享", propertiesJson);
            } catch (Exception e) {
                DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
            }
        }

    };

    private void reportShare() {
        // The report carries only the session token and device id, with no post id.
        Map<String, String> sendDataMap = new HashMap<>();
        sendDataMap.put("token", UserSession.token);
        sendDataMap.put("sbID", BaseUtils.loadClientId(RentCompletedActivity.this));
        NewsRepository repository = new NewsRepository();
        repository.reportShareTopic(sendDataMap);
    }

    private void openPost() {
        LifeUtils.startLifeDetail(this, recordId, typeId, typeName, typeKey, "0");
        // Finishing after the launch keeps this screen off the back stack, so back from the detail
        // skips it.
        finish();
    }

    /**
     * Maps the numeric category id to the string key passed to LifeUtils.startLifeDetail. For
     * example, 164 gives forrent. Any unlisted id, including 0 from a missing tid, becomes
     * yellowpage.
     */
    private void resolveTypeKey() {
        if (typeId == 163) {
            typeKey = "rent";
        } else if (typeId == 164) {
            typeKey = "forrent";
        } else if (typeId == 167) {
            typeKey = "jobinfo";
        } else if (typeId == 281) {
            typeKey = "business";
        } else if (typeId == 171) {
            typeKey = "market";
        } else if (typeId == 172) {
            typeKey = "cars";
        } else if (typeId == 173) {
            typeKey = "book";
        } else if (typeId == 177) {
            typeKey = "dating";
        } else if (typeId == 282) {
            typeKey = "takeaway";
        } else {
            typeKey = "yellowpage";
        }
    }

    public void showPhoneHintDialog() {
        // Shown only when the intent's no_au extra is "1"; null or any other value shows nothing.
        if (!TextUtils.isEmpty(showPhoneHint) && showPhoneHint.equals("1")) {
            final Dialog dialog = new Dialog(this, R.style.publish_close_dialog);
            // A transparent window background lets only the inflated layout's own drawing show
            // around the content.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getLayoutInflater();
            // Inflated with a null parent and attached with setContentView, so the dialog supplies
            // the layout parameters.
            View view = LayoutInflater.from(this).inflate(R.layout.publish_dialog_aophonehint, null, false);
            dialog.setContentView(view);
            dialog.show();
            // Views are found after show. Both buttons close the dialog with cancel, and tv_ok
            // first opens BindMobileActivity with the slide transition.
            TextView tv_noaophone = (TextView) view.findViewById(R.id.tv_noaophone);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

            tv_noaophone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugLog.logMessage(logTag, "跳转咯");
                    Intent bindAusIntent = new Intent(RentCompletedActivity.this, BindMobileActivity.class);
                    BaseUtils.startActivityWithAnim(RentCompletedActivity.this, bindAusIntent);
                    dialog.cancel();
                }
            });

        }
    }
}
