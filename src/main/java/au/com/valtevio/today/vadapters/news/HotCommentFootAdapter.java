/*
 * Shows one footer row below a hot-comment list. A tap logs an analytics event with the current
 * city name and then opens HotCommentNewsActivity with a slide transition. The row exists only
 * after setVisible(true), and setVisible notifies the adapter so the change shows right away.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.HotCommentNewsActivity;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;

public class HotCommentFootAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    /**
     * Starts false, so there is no footer until setVisible(true) is called.
     */
    private boolean visible;


    public HotCommentFootAdapter(Activity activity) {

        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Notifying here lets the row count change between 0 and 1 right away.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A new listener is set on every bind; the row has no data to bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle item = new Bundle();
                // The city name is looked up from AppSettings.currentThemeId at tap time, so it
                // follows whichever city is current then.
                item.putString("城市", LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                // The event is logged before the activity starts.
                AnalyticsTracker.getInstance(activity).logEvent("新闻_评论_查看完整新闻榜单", item);

                Intent intent = new Intent(activity, HotCommentNewsActivity.class);
                BaseUtils.startActivityWithAnim(activity, intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent is passed with attachToRoot false, so the row's layout params come from the
        // parent while RecyclerView does the attaching.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.layout_hot_comment_foot, parent, false);
        return new FootViewHolder(view);
    }

    class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
