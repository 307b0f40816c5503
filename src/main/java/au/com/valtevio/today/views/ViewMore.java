/*
 * A scrollable filter panel with several groups. setData stores three parallel lists (label texts,
 * label values, group titles), inflates the view_more layout and builds one single-choice label
 * group per entry. selectedValues keeps one slot per group, holding the chosen value or "all". OK
 * passes that list to OnConfirmListener and closes the popup through the ExpandTabView kept as
 * this view's tag; reset refills every slot with "all" and rebuilds the labels. setData must run
 * first, since the layout and buttons only exist after it.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.ChooseItemAdapter;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.autolable.AutoLabelUI;
import au.com.valtevio.today.views.autolable.Label;

import java.util.ArrayList;
import java.util.List;

public class ViewMore extends ScrollView implements VisibilityToggle {
    private static final String TAG = "ViewRight";
    private OnConfirmListener onConfirmListener;
    /**
     * values.get(i)[j] is the value for the label items.get(i)[j], and titles.get(i) names group
     * i; all three lists must line up by index.
     */
    private List<String[]> items = new ArrayList<>();
    private List<String[]> values = new ArrayList<>();
    private List<String> selectedValues = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ListView listView;
    private ChooseItemAdapter adapter;
    private Context context;
    private String title;

    public ViewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ViewMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ViewMore(Context context) {
        super(context);
        this.context = context;
    }

    // 更新标签
    private void rebuildLabels() {
        // Any exception, such as from mismatched list lengths, is only logged and stops building
        // the remaining groups.
        try {
            LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);
            ll_container.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_more_item, ll_container, false);
                ll_container.addView(view);
                ((TextView) view.findViewById(R.id.tvtitle)).setText(titles.get(i));
                final String[] items_check = items.get(i);
                final String[] values_check = values.get(i);
                final AutoLabelUI labelGroup = (AutoLabelUI) view.findViewById(R.id.hot_group);
                labelGroup.clearLabels();
                for (int j = 0; j < items_check.length; j++) {
                    labelGroup.addLabel(items_check[j], j);
                }
                // position names this group's slot in selectedValues. Inside the listener, the
                // loop variable i shadows the outer one, and labelIndex is the clicked label's
                // index.
                final int position = i;
                labelGroup.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
                    @Override
                    public void onLabelClick(final Label label, int labelIndex) {
                        // All sibling labels are reset to unselected, so at most one label per
                        // group stays selected; the clicked label then toggles.
                        for (int i = 0; i < labelGroup.getChildCount(); i++) {
                            if (i != labelIndex) {
                                ((TextView) (labelGroup.getChildAt(i)).findViewById(R.id.tvLabel)).setTextColor(Color.parseColor("#333333"));
                                labelGroup.getChildAt(i).setSelected(false);
                            }
                        }
                        label.setSelected(!label.isSelected());
                        if (label.isSelected()) {
                            // Removing and re-adding at the same index replaces the slot and keeps
                            // the list length equal to the group count. For example, choosing
                            // label 2 in group 1 turns ["all","all"] into ["all", values[1][2]].
                            selectedValues.remove(position);
                            ((TextView) label.findViewById(R.id.tvLabel)).setTextColor(Color.parseColor("#E22A1E"));
                            selectedValues.add(position, values_check[labelIndex]);
                        } else {
                            selectedValues.remove(position);
                            ((TextView) label.findViewById(R.id.tvLabel)).setTextColor(Color.parseColor("#333333"));
                            selectedValues.add(position, "all");
                        }
                    }
                });
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "init e", e.getMessage());
        }
    }

    // items：每组标签显示的文字
    // values：每个标签对应的实际值
    // titles：每组的标题
    public void setData(List<String[]> items, List<String[]> values, final List<String> titles) {
        this.items = items;
        this.values = values;
        this.titles = titles;
        // One "all" slot is appended per title; this list is not cleared here.
        for (int i = 0; i < titles.size(); i++) {
            selectedValues.add("all");
        }
        LayoutInflater.from(context).inflate(R.layout.view_more, this, true);
        rebuildLabels();
        // The popup is dismissed only when a listener is set, and getTag() must hold an
        // ExpandTabView or the cast throws ClassCastException.
        findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(selectedValues);
                    ((ExpandTabView) getTag()).dismissPopup();
                }
            }
        });
        findViewById(R.id.reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and refilling before rebuildLabels makes every group show unselected
                // and report "all".
                selectedValues.clear();
                for (int i = 0; i < titles.size(); i++) {
                    selectedValues.add("all");
                }
                rebuildLabels();
            }
        });
    }

    public List<String[]> getItems() {
        return items;
    }

    /**
     * This returns the same list object that later label clicks keep changing, not a snapshot.
     */
    public List<String> getShowText() {
        return selectedValues;
    }

    public static interface OnConfirmListener {
        public void onConfirm(List<String> selectedValues);
    }

    public void setOnSelectListener(OnConfirmListener onSelectListener) {
        this.onConfirmListener = onSelectListener;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

}
