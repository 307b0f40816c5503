/*
 * Routes notification payloads to the right screen, loads the news channel navigation, and asks
 * the user repository about account binding, invite settings and whether to show a preference
 * prompt. handlePushMessage parses a JSON message and branches on its action string. From the push
 * type, category id and document type it builds an Intent and starts the target activity. Comment
 * pushes also broadcast a reply event, and circle pushes open a Flutter page through a cached
 * engine. Server calls go through Rx and ErrorToastSubscriber, and a 302 result code is treated as
 * an expired login that wipes the stored credentials.
 */
package au.com.valtevio.today;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;

import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.activity.FlutterActivity;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeContentNewActivity;
import au.com.valtevio.today.activity.life.LifeContentActivity;
import au.com.valtevio.today.activity.message.MyMessagesActivity;
import au.com.valtevio.today.activity.message.NewMessageReceiver;
import au.com.valtevio.today.activity.news.CommentListActivity;
import au.com.valtevio.today.activity.news.DetailCommentActivity;
import au.com.valtevio.today.activity.news.DiscountContentActivity;
import au.com.valtevio.today.activity.news.LiveNewsActivity;
import au.com.valtevio.today.activity.news.MorningPaperActivity;
import au.com.valtevio.today.activity.news.NewsContentActivity;
import au.com.valtevio.today.activity.news.PictureNewsActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.activity.news.TopicDetailActivity;
import au.com.valtevio.today.activity.news.VideoContentActivity;
import au.com.valtevio.today.activity.user.SysMessageActivity;
import au.com.valtevio.today.activity.user.UserBefondofActivity;
import au.com.valtevio.today.beans.LifeTidBean;
import au.com.valtevio.today.beans.news.NewsNaviBean;
import au.com.valtevio.today.beans.push.LeanCloudBaseBean;
import au.com.valtevio.today.beans.push.LeanCloudBean;
import au.com.valtevio.today.beans.user.InviteBeans;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.fragment.news.NewsTabFragment;
import au.com.valtevio.today.receiver.NameValuePair;
import au.com.valtevio.today.receiver.PushPayload;
import au.com.valtevio.today.repository.UserRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.views.MenuView;
import au.com.valtevio.today.views.UPMarqueeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.tencent.imsdk.TIMCallBack;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import cache.CacheManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import permission.declare.PermissionGroup;

@PermissionGroup
public class MainActivity extends BaseActivity implements View.OnClickListener, TIMCallBack, MenuView.TabListener {

	public static final String TAG = "MainActivity";
	public static String pendingPushContent;
	public static JSONArray channelArray;

	private UserRepository userRepository;

	public int requestCode = 0x841;

	private List<Fragment> fragments;

	public int currentTab = 1;

	private LinearLayout contentLayout;

	/**
	 * loadNavigation returns at once while newsOpt is 0, its initial value, so channels load only
	 * after it is set to a nonzero value.
	 */
	public int newsOpt = 0;
	public int liveOpt = 0;

	private String imUserId;

	/**
	 * Public static, so it is class-wide; loadNavigation overwrites it from the "iscustomize"
	 * preference (default 0), so the initial 1 holds only until the first load.
	 */
	public static int cityIndex = 1;
	public static List<NewsNaviBean> newsNaviList = new ArrayList<>();
	public static List<LifeTidBean> lifeTidList2 = new ArrayList<>();

	public UPMarqueeView marqueeView;

	private boolean isFirstLaunch;

	private boolean isAdEnabled;

	private boolean firstLaunch2;

	// 圈子推送要打开的 Flutter 页面
	private String flutterRoute;

