/*
 * Backs one level of a two-level cascading menu: one instance serves the first level and another
 * the second, each showing MenuItem names as TextView rows. A tap stores the row's position and
 * name in a PositionBean, and on the first level also records the item's machine name and position
 * in static fields. A second-level selection is then saved in the static positionBeanMap under
 * that machine name, so each first-level item keeps its own second-level choice. These statics are
 * shared by all instances, and building a first-level adapter resets them. Rows are highlighted by
 * matching their name to the selected name.
 */
package au.com.valtevio.today.adapters.cascadingmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.cascadingmenu.MenuItem;
import au.com.valtevio.today.beans.cascadingmenu.PositionBean;

import java.util.HashMap;
import java.util.List;

public class CascadingMenuAdapter extends BaseAdapter {
	private Context context;
	private List<MenuItem> items;

	private Drawable selectedBackground;
	// 缓存每一个一级菜单下被选中的二级菜单位置，<MachineName, PositionBean>
	public static HashMap<String, PositionBean> positionBeanMap = new HashMap<>();
	public static final String DEFAULT_SELECTION_LABEL = "没有选中"; // 默认的未选中的标识字符串

	/**
	 * Most setters replace this with a fresh PositionBean; the click handler also starts from a
	 * fresh one before setting the position.
	 */
	private PositionBean selectedPositionBean = new PositionBean(); // 当前被选中的位置
	private OnMenuItemClickListener listener;
	private int normalBackgroundRes;
	private float textSize;
	private View.OnClickListener clickListener; // 点击侦听
	public static final int LEVEL_FIRST = 0; // 一级菜单
	public static final int LEVEL_SECOND = 1; // 二级菜单
	public static final String TAG = "MenuItemAdapter";

	/**
	 * Set once by the constructor; decides whether selections update the static first-level fields
	 * or write into positionBeanMap.
	 */
	int level = LEVEL_FIRST;

	private static int selectedFirstLevelPosition = -1; // 带有二级菜单的一级菜单项中，用户最后操作的一个一级菜单项的位置
	// 当前带有用户操作的二级菜单的一级菜单项的名字
	private static String selectedFirstLevelName = "没有选中";

	public static int getSelectedFirstLevelPosition() {
		return selectedFirstLevelPosition;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Activity
	 * @param items
	 *            列表数据
	 * @param selectedBackgroundRes
	 *            被选中项背景资源ID
	 */
	public CascadingMenuAdapter(Context context, List<MenuItem> items, int selectedBackgroundRes, int normalBackgroundRes, int level) {

		this.context = context;
		this.items = items;
		this.selectedBackground = context.getResources().getDrawable(selectedBackgroundRes);
		this.normalBackgroundRes = normalBackgroundRes;
		this.level = level;
		// Only a first-level adapter resets the shared state, so building one after its
		// second-level partner wipes the saved second-level choices.
		if (level == LEVEL_FIRST) {
			selectedFirstLevelName = DEFAULT_SELECTION_LABEL;
			selectedFirstLevelPosition = -1;

			positionBeanMap.clear();
		}

		initClickListener();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void resetPosition(int position) {
	}

	@Override
	public Object getItem(int position) {
		// Throws for an out-of-range position; getView guards its own lookup instead.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setTextSize(float size) {
		this.textSize = size;
	}

	private void initClickListener() {
		this.clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The position comes from the Integer tag set in getView.
				selectedPositionBean = new PositionBean();
				selectedPositionBean.setPosition((int) view.getTag());
				if (level == LEVEL_FIRST) {
					// This machine name becomes the key the second-level adapter uses when it
					// writes into positionBeanMap.
					selectedFirstLevelName = items.get(selectedPositionBean.getPosition()).getMachineName();
					selectedFirstLevelPosition = selectedPositionBean.getPosition();
				}

				new StringBuilder().append(">>>>>>>>>>>>> ").append("onClick()  selectedPos=").append(selectedPositionBean.getPosition()).append(", level=").append(level).append(",currentFirstLevelMachineName=").append(selectedFirstLevelName);

				// The first-level position is static, so a second-level click passes the one last
				// set by the first level: a first-level tap at 2 then a second-level tap at 4
				// stores a bean with position 4 and first-level position 2 under the machine name
				// of item 2.
				setSelectedPosition(selectedPositionBean.getPosition(), selectedFirstLevelPosition);
				if (listener != null) {
					listener.onMenuItemClick(view, selectedPositionBean.getPosition());
				}
			}
		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			tv = (TextView) LayoutInflater.from(context).inflate(R.layout.cascadingmenu_choose_item, parent, false);
		} else {
			tv = (TextView) convertView;
		}
		tv.setTag(position);
		String value = "";
		// A position past the end shows an empty row instead of throwing.
		if (items != null && position < items.size()) {
			value = items.get(position).getName();
		}
		tv.setText(value);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// Matching is by name, not position, so repeated names on one level are all highlighted.
		if (selectedPositionBean.getName() != null && selectedPositionBean.getName().equals(value)) {
			// 声明一级菜单被选中的时候才有背景色
			if (level == LEVEL_FIRST)
				tv.setBackgroundDrawable(selectedBackground);

			// Selected text colour follows AppSettings.currentThemeId: 2114 gives melbourne_color,
			// 2113 gives sydney_color and any other id gives queensland_color.
			int themeId = AppSettings.currentThemeId;
			if (themeId == 2114) {
				tv.setTextColor(context.getResources().getColor(R.color.melbourne_color));
			} else if (themeId == 2113) {
				tv.setTextColor(context.getResources().getColor(R.color.sydney_color));
			} else {
				tv.setTextColor(context.getResources().getColor(R.color.queensland_color));
			}
		} else {
			// Text colour and background are reset because a recycled view may still carry a
			// highlight.
			tv.setTextColor(context.getResources().getColor(R.color.black));

			tv.setBackgroundDrawable(context.getResources().getDrawable(normalBackgroundRes));
		}
		tv.setPadding(0x14, 0, 0, 0);
		tv.setOnClickListener(clickListener);
		return tv;
	}

