/*
 * Shows a resume's education entries in a list. The adapter keeps the caller's list itself rather
 * than a copy, so edits to that list appear after notifyDataSetChanged. getView reuses rows
 * through a ViewHolder kept in the view tag. It fills in the date range, the school name, and a
 * line made of the education labels from LifeTidUtils.getLabelsByTids followed by the profession.
 * It also colours the add view with MainActivity.colorPrimary. Binding errors are logged instead
 * of thrown.
 */
package au.com.valtevio.today.adapters.resume;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.resume.ResumeEduBean;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResumeEduAdapter extends BaseAdapter {

    private static final String TAG = "ResumeEduAdapter";
    private String text;
    private JSONObject json;
    private Context context;
    private List<ResumeEduBean> beans = new ArrayList<>();


    public ResumeEduAdapter(Context context, List<ResumeEduBean> beans) {
        // Replaces the empty initial list with the caller's reference, so a null argument makes
        // getCount throw later.
        this.beans = beans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                // Views are created only on the first use of a row; recycled rows reuse the holder
                // saved in setTag.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.edu_item_add, parent, false);
                holder = new ViewHolder();
                holder.areaTime = (TextView)convertView.findViewById(R.id.area_time);
                holder.content = (TextView)convertView.findViewById(R.id.content);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.add = (TextView)convertView.findViewById(R.id.add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ResumeEduBean bean = beans.get(position);
            // For example, stdate "2015" and enddate "2019" give "2015 - 2019". A null value is
            // concatenated as the text "null".
            holder.areaTime.setText(bean.getStdate() + " - " + bean.getEnddate());
            holder.name.setText(bean.getSchool());
            // The colour is resolved from the resources on every bind, with
            // MainActivity.colorPrimary treated as a colour resource id.
            holder.add.setTextColor(context.getResources().getColor(MainActivity.colorPrimary));
            // The line reads "labels / profession", built from the edu field's tids.
            holder.content.setText(LifeTidUtils.getLabelsByTids(bean.getEdu()) + " / " + bean.getProfession());

        } catch (Exception e) {
            // Any failure, such as a bad position or a missing view id, is only logged, and the
            // possibly unbound row is returned.
            DebugLog.logWarning(TAG, "getView e", e.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView areaTime;
        TextView content;
        TextView name;
        TextView add;
    }
}
