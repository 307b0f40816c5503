/*
 * Fixed three-row list for choosing a reading language in settings. defaultIndex is the row that
 * shows the tinted check icon, and selectedIndex is the language index passed to the listener.
 * Tapping a row sets both, swapping rows 1 and 2 when mapping to the language index. It then
 * redraws every row so only the tapped one is checked, and notifies the listener. Holder views are
 * filled by ButterKnife.
 */
package au.com.valtevio.today.adapters.user;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.BaseUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.listener.LanguageSelectListener;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int selectedIndex;
    private int defaultIndex;
    private LanguageSelectListener listener;

    public LanguageAdapter(Context context, int selectedIndex, LanguageSelectListener listener) {
        this.context = context;
        // Both fields start from the same argument, so the value passed in is used as the row to
        // check.
        this.selectedIndex = selectedIndex;
        this.defaultIndex = selectedIndex;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_setting_language, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewHolder itemHolder = (RecyclerViewHolder) holder;
        // Only positions 0 to 2 occur, because getItemCount always returns 3.
        switch (position) {
            case 0:
                itemHolder.tvName.setText("简体中文");
                break;
            case 1:
                itemHolder.tvName.setText("繁體中文（香港 & 澳門）");
                break;
            case 2:
                itemHolder.tvName.setText("繁體中文（臺灣）");
                break;
        }
        if (position == defaultIndex) {
            Drawable selectedIcon = ContextCompat.getDrawable(context, R.drawable.life_publish_checkbox_selected);
            // The checkbox drawable is tinted with sydney_color before it is shown.
            Drawable drawable = BaseUtils.tintDrawable(selectedIcon, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.sydney_color)));
            itemHolder.ivSelect.setImageDrawable(drawable);

            itemHolder.ivSelect.setVisibility(View.VISIBLE);
        } else {
            itemHolder.ivSelect.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler captures the position from bind time, which matches the row's
                // place here because the list never changes.
                defaultIndex = position;
                selectedIndex = position;
                // Row to language index: row 0 gives 0, row 1 gives 2, row 2 gives 1.
                if (position == 1) {
                    selectedIndex = 2;
                } else if (position == 2) {
                    selectedIndex = 1;
                }
                // Rebinding all rows hides the old check icon and shows the new one.
                notifyDataSetChanged();
                // The listener is called with no null check, so a null listener throws on the
                // first tap.
                listener.onLanguageSelected(selectedIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_select)
        ImageView ivSelect;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // Fills tvName and ivSelect from itemView, and throws if either view is missing.
            ButterKnife.bind(this, itemView);
        }
    }
}
