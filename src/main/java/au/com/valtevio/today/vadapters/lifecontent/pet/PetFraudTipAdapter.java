/*
 * Adds a single, static anti-fraud tip row to a vlayout list. Tapping the row opens WebActivity on
 * a fixed help page with a fixed title. The adapter holds only the context it was given; the click
 * handler casts that context to Activity to start the page with a slide transition.
 */
package au.com.valtevio.today.vadapters.lifecontent.pet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.utils.BaseUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

public class PetFraudTipAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity at click time, since onClick casts it to Activity for
     * BaseUtils.startActivityWithAnim; any other Context would throw ClassCastException on tap.
     */
    private Context context;

    public PetFraudTipAdapter(Context context) {
        this.context = context;

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One cell spanning the row; the tip is a single item, as getItemCount shows.
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        return layoutHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The listener is set again on every bind, replacing the previous one, so a recycled row
        // never triggers twice.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                // WebActivity reads the page address from the "url" extra and the bar title from
                // "title".
                intent.putExtra("url", "https://h5.lifeinfo.example/tpl_h5/help/index.html");
                intent.putExtra("title", "购宠防骗大揭秘");
                BaseUtils.startActivityWithAnim((Activity) context, intent);
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is static; FraudTipViewHolder looks up no child views, since only the root
        // takes clicks.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_fangpian, parent, false);
        return new FraudTipViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever data the surrounding list holds.
        return 1;
    }

    class FraudTipViewHolder extends RecyclerView.ViewHolder {

        public FraudTipViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
