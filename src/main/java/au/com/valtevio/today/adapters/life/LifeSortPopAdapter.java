package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the sort options of a menu as a single-choice list, marking one row as selected.
 * selectedPosition is public so the owner can change it and then call refresh to redraw. Rows are
 * recycled with a holder stored in the row's tag, and each bind sets the text and the selected
 * state from the current position.
 */
public class LifeSortPopAdapter extends BaseAdapter {
    private static final String TAG = "LifeSchoolAdapter";

    private Context context;
    private List<LifeMenuBean.SortBean> sortItems = new ArrayList<>();
    /**
     * Index of the highlighted row; a value outside 0..count-1, such as -1, highlights nothing.
     */
    public int selectedPosition = 0;

    public LifeSortPopAdapter(Context ctx, List<LifeMenuBean.SortBean> list) {
        super();
        this.context = ctx;
        this.sortItems = list;
        // Defaults the selection to the last option: with 4 options this is 3, and with an empty
        // list it is -1, so no row is marked.
        this.selectedPosition = sortItems.size() - 1;
        DebugLog.logWarning(TAG, "招聘信息列表 lifeBeanList size", "" + sortItems.size());
    }

    public LifeSortPopAdapter(Context ctx, List<LifeMenuBean.SortBean> list, int selectedPosition) {
        super();
        this.context = ctx;
        this.sortItems = list;
        this.selectedPosition = selectedPosition;
        DebugLog.logWarning(TAG, "招聘信息列表 lifeBeanList size", "" + sortItems.size());
    }


    /**
     * Must be called after selectedPosition changes, because the selected state is only applied
     * when rows are rebound.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sortItems.size();
    }

    @Override
    public Object getItem(int position) {
        return sortItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        LifeMenuBean.SortBean bean = sortItems.get(position);
        if (view == null) {
            SortPopViewHolder holder = new SortPopViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.sort_pop_item, null);
            holder.titleText = (TextView) view.findViewById(R.id.txt_title);
            view.setTag(holder);
        }

        SortPopViewHolder holder = (SortPopViewHolder) view.getTag();
        // Setting the selected state both ways lets the TextView's state-based styling switch, and
        // clears the mark left on recycled rows.
        if (position == selectedPosition) {
            holder.titleText.setSelected(true);
        } else {
            holder.titleText.setSelected(false);
        }

        holder.titleText.setText(bean.name);
        return view;
    }

    private class SortPopViewHolder {
        TextView titleText;
    }

    private class NoopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }
}
