/*
 * A two-column picker: the left list holds group labels, and the right list shows the entries of
 * the chosen group. init inflates the layout and generates sample data of 10 groups with 15
 * entries each, then binds one ChooseItemAdapter to each list. A left click swaps the contents of
 * rightItems and refreshes the right adapter; a right click stores selectedText and forwards it to
 * OnSelectListener. setSelectedValue restores a selection by matching text, and getShowText
 * returns the current text.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.ChooseItemAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class ViewMiddle extends LinearLayout implements VisibilityToggle {
    private ListView leftList;
    private ListView rightList;
    private OnSelectListener selectListener;
    private ArrayList<String> leftItems = new ArrayList<>();
    /**
     * rightItems is the list handed to rightAdapter. It is only changed in place with clear and
     * addAll, followed by notifyDataSetChanged, never reassigned.
     */
    private LinkedList<String> rightItems = new LinkedList<>();
    /**
     * Keys are left indices 0–9. The bounds checks compare a position against size(), which
     * matches the key range only because the keys are contiguous from 0.
     */
    private SparseArray<LinkedList<String>> rightItemsByLeft = new SparseArray<>();
    private ChooseItemAdapter leftAdapter;
    private ChooseItemAdapter rightAdapter;
    private int leftSelected = 0;
    private int rightSelected = 0;
    private String selectedText = "不限";

    public ViewMiddle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewMiddle(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_region, this, true);
        leftList = (ListView) findViewById(R.id.listView);
        rightList = (ListView) findViewById(R.id.listView2);
        // The generated labels follow the pattern i+"行" and i+"行"+j+"列"; for example, i=2 and j=3
        // gives "2行3列".
        for (int i = 0; i < 10; i++) {
            leftItems.add(i + "行");
            LinkedList<String> list = new LinkedList<>();
            for (int j = 0; j < 15; j++) {
                list.add(i + "行" + j + "列");
            }
            rightItemsByLeft.put(i, list);
        }

        // 左
        leftAdapter = new ChooseItemAdapter(context, leftItems, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
        leftAdapter.setTextSize(17f);
        leftAdapter.setSelectedPosition(leftSelected);
        leftList.setAdapter(leftAdapter);
        leftAdapter.setOnChooseItemListener(new ChooseItemAdapter.OnChooseItemListener() {

            @Override
            public void onChooseItem(View view, int position) {
                // A position with no group is ignored, so the right list keeps its current
                // contents. rightAdapter is assigned later in init, but this listener only runs on
                // a click after init has finished.
                if (position < rightItemsByLeft.size()) {
                    rightItems.clear();
                    rightItems.addAll(rightItemsByLeft.get(position));
                    rightAdapter.notifyDataSetChanged();
                }

            }
        });

        if (leftSelected < rightItemsByLeft.size()) {
            rightItems.addAll(rightItemsByLeft.get(leftSelected));
        }
        // 右
        rightAdapter = new ChooseItemAdapter(context, rightItems, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
        rightAdapter.setTextSize(15f);
        rightAdapter.setSelectedPosition(rightSelected);
        rightList.setAdapter(rightAdapter);
        rightAdapter.setOnChooseItemListener(new ChooseItemAdapter.OnChooseItemListener() {

            @Override
            public void onChooseItem(View view, int position) {
                // position indexes rightItems, which holds the entries of the last group clicked
                // or restored on the left.
                selectedText = rightItems.get(position);
                if (selectListener != null) {
                    selectListener.onSelect(selectedText);
                }

            }
        });
        if (rightSelected < rightItems.size()) {
            selectedText = rightItems.get(rightSelected);
        }
        // The "不限" marker is stripped from the text that getShowText returns; the same stripping
        // is applied when matching in setSelectedValue.
        if (selectedText.contains("不限")) {
            selectedText = selectedText.replace("不限", "");
        }
        scrollToSelection();
    }

    public String getShowText() {
        return selectedText;
    }

    public void scrollToSelection() {
        leftList.setSelection(leftSelected);
        rightList.setSelection(rightSelected);
    }

    /**
     * Both arguments must be non-null. region must equal a left label exactly, while plate is
     * trimmed and compared with each right entry after removing "不限". If region matches nothing,
     * the plate is searched in whatever rightItems already holds. selectedText is not changed
     * here.
     */
    public void setSelectedValue(String region, String plate) {
        if ((region == null) || (plate == null)) {
            return;
        }
        for (int i = 0; i < leftItems.size(); i++) {
            if (leftItems.get(i).equals(region)) {
                leftAdapter.selectPosition(i);
                rightItems.clear();
                if (i < rightItemsByLeft.size())
                    rightItems.addAll(rightItemsByLeft.get(i));
                rightAdapter.notifyDataSetChanged();
                leftSelected = i;
                break;
            }
        }
        for (int j = 0; j < rightItems.size(); j++) {
            String entry = rightItems.get(j).replace("不限", "");
            if (entry.equals(plate.trim())) {
                rightAdapter.selectPosition(j);
                rightSelected = j;
                break;
            }
        }
        scrollToSelection();
    }

    public static interface OnSelectListener {
        public void onSelect(String showText);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
    }

    /**
     * show and hide from VisibilityToggle are no-ops here.
     */
    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

}
