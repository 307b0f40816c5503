/*
 * Shows growth-value log entries in a ListView drawn as a vertical timeline. Each row shows three
 * connector lines, a coloured dot, the log text, a month-day date and the gained value with a "+"
 * prefix. Which connector lines show depends on whether the row is first, last or in between. The
 * list must not be null because getCount calls size() on it, and setGrowups swaps the list and
 * triggers a redraw.
 */
package au.com.valtevio.today.adapters.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.GrowupBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GrowupAdapter extends BaseAdapter {
    public static final String TAG = "GrowupAdapter";
    private Context context;
    List<GrowupBean> growups = new ArrayList<>();

    public GrowupAdapter(Context context, List<GrowupBean> growups) {
        this.context = context;
        this.growups = growups;
    }

    /**
     * Takes a seconds-since-epoch string, multiplies it by 1000 to get milliseconds, and formats
     * it as a year-month-day text in Sydney time. It then keeps only the text after the first
     * hyphen, so the year is dropped and month-day remains. Any failure, such as a null or
     * non-numeric value, returns an empty string.
     */
    private String formatDate(String time) {
        String endTime = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The zone is fixed, so the date shown does not depend on the device's time zone.
            TimeZone zone = TimeZone.getTimeZone("Australia/Sydney");
            dateFormat.setTimeZone(zone);
            // Long.valueOf throws NumberFormatException for null or non-numeric input, which the
            // empty catch turns into an empty result.
            Long millin = Long.valueOf(time);
            millin *= 1000;
            Date date = new Date(millin);
            endTime = dateFormat.format(date);
            endTime = endTime.substring(endTime.indexOf("-")+1);
        } catch (Exception e) {
        }

        return endTime;
    }

    /**
     * Replaces the list reference without copying it and asks the ListView to rebind all rows.
     */
    public void setGrowups(List<GrowupBean> growups) {
        this.growups = growups;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return growups.size();
    }

    @Override
    public Object getItem(int position) {
        return growups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrowupViewHolder viewHolder = null;

        GrowupBean growup = growups.get(position);

        if (convertView == null) {
            // The row view is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused and no findViewById calls are made.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_growup, null);
            viewHolder = new GrowupViewHolder();
            viewHolder.line1 = convertView.findViewById(R.id.view_line1);
            viewHolder.line2 = convertView.findViewById(R.id.view_line2);
            viewHolder.line3 = convertView.findViewById(R.id.view_line3);
            viewHolder.dotIcon = (ImageView) convertView.findViewById(R.id.iv_dot);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.createTimeText = (TextView) convertView.findViewById(R.id.tv_createtime);
            viewHolder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GrowupViewHolder) convertView.getTag();
        }

        // Reset on every bind because the recycled view may have come from the first or last row,
        // where some lines are hidden. For a one-item list, position 0 is both first and last, and the
        // first-row branch wins.
        viewHolder.line1.setVisibility(View.VISIBLE);
        viewHolder.line2.setVisibility(View.VISIBLE);  //默认显示line2
        viewHolder.line3.setVisibility(View.VISIBLE);
        if (position == 0) {
            viewHolder.line1.setVisibility(View.VISIBLE);
            viewHolder.line2.setVisibility(View.INVISIBLE);
            viewHolder.line3.setVisibility(View.INVISIBLE);
        } else if (position == growups.size() - 1) {
            viewHolder.line1.setVisibility(View.INVISIBLE);
            viewHolder.line2.setVisibility(View.INVISIBLE);
            viewHolder.line3.setVisibility(View.VISIBLE);
        }

        try {
            // cycle through the drawables oval1..oval5
            int diff = position % 5 + 1;
            int resId = context.getResources().getIdentifier("oval" + diff, "drawable", context.getPackageName());
            GlideHelper.with(context)
                    .load(resId)
                    .placeholder(R.drawable.oval1)
                    .error(R.drawable.oval1)
                    .transform(new CircleTransform(context))
                    .into(viewHolder.dotIcon);

            viewHolder.titleText.setText(growup.getLog_info());
            viewHolder.createTimeText.setText(formatDate(growup.getCreated()));
            // The growth value is shown as a gain, with a "+" in front of it.
            viewHolder.scoreText.setText("+" + growup.getGrowth_value());
        } catch (Exception ex) {
        }

        return convertView;
    }

    class GrowupViewHolder {
        View line1;
        View line2;
        View line3;
        ImageView dotIcon;
        TextView titleText;
        TextView createTimeText;
        TextView scoreText;
    }

}
