/*
 * Shows an optional HTML tip as a single vlayout row. The row exists only when tipsHtml is
 * non-empty. When clickMode is positive, tapping the row opens LifeReportActivity with the uid
 * passed in a Bundle.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.LifeReportActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

public class TipsAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {


    private Activity activity;
    private String tipsHtml;
    /**
     * Only values above zero make the row clickable; zero or below leaves it without a listener.
     */
    private int clickMode;
    /**
     * Forwarded unchanged to LifeReportActivity under the key uid.
     */
    private String uid;

    public TipsAdapter(Activity activity, String tipsHtml, int clickMode, String uid) {
        this.activity = activity;
        this.tipsHtml = tipsHtml;
        this.clickMode = clickMode;
        this.uid = uid;
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null or empty tip, so the bind step never renders an empty string.
        return TextUtils.isEmpty(tipsHtml) ? 0 : 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        // Html.fromHtml turns the markup into styled text for the TextView.
        viewHolder.remaining.setText(Html.fromHtml(tipsHtml));

        if (clickMode > 0) {
            // The listener covers the whole row, not just the text.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    // Started with plain startActivity, with the uid in the bundle extras.
                    Intent intent = new Intent(activity, LifeReportActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.life_content_tips, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.remaining)
        TextView remaining;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
