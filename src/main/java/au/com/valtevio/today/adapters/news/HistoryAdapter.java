/*
 * Binds a list of MorningPaperBean.HistoryBean entries into RecyclerView rows showing a date text,
 * a title and a coloured dot. The list arrives only through setHistories, which also refreshes the
 * view.
 */
package au.com.valtevio.today.adapters.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.MorningPaperBean;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    List<MorningPaperBean.HistoryBean> histories;
    @Override
    public void onBindViewHolder(HistoryViewHolder viewHolder, int position) {
        viewHolder.dateView.setText(histories.get(position).getHtoday());
        viewHolder.contentView.setText(histories.get(position).getHtitle());

        // The loop picks a dot drawable by position: index 2 matches k = 2 and gets oval3.
        // Positions from 5 on match no k, so no drawable is set and the row keeps what the layout
        // or its previous bind left.
        for (int k = 0;k < 5;k++){
            if (k == position){
                switch (k){
                    case 0:viewHolder.dotView.setImageResource(R.drawable.oval1);break;
                    case 1:viewHolder.dotView.setImageResource(R.drawable.oval2);break;
                    case 2:viewHolder.dotView.setImageResource(R.drawable.oval3);break;
                    case 3:viewHolder.dotView.setImageResource(R.drawable.oval4);break;
                    case 4:viewHolder.dotView.setImageResource(R.drawable.oval5);break;
                }
            }
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.historytodayitem, parent, false);

        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so setHistories must be called before the RecyclerView asks for
        // a count.
        return histories.size();
    }

    public void setHistories(List<MorningPaperBean.HistoryBean> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }

    /**
     * Looks up the three views once per inflated row, so binding only sets content.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView contentView;
        ImageView dotView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_year);
            contentView = itemView.findViewById(R.id.tv_content);
            dotView = itemView.findViewById(R.id.iv_dot);
        }
    }
}
