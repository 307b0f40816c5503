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

/**
 * Shows location names as plain strings, one per row. setItems swaps the list and redraws. getView
 * inflates a row only when none is recycled and keeps its TextView in a holder stored in the row's
 * tag.
 */
public class LocationAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;
    private Context context;

    public LocationAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Takes an ArrayList and replaces the current list by reference, then redraws right away.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Assumes a non-null list; there is no null guard here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        LocationViewHolder locationViewHolder;
        String item = items.get(position);
        // A row and its holder are created only when nothing is recycled; otherwise the holder
        // comes from the recycled row's tag.
        if (convertView == null) {
            locationViewHolder = new LocationViewHolder();
            v = inflater.inflate(R.layout.activity_google_maps_location_item, null);
            locationViewHolder.locationName = (TextView) v.findViewById(R.id.tv_location_name);
            v.setTag(locationViewHolder);
        } else {
            v = convertView;
            locationViewHolder = (LocationViewHolder) convertView.getTag();
        }
        // The name is set on every bind, so a recycled row shows the current item's text.
        locationViewHolder.locationName.setText(items.get((position)));
        return v;
    }

    class LocationViewHolder {
        TextView locationName;
    }
}
