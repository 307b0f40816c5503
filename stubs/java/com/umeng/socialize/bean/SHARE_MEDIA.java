// Stand-in for Umeng U-Share (not the real library): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SINA, SMS, EMAIL, FACEBOOK, TWITTER, WHATSAPP, DINGTALK
}
