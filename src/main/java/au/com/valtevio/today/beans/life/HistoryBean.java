/*
 * Browsing-history entry that can also share itself. getKeys builds the item's web link by finding
 * the entry whose id equals tid in a cached tab table. share opens the link share board with that
 * link, the title and the photo. The share callbacks show toasts; on success they report the share
 * to the server and log an analytics event, and onStart sends a tracking event. share stores the
 * Context first, and every callback and the report read it from that field.
 */
package au.com.valtevio.today.beans.life;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 浏览历史记录
 */
public class HistoryBean implements Serializable {

	private String photo;
	private String title;
	private String source_name;
	private String _id;
	private String tid;
	private String changed;
	private long browseID;
	private String docType;

	/**
	 * Null until share runs. It is set there so the anonymous listener and okHttpShareUpTopics can
	 * reach it later, and the bean keeps holding it after sharing. It is not serialized.
	 */
	transient Context context;

	public HistoryBean() {
	}

	public long getBrowseID() {
		return browseID;
	}

	public String getChanged() {
		return changed;
	}

	public String getDocType() {
		return docType;
	}

	/**
	 * Walks every top-level key of the tab table, each mapping to an object with an "id". The
	 * first entry whose id equals tid decides the link: the base site, then the key, then _id. A
	 * slash separates key and _id except for yellow-page tids. A null tid never matches.
	 */
	public String getKeys(){
		String keys = "";
		try {
			String json = ContentCache.getInstance().readCachedOrAsset("http://cdn.news.example/config/appInfo/tabType.json", MediaTodayApp.getAppContext());
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {// 获得key
				String key = it.next().toString();
				JSONObject jsonObjectArr = jsonObject.getJSONObject(key);
				String id = jsonObjectArr.getString("id");
				if(id.equals(tid)) {
					//黄页
					if(BaseUtils.isGeneralType(Integer.parseInt(tid))){
						return "http://www.news.example/" + key +  _id;
					}else{
						return "http://www.news.example/" + key + "/" + _id;
					}
				}
			}
		}catch (Exception e){
			Log.w("HistoryBean", "could not build share link", e);
		}
		// Empty when no entry matches or when anything throws, such as unreadable JSON, an entry
		// missing "id", or a non-numeric tid in the yellow-page check.
		return keys;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSource_name() {
		return source_name;
	}

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String get_id() {
		return _id;
	}

	public void setBrowseID(long browseID) {
		this.browseID = browseID;
	}

	public void setChanged(String changed) {
		this.changed = changed;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	/**
	 * 上报分享
	 */
	private void okHttpShareUpTopics() {
		// Sends the session token and a client id derived from the stored context, so share must
		// have set context first.
		Map<String, String> params = new HashMap<>();
		params.put("token", UserSession.token);
		params.put("sbID", BaseUtils.loadClientId(context));
		new NewsRepository().reportShareTopic(params);
	}

	/**
	 * 分享
	 */
	public void share(Context context) {
		this.context = context;
		// The photo is captured once here, so the board uses the value that was current when share
		// was called.
		final String sharePhoto = photo;
		UMShareListener share = new UMShareListener() {
			@Override
			public void onCancel(SHARE_MEDIA sharePlatform) {
				Toast.makeText(HistoryBean.this.context, "分享取消",
						Toast.LENGTH_SHORT).show();
				// For QQ and QZONE a cancel still triggers the share report, just as a success
				// does.
				if (SHARE_MEDIA.QQ.equals(sharePlatform) || SHARE_MEDIA.QZONE.equals(sharePlatform)) {
					okHttpShareUpTopics();
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable throwable) {
				if (throwable != null) {
					String eMsg = throwable.getMessage();
					// Only a message containing both the error-code marker and "2008" gets the
					// not-installed toast. Any other message, a null message or a null throwable
					// shows the plain failure toast.
					if (eMsg != null && eMsg.contains("错误码") && eMsg.contains("2008")) {
						Toast.makeText(HistoryBean.this.context, "没有安装应用",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(HistoryBean.this.context, "分享失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(HistoryBean.this.context, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(HistoryBean.this.context, "分享成功",
						Toast.LENGTH_SHORT).show();
				okHttpShareUpTopics();
				try {
					Bundle firbundle = new Bundle();
					firbundle.putString("板块", "生活");
					firbundle.putString("id", _id);
					firbundle.putString("标题", title);
					// Channel names come from the platform. WEIXIN_FAVORITE and any platform not
					// listed leave the channel key out, and any exception while logging is
					// dropped.
					if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform))
						firbundle.putString("分享渠道", "微信朋友圈");
					else if (SHARE_MEDIA.WEIXIN.equals(platform))
						firbundle.putString("分享渠道", "微信好友");
					else if (SHARE_MEDIA.QQ.equals(platform))
						firbundle.putString("分享渠道", "QQ好友");
					else if (SHARE_MEDIA.SINA.equals(platform))
						firbundle.putString("分享渠道", "新浪微博");
					else if (SHARE_MEDIA.WEIXIN_FAVORITE.equals(platform)) {
						// 微信收藏不记录分享渠道
					} else if (SHARE_MEDIA.QZONE.equals(platform))
						firbundle.putString("分享渠道", "QQ空间");
					else if (SHARE_MEDIA.FACEBOOK.equals(platform))
						firbundle.putString("分享渠道", "FaceBook");
					else if (SHARE_MEDIA.SMS.equals(platform))
						firbundle.putString("分享渠道", "短信");
					else if (SHARE_MEDIA.EMAIL.equals(platform))
						firbundle.putString("分享渠道", "邮件");
					else if (SHARE_MEDIA.DINGTALK.equals(platform))
						firbundle.putString("分享渠道", "钉钉");
					AnalyticsTracker.getInstance(HistoryBean.this.context).logEvent("分享", firbundle);
				} catch (Exception e) {
				}
			}

			@Override
			public void onStart(SHARE_MEDIA share_media) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("标题", title);
					// A null or non-numeric tid throws here, so no tracking event is sent.
					jsonObject.put("板块", BaseUtils.isGeneralType(Integer.parseInt(tid)) ? "黄页" : "生活");
					jsonObject.put("分类", LifeTidUtils.getCategoryName(Integer.parseInt(tid)));
					jsonObject.put("分享平台", ShareUtils.getPlatformName(share_media));
					UserUtils.trackEvent(HistoryBean.this.context, "帖子分享", jsonObject);
				} catch (Exception e) {
				}
			}
		};

		// Unlike getKeys, this parse sits outside any try, so a null or non-numeric tid throws
		// NumberFormatException from share before the board opens.
		int tidValue = Integer.parseInt(tid);
		try {
			// The context must be an Activity; any other Context fails the cast inside the try, so
			// the board is not shown and a failure toast appears instead. An empty link is not shared.
			String link = getKeys();
			if (link.isEmpty()) {
				Toast.makeText(this.context, "分享失败", Toast.LENGTH_SHORT).show();
				return;
			}
			ShareUtils.showLinkShareBoard((Activity) this.context, share, title, "", sharePhoto, link);
		} catch (Exception e) {
			Log.e("HistoryBean", "share board failed", e);
			Toast.makeText(this.context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

}
