package au.com.valtevio.today.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.CountryItem;

import java.util.List;

/**
 * Shows a selectable list of countries, each with its flag image, code and name, and reports the
 * tapped CountryItem to the CountrySelectListener given in the constructor. The list is empty
 * until setCountries gives it data.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    private LayoutInflater inflater;
    private CountrySelectListener listener;
    List<CountryItem> countries;

    public CountryAdapter(Context context, CountrySelectListener listener){
        inflater = LayoutInflater.from(context);
        // There is no null check when a row is tapped, so a non-null listener is required.
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        // Declared final so the click listener below captures this row's item for the current
        // bind.
        final CountryItem countryItem = countries.get(position);

        holder.flagView.setImageResource(countryItem.getImageRes());
        holder.codeView.setText(countryItem.getCode());
        holder.nameView.setText(countryItem.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCountrySelected(countryItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // countries stays null until setCountries is called, and is counted as empty until then.
        return countries == null ? 0 : countries.size();
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_country_item, parent, false);
        return new CountryViewHolder(view);
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void setCountries(List<CountryItem> countries)
    {
        this.countries = countries;
        notifyDataSetChanged();
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {

        public TextView  nameView, codeView;
        public ImageView flagView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            // Field names and ids differ: the name goes into tv_aus, the code into textView and
            // the flag into au_flag.
            nameView = itemView.findViewById(R.id.tv_aus);
            codeView = itemView.findViewById(R.id.textView);
            flagView = itemView.findViewById(R.id.au_flag);

        }
    }

    public interface CountrySelectListener {
        void onCountrySelected(CountryItem item);
    }
}
