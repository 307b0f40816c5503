/*
 * A plain list of VidJsonBean options: one text row per option, showing its value.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.beans.life.VidJsonBean;

import java.util.List;

public class VidJsonAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list passed in is kept as given rather than copied, and both the row count and the items
     * come from it.
     */
    private final List<VidJsonBean> items;

    public VidJsonAdapter(Context context, List<VidJsonBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole bean, so a caller can read more than the value the row shows.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's one-line layout is inflated only when no row is being reused, and it
            // is not attached to the parent here.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getValue());
        return convertView;
    }
}
