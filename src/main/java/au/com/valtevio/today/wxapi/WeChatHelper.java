/*
 * Registers the app with WeChat for a screen that shares into it. The screen is a WeChatCallback,
 * the listener for the outcome of its shares: WXEntryActivity hands each share response to it.
 */
package au.com.valtevio.today.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WeChatHelper {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /** The screen that registered last; held weakly, so a closed screen is not kept. */
    private static WeakReference<WeChatCallback> shareCallback;

    public interface WeChatCallback {
        /** result is the WeChat response's errCode: 0 for a share that went through. */
        void onShareResult(int result);
    }

    public static IWXAPI register(Context context, WeChatCallback shareCallback) {
        WeChatHelper.shareCallback = new WeakReference<>(shareCallback);
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        return api;
    }

    /** Passes a share response's errCode to the registered screen, if it is still there. */
    public static void onResp(BaseResp resp) {
        WeChatCallback callback = shareCallback == null ? null : shareCallback.get();
        if (callback != null && resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            callback.onShareResult(resp.errCode);
        }
    }
}