	/**
	 * 当前被选中项的位置
	 * 
	 * @return 被选中项的位置，默认-1
	 */
	public int getSelectedPosition() {
		// A negative position is returned as is; only positions at or past the end become -1.
		if (items != null)
			if (selectedPositionBean.getPosition() < items.size())
				return selectedPositionBean.getPosition();
			else
				return -1;
		return -1;
	}

	public void setListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置一级菜单选中位置，不刷新列表
	 * 
	 * @param pos
	 * @param machineName
	 */
	public void setFirstLevelSelection(int pos, String machineName) {
		new StringBuilder().append(">>>>>>>>>>>>> ").append("setSelectedFirstLevelPositionNoNotify()  pos=").append(pos).append(", machineName=").append(machineName);

		// Also overwrites the static first-level name and position, so a second-level adapter's
		// next selection is saved under machineName.
		selectedPositionBean = new PositionBean();
		selectedPositionBean.setPosition(pos);
		selectedFirstLevelPosition = pos;
		selectedFirstLevelName = machineName;
		// An out-of-range pos leaves the name null, so no row matches and nothing is highlighted.
		if (items != null && pos >= 0 && pos < items.size()) {
			selectedPositionBean.setName(items.get(pos).getName());
		}

	}

	/**
	 * 设置选中位置，同时刷新本级菜单。
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position, int firstLevelPos) {
		selectedPositionBean = new PositionBean();
		selectedPositionBean.setPosition(position);
		// Out of range, only the position is stored: the name stays null, the map is untouched and
		// the list still refreshes.
		if (items != null && position >= 0 && position < items.size()) {

			new StringBuilder().append(">>>>>>>>>>>>> ").append("setSelectedPosition()  selectedPos=").append(selectedPositionBean.getPosition()).append(", mListData.size()=").append(items.size()).append(", level=").append(level).append(",currentFirstLevelMachineName=").append(selectedFirstLevelName);

			selectedPositionBean.setName(items.get(position).getName());
			// Only second-level selections are cached, keyed by whichever first-level machine name
			// is current.
			if (level == LEVEL_SECOND) {
				selectedPositionBean.setFirstLevelPostion(firstLevelPos);
				positionBeanMap.put(selectedFirstLevelName, selectedPositionBean);

				new StringBuilder().append("============ ").append("setSelectedPosition()  POSITION_BEAN_MAP size=").append(positionBeanMap.size()).append(", currentFirstLevelMachineName=").append(selectedFirstLevelName);

			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置选中位置，不刷新本级菜单。
	 * 
	 * @param position
	 */
	public void setSelectedPositionNoNotify(int position, int firstLevelPos) {
		new StringBuilder().append(">>>>>>>>>>>>> ").append("setSelectedPositionNoNotify()  pos=").append(position).append(", firstLevelPos=").append(firstLevelPos);

		// Unlike setSelectedPosition, this always records firstLevelPos and never writes
		// positionBeanMap or refreshes the list.
		selectedPositionBean = new PositionBean();
		selectedPositionBean.setPosition(position);
		selectedPositionBean.setFirstLevelPostion(firstLevelPos);
		if (items != null && position >= 0 && position < items.size()) {
			selectedPositionBean.setName(items.get(position).getName());
		}

	}

	/**
	 * 定义选项卡点击侦听接口
	 *
	 */
	public interface OnMenuItemClickListener {
		public void onMenuItemClick(View view, int position);
	}
}