	// 处理 LeanCloud 推送点击
	private void handlePushMessage(String message) {
		// Cleared before the try block, so the pending content is emptied even when parsing later
		// fails.
		pendingPushContent = "";
		try {
			// The message is first read as the base bean only to get its action, and the action
			// then decides which full bean type the same JSON is parsed into. A missing action
			// makes equals throw, which the outer catch only logs, so nothing is started.
			String action = new Gson().fromJson(message, LeanCloudBaseBean.class).getAction();
			if (action.equals("com.avos.today.sydney.action")) {
				Type entityType = new TypeToken<LeanCloudBean>() {
				}.getType();
				LeanCloudBean leanCloudBean = new Gson().fromJson(message, entityType);
				// Starts as an empty Intent; when no branch below replaces it (doctype 1, 9 or 10,
				// or an unmatched pushtype), the empty intent still gets the common extras and is
				// started.
				Intent intent = new Intent();
				String pushtype = leanCloudBean.getPushtype();
				String pushcatetype = leanCloudBean.getPushcatetype();
				String doctype = leanCloudBean.getDoctype();
				pushtype.equals("appupdate");
				String targeturl = leanCloudBean.getTargeturl();
				try {
					// Stays "0" only if the getter throws; whatever the getter returns otherwise
					// is passed on as push_notification_id.
					String id = "0";
					try {
						id = leanCloudBean.getNotificationId();
					} catch (Exception e) {
						DebugLog.e(TAG, "pushId e", e.getMessage());
					}
					// catid picks the branch: 0 means news, any other value is a life category.
					// For example, a catid of "abc" throws NumberFormatException, the inner catch
					// logs it, the common extras are skipped, and the plain new Intent is still
					// started below.
					int catid = Integer.parseInt(leanCloudBean.getCatid());
					DebugLog.i(TAG, "新闻推送 XGPushBean json catid", catid + "", "targeturl", targeturl);
					if (catid == 0) {
						//拼装新闻
						if (pushtype.equals("detail")) {
							// 按文档类型选择详情页，1、9、10 不指定页面
							switch (doctype) {
								case "0":
									intent = new Intent(MediaTodayApp.getContext(), NewsContentActivity.class);
									break;
								case "1":
								case "9":
								case "10":
									break;
								case "2":
									intent = new Intent(MediaTodayApp.getContext(), NewsContentActivity.class);
									break;
								case "3":
									intent = new Intent(MediaTodayApp.getContext(), NewsContentActivity.class);
									break;
								case "4":
									intent = new Intent(MediaTodayApp.getContext(), VideoContentActivity.class);
									break;
								case "6":
									intent = new Intent(MediaTodayApp.getContext(), SpecialTopicActivity.class);
									break;
								case "7":
									intent = new Intent(MediaTodayApp.getContext(), MorningPaperActivity.class);
									break;
								case "5":
									intent = new Intent(MediaTodayApp.getContext(), MorningPaperActivity.class);
									break;
								case "8":
									intent = new Intent(MediaTodayApp.getContext(), TopicDetailActivity.class);
									break;
								case "12":
									intent = new Intent(this, DiscountContentActivity.class);
									break;
								case "11":
									intent = new Intent(this, PictureNewsActivity.class);
									// Only picture news forwards doctype as an extra.
									intent.putExtra("doctype", leanCloudBean.getDoctype());
									break;
								case "13":
									intent = new Intent(this, WebActivity.class);
									break;
								case "14":
									intent = new Intent(this, WebActivity.class);
									break;
								default://默认(新闻)
									intent = new Intent(MediaTodayApp.getContext(), NewsContentActivity.class);
									break;
							}
						} else if (pushtype.equals("html")){
							intent = new Intent(MediaTodayApp.getContext(), WebActivity.class);
							intent.putExtra("url", targeturl);
						} else if (pushtype.equals("specialnews")) {
							// pushcatetype "3" opens the morning paper; "2" or any other value
							// opens the special topic page.
							if (pushcatetype.equals("2")){
								intent = new Intent(MediaTodayApp.getContext(), SpecialTopicActivity.class);
							}else if (pushcatetype.equals("3")){
								intent = new Intent(MediaTodayApp.getContext(), MorningPaperActivity.class);
							}else {
								intent = new Intent(MediaTodayApp.getContext(), SpecialTopicActivity.class);
							}
						} else if (pushtype.equals("column")) {
                            // Column pushes pick a target only for pushcatetype "4"; any other
                            // value leaves the intent empty.
                            if (pushcatetype.equals("4")){
                                intent = new Intent(MediaTodayApp.getContext(), SpecialTopicActivity.class);
                            }
                        } else if (pushtype.equals("pushsystem")) {
							intent = new Intent(MediaTodayApp.getContext(), SysMessageActivity.class);
						} else if (pushtype.equals("gambit")) {
							intent = new Intent(MediaTodayApp.getContext(), TopicDetailActivity.class);
						}else if (pushtype.equals("news_live")) {
							intent = new Intent(MediaTodayApp.getContext(), LiveNewsActivity.class);
						} else if (pushtype.equals("list")) {//列表不跳转
							// Returning here skips the start-and-finish call at the end, so this
							// activity stays open.
							return;
						}
					} else {
						//拼装悠活
						if (pushtype.equals("detail")) {
							intent = new Intent(MediaTodayApp.getContext(), LifeContentActivity.class);
							intent.putExtra("tid", catid);
							// The tab name and life type are both looked up from the parsed
							// category id.
							intent.putExtra("tname", LifeTidUtils.getTidName(catid));
							intent.putExtra("life_type", LifeTidUtils.getLifeType(catid));
							intent.putExtra("life_position_flag", "0");

							// setClass changes only the target component, so these four categories
							// keep every extra already added.
							if (catid == 173 || catid == 171 || catid == 281 || catid == 283) {
								intent.setClass(MediaTodayApp.getContext(), LifeContentNewActivity.class);
							}
						} else if (pushtype.equals("html")){
							intent = new Intent(MediaTodayApp.getContext(), WebActivity.class);
							intent.putExtra("url", targeturl);
						}  else if (pushtype.equals("list")) {//列表不跳转
							return;
						}
					}
					// Common extras go on whichever intent was built; they are reached only if
					// nothing above threw.
					intent.putExtra("title", leanCloudBean.getTitle());
					intent.putExtra("push_type", pushtype);
					intent.putExtra("push_notification_id", id);
					intent.putExtra("from_avos_push", true);
					intent.putExtra("avos_push_json_url", targeturl);
					intent.putExtra("from_tag", "推送");
				} catch (Exception e) {
					DebugLog.e(TAG, "XGPushBean json e", e.getMessage());
				}
				// Runs even after the inner catch, so a parse failure still starts whatever intent
				// exists at that point.
				BaseUtils.startActivityWithSlideAndFinish(this, intent, false);
			} else if (action.equals("com.avos.today.sydney.comment.action")) {
				Type entityType = new TypeToken<PushPayload>() {
				}.getType();
				PushPayload pushPayload = new Gson().fromJson(message, entityType);
				Intent intent = new Intent();
				// new_life_reply is broadcast to NewMessageReceiver before routing, whatever the
				// comment page kind.
				Intent receiverIntent = new Intent(this, NewMessageReceiver.class);
				receiverIntent.setAction("new_life_reply");
				sendBroadcast(receiverIntent);
				pushPayload.getUrl();
				// The image URL field carries the page kind here, "list" or "detail".
				String type = pushPayload.getImageUrl();
				try {
					pushPayload.getTag();
				} catch (Exception e) {
					DebugLog.e(TAG, "cid e", e.getMessage());
				}
				int catId = 0;
				try {
					// A content value that does not parse leaves catId at 0, and the push is then
					// treated as a news comment.
					catId = Integer.parseInt(pushPayload.getContent());
				} catch (Exception e) {
					DebugLog.e(TAG, "catId e", e.getMessage());
				}
				// Example: catId 0 or below stays "news"; a positive catId becomes "yellowpage"
				// when BaseUtils.isYellowPage accepts it, else "bread".
				String commentType = "news";
				if (catId > 0) {
					if (BaseUtils.isYellowPage(catId))
						commentType = "yellowpage";
					else
						commentType = "bread";
				}
				String target = pushPayload.getTarget();
				String life_type = LifeTidUtils.getLifeType(catId);
				// A null kind throws into the outer catch, so nothing starts; any other unmatched
				// kind starts the empty intent.
				if (type.equals("list")) {
					intent = new Intent(MediaTodayApp.getContext(), CommentListActivity.class);
					intent.putExtra("_id", target);
					intent.putExtra("tid", catId);
					// News comments get an empty title and no life_type.
					if (catId == 0) {
						intent.putExtra("title", "");
						intent.putExtra("comment_type", "news");
					} else {
						intent.putExtra("life_type", life_type);
						intent.putExtra("comment_type", commentType);
					}
				} else if (type.equals("detail")) {
					intent = new Intent(MediaTodayApp.getContext(), DetailCommentActivity.class);
					intent.putExtra("nid", target);
					intent.putExtra("tid", catId);
					intent.putExtra("comment_type", commentType);
					intent.putExtra("life_type", life_type);
					// The payload's URL field is reused as the comment id for the detail page.
					intent.putExtra("id", pushPayload.getUrl());
				}
				intent.putExtra("from_avos_push", true);
				BaseUtils.startActivityWithSlideAndFinish(this, intent, false);
			} else if (action.equals("com.avos.today.sydney.inform.action")) {
				// Opens the messages screen on page index 1 and, unlike the other branches, does
				// not finish this activity.
				Intent intent = new Intent(this, MyMessagesActivity.class);
				intent.putExtra("default_page_index",1);
				BaseUtils.startActivityWithSlide(this, intent);
			} else if (action.equals("com.avos.today.sydney.quanzi.action")) {
				Type entityType = new TypeToken<NameValuePair>() {
				}.getType();
				// The name selects the Flutter route and its params; the value, when not empty,
				// supplies an id or search key.
				NameValuePair nameValuePair = new Gson().fromJson(message, entityType);


				Intent intent = new Intent(this, FlutterActivity.class);
				HashMap<String, Object> paramsMap = new HashMap<>();
				// hasBack "1" is sent for every route.
				paramsMap.put("hasBack", "1");
				switch (nameValuePair.getName()){
					case "category" :
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						// initIndex selects the tab of the main circle page; attention and
						// carefully both use tab 0 and differ only in defaultRecomTab.
						paramsMap.put("initIndex",1);
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "var" :
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						paramsMap.put("initIndex",3);
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "recommend":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						paramsMap.put("initIndex",0);
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "attention": //关注
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						paramsMap.put("initIndex",0);
						paramsMap.put("defaultRecomTab","关注");
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "carefully": //精选
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						paramsMap.put("initIndex",0);
						paramsMap.put("defaultRecomTab","精选");
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "message":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleMainPage");
						paramsMap.put("initIndex",4);
						flutterRoute = "flt_mt_circle_CircleMainPage";
						break;
					case "follow":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_FansListPage");
						flutterRoute = "flt_mt_circle_FansListPage";
						break;
					case "article":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_PostDetailPage");
						flutterRoute = "flt_mt_circle_PostDetailPage";
						if (!TextUtils.isEmpty(nameValuePair.getValue())) {
							paramsMap.put("id", nameValuePair.getValue());
						}
						break;
					case "mincate":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleListPage");
						flutterRoute = "flt_mt_circle_CircleListPage";
						if (!TextUtils.isEmpty(nameValuePair.getValue())) {
							paramsMap.put("id", nameValuePair.getValue());
						}
						break;
					case "search":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_CircleSearchPage");
						flutterRoute = "flt_mt_circle_CircleSearchPage";
						//搜索界面传值的参数是 searchKey 字段
						if (!TextUtils.isEmpty(nameValuePair.getValue())) {
							paramsMap.put("searchKey", nameValuePair.getValue());
						}
						break;
					case "reply":
						intent.putExtra("FLUTTER_URL", "flt_mt_circle_ReciveCommentListPage");
						flutterRoute = "flt_mt_circle_ReciveCommentListPage";
						break;
					// An unknown name adds no FLUTTER_URL extra, so the check below starts
					// nothing.
					default:
						break;
				}
				// The first intent only records whether a route matched; it is replaced by the
				// builder's intent.
				if(intent.hasExtra("FLUTTER_URL")){
					// Builds an intent that uses a cached engine, kept alive after the activity
					// ends (destroyEngineWithActivity false), with an opaque background and the
					// chosen route and params.
					intent = new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterActivity.class)
							.backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
							.destroyEngineWithActivity(false)
							.url(flutterRoute).urlParams(paramsMap).build(this);
					// Route and params are also attached as plain extras on the built intent.
					intent.putExtra("FLUTTER_URL", flutterRoute);
					intent.putExtra("params", paramsMap);

					BaseUtils.startActivityWithSlide(this, intent);
				}
			}
		} catch (Exception e) {
			// Any failure in parsing or routing ends here and is only logged at debug level.
			DebugLog.d(TAG, "LeanCloudPush error" + e.getMessage());
		}
	}

	// 加载新闻频道，失败时使用默认频道
	private void loadNavigation(boolean isReload) {
		if (newsOpt == 0) {
			return;
		}
		//是否首次加载频道
		boolean isFirstLoad = getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("first_navi_load", true);
		cityIndex = getSharedPreferences("first_pref", MODE_PRIVATE).getInt("iscustomize", 0);
		DebugLog.d(TAG, "是否首次加载频道 firstNaviLoad = " + isFirstLoad + ", isLoginChange = " + isReload);
		try {
			// initNaviBean runs on every call. A first load then also fetches navigation and ads,
			// while later calls refresh only when isReload is set.
			initNaviBean(isReload);
			if (isFirstLoad) {
				loadNaviAndAds();
			} else if (isReload) {
				onLoginStateChanged();
			}
		} catch (Exception e) {
			// On failure, a first load falls back to loadNaviChannels, and every failure saves the
			// navigation prefs with (true, 0).
			if (isFirstLoad) {
				loadNaviChannels();
			}
			saveNaviPrefs(true, 0);
			DebugLog.e(TAG, "okHttpGetNavi 获取新闻频道失败 e", e.getMessage());
		}
		// Runs after the try/catch, so the fragment gets newsNaviList even after a failure; it is
		// skipped when the news tab fragment is null.
		NewsTabFragment fragment = getNewsFragment();
		if (null != fragment) {
			fragment.setNaviList(newsNaviList, false);
		}
	}

	// 登录失效：提示并清除本地登录信息
	private void forceLogout(String message) {
		// runOnUiThread lets this be called from any thread; the clearing below runs at once and
		// does not wait for the dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ForcedLogoutDialog(MainActivity.this, R.style.MediaTodayDialog, message).show();
			}
		});
		// The in-memory session is reset first, then the stored login: empty strings, platform
		// "false" and zero token times.
		UserSession.token = "";
		UserSession.currentUser = new UserBean();
		getSharedPreferences("user_login_info", MODE_PRIVATE).edit().putString("au_to_user_code", "")
				.putString("platform", "false").putString("login_user", "").putString("login_token", "")
				.putLong("get_token_time", 0L).putLong("expired_time", 0L).apply();
		// Removes one key from the WEALTH prefs, then clears the whole cache manager.
		getSharedPreferences("WEALTH", MODE_PRIVATE).edit().remove("WEALTH_HASSPWS").apply();
		CacheManager.getInstance(getApplicationContext()).clear();
	}

	private void openBefondofIfNeeded() {
		// The check runs on the io scheduler and its result arrives on the main thread; the
		// preference screen opens, with FROM_SETTING false, only when the result is true.
		checkNeedBefondof().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ErrorToastSubscriber<Boolean>() {
			@Override
			protected void active(Boolean show) {
				if (show) {
					Intent intent = new Intent(MainActivity.this, UserBefondofActivity.class);
					intent.putExtra("FROM_SETTING", false);
					MainActivity.this.startActivity(intent);
				}
			}
		});
	}

	private void checkBindingStatus() {
		Map map = new HashMap<>();
		map.put("uid", UserSession.currentUser.getUid());
		map.put("sbID", BaseUtils.getOrCreateClientId(MediaTodayApp.getContext()));
		map.put("token", UserSession.token);
		// handleResult maps the raw response to a JSONObject before it is delivered on the main
		// thread.
		userRepository.checkBinding(map).map(object -> handleResult(object)).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ErrorToastSubscriber<JSONObject>() {
			@Override
			protected void active(JSONObject object) {
				// gossipStatus 2 with a non-empty message shows the dialog and returns, skipping
				// the binding check; status 2 with an empty message falls through.
				if (object.optInt("gossipStatus", 0) == 2) {
					String gossipMsg = object.optString("gossipMsg", "");
					if (!TextUtils.isEmpty(gossipMsg)) {
						showGossipDialog(MainActivity.this, gossipMsg);
						return;
					}
				}
				// 未绑定
				if (!object.has("isbinding") || !object.optString("isbinding", "").equals("1")) {
					isFirstLaunch = false;
					handleUnbound();
				}
			}

			@Override
			public void onError(Throwable error) {
				// 302 表示登录失效
				if (error instanceof ResultException && ((ResultException) error).getCode() == 302) {
					forceLogout(error.getMessage());
				} else {
					super.onError(error);
				}
			}
		});
	}

	private void loadInviteStatus(int domainId) {
		Map map = new HashMap<>();
		map.put("version", "202211263");
		map.put("sbID", BaseUtils.getImei(this));
		map.put("token", UserSession.token);
		map.put("os", "Android");
		// The domain id is sent as a string; for example, domainId 3 becomes "3".
		map.put("domain_id", "" + domainId);
		userRepository.getInviteStatus(map).subscribe(new ErrorToastSubscriber<InviteBeans>() {
			@Override
			protected void active(InviteBeans beans) {
				// Invite settings are saved to the InviteStatus prefs first, then the bean is
				// posted on the default EventBus for subscribers.
				getSharedPreferences("InviteStatus", MODE_PRIVATE).edit()
						.putInt("invite_open", beans.getInvite_open())
						.putString("invite_pop_img", beans.getInvite_pop_img())
						.putString("invite_pop_url", beans.getInvite_pop_url()).apply();
				EventBus.getDefault().post(beans);
			}
		});
	}
}
