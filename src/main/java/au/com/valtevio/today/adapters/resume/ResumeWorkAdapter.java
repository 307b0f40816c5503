/*
 * Shows a resume's work-experience entries in a list. It reuses the education row layout: the view
 * with the name id holds "company / position", and the content view holds the job description.
 * Like the education adapter, it keeps the caller's list by reference. It reuses rows through a
 * ViewHolder stored as the tag, tints the add view with MainActivity.colorPrimary, and logs any
 * binding exception instead of throwing.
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
import au.com.valtevio.today.beans.resume.ResumeWorkBean;
import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResumeWorkAdapter extends BaseAdapter {

    private static final String TAG = "ResumeWorkAdapter";
    private String text;
    private JSONObject json;
    private Context context;
    private List<ResumeWorkBean> beans = new ArrayList<>();


    public ResumeWorkAdapter(Context context, List<ResumeWorkBean> beans) {
        // The caller's list is used directly; a null list makes getCount throw.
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
                // This is the same layout the education adapter uses, so the ids area_time,
                // content, name and add must exist in it.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.edu_item_add, parent, false);
                holder = new ViewHolder();
                holder.areaTime = (TextView)convertView.findViewById(R.id.area_time);
                holder.content = (TextView)convertView.findViewById(R.id.content);
                holder.company = (TextView)convertView.findViewById(R.id.name);
                holder.add = (TextView)convertView.findViewById(R.id.add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ResumeWorkBean bean = beans.get(position);
            // For example, "2018" and "2020" give "2018 - 2020". Null fields appear as "null".
            holder.areaTime.setText(bean.getSttime() + " - " + bean.getEndtime());
            // With company "Acme" and position "Dev", the row shows "Acme / Dev".
            holder.company.setText(bean.getCompany() + " / " + bean.getPosition());
            holder.content.setText(bean.getContent());
            holder.add.setTextColor(context.getResources().getColor(MainActivity.colorPrimary));

        } catch (Exception e) {
            // Exceptions are logged and the partly bound row is still returned.
            DebugLog.logWarning(TAG, "getView e", e.getMessage());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView areaTime;
        TextView content;
        TextView company;
        TextView add;
    }
}
