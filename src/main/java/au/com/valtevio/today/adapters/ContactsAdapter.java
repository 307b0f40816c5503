package au.com.valtevio.today.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolAdapter;
import au.com.valtevio.today.activity.SearchSchoolFrom.SchoolSearchItem;

import java.util.List;

/**
 * Lists school-search items by name with a check icon on selected ones, and reports taps on the
 * name text with the row's adapter position through the public onItemClickListener field.
 */
public class ContactsAdapter  extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>{
    private LayoutInflater inflater;
    private List<SchoolSearchItem> items;
    public SchoolAdapter.OnItemClickListener onItemClickListener;

    /**
     * Leaves items null, so setItems must be called before the adapter is attached; getItemCount
     * has no null check.
     */
    public ContactsAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<SchoolSearchItem> items)
    {
        // Swaps the list without notifying, so an attached RecyclerView refreshes only when the
        // caller notifies it.
        this.items = items;
    }

    public ContactsAdapter(Context context, List<SchoolSearchItem> items){
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Each item's name must be at least one character long, or substring(0, 1) throws.
        String title = items.get(position).name.substring(0, 1).toUpperCase();//获取标题
        holder.textView.setText(items.get(position).name);

        // Both branches set visibility, so a recycled row never keeps another item's check mark.
        if (items.get(position).selected) {
            holder.checkIcon.setVisibility(View.VISIBLE);

        }else{
            holder.checkIcon.setVisibility(View.GONE);

        }

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contacts_item, parent, false);
        return  new ContactViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView checkIcon;
        public TextView textView;
        public ContactViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_item);
            checkIcon = itemView.findViewById(R.id.iv_check);
            // Only the text view takes taps, so touches elsewhere on the row do nothing.
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (onItemClickListener != null) {
                // getAdapterPosition reads the current position at tap time, so taps stay correct
                // after the list shifts; it can be RecyclerView.NO_POSITION while an update is
                // pending.
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }


        }
    }

}
