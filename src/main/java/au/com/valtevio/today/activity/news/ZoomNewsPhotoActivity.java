/*
 * Shows a paged list of the users who liked the content whose id arrives as the "_id" intent
 * extra. onCreate wires the views and listeners and then calls loadData once; both refresh-layout
 * callbacks call loadData again. nextPage decides from the list size and the refresh layout's
 * state whether to ask for page 1 or the next page. Each response is merged into likeUsers, and
 * handleMessage creates or refreshes the adapter, which reads that same list object. Tapping a row
 * opens that user's centre page when logged in, and shows a login dialog otherwise.
 */
package au.com.valtevio.today.activity.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.activity.UserCenterActivity;
import au.com.valtevio.today.beans.BaseListData;
import au.com.valtevio.today.beans.comment.LikeUsersBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.CommentRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ScrollLoadHelper;
import au.com.valtevio.today.utils.UserUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 评论点赞用户列表
 *
 */
public class ZoomNewsPhotoActivity extends SwipeActivity {

	/**
	 * Shared by reference with LikeUsersAdapter, so it is always cleared and appended in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<LikeUsersBean> likeUsers = new ArrayList<>();

	private LikeUsersAdapter adapter;
	private ListView listView;
	private SmartRefreshLayout refreshLayout;
	private String TAG = "CommentLikeUserActivity";

	/**
	 * Set by nextPage before each request and read in the response callback; true makes the
	 * response replace the list instead of appending to it.
	 */
	private boolean isRefreshing = true;
	/**
	 * Last page number loaded: reset to 1 on refresh and advanced when each load-more response
	 * arrives, e.g. 1 gives "2", then "3".
	 */
	private int page = 1;
	/**
	 * The response's ispage as a string; "1" passes true to the refresh layout's
	 * setEnableLoadMore, anything else passes false.
	 */
	private String lastPage;
	private String contentId = "";

