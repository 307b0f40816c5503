/*
 * Lists CircleAdsRow posts in a RecyclerView, each showing its title and an answer-count label.
 * Tapping a row opens the post detail page through NewsUtils, passing a page key and the row's id,
 * then logs an analytics event tagged with the current city's name. The event name depends on
 * whether the adapter's context is MainActivity, so the same adapter serves two screens and
 * reports which one the tap came from.
 */
package au.com.valtevio.today.vadapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.CircleAdsRow;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.NewsUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleAnswerdapter extends RecyclerView.Adapter<CircleAnswerdapter.ViewHolder>{

    private List<CircleAdsRow> ads;
    private Context context;

    public CircleAnswerdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final CircleAdsRow row = ads.get(position);
        holder.tvAdsContent.setText(row.getTitle());
        // A count of 0 gets a plain label with no number; otherwise the count is inserted, so 5
        // gives "查看5条回答".
        if (row.getComm_num() == 0){
            holder.tvAnswercount.setText("查看回答");
        } else {
            holder.tvAnswercount.setText("查看" + row.getComm_num() + "条回答");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> postParamsData = new HashMap<>();

                postParamsData.put("url", "flt_mt_circle_PostDetailPage");
                postParamsData.put("id", "" + row.get_id());
                // Casts the context to Activity, so the adapter must be built with an Activity
                // context; any other context throws ClassCastException on tap.
                NewsUtils.openCircleFlutterPage((Activity) context, postParamsData);

                Bundle bundle = new Bundle();
                // The city name is looked up from AppSettings.currentThemeId at tap time, not at
                // bind time.
                String currentCityName = LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId);
                bundle.putString("城市", currentCityName);
                if (context instanceof MainActivity) {
                    AnalyticsTracker.getInstance(context).logEvent("头条_点击澳洲圈嵌入式引流_点击常规引流模块A-3_点击帖子", bundle);
                } else {
                    AnalyticsTracker.getInstance(context).logEvent("新闻详情页_点击澳洲圈常规引流口A-3_点击帖子", bundle);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return ads == null ? 0 : ads.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_circle_a3, parent,  false));
    }

    public void setAds(List<CircleAdsRow> ads) {
        // Only stores the list and sends no change notification, so the rows update only when the
        // adapter is next notified or rebound.
        this.ads = ads;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_ads_content) TextView tvAdsContent;
        @BindView(R.id.tv_answercount) TextView tvAnswercount;
        @BindView(R.id.toanswer) TextView toanswer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
