/*
 * A one-list filter panel for ExpandTabView: setData fills it with labels and their parallel
 * values, and choosing a row reports that value and label to the OnSelectListener and keeps the
 * row highlighted.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.ChooseItemAdapter;

public class ViewRight extends RelativeLayout implements VisibilityToggle {
    private final ListView listView;
    private String[] items = new String[0];
    private String[] itemValues = new String[0];
    private ChooseItemAdapter adapter;
    private OnSelectListener selectListener;

    public interface OnSelectListener {
        void onSelect(String value, String showText);
    }

    public ViewRight(Context context) {
        this(context, null);
    }

    public ViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setDivider(null);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** labels[i] is shown for values[i]; both arrays must have the same length. */
    public void setData(String[] labels, String[] values) {
        this.items = labels;
        this.itemValues = values;
        adapter = new ChooseItemAdapter(getContext(), labels, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
        adapter.setTextSize(14.0F);
        adapter.setOnChooseItemListener(new ChooseItemAdapter.OnChooseItemListener() {
            @Override
            public void onChooseItem(View view, int position) {
                if (selectListener != null) {
                    selectListener.onSelect(itemValues[position], items[position]);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    public String[] getItems() {
        return items;
    }

    public String[] getItemsVaule() {
        return itemValues;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }
}
