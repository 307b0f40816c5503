/*
 * Shows a payment promotion screen. onCreate binds views with ButterKnife, loads the app config
 * through ConfigRepository, extracts the topay_image content URL with extractContentUrl and loads
 * that image into tvContent with GlideHelper. Tapping the image logs an analytics event tagged
 * with the city name. It then opens the pay_MainTab Flutter page with the user's token, nickname
 * and mobile, and leaves this screen. The back button simply leaves.
 */
package au.com.valtevio.today.activity;

import android.os.Bundle;
import android.widget.ImageView;

import au.com.bradelia.taobao.com.xservicekitexample.FlutterNativeBridge.FlutterRouter;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.ConfigRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.StatusBarUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SkipPayActivity extends MonitorActivity {

    @BindView(R.id.tv_content)
    ImageView tvContent;

    @OnClick(R.id.backBtn)
    public void backBtnClick() {
        onBackPressed();
    }

    @OnClick(R.id.tv_content)
    public void contentClick() {
        Bundle bundle = new Bundle();
        // The event bundle's only key is the city name resolved from AppSettings.currentThemeId.
        bundle.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
        AnalyticsTracker.getInstance(this).logEvent("今日支付_登录页引导页", bundle);

        Map<String, Object> paramsMap = new HashMap<>();
        // UserSession.currentUser must be set, since nickname and mobile are read from it without
        // a check.
        paramsMap.put("token", UserSession.token);
        paramsMap.put("nickname", UserSession.currentUser.getNickyname());
        paramsMap.put("account", UserSession.currentUser.getMobile());
        paramsMap.put("photo", "");
        paramsMap.put("wxAppID", "YOUR_WECHAT_APP_ID");
        paramsMap.put("isOnlineServer", 1);
        FlutterRouter.openPage(this, "pay_MainTab", paramsMap);
        // Called after openPage so that this screen is left once the Flutter page has been opened.
        onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip_pay);
        // Must follow setContentView, because the binding looks up tv_content and backBtn in the
        // window's decor view and fails if they are absent.
        ButterKnife.bind(this);

        if (StatusBarUtils.setDarkIcon(this) != 0) {
            StatusBarUtils.setStatusBarColor(this, R.color.gray_action_bar);//通知栏所需颜色
        }
        ConfigRepository.getInstance()
                .loadConfig(this)
                .map(data -> extractContentUrl(data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>() {
                    @Override
                    protected void active(String imgUrl) {
                        GlideHelper.with(getApplicationContext())
                                .load(imgUrl)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(tvContent);
                    }
                });
    }

    /**
     * Returns the content string of the topay_image object, or an empty string when content is
     * absent. If topay_image itself is missing, optJSONObject returns null and the next call
     * throws a NullPointerException.
     */
    private static String extractContentUrl(JSONObject data) throws Exception {
        return data.optJSONObject("topay_image").optString("content");
    }
}
