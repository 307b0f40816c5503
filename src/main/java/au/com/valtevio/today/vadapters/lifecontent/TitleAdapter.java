/*
 * Supplies one section-header row whose text is the title given to the constructor, drawn with
 * fake bold. The title is fixed for the adapter's lifetime because there is no setter, so a
 * different header needs a new adapter.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

public class TitleAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String title;

    public TitleAdapter(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder viewHolder = (TitleViewHolder) holder;
        // setFakeBoldText thickens the glyphs through the Paint, giving a bold look without
        // changing the typeface.
        viewHolder.titleView.getPaint().setFakeBoldText(true);
        viewHolder.titleView.setText(title);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.item_text_title_life, parent, false);
        return new TitleViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed view type for every row; onCreateViewHolder ignores viewType and always inflates
        // the same title layout.
        return 18;
    }




    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
