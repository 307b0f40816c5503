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
import au.com.valtevio.today.beans.user.GrowupTaskBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one task group's table in a ListView: a header row from nav followed by one row per entry
 * in rows. The group is fixed in the constructor as items.get(position). getView builds one cell
 * per nav column when it creates a row view and fills them on every bind. It colours cells whose
 * value is "已完成" and stripes the data rows by position.
 */
public class GrowupMissionAdapter extends BaseAdapter {

    public static final String TAG = "GrowupVpAdapter";
    Context context;
    List<GrowupTaskBean> items = new ArrayList<>();
    GrowupTaskBean current = null;

    public GrowupMissionAdapter(Context context, List<GrowupTaskBean> items, int position) {
        this.context = context;
        this.items = items;
        // position must be a valid index into items; setItems later changes only the list, not
        // current.
        current = items.get(position);
    }

    public void setItems(List<GrowupTaskBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null || items.isEmpty()) return 0;
        // One header plus one row per entry, e.g. 4 rows give 5 positions; an empty or null items
        // list gives 0.
        return current.getRows().size() + 1;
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
        GrowupMissionViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_growup_mission, null);
            viewHolder = new GrowupMissionViewHolder();
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);

            // Cells are created once per new row view, each weighted equally at 38dp high;
            // recycled views reuse them, so every row must have nav.size() values.
            for (int i = 0; i < current.getNav().size(); i++) {
                View textView = LayoutInflater.from(context).inflate(R.layout.item_list_growup_mission_text, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dpToPx(context, 38), 1);
                viewHolder.contentLayout.addView(textView, params);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GrowupMissionViewHolder) convertView.getTag();
        }
        //第一行是表头，否则是内容行
        if (position == 0) {
            // The header is always white, and it is reset on every bind because a recycled view
            // may have been striped gray.
            viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            for (int i = 0; i < current.getNav().size(); i++) {
                LinearLayout linearLayout = (LinearLayout) viewHolder.contentLayout.getChildAt(i);
                TextView textView = (TextView) linearLayout.findViewById(R.id.tv_value);
                textView.setText(current.getNav().get(i));
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_main_color));
            }
        } else {
            for (int i = 0; i < current.getNav().size(); i++) {
                LinearLayout linearLayout = (LinearLayout) viewHolder.contentLayout.getChildAt(i);
                TextView textView = (TextView) linearLayout.findViewById(R.id.tv_value);
                textView.setText(current.getRows().get(position - 1).get(i));
                // The colour is reset before the check so a recycled cell does not keep the
                // completed-task colour from another row.
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_second_color));

                //如果完成的任务，则需要显示蓝色
                if(!BaseUtils.isEmptyOrNull(current.getRows().get(position - 1).get(i))) {
                    if (current.getRows().get(position - 1).get(i).equals("已完成")) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.sydney_color_new));
                    }
                }
            }
            //偶数行显示白色，奇数行显示灰色
            if(position%2==0){
                viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else{
                viewHolder.rootLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views in the view tag so recycled rows skip findViewById.
     */
    private class GrowupMissionViewHolder {

        public RelativeLayout rootLayout;
        public LinearLayout contentLayout;
    }
}
