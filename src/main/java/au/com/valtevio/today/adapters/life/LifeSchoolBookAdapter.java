/*
 * Shows school logos two per row, from rows that each hold one or two LifeSchoolBean. Tapping a
 * logo records an analytics event and opens LifeListActivity filtered by that school. A logo
 * carries its school through its view tag: getView stores the bean's tag on the ImageView,
 * SchoolBookClickListener reads it back as an integer, and openSchoolBookList builds the event and
 * the Intent from it. The Context must be an Activity, because it is cast to one to set the
 * transition animation.
 */
package au.com.valtevio.today.adapters.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.beans.life.LifeSchoolBean;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LifeSchoolBookAdapter extends BaseAdapter {
    private static final String TAG = "LifeJobAdapter";

    private Context context;
    private List<List<LifeSchoolBean>> schoolRows = new ArrayList<>();

    public LifeSchoolBookAdapter(Context ctx, List<List<LifeSchoolBean>> list) {
        super();
        this.context = ctx;
        this.schoolRows = list;
        DebugLog.logWarning(TAG, "招聘信息列表 lifeBeanList size", "" + schoolRows.size());
    }

    /**
     * The event is recorded first, and a failure there is only logged, so navigation still
     * happens. The Intent then carries tid, tname, the from_school_book flag and the school tag as
     * a string.
     */
    private void openSchoolBookList(int tid, String tname, int tag) {
        try {
            final JSONObject data = new JSONObject();
            data.put("热门学校", LifeTidUtils.getLabelsByTids(tag + ""));
            UserUtils.trackEvent(context, "点击教科书热门学校", data);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        Intent intent = new Intent(context, LifeListActivity.class);
        // setFlags replaces any existing flags with CLEAR_TOP and addFlags then ORs in SINGLE_TOP.
        // An existing LifeListActivity instance in the task is therefore reused and gets the new
        // Intent, instead of being stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("from_school_book", true);
        intent.putExtra("tname", tname);
        intent.putExtra("school_book_args", tag + "");
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
    }

    @Override
    public int getCount() {
        return schoolRows.size();
    }

    @Override
    public Object getItem(int position) {
        return schoolRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            List<LifeSchoolBean> row = schoolRows.get(position);
            if (view == null) {
                SchoolBookViewHolder holder = new SchoolBookViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.activity_school_book_item, null);
                holder.logo1 = (ImageView) view.findViewById(R.id.iv_school1);
                holder.logo2 = (ImageView) view.findViewById(R.id.iv_school2);
                view.setTag(holder);
            }

            SchoolBookViewHolder holder = (SchoolBookViewHolder) view.getTag();
            // Two-item rows bind both logos; any other size binds only the first. An empty row
            // throws on get(0), which the catch below logs.
            if (row.size() == 2) {
                // Each bind decodes the logo resource into a new bitmap, and the bean's tag is
                // stored on the ImageView for the click listener to read.
                holder.logo1.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), row.get(0).getLogoDrawable()));
                holder.logo1.setTag(row.get(0).getTag());
                holder.logo2.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), row.get(1).getLogoDrawable()));
                holder.logo2.setTag(row.get(1).getTag());
                holder.logo1.setOnClickListener(new SchoolBookClickListener());
                holder.logo2.setOnClickListener(new SchoolBookClickListener());
            } else {
                holder.logo1.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), row.get(0).getLogoDrawable()));
                holder.logo1.setTag(row.get(0).getTag());
                holder.logo1.setOnClickListener(new SchoolBookClickListener());
                holder.logo2.setImageDrawable(null);
                holder.logo2.setTag(null);
                holder.logo2.setOnClickListener(null);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "异常 getView e", e.getMessage());
        }
        return view;
    }

    private class SchoolBookViewHolder {
        public ImageView logo1;
        public ImageView logo2;
    }

    /**
     * Requires the clicked view's tag to be a String holding an integer. Any other tag throws
     * inside onClick, which has no handler. The tid 173 and the 教科书 title are fixed for every
     * logo.
     */
    private class SchoolBookClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openSchoolBookList(173, "教科书", Integer.valueOf((String) v.getTag()));
        }
    }
}
