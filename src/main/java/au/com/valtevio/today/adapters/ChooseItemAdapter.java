/*
 * Shows a list of strings as selectable text rows, one choose_item TextView per entry, taken from
 * either a List or an array given to the constructor. The selection is kept as both a position and
 * a value. getView highlights every row whose text equals the stored value, so repeated strings
 * are all highlighted. A tap reads the row position from the view's tag, selects it, refreshes the
 * list and then calls the optional OnChooseItemListener.
 */
package au.com.valtevio.today.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;

import java.util.List;

public class ChooseItemAdapter extends ArrayAdapter<String> {
	private Context context;
	private String[] itemArray;
	private List<String> items;
	private Drawable selectedBackground;
	private int selectedPosition = -1; // 当前被选中的位置
	private OnChooseItemListener listener;
	/**
	 * Compared with each row's full text in getView; the empty string stands for no selection
	 * unless an entry is itself empty.
	 */
	private String selectedValue = "";
	private int normalBackgroundRes;
	/**
	 * Starts at 0 and is applied as sp to every row, so rows get size 0 until setTextSize is
	 * called.
	 */
	private float textSize;
	private View.OnClickListener clickListener; // 点击侦听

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
	public ChooseItemAdapter(Context context, List<String> items, int selectedBackgroundRes, int normalBackgroundRes) {
		super(context, R.string.no_data, items);
		this.context = context;
		// Each constructor sets only one of items and itemArray and leaves the other null; the
		// methods below test which one is present.
		this.items = items;
		this.selectedBackground = context.getResources().getDrawable(selectedBackgroundRes);
		this.normalBackgroundRes = normalBackgroundRes;

		initClickListener();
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
	public ChooseItemAdapter(Context context, String[] items, int selectedBackgroundRes, int normalBackgroundRes) {
		super(context, R.string.no_data, items);
		this.context = context;
		this.itemArray = items;
		this.selectedBackground = context.getResources().getDrawable(selectedBackgroundRes);
		this.normalBackgroundRes = normalBackgroundRes;

		initClickListener();
	}

	/**
	 * 当前被选中项的位置
	 * 
	 * @return 被选中项的位置，默认-1
	 */
	public int getSelectedPosition() {
		// Returns the stored position only if it is below the length of whichever source is
		// present, else -1; a negative position passes through unchanged.
		if (itemArray != null)
			if (selectedPosition < itemArray.length)
				return selectedPosition;
			else
				return -1;
		if (items != null)
			if (selectedPosition < items.size())
				return selectedPosition;
			else
				return -1;
		return -1;
	}
	
	/**
	 * Does not refresh the list; an out-of-range position still updates selectedPosition but keeps
	 * the old selectedValue.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		if (items != null) {
			if (selectedPosition >= 0 && selectedPosition < items.size()) {
				selectedValue = items.get(selectedPosition);
			}
		} else if (itemArray != null) {
			if (selectedPosition >= 0 && selectedPosition < itemArray.length) {
				selectedValue = itemArray[selectedPosition];
			}
		}
	}

	public void setOnChooseItemListener(OnChooseItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Out-of-range positions are ignored entirely; in range, position and value both change and
	 * the list is redrawn so the highlight moves.
	 */
	public void selectPosition(int position) {
		if (items != null) {
			if (position < items.size()) {
				selectedPosition = position;
				selectedValue = items.get(position);
				notifyDataSetChanged();
			}
		} else if (itemArray != null) {
			if (position < itemArray.length) {
				selectedPosition = position;
				selectedValue = itemArray[position];
				notifyDataSetChanged();
			}
		}
	}

	public void setTextSize(float size) {
		this.textSize = size;
	}

	private void initClickListener() {
		this.clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag is the Integer position set in getView.
				selectedPosition = (Integer) view.getTag();
				selectPosition(selectedPosition);
				if (listener != null) {
					listener.onChooseItem(view, selectedPosition);
				}
			}
		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			tv = (TextView) LayoutInflater.from(context).inflate(R.layout.choose_item, parent, false);
		} else {
			tv = (TextView) convertView;
		}
		// Set on every call because recycled rows change position, and the click listener reads
		// it.
		tv.setTag(position);
		String value = "";
		if (items != null) {
			if (position < items.size()) {
				value = items.get(position);
			}
		} else if (itemArray != null) {
			if (position < itemArray.length) {
				value = itemArray[position];
			}
		}
		// A value containing the 不限 label is shown as just that label, but the highlight check
		// below still compares the full value.
		if (value.contains("不限")) {
			tv.setText("不限");
		} else {
			tv.setText(value);
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		if (selectedValue != null && selectedValue.equals(value)) {
			tv.setBackgroundDrawable(selectedBackground);
		} else {
			tv.setBackgroundDrawable(context.getResources().getDrawable(normalBackgroundRes));
		}
		// 0x14 is 20 pixels of left padding, set after the background because a drawable
		// background can replace the view's padding.
		tv.setPadding(0x14, 0, 0, 0);
		tv.setOnClickListener(clickListener);
		return tv;
	}

	/**
	 * 定义选项卡点击侦听接口
	 *
	 */
	public interface OnChooseItemListener {
		public void onChooseItem(View view, int position);
	}

	/**
	 * No notifyDataSetChanged here, so highlights stay until the list is next redrawn.
	 */
	public void clearSelection() {
		selectedPosition = -1;
		selectedValue = "";
	}
}
