/*
 * A two-pane picker: the left list shows a catch-all entry followed by one group key per leading
 * character of the sorted labels, and the right list shows the labels of the chosen group. setData
 * sorts the labels and pairs each with its value, then initView builds the groups, fills the left
 * list, pre-selects the first real group and wires the click handlers. Choosing a right-hand
 * label, or the left-hand catch-all entry, reports the matching value and label to the
 * OnSelectListener and keeps the label as the show text.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.ChooseItemAdapter;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewRightTwo extends RelativeLayout implements VisibilityToggle {
    private final static String TAG = "ViewRightTwo";

    /**
     * Parallel to itemValues: index i here is the label shown and index i there is the value
     * reported for it.
     */
    private String[] items = {"是", "否"};
    private String[] itemValues = {"1", "0"};

    private ListView leftListView;
    private ListView rightListView;

    private OnSelectListener selectListener;

    private Context context;
    /**
     * Last label reported to the listener; getShowText returns this initial text until a selection
     * is made while a listener is set.
     */
    private String showText = "item1";
    private ChooseItemAdapter leftAdapter;
    private ChooseItemAdapter rightAdapter;
    /**
     * Index into keys of the group loaded in the right list, or 0 after the catch-all entry is
     * chosen; -1 until initView loads a group.
     */
    private int selectedIndex = -1;
    /**
     * The catch-all key maps to a null label list here and to a one-element list in valuesByKey.
     */
    private Map<String, List<String>> subItemsByKey = new HashMap<>();
    private Map<String, List<String>> valuesByKey = new HashMap<>();
    private List<String> keys = new ArrayList<>();
    private String lastSelected;


    public ViewRightTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    public ViewRightTwo(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public ViewRightTwo(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Fills the right list with the labels of group index and reports the value at the same
     * position in that group's value list. The handler captures this group's lists, so it reports
     * from them until the next call replaces the adapter. A failure, such as a null label list, is
     * logged and the previous right adapter stays.
     */
    private void loadRightItems(int index) {
        try {
            selectedIndex = index;
            final List<String> subItems = subItemsByKey.get(keys.get(index));
            final List<String> values = valuesByKey.get(keys.get(index));
            rightAdapter = new ChooseItemAdapter(context, subItems.toArray(new String[subItems.size()]), R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
            rightAdapter.setTextSize(14.0F);
            rightListView.setAdapter(rightAdapter);
            rightAdapter.setOnChooseItemListener(new ChooseItemAdapter.OnChooseItemListener() {
                @Override
                public void onChooseItem(View view, int position) {
                    // Without a listener a click changes nothing, not even showText.
                    if (selectListener != null) {
                        showText = subItems.get(position);
                        String value = values.get(position);
                        selectListener.onSelect(value, showText);
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "createRightAdapter e", e.getMessage());
        }
    }

    private void initView() {
        try {
            if (leftListView == null) {
                LayoutInflater.from(context).inflate(R.layout.view_distance2, this, true);
            }
            leftListView = (ListView) findViewById(R.id.left_listView);
            rightListView = (ListView) findViewById(R.id.right_listView);

            buildGroups();
            leftAdapter = new ChooseItemAdapter(context, keys.toArray(new String[keys.size()]), R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
            leftAdapter.setTextSize(14.0F);
            leftListView.setAdapter(leftAdapter);

            // With a real group present, index 1 is pre-selected so the right list has content at
            // start; with no keys the method returns before any click handler is attached.
            if (keys.size() > 1) {
                leftAdapter.selectPosition(1);
                loadRightItems(1);
            } else if (keys.size() == 1) {
                leftAdapter.selectPosition(0);
                loadRightItems(0);
            } else {
                return;
            }

            leftAdapter.setOnChooseItemListener(new ChooseItemAdapter.OnChooseItemListener() {
                @Override
                public void onChooseItem(View view, int position) {
                    // Position 0 is the catch-all entry: the right list is hidden and cleared and
                    // the catch-all value and label are reported at once. Clicking the group
                    // already loaded does nothing.
                    if (position > 0) {
                        if (selectedIndex != position) {
                            rightListView.setVisibility(VISIBLE);
                            loadRightItems(position);
                        }
                    } else {
                        selectedIndex = position;
                        if (rightAdapter != null) {
                            rightAdapter.clearSelection();
                        }
                        rightListView.setVisibility(INVISIBLE);
                        if (selectListener != null) {
                            showText = items[0];
                            selectListener.onSelect(itemValues[0], items[0]);
                        }
                    }
                }
            });
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "init e", e.getMessage());
        }
    }

    /**
     * Groups items by first character, relying on sortItems having put equal first characters
     * together. Example: items [不限, Apple, Avocado, Banana] with values [all, 1, 2, 3] give keys
     * [不限, A, B], A to [Apple, Avocado] and [1, 2], B to [Banana] and [3]. Characters compare
     * exactly, so 'a' and 'A' form separate groups.
     */
    private void buildGroups() {
        keys.clear();
        subItemsByKey.clear();
        valuesByKey.clear();
        if (items.length <= 0 || itemValues.length <= 0) return;
        String key = items[0];
        subItemsByKey.put(key, null);
        List<String> values = new ArrayList<>();
        values.add(itemValues[0]);
        valuesByKey.put(items[0], values);

        keys.add(items[0]);

        List<String> sub = new ArrayList<>();
        values = new ArrayList<>();

        String lastLetter = "";
        for (int i = 1; i < items.length; i++) {
            if (items[i].charAt(0) != items[i - 1].charAt(0)) {//新的
                // A group is stored only once the next one starts; the empty lastLetter check
                // skips storing before the first real group exists.
                if (!BaseUtils.isEmptyOrNull(lastLetter)) {
                    subItemsByKey.put(lastLetter, sub);
                    valuesByKey.put(lastLetter, values);
                }
                lastLetter = items[i].charAt(0) + "";
                keys.add(lastLetter);

                sub = new ArrayList<>();
                sub.add(items[i]);

                values = new ArrayList<>();
                values.add(itemValues[i]);
            } else {
                sub.add(items[i]);
                values.add(itemValues[i]);
            }
        }

        // Stores the final group, which no later group change would have stored.
        if (!BaseUtils.isEmptyOrNull(lastLetter)) {
            subItemsByKey.put(lastLetter, sub);
            valuesByKey.put(lastLetter, values);
        }

    }

    /**
     * Sorts every label but the first in natural String order, puts the "不限" label in front, and
     * rebuilds itemValues in that order with "all" first. Each value comes from the first old
     * label equal ignoring case, so labels differing only in case share one value. If this throws,
     * for example when itemValues is shorter than items, both arrays stay as passed in, unsorted.
     */
    private void sortItems() {
        try {
            if (items == null) return;
            List<String> names = new ArrayList<>();
            for (int i = 1; i < items.length; i++) {
                names.add(items[i]);
            }

            Collections.sort(names);
            names.add(0, "不限");
            List<String> values = new ArrayList<>();

            for (int i = 1; i < names.size(); i++) {
                for (int j = 1; j < items.length; j++) {
                    if (items[j].equalsIgnoreCase(names.get(i))) {
                        values.add(itemValues[j]);
                        break;
                    }
                }
            }

            values.add(0, "all");

            items = names.toArray(new String[names.size()]);
            itemValues = values.toArray(new String[values.size()]);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "sortKey e", e.getMessage());
        }
    }

    public String[] getItems() {
        return items;
    }

    public String[] getItemsVaule() {
        return itemValues;
    }

    public String getShowText() {
        return showText;
    }

    /**
     * data[0] and values[0] are discarded by sortItems, which puts its own catch-all label and
     * value there.
     */
    public void setData(String[] data, String[] values) {
        this.items = data;
        itemValues = values;
        sortItems();
        initView();
    }

    /**
     * Skips sorting, so the values must already line up with the current items order.
     */
    public void setItemsValue(String[] values) {

        itemValues = values;

        initView();
    }


    @Override
    public void show() {

    }

    @Override
    public void hide() {
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void onSelect(String value, String text);
    }

}
