/*
 * Shows hot hobby groups of the life market as one vlayout row. The row holds a wrap-around set of
 * "#name" labels, a "more" button and an optional line reporting how many new idle items were
 * posted. Callers set the data with setGroups and setNewCount before the row is bound. Neither
 * setter notifies the adapter. Label taps map back to the tapped HotGroupBean, and "more" taps go
 * to TitleAdapter.OnMoreClickListener.
 */
package au.com.valtevio.today.vadapters.lifemarket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeMarketBean;
import au.com.valtevio.today.views.autolable.AutoLabelUI;
import au.com.valtevio.today.views.autolable.Label;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

public class HotGroupAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper layoutHelper;
    private Context context;
    List<LifeMarketBean.HotGroupBean> groups;
    private HotGroupListener listener;

    private TitleAdapter.OnMoreClickListener moreListener;

    /**
     * Four label icons applied in turn by list index.
     */
    private int[] iconRes = new int[]{R.drawable.hobby_group, R.drawable.hobby_group1, R.drawable.hobby_group2, R.drawable.hobby_group3};

    /**
     * Count shown in the new-items line; 0, the default, leaves that line untouched.
     */
    private int noteCount;

    public HotGroupAdapter(LayoutHelper layoutHelper, Context context, HotGroupListener listener, TitleAdapter.OnMoreClickListener moreListener) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.listener = listener;
        this.moreListener = moreListener;
    }

    @Override
    public int getItemCount() {
        // One row for all groups, or none when the list is null or empty.
        return groups == null || groups.size() == 0 ? 0 : 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    public void setGroups(List<LifeMarketBean.HotGroupBean> groups) {
        this.groups = groups;
    }

    /**
     * Only stores the count; it takes effect at the next bind.
     */
    public void setNewCount(int count) {
        this.noteCount = count;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HotGroupViewHolder viewHolder = (HotGroupViewHolder) holder;

        if (groups != null && groups.size() > 0) {
            // Labels are cleared before re-adding, so rebinding the row does not duplicate them.
            viewHolder.labelView.clearLabels();

            int size = groups.size();
            for (int i = 0; i < size; i++) {
                LifeMarketBean.HotGroupBean groupBean = groups.get(i);
                // Each label gets a "#" prefix, its list index i and an icon chosen by i % 4. For
                // example, the sixth group, i = 5, gets hobby_group1.
                viewHolder.labelView.addLabel("#" + groupBean.getName(), i, iconRes[i % 4]);
            }

            viewHolder.labelView.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
                @Override
                public void onLabelClick(Label label, int position) {
                    // The received position indexes groups directly, which relies on the labels
                    // having been added in list order with their index.
                    listener.onGroupLabelClick(groups.get(position));
                }
            });
        }

        viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreListener.onMoreClick();
            }
        });

        // With noteCount 12 the text is "最新发布12件闲置物品": the first four characters are grey, the
        // number is bold, and the trailing five characters are grey.
        if (noteCount != 0) {
            String noteCountStr = "最新发布" + noteCount + "件闲置物品";
            SpannableString spannableString = new SpannableString(noteCountStr);

            // "最新发布" is four characters, so the number starts at index 4 and ends after its digit
            // count; for 12 that is index 6.
            int startIndex = 4;
            int endIndex = startIndex + (noteCount + "").length();

            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9a9a9a")), 0, startIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The five characters after the number are "件闲置物品", so endIndex + 5 is exactly the
            // string length; for 12 that is 6 to 11.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9a9a9a")), endIndex, endIndex + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            viewHolder.newCountText.setText(spannableString);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_lifemarket_hotgroup, parent, false);

        return new HotGroupViewHolder(view);
    }

    class HotGroupViewHolder extends RecyclerView.ViewHolder {

        AutoLabelUI labelView;
        View moreView;

        TextView newCountText;

        public HotGroupViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.label_view);
            moreView = itemView.findViewById(R.id.tv_openmore);
            newCountText = itemView.findViewById(R.id.tv_newcount);
        }
    }

    /**
     * Implemented by the hosting screen to open the tapped hot group.
     */
    public interface HotGroupListener {
        void onGroupLabelClick(LifeMarketBean.HotGroupBean groupBean);

    }
}
