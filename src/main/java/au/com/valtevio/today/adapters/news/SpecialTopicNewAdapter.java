/*
 * Shows SpecialTopicNewBean news items in the item_list_news layout, inflating a new row every
 * time and hiding the headline and date. appendItems adds further items to the end and redraws.
 * Each row opens its news through NewsUtils.openNewsWithTab when tapped.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.SpecialTopicNewBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.NewsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题适配器
 */

public class SpecialTopicNewAdapter extends BaseAdapter {
	private static final String LOG_TAG = "SpecialTopicAdapter";
	private List<SpecialTopicNewBean> newsItems = new ArrayList<>();
	private Context context;

	public SpecialTopicNewAdapter(Context context, List<SpecialTopicNewBean> newsItems) {
		this.context = context;
		this.newsItems = newsItems;
	}

	/**
	 * Creates the list when it is null before appending. The passed items must be non-null for
	 * addAll.
	 */
	public void appendItems(List<SpecialTopicNewBean> items) {
		if ( this.newsItems == null ) {
			this.newsItems = new ArrayList<>();
		}

		this.newsItems.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsItems.size();
	}

	@Override
	public Object getItem(int position) {
		return newsItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final SpecialTopicNewBean item = newsItems.get(position);
		// The incoming view is overwritten by a fresh inflation, so no row view is reused.
		view = LayoutInflater.from(context).inflate(R.layout.item_list_news, parent, false);
		View headline = view.findViewById(R.id.news_item_headline);
		headline.setVisibility(View.GONE);

		ImageView photo = (ImageView) view.findViewById(R.id.news_item_image);
		GlideHelper.with(context).load(item.getPic()).placeholder(R.drawable.base_load_default_img)
				.error(R.drawable.base_load_default_img).centerCrop().into(photo);
		TextView titleTextView = (TextView) view.findViewById(R.id.news_item_title);
		titleTextView.setText(item.getTitle());

		TextView dateTextView = (TextView) view.findViewById(R.id.news_item_date);
		dateTextView.setVisibility(View.GONE);

		TextView sourceTextView = (TextView) view.findViewById(R.id.news_item_source);
		sourceTextView.setText(item.getSource_name());

		TextView pageViewsTextView = (TextView) view.findViewById(R.id.news_pageviews);
		// A comm_nums that parses to a positive number, such as "7", shows "7 评论". Anything that
		// throws leaves 0 and hides the count.
		Integer pageViews = 0;
		try {
			pageViews = Integer.parseInt(item.getComm_nums());
			pageViewsTextView.setText(pageViews + " 评论");
		} catch (Exception e) {

		}
		pageViewsTextView.setVisibility(pageViews > 0 ? View.VISIBLE : View.GONE);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The empty-string concatenation turns doctype into the String this call receives.
				NewsUtils.openNewsWithTab(context, item.get_id(), "0", "专题", "" + item.getDoctype(), "专题列表");
			}
		});

		return view;
	}
}
