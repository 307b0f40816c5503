/*
 * Lists saved LifeKeepBean items and gives each row a menu button that opens one shared popup at
 * the button's screen position. The popup is inflated once in the constructor. Every showPopup
 * call re-wires its read, favourite, share and close entries against the tapped row's position, so
 * the share entry always acts on the row opened last. Sharing goes through ShareUtils with
 * shareListener, whose success and some cancel callbacks report the share to the server through
 * NewsRepository.
 */
package au.com.valtevio.today.adapters.life;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ShareUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteAdapter extends BaseAdapter{
	private ImageView closeButton;
	private PopupWindow popup;
public static final String TAG="RecruitMyCollectionAdapter";
	/**
	 * Replaced by the constructor argument; getView and the share action index into it by
	 * position.
	 */
	private List<LifeKeepBean> items =new ArrayList<LifeKeepBean>();
	private Context context;
	public FavoriteAdapter(Context context,List<LifeKeepBean> data){
		this.context =context;
		this.items = data;
		// The popup has to exist before any row's menu button can be tapped, since showPopup uses
		// it directly.
		initPopup();
	}
	private void initPopup() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.list_item_pop, null);
		popup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable, here a fully transparent ColorDrawable, is set so the
		// outside-touch setting applied in showPopup takes effect on older platforms.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setAnimationStyle(R.style.PopMenuAnimation);

		closeButton = (ImageView) contentView.findViewById(R.id.btn_pop_close);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LifeKeepBean item = items.get(position);
		FavoriteViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_favorite_news, parent, false);
			holder = new FavoriteViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.source = (TextView) convertView.findViewById(R.id.source);
			holder.popIcon = (ImageView) convertView.findViewById(R.id.popicon);
			convertView.setTag(holder);
		} else {
			holder = (FavoriteViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		holder.date.setText(BaseUtils.formatUpdatedAt(item.getChanged()));
		holder.source.setText(item.getSource_name());
		// A missing or empty photo list throws here; the catch shows the default image and lets the
		// rest of the row stay bound without an image load.
		try {
			GlideHelper
					.with(context)
					.load(item.getPhoto().get(0))
					.placeholder(R.drawable.base_load_default_img)
					.error(R.drawable.base_load_default_img)
					.centerCrop()
					.into(holder.image);
		}catch (Exception e) {
			holder.image.setImageResource(R.drawable.base_load_default_img);
		}

		// A new listener carrying this position is set on every bind, so a recycled row never
		// keeps the position of the item it showed before.
		holder.popIcon.setOnClickListener(new PopupClickListener(position));
		return convertView;
	}
	public class PopupClickListener implements View.OnClickListener {
		int position;
		public PopupClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View view) {
			int[] location = new int[2];
			// The button's on-screen coordinates are passed on so the popup opens with its
			// top-left corner at the button.
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPopup(view, x, y,position);
		}

	}

	public void showPopup(final View view,final int x,final int y,final int position) {
		// Focusable and outside-touchable are set after showing, and update() applies them to the
		// window already on screen.
		popup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		boolean isShowing = popup.isShowing();
		
		LinearLayout pop_read = (LinearLayout) popup.getContentView().findViewById(R.id.ll_pop_read);
		pop_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.dismiss();
			}
		});
		LinearLayout pop_fav = (LinearLayout) popup.getContentView().findViewById(R.id.ll_pop_favorite);
		pop_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.dismiss();
			}
		});
		
		LinearLayout pop_share = (LinearLayout) popup.getContentView().findViewById(R.id.ll_pop_share);
		pop_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				// The item is looked up by the captured position at tap time. Its first photo
				// becomes the share image; an item without a photo is shared with ShareUtils' own
				// fallback image. context has to be an Activity for the cast.
				LifeKeepBean item = items.get(position);
				if (item != null) {
					String photo = item.getPhoto() != null && !item.getPhoto().isEmpty() ? item.getPhoto().get(0) : "";
					ShareUtils.showLinkShareBoard((Activity) context, shareListener, item.getTitle(), "",photo, item.getPath());
				}
			}
		
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.dismiss();
			}
		});
	}

	private UMShareListener shareListener =new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			DebugLog.logWarning(TAG, "onStart 开始分享 platform",platform+"");
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			DebugLog.logWarning(TAG, "onResult 分享成功 platform",platform+"");
			Toast.makeText(context,"分享成功",Toast.LENGTH_SHORT).show();
			recordShare();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// A throwable whose message contains both the error-code marker text and "2008" gets
			// the not-installed toast; any other throwable, or a null one, gets the generic
			// failure toast.
			if(t!=null){
				DebugLog.logMessage(TAG,"onError 分享失败 throw"+t.getMessage());
				String errorMsg = t.getMessage();
				if(errorMsg!=null&&errorMsg.contains("错误码")&&errorMsg.contains("2008")){
					Toast.makeText(context,"没有安装应用",Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context,"分享失败",Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context,"分享失败",Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(context,"分享取消",Toast.LENGTH_SHORT).show();
			DebugLog.logWarning(TAG, "onCancel 分享取消 platform",platform+"");
			// Cancelling on QQ or QZONE is still recorded as a share, the same as a successful
			// result.
			if(SHARE_MEDIA.QQ.equals(platform)||SHARE_MEDIA.QZONE.equals(platform)){
				recordShare();
			}
		}
	};
	private void recordShare(){
		// The report body holds the session token and the client id from BaseUtils, created if
		// absent; no item data is included.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserSession.token);
		map.put("sbID", BaseUtils.loadClientId(context));
		NewsRepository repository = new NewsRepository();
		repository.reportShareTopic(map);
	}
	private class FavoriteViewHolder {
		ImageView image;
		TextView title;
		TextView date;
		TextView source;
		ImageView popIcon;
	}
}
