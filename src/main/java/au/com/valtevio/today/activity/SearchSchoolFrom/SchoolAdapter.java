/*
 * Binds a list of SchoolSearchItem to RecyclerView rows and, through StickyHeaderAdapter, supplies
 * header ids and header views that group rows by the upper-cased first character of each name.
 * Names starting with "#" share one group whose header shows headerText or a fixed default title,
 * and the "#" is stripped from their row text. Taps on a row's name view go to the public listener
 * field with the adapter position. Every method reads name.substring(0, 1), so every name must be
 * non-empty, and the list must be set before the RecyclerView asks for items.
 */
package au.com.valtevio.today.activity.SearchSchoolFrom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.ItemViewHolder> implements StickyHeaderAdapter<SchoolAdapter.HeadViewHolder> {

    private List<SchoolSearchItem> schools;
    private LayoutInflater inflater;
    private String headerText;

    /**
     * Leaves schools null, so setSchools has to be called before getItemCount runs.
     */
    public SchoolAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public SchoolAdapter(Context context,List<SchoolSearchItem> schools) {
        inflater = LayoutInflater.from(context);
        this.schools = schools;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contacts_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);

        return holder;
    }
    // The header id is the upper-cased first character of the name
    @Override
    public long getHeaderId(int position) {
        // Example, positions 0 to 3 holding "#a", "#b", "Apple", "berry" give the ids of the
        // letters '#', '#', 'A', 'B', in whatever order they are asked for.
        String nameText = schools.get(position).name;
        char letter = nameText.substring(0, 1).toUpperCase().charAt(0);
        return letter;
    }

    /**
     * Scans linearly and returns the first position whose upper-cased first character equals
     * letter, or -1 if none does. letter itself is compared as given, so it must already be
     * upper-case to match a name that starts with a letter.
     */
    public int getPositionForLetter(char letter) {
        for (int i = 0; i < getItemCount(); i++) {
            char first = schools.get(i).name.substring(0, 1).toUpperCase().charAt(0);
            if (first == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public HeadViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_contacts_head, parent, false);
        return new HeadViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeadViewHolder holder, int position) {
        String title = schools.get(position).name.substring(0, 1).toUpperCase();

        // headerText is null unless setHeaderText was called; TextUtils.isEmpty treats both null
        // and an empty string as unset.
        if (title.equals("#")) {
            title = TextUtils.isEmpty(headerText) ? "热门学校" : headerText;
        }
        holder.titleView.setText(title);
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        String title = schools.get(position).name.substring(0, 1).toUpperCase();
        // The "#" marker only drives grouping, so substring(1) removes it from the displayed name.
        if (title.equals("#")) {
            holder.nameView.setText(schools.get(position).name.substring(1));
        } else {
            holder.nameView.setText(schools.get(position).name);
        }
        if (schools.get(position).selected) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Does not notify the adapter; the caller has to call notifyDataSetChanged afterwards.
     */
    public void setSchools(List<SchoolSearchItem> schools) {
        this.schools = schools;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public ImageView checkView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_item);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
            // Only the name text view takes clicks, not the whole row.
            nameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener!=null){
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is
                // updating, and the listener receives that value unchanged.
                listener.onItemClick(view,getAdapterPosition());
            }
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            // The header layout's root must itself be a TextView, or this cast throws.
            titleView = (TextView) itemView;
        }
    }

    public OnItemClickListener listener;

    public interface OnItemClickListener{
        public void onItemClick(View view,int position);
    }
}
