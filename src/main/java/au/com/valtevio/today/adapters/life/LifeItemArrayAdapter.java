/*
 * Wraps a list of LifeSpinnerItem in an ArrayAdapter, keeping the items, context and a layout
 * inflater in fields for row building.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import au.com.valtevio.today.beans.LifeSpinnerItem;

public class LifeItemArrayAdapter extends ArrayAdapter<LifeSpinnerItem> {


    private ArrayList<LifeSpinnerItem> items = null;
    private LayoutInflater inflater;
    private Context context;

    public LifeItemArrayAdapter(Context context, ArrayList<LifeSpinnerItem> items) {
        // Passes the platform spinner item layout as the resource id to ArrayAdapter. The items
        // list goes to the superclass and is also kept in this class's own field.
        super(context, android.R.layout.simple_spinner_item, items);
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
