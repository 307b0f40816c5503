/*
 * The rows of a single-choice option list: each row shows an option's name, with a tick
 * (selected_tick) that the screen reveals on the row the user picks.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;

import java.util.List;

/**
 * Holds the names shown in the rows and the values handed out by getItem, matched by index, so
 * values must have at least as many entries as names.
 */
public class OptionListAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> names;
    private final List<String> values;

    public OptionListAdapter(Context context, List<String> names, List<String> values) {
        this.context = context;
        this.names = names;
        this.values = values;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the value, not the shown name, found at the same index as the row.
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Sixteen dp in pixels, with three quarters of it as the vertical padding: at density
            // 2 the row gets 32 px left and right and 24 px top and bottom.
            int pad = (int) (16 * density);
            row.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
            TextView name = new TextView(context);
            name.setId(android.R.id.text1);
            name.setTextSize(15);
            name.setTextColor(Color.parseColor("#333333"));
            // Zero width with weight 1 makes the name fill whatever space the tick leaves, so the
            // tick stays at the row's end.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ImageView tick = new ImageView(context);
            // Fixed ids let the lines below find both views in a fresh row and in a recycled one.
            tick.setId(R.id.selected_tick);
            tick.setImageResource(android.R.drawable.checkbox_on_background);
            row.addView(tick);
            convertView = row;
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(names.get(position));
        // Hidden again on every bind, so a recycled row never keeps the tick of the option it
        // showed before.
        convertView.findViewById(R.id.selected_tick).setVisibility(View.GONE);
        return convertView;
    }
}
