/*
 * Shows a list of names, one TextView per row, for a list of strings. getView inflates a row only
 * when none is recycled, keeps its holder in the tag, and rebinds the name on every call.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;

import java.util.ArrayList;
import java.util.List;

public class HouseHotAdapter extends BaseAdapter {
    private static final String TAG = "HouseHotAdapter";

    private Context context;
    /**
     * Replaced by the constructor argument, which is kept by reference and must not be null, since
     * getCount reads its size directly.
     */
    private List<String> names = new ArrayList<>();

    public HouseHotAdapter(Context ctx, List<String> list) {
        super();
        this.context = ctx;
        this.names = list;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        try {
            // Inflating against the parent with attachToRoot false keeps the root layout params
            // from the item layout while letting the list attach the row.
            if (view == null) {
                HouseHotViewHolder holder = new HouseHotViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.mapnameitem, parent, false);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            }

            HouseHotViewHolder holder = (HouseHotViewHolder) view.getTag();
            // The text is rebound each time, so a recycled row shows the name at this position; an
            // out-of-range position throws into the catch below.
            holder.nameText.setText(names.get(position));

        } catch (Exception e) {
            new StringBuilder().append("HouseHotAdapter, getView e = ").append(e.getMessage());
        }
        return view;
    }

    /**
     * Holds the single name TextView so it is looked up once per inflated row.
     */
    public class HouseHotViewHolder {
        public TextView nameText;
    }
}
