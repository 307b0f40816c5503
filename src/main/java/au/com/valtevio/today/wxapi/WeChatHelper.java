/*
 * Registers the app with WeChat for a screen that shares into it. The screen is a WeChatCallback,
 * the listener for the outcome of its shares.
 */
package au.com.valtevio.today.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatHelper {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public interface WeChatCallback {
        /** result is the WeChat response's errCode: 0 for a share that went through. */
        void onShareResult(int result);
    }

    public static IWXAPI register(Context context, WeChatCallback shareCallback) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        return api;
    }
}