	private void initListeners(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only logged-in users may open a profile; everyone else gets the login dialog
				// below.
				if(BaseUtils.refreshLoginState(ZoomNewsPhotoActivity.this))
				{
					try {
						// Any exception here, such as a position outside likeUsers, is caught and
						// only logged, so a bad tap never ends the activity.
						String uid = likeUsers.get(position).getUid();
						// A null, empty or ChatUtils.sendFlag uid marks an anonymous liker: a
						// toast is shown and no page opens.
						if (BaseUtils.isEmptyOrNull(uid)||uid.equals(ChatUtils.sendFlag)) {
							Toast.makeText(ZoomNewsPhotoActivity.this, "匿名用户", Toast.LENGTH_SHORT).show();
						}else {

							// A tracking failure is logged and does not stop the navigation below.
							try{
								JSONObject properties = new JSONObject();
								properties.put("位置", "评论");
								UserUtils.trackEvent(ZoomNewsPhotoActivity.this,"点击用户头像",properties);
							}catch (Exception e){
								DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
							}

							Intent intent = new Intent(ZoomNewsPhotoActivity.this, UserCenterActivity.class);
							intent.putExtra("uid",uid);
							DebugLog.logWarning(TAG,"点击头像 uid",uid);
							BaseUtils.startActivityWithAnim(ZoomNewsPhotoActivity.this,intent);
						}
					}catch (Exception e){
						DebugLog.logWarning(TAG,"getUid e",e.getMessage());
					}

				}else{
					LoginConfirmDialog mLoginConfirmDialog = new LoginConfirmDialog(ZoomNewsPhotoActivity.this, R.style.MediaTodayDialog);
					mLoginConfirmDialog.show();
				}

			}
		});

		// Both callbacks do the same thing; nextPage, not the callback that fired, decides between
		// page 1 and the next page.
		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout layout) {
				loadData();
			}

			@Override
			public void onRefresh(RefreshLayout layout) {
				loadData();
			}
		});

	}

	private void loadData(){

		// Must run before the request is built, because it also sets isRefreshing and page, which
		// the response callback reads.
		final String page = nextPage(listView,likeUsers);
		Map<String,String> params = new HashMap<String, String>();
		params.put("cid", contentId);
		params.put("page", page);
		params.put("version", "202211263");
		params.put("token", UserSession.token);
		params.put("sbID", BaseUtils.loadClientId(this));

		new CommentRepository().getLikeUsers(params)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ErrorToastSubscriber<BaseListData<LikeUsersBean>>(this, getDestroyPresenter()) {
					@Override
					protected void active(BaseListData<LikeUsersBean> likeUsersBeanBaseListData) {
						// On refresh the old rows are dropped only when the new page arrives, so
						// they stay visible while the request runs. MSG_REFRESH falls to the
						// default branch and so only runs the trailing layout calls.
						if (isRefreshing) {
							ZoomNewsPhotoActivity.this.page = 1;
							likeUsers.clear();
							Message msg = NetworkRequest.createMessage(MSG_REFRESH);
							ZoomNewsPhotoActivity.this.handleMessage(msg);
						} else {
							ZoomNewsPhotoActivity.this.page = Integer.parseInt(page);
						}
						lastPage = "" + likeUsersBeanBaseListData.getIspage();
						if (lastPage.equals("1")) {
							refreshLayout.setEnableLoadMore(true);
						} else {
							refreshLayout.setEnableLoadMore(false);
						}
						likeUsers.addAll(likeUsersBeanBaseListData.getRows());
						Message msg = NetworkRequest.createMessage(MSG_DATA_LOADED);
						ZoomNewsPhotoActivity.this.handleMessage(msg);
					}
				});
	}


	/**
	 * 获取下一页
	 */
	private <T> String nextPage(ListView listView,List<T> lists) {
		// An empty list always yields "1" and leaves isRefreshing as it was, so the first load
		// (isRefreshing starts true) replaces rather than appends.
		String pageParam = "1";
		if(lists.size()<=0){
			return "1";
		}
		// When isRefreshing() returns true the call counts as a refresh; otherwise it counts as a load-more.
		if(refreshLayout.isRefreshing()){ //刷新
			isRefreshing = true;
			page = 1;
			pageParam = "1";
		}else{ // 加载更多
			isRefreshing = false;
			T item = lists.get(lists.size() - 1);
			// The field is advanced only when the response arrives: with page 1 the request uses
			// "2" and page becomes 2 on success.
			pageParam = (page + 1) + "";
		}
		return pageParam;

	}

	private static final int MSG_DATA_LOADED = 0x100;
	private static final int MSG_UNUSED = 0x200;
	private static final int MSG_REFRESH = 0x300;

	public void handleMessage(Message msg) {

		switch (msg.what) {
			case MSG_DATA_LOADED:
				// The adapter is created on the first loaded response and bound to the list; later
				// responses only notify it, since it reads likeUsers directly.
				if (adapter == null) {
					adapter = new LikeUsersAdapter(this, likeUsers);
					listView.setAdapter(adapter);
					break;
				}

				adapter.notifyDataSetChanged();
				break;

			default:
				break;
		}

		// Runs after every message, including MSG_REFRESH.
		refreshLayout.finishRefresh();
		refreshLayout.finishLoadMore();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_like_user);

		contentId = getIntent().getStringExtra("_id");

		BaseUtils.initGrayToolbar(this,R.id.app_toolbar);

		TextView textView = findViewById(R.id.head_title);
		textView.setText("赞过的人");

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		listView = (ListView) findViewById(R.id.pull_listview);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		ScrollLoadHelper.attachListLoadMore(listView, refreshLayout);
		refreshLayout.setPrimaryColorsId(MainActivity.colorPrimary);

		initListeners();
		
		// likeUsers is still empty here, so nextPage requests page 1.
		loadData();
	}

	class LikeUsersAdapter extends BaseAdapter {

		private Context context;
		private List<LikeUsersBean> likeUsers;

		/**
		 * One holder field is reassigned on each getView call and is only meaningful during that
		 * call.
		 */
		private ViewHolder holder;

		public LikeUsersAdapter(Context context, List<LikeUsersBean> likeUsers) {
			super();
			this.context = context;
			this.likeUsers = likeUsers;
		}

		@Override
		public int getCount() {
			return likeUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return likeUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LikeUsersBean listItemsBean = likeUsers.get(position);

			// Recycled rows carry their holder in the view tag, so inflation and findViewById
			// happen only for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.comment_like_user_item, null);

				holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_v);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Loads the photo with default_avatar passed to both placeholder and error and a CircleTransform
			// applied.
			GlideHelper.with(context).load(listItemsBean.getPhoto())
					.placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
					.transform(new CircleTransform(context)).into(holder.avatar);

			holder.nickname.setText(listItemsBean.getNickyname());

			BaseUtils.setImageFromName(listItemsBean.getVitem(),context,holder.vipIcon);

			return convertView;
		}
	}

	static class ViewHolder {

		ImageView avatar;
		ImageView vipIcon;
		TextView nickname;
	}
}
