/*
 * Receives requests that the WeChat SDK delivers to this package. When WeChat asks to show a
 * shared app-extend message, it reads an id from the message's extInfo and opens WelcomeActivity
 * with that id. It then always passes the request on to the Umeng WXCallbackActivity base.
 */
package au.com.almenex.today.wxapi;

import android.content.Intent;
import android.os.Bundle;

import au.com.valtevio.today.activity.welcome.WelcomeActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.wxapi.WeChatHelper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	private void openWelcomeFromShare(ShowMessageFromWX.Req req) {
		WXAppExtendObject extendObject = (WXAppExtendObject) req.message.mediaObject;

		// Only extInfo that contains "=" launches anything. The id is the last segment, so "id=42"
		// gives "42".
		if (extendObject.extInfo.contains("=")) {
			String parts[] = extendObject.extInfo.split("=");
			Intent intent = new Intent(WXEntryActivity.this, WelcomeActivity.class);
			intent.putExtra("_id", parts[parts.length - 1]);
			intent.putExtra("xypush", true);
			BaseUtils.startActivityWithAnimAndFinish(this, intent, true);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onReq(BaseReq req) {
		DebugLog.d("WXEntryActivity", "有东西传过里1" + req.getType());
		if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
			try {
				// If the cast fails or a field is null, the exception is swallowed and the launch
				// is skipped.
				ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
				openWelcomeFromShare(showReq);
			} catch (Exception e) {
			}
		}
		// Runs on every request, whether or not a launch happened or an exception was caught.
		super.onReq(req);
	}

	// A share's outcome goes to the screen that registered with WeChatHelper, then to the base.
	@Override
	public void onResp(BaseResp resp) {
		WeChatHelper.onResp(resp);
		super.onResp(resp);
	}

}
