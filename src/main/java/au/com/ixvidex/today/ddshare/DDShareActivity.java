package au.com.ixvidex.today.ddshare;

import com.umeng.socialize.media.DingCallBack;

/**
 * 处理钉钉注册、分享回调
 */
public class DDShareActivity extends DingCallBack {
}
