/*
 * Shows one fixed report row in a vlayout DelegateAdapter and hands its clicks to the
 * ReportListener passed in. The owning screen therefore decides what reporting does.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

public class LifeReportAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    final String tag = "BookHeadAdapter";
    ViewHolder currentHolder;
    private Activity activity;
    /**
     * Called on every click of the report row; the constructor takes it as given, so it must be
     * non-null before the row is tapped.
     */
    private ReportListener listener;

    public LifeReportAdapter(Activity activity, ReportListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // A fresh listener is attached on each bind and replaces any earlier one on the same view.
        currentHolder = (ViewHolder) holder;

        currentHolder.layoutReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReportClick();
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.book_detail_content_2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Exactly one row, whatever the data.
        return 1;
    }

    /**
     * Implemented by the list's owner to react to the report row.
     */
    public interface ReportListener {
        void onReportClick();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_report)
        LinearLayout layoutReport;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
