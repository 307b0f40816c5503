/*
 * Renders rental listings of mixed row kinds in an AdapterView, choosing the layout from each
 * item's showtype. Type "0" is a full rental row; "5097" and "5096" are ad rows with large and
 * small thumbnails; "5098" yields a hidden row. getView inflates a new view on every call,
 * ignoring recycled views. All binding is wrapped in one try, so a failing field logs a warning
 * instead of crashing the list.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListRentBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.AdsFixTextBinder;
import au.com.valtevio.today.utils.AdsSourceHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.repository.FavoriteStore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HouseRentAdapter2 extends BaseAdapter {

	private static final String TAG = "LifeHouseAdapter";
	public static HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
	private Context context;
	private List<LifeListRentBean> rentList=new ArrayList<LifeListRentBean>();
	/**
	 * Count of leading rows treated as pinned; rows whose position is below it get the top-label
	 * flag in setTopLabelText.
	 */
	private int topCount = 0;

	/**
	 * Number of tag slots fillTags builds, which caps how many tags a row can show.
	 */
	private int maxTags = 4;

	private Handler handler = new Handler();

	public HouseRentAdapter2(Context context, List<LifeListRentBean> rentList, int topCount) {
		this.context=context;
		this.rentList=rentList;
		this.topCount=topCount;

	}


	/**
	 * Rebuilds the layout from scratch: maxTags hidden slots are inflated, each after the first
	 * given a 5dp left margin, then the first tags.size() slots are shown and filled. Even slots
	 * take the first drawable and colour, odd slots the second; with two tags, slots 0 and 1
	 * differ and slots 2 and 3 stay gone. tags must hold at most maxTags entries, because
	 * getChildAt returns null past the built slots.
	 */
	private void fillTags(LinearLayout container, List<String> tags) {

		container.removeAllViews();
		for (int i = 0; i < maxTags; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_house_sheshi, null);
			TextView textView = view.findViewById(R.id.tv_sheshi);
			if (i > 0) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
				if (params != null) {
					params.leftMargin = BaseUtils.dpToPx(context, 5);
					textView.setLayoutParams(params);
				}
			}
			view.setVisibility(View.GONE);
			container.addView(view);
		}

		for (int i = 0; i < tags.size(); i++) {
			View view = container.getChildAt(i);
			view.setVisibility(View.VISIBLE);
			TextView textView = view.findViewById(R.id.tv_sheshi);
			if (i % 2 == 0) {
				textView.setBackground(ContextCompat.getDrawable(context, R.drawable.button_sydney_nosolid_bg));
				textView.setTextColor(ContextCompat.getColor(context, R.color.sydney_color_new));
			} else {
				textView.setBackground(ContextCompat.getDrawable(context, R.drawable.button_melbourne_nosolid_bg));
				textView.setTextColor(ContextCompat.getColor(context, R.color.melbourne_color_new));
			}
			textView.setText(tags.get(i));
		}
	}

	public void setRentList(List<LifeListRentBean> list) {
		// Unlike the constructor, this triggers a redraw of the list right away.
		rentList = list;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		if (rentList == null) {
			return 0;
		}
		return rentList.size();
	}

	@Override
	public Object getItem(int position) {
		return rentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final LifeListRentBean item = rentList.get(position);
			HouseViewHolder holder;
			String listtype = item.getShowtype();
			// An empty showtype is defaulted to "0" and written back to the item, so the item
			// reads as a rental row on later calls too.
			if (BaseUtils.isEmptyOrNull(listtype)){
				listtype = "0";
				item.setShowtype(listtype);
			}
			if(listtype.equals("0")) {
				holder = new HouseViewHolder();
				// A new view and holder are built each time, whatever convertView was passed; the
				// holder is stored in the tag only for this row kind.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_house_rent, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.onTop = (TextView) convertView.findViewById(R.id.on_be_top);
				holder.updateDate = (TextView) convertView.findViewById(R.id.update_date);
				holder.houseType = (TextView) convertView.findViewById(R.id.house_type);
				holder.trainStation = (TextView) convertView.findViewById(R.id.tv_train_station);
				holder.tradeSource = (TextView) convertView.findViewById(R.id.trade_source);
				holder.tradePrice = (TextView) convertView.findViewById(R.id.trade_price);
				holder.perWeek = (TextView) convertView.findViewById(R.id.per_week);
				holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.sheshiLayout = (LinearLayout) convertView.findViewById(R.id.ll_sheshi1);
				convertView.setTag(holder);
				String title = item.getTitle();
				if (item.getPhoto() != null && item.getPhoto().size() > 0) {

					GlideHelper.with(context)
							.load(item.getPhoto().get(0))
							.placeholder(R.drawable.base_load_default_img)
							.error(R.drawable.base_load_default_img)
							.centerCrop()
							.into(holder.image);
				}
				// onTop is hidden in every branch; the pinned state reaches the UI only through
				// the last argument of setTopLabelText. With topCount 3, positions 0 to 2 pass
				// true and position 3 passes false.
				if (topCount == 0) {
					holder.onTop.setVisibility(View.GONE);
					BaseUtils.setTopLabelText(context, holder.title, title, false);
				} else if (position < topCount) {
					holder.onTop.setVisibility(View.GONE);

					BaseUtils.setTopLabelText(context, holder.title, title, true);
				} else {
					holder.onTop.setVisibility(View.GONE);
					BaseUtils.setTopLabelText(context, holder.title, title, false);
				}
				// Without an indate the last-changed time is shown. Otherwise the first ten
				// characters of indate follow the move-in prefix, and a shorter value throws
				// inside the inner try, leaving the date text unset.
				if (BaseUtils.isEmptyOrNull(item.getIndate())) {
					holder.updateDate.setText(BaseUtils.formatUpdatedAt(item.getChanged()));
				} else {
					try {
						holder.updateDate.setText("入住时间：" + item.getIndate().substring(0, 10));
					} catch (Exception e) {
					}
				}
				// Room-type tids are turned into labels; the view is hidden when that yields
				// nothing.
				if (!BaseUtils.isEmptyOrNull(LifeTidUtils.getLabelsByTids(item.getHuxing()))) {
					holder.houseType.setText(LifeTidUtils.getLabelsByTids(item.getHuxing()));
					holder.houseType.setVisibility(View.VISIBLE);
				} else {
					holder.houseType.setVisibility(View.GONE);
				}
				holder.tradeSource.setText(LifeTidUtils.getLabelsByTids(item.getSource()));
				String price = item.getJiage();
				// An empty price, text containing the negotiable marker, or a zero value ("0", "0.00")
				// all show the negotiable label with no weekly suffix. For "350" the car_price
				// format string receives "350" and the per-week suffix follows; so does any
				// other price, such as "350.5".
				if (BaseUtils.isEmptyOrNull(price)) {
					holder.tradePrice.setText("面议");
					holder.perWeek.setText("");
				} else if (price.contains("面议")) {
					holder.tradePrice.setText("面议");
					holder.perWeek.setText("");
				} else {
					if (price.matches("0+(\\.0+)?")) {
						holder.tradePrice.setText("面议");
						holder.perWeek.setText("");
					} else {
						holder.tradePrice.setText(String.format(context.getResources().getString(R.string.car_price), price));
						holder.perWeek.setText("/每周");
					}
				}


				// The item's _id, parsed as a long, is passed to FavoriteStore.contains together
				// with the value 1.
				FavoriteStore favoriteStore = FavoriteStore.getInstance(context);
				long _id = Long.parseLong(item.get_id());
				boolean isFav = favoriteStore.isFavorite(_id, 1);
				// 已记录的条目以灰色显示
				if (isFav) {
					holder.title.setTextColor(Color.GRAY);
					holder.houseType.setTextColor(Color.GRAY);
					holder.houseType.setBackgroundResource(R.drawable.rect_text_background_gray);
					holder.updateDate.setTextColor(Color.GRAY);
					holder.tradeSource.setTextColor(Color.GRAY);
					holder.tradeSource.setBackgroundResource(R.drawable.rect_text_background_gray);
					holder.tradePrice.setTextColor(Color.GRAY);
				}
				if (BaseUtils.isEmptyOrNull(item.getDistance() + "")) {
					holder.distance.setVisibility(View.GONE);
				} else {
					Double distance = item.getDistance();
					// One decimal place is kept and a trailing ".0" dropped: 10.0 becomes "10.0"
					// then "10", and 2.36 becomes "2.4". A distance of zero or less hides the view
					// instead.
					String distanceF = (new DecimalFormat("#0.0")).format(distance);
					if (distanceF.endsWith(".0")) {
						distanceF = distanceF.replace(".0", "");
					}
					if (distance > 0) {
						holder.distance.setText(distanceF + "km");
					} else {
						holder.distance.setVisibility(View.GONE);
					}
				}

				// An empty station hides both the text and the tag row. A station longer than 20
				// characters goes into the tag row as a single tag, so a 25-character name becomes
				// a tag; a shorter one is shown as plain text.
				if (BaseUtils.isEmptyOrNull(item.getTrain_station())) {
					holder.trainStation.setVisibility(View.GONE);
					holder.sheshiLayout.setVisibility(View.GONE);
					List<String> tempTags = new ArrayList<>();
					tempTags.add(item.getTrain_station());
					fillTags(holder.sheshiLayout, tempTags);
				} else {
					if (item.getTrain_station().length() > 20) {
						holder.trainStation.setVisibility(View.GONE);
						holder.sheshiLayout.setVisibility(View.VISIBLE);
						List<String> tempTags = new ArrayList<>();
						tempTags.add(item.getTrain_station());
						fillTags(holder.sheshiLayout, tempTags);
					} else {
						holder.trainStation.setVisibility(View.VISIBLE);
						holder.sheshiLayout.setVisibility(View.GONE);
						holder.trainStation.setText(item.getTrain_station());
					}
				}

			}else if(listtype.equals("5097")) {
				holder = new HouseViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_big_thumbnail, parent, false);
				// An ad with no photos is still inflated but hidden, and its views are left
				// unbound.
				if (item.getPhoto().size() == 0) {

					convertView.setVisibility(View.GONE);
				} else {
					holder.image = (ImageView) convertView.findViewById(R.id.imageAds);
					holder.title = (TextView) convertView.findViewById(R.id.ads_title);
					LinearLayout multi_img_ads = (LinearLayout) convertView.findViewById(R.id.llAds);

					// One photo uses the single big image; two or more use the three-image strip,
					// where the third slot turns invisible when there are exactly two photos. The
					// photo count is also passed to AdsFixTextBinder with the investor and comment
					// count.
					if (item.getPhoto().size() == 1) {
						holder.image.setVisibility(View.VISIBLE);
						multi_img_ads.setVisibility(View.GONE);
						GlideHelper.with(context)
								.load(item.getPhoto().get(0))
								.placeholder(R.drawable.base_load_default_list_banner)
								.error(R.drawable.base_load_default_list_banner)
								.fitCenter()
								.into(holder.image);
					} else {
						holder.image.setVisibility(View.GONE);
						multi_img_ads.setVisibility(View.VISIBLE);
						ImageView img1 = (ImageView) convertView.findViewById(R.id.news_item_image);
						ImageView img2 = (ImageView) convertView.findViewById(R.id.news_item_image_2);
						ImageView img3 = (ImageView) convertView.findViewById(R.id.news_item_image_3);

						GlideHelper.with(context)
								.load(item.getPhoto().get(0))
								.placeholder(R.drawable.base_load_default_list_banner)
								.error(R.drawable.base_load_default_list_banner)
								.fitCenter()
								.into(img1);

						GlideHelper.with(context)
								.load(item.getPhoto().get(1))
								.placeholder(R.drawable.base_load_default_list_banner)
								.error(R.drawable.base_load_default_list_banner)
								.fitCenter()
								.into(img2);

						if (item.getPhoto().size() > 2) {
							GlideHelper.with(context)
									.load(item.getPhoto().get(2))
									.placeholder(R.drawable.base_load_default_list_banner)
									.error(R.drawable.base_load_default_list_banner)
									.fitCenter()
									.into(img3);
						} else {
							img3.setVisibility(View.INVISIBLE);
						}

					}
					AdsFixTextBinder.bindFixText(
							convertView,
							item.getInvestor(),
							item.getComm_nums(),
							item.getPhoto().size()
					);
					holder.title.setText(item.getTitle());

				}
			}else if(listtype.equals("5096")) {
				holder = new HouseViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_ads_small_thumbnail, parent, false);
				holder.updateDate = (TextView) convertView.findViewById(R.id.ads_date);
				holder.image = (ImageView) convertView.findViewById(R.id.imageAds);
				holder.title = (TextView) convertView.findViewById(R.id.ads_title);
				// The small ad loads the first photo only when one exists; AdsSourceHelper is then
				// given the date view along with the investor and comment count.
				if (item.getPhoto().size() > 0) {
					GlideHelper.with(context)
							.load(item.getPhoto().get(0))
							.placeholder(R.drawable.base_load_default_img)
							.error(R.drawable.base_load_default_img)
							.centerCrop()
							.into(holder.image);
				}

				AdsSourceHelper.bindSourceAndComments(
						convertView,
						holder.updateDate,
						item.getInvestor(),
						item.getComm_nums()
				);

				holder.title.setText(item.getTitle());
			}else if(listtype.equals("5098") || convertView == null) {
				//广告占位符
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_rl_googlead, parent, false);
				convertView.setVisibility(View.GONE);
			}
		}catch(Exception e){
			// Any exception during binding is logged, and the view built so far, possibly partly
			// bound, is still returned. An unmatched showtype returns the convertView passed in,
			// or a hidden placeholder row when none was passed.
			DebugLog.logWarning(TAG,"异常 getView e",e.getMessage());
		}
		return convertView;
	}

	/**
	 * Only the fields a row kind uses are filled; ad rows leave most of them null.
	 */
	public static class HouseViewHolder {
		public ImageView image;
		public TextView title;
		public TextView onTop;
		public TextView updateDate;
		public TextView tradePrice;
		public TextView houseType;
		public TextView tradeSource;
		public TextView perWeek;
		public TextView distance;
		public TextView trainStation;
		public LinearLayout sheshiLayout;
	}
}
