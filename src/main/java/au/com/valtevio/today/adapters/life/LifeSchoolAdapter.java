/*
 * Shows school names from a list of LifeSchoolBean, one TextView per row. setSchools swaps the
 * backing list and triggers a redraw. getView inflates a row only when none is recycled, keeps the
 * holder in the row's tag, and logs any binding failure instead of throwing.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeSchoolBean;
import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class LifeSchoolAdapter extends BaseAdapter {
    private static final String TAG = "LifeSchoolAdapter";

    private Context context;
    /**
     * The initial empty list is replaced by the constructor argument. A null argument is tolerated
     * by getCount, though the size log in the constructor would still read it.
     */
    private List<LifeSchoolBean> schools = new ArrayList<>();

    public LifeSchoolAdapter(Context ctx, List<LifeSchoolBean> list) {
        super();
        this.context = ctx;
        this.schools = list;
        DebugLog.logWarning(TAG, "招聘信息列表 lifeBeanList size", "" + schools.size());
    }

    /**
     * Replaces the list by reference and redraws immediately; passing null makes getCount report
     * zero rows.
     */
    public void setSchools(List<LifeSchoolBean> list) {
        this.schools = list;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        if (schools == null) {
            return 0;
        } else {
            return schools.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        try {
            LifeSchoolBean bean = schools.get(position);
            // Inflates and tags a new row only when nothing was recycled, so the tag read below is
            // always a SchoolViewHolder.
            if (view == null) {
                SchoolViewHolder holder = new SchoolViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.activity_life_school_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            }

            SchoolViewHolder holder = (SchoolViewHolder) view.getTag();
            // The name is rebound on every call, so recycled rows never keep another school's
            // name.
            holder.nameText.setText(bean.getName());

        } catch (Exception e) {
            // A failure, such as a position past the end of the list, is only logged, and the
            // unbound or recycled view is returned.
            DebugLog.logWarning(TAG, "异常 getView e", e.getMessage());
        }
        return view;
    }

    private class SchoolViewHolder {
        TextView nameText;
    }

    private class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }
}
