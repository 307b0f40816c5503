/*
 * Handles WeChat SDK callbacks for this package the same way. A show-message request whose
 * app-extend extInfo holds "=" opens WelcomeActivity with the last "="-separated segment as "_id"
 * and the "xypush" flag set. Every request then still reaches the Umeng base handler.
 */
package au.com.ixvidex.today.wxapi;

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

		// Without "=" nothing opens. For "a=b=c" the id becomes "c".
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
				// A wrong media type or a null extInfo throws inside this block and is silently
				// ignored.
				ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
				openWelcomeFromShare(showReq);
			} catch (Exception e) {
			}
		}
		// Called after the custom handling, so the base class sees every request, including ones
		// that started an activity.
		super.onReq(req);
	}

	// A share's outcome goes to the screen that registered with WeChatHelper, then to the base.
	@Override
	public void onResp(BaseResp resp) {
		WeChatHelper.onResp(resp);
		super.onResp(resp);
	}

}
