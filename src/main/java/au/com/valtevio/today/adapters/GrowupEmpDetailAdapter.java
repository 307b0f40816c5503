package au.com.valtevio.today.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.GrowupLevelBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one level group's table in a ListView: a header row from the group's nav labels followed
 * by one row per entry in its rows. The group is items.get(index), read in the constructor and setItems.
 * getCount adds one for the header. getView builds one cell per nav column when it creates a row
 * view, then fills the cells from nav for position 0 or from rows at position minus one. Top and
 * bottom border lines are shown only on the first and last rows.
 */
public class GrowupEmpDetailAdapter extends BaseAdapter {

    public static final String TAG = "GrowupEmpDetailAdapter";
    Context context;
    List<GrowupLevelBean> items = new ArrayList<>();
    GrowupLevelBean currentGroup = null;
    ArrayList<String> tags;
    private int position;


    public GrowupEmpDetailAdapter(Context context, List<GrowupLevelBean> items, int index) {
        this.context = context;
        this.items = items;
        this.position = index;
        // index must be a valid position in items, or get throws; later calls to setItems re-read
        // currentGroup at the same index.
        currentGroup = items.get(index);
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setItems(List<GrowupLevelBean> items) {
        this.items = items;
        if (items != null && position < items.size()) {
            currentGroup = items.get(position);
        }
        notifyDataSetChanged();
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // An empty or null items list shows nothing; otherwise the count is rows plus one header,
        // e.g. 3 rows give positions 0 to 3.
        if (items == null || items.isEmpty()) return 0;
        return currentGroup.getRows().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrowupEmpViewHolder viewHolder = null;
        if (convertView == null) {
            // Cells are built only for new row views, one per nav column, with weight 1 and height
            // 38dp; recycled views reuse them, which relies on every row having the same number of
            // columns as nav.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_growemp, null);
            viewHolder = new GrowupEmpViewHolder();
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);

            for (int i = 0; i < currentGroup.getNav().size(); i++) {
                View textView = LayoutInflater.from(context).inflate(R.layout.item_list_growemp_text, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(context, 38), 1);
                viewHolder.contentLayout.addView(textView, params);
            }
            viewHolder.topLine = convertView.findViewById(R.id.view_line_top);
            viewHolder.bottomLine = convertView.findViewById(R.id.view_line_bottom);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GrowupEmpViewHolder) convertView.getTag();
        }
        // The top line marks the first row and the bottom line marks the last one; with 3 rows
        // that is position 3. Each line is set on every bind because row views are recycled.
        if (position == 0) {
            viewHolder.topLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topLine.setVisibility(View.GONE);
        }
        if (position == currentGroup.getRows().size()) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.GONE);
        }
        //第一行是表头，否则是内容行
        if (position == 0) {
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));

            for (int i = 0; i < currentGroup.getNav().size(); i++) {

                // Each child is the cell inflated above, in column order, so child i is column i.
                LinearLayout linearLayout = (LinearLayout) viewHolder.contentLayout.getChildAt(i);
                TextView textView = (TextView) linearLayout.findViewById(R.id.tv_title);
                textView.setText(currentGroup.getNav().get(i));
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_main_color));

                View leftView = linearLayout.findViewById(R.id.view_left);
                //非第一列，则隐藏控件，因为跟其他列控件重叠了
                if (i > 0) {
                    leftView.setVisibility(View.GONE);
                }
            }
        } else {
            for (int i = 0; i < currentGroup.getNav().size(); i++) {
                LinearLayout linearLayout = (LinearLayout) viewHolder.contentLayout.getChildAt(i);
                TextView textView = (TextView) linearLayout.findViewById(R.id.tv_title);
                // Data rows are offset by one for the header, so position 1 shows rows.get(0), and
                // each row must have at least as many values as nav has columns.
                textView.setText(currentGroup.getRows().get(position - 1).get(i));
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_second_color));

                View leftView = linearLayout.findViewById(R.id.view_left);
                //非第一列，则隐藏控件，因为跟其他列控件重叠了
                if (i > 0) {
                    leftView.setVisibility(View.GONE);
                }
            }
            // The background is set on every bind, so a recycled header view is reset from the
            // gray header colour to white.
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }


        return convertView;
    }

    /**
     * Holds the row's views once so recycled rows skip findViewById; kept in the view's tag.
     */
    private class GrowupEmpViewHolder {

        LinearLayout contentLayout;
        RelativeLayout rootLayout;
        View topLine;
        View bottomLine;
    }
}
