/*
 * A two-pane picker whose left list shows caller-supplied group labels and whose right list shows
 * the beans of the chosen group. setData stores the labels and the parallel list of bean groups
 * and calls initView, which fills the left list; clicking a left entry reveals the right list and
 * loads that group's bean values as labels. Clicking a right entry reports the group index, the
 * bean's key and its value text to the OnSelectListener. Nothing is pre-selected, so the right
 * list has no content until a left click.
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
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewRightTwo2 extends RelativeLayout implements VisibilityToggle {
    private final static String TAG = "ViewRightTwo2";

    private String[] items = {"是", "否"};
    /**
     * Index i holds the beans behind left label i, so it needs at least as many groups as items
     * has labels.
     */
    private List<List<VidJsonBean>> groupedItems;

    private ListView leftListView;
    private ListView rightListView;

    private OnSelectListener selectListener;

    private Context context;
    private String showText = "item1";
    private ChooseItemAdapter leftAdapter;
    private ChooseItemAdapter rightAdapter;
    /**
     * Set before the right adapter is attached, so the right click handler reads it to find the
     * group being clicked.
     */
    private int selectedIndex = -1;
    private Map<String, List<String>> subItemsByKey = new HashMap<>();
    private Map<String, List<String>> valuesByKey = new HashMap<>();
    private List<String> keys = new ArrayList<>();
    private String lastSelected;


    public ViewRightTwo2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    public ViewRightTwo2(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public ViewRightTwo2(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds the right list from the getValue text of each bean in group index, in order, so list
     * position p maps to bean p and the click handler looks up the key by that same position. An
     * index with no group throws, is logged, and leaves the previous right list in place.
     */
    private void loadRightItems(int index) {
        try {
            selectedIndex = index;
            final ArrayList<String > values = new ArrayList<>();

            for (int i = 0; i < groupedItems.get(index).size(); i++) {
                values.add(groupedItems.get(index).get(i).getValue());
            }

            rightAdapter = new ChooseItemAdapter(context, values, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
            rightAdapter.setTextSize(14.0F);
            rightListView.setAdapter(rightAdapter);
            rightAdapter.setOnChooseItemListener(new ChooseItemAdapter.OnChooseItemListener() {
                @Override
                public void onChooseItem(View view, int position) {
                    try {
                        if (selectListener != null) {
                            String cateId = groupedItems.get(selectedIndex).get(position).getKey();
                            showText = values.get(position);
                            selectListener.onSelect(selectedIndex, cateId, showText);
                        }
                    } catch (Exception e) {
                        DebugLog.logWarning(TAG, "onItemClick e", e.getMessage());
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

            leftAdapter = new ChooseItemAdapter(context, items, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
            leftAdapter.setTextSize(14.0F);
            leftListView.setAdapter(leftAdapter);

            final ArrayList<String> values = new ArrayList<>();

            // groupedItems must hold at least one group: this loop runs before the left click
            // handler is set, so an empty or null list throws here, is logged, and leaves the left
            // list without a handler.
            for (int i = 0; i < groupedItems.get(0).size(); i++) {
                values.add(groupedItems.get(0).get(i).getValue());
            }

            leftAdapter.setOnChooseItemListener(new ChooseItemAdapter.OnChooseItemListener() {
                @Override
                public void onChooseItem(View view, int position) {
                    rightListView.setVisibility(VISIBLE);
                    loadRightItems(position);
                }
            });
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "init e", e.getMessage());
        }
    }

    private void clearState() {
    }

    public String[] getItems() {
        return items;
    }

    public List<List<VidJsonBean>> getItemsVaule() {
        return groupedItems;
    }

    public String getShowText() {
        return showText;
    }

    /**
     * Both are kept as given; initView inflates the layout into this view on the first call only.
     */
    public void setData(String[] data, List<List<VidJsonBean>> groupedItems) {
        this.items = data;
        this.groupedItems = groupedItems;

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
        public void onSelect(int position, String key, String text);
    }

}
