/*
 * Shows hot-news headlines as one vertically scrolling marquee cell in a vlayout page and opens
 * the tapped headline according to its doctype. setItems supplies the list. Every element must be
 * a LifeHotnewsBean.HotNewsBean, because both binding and openNewsItem cast to that type. On bind,
 * one item_headline view is built per item and handed to the UPMarqueeView. The marquee's click
 * listener, throttled by ClickThrottleUtil.isQuickClick, passes the index to openNewsItem, which records an
 * analytics event and then routes to a news, video, topic, column or special-topic screen.
 */
package au.com.valtevio.today.vadapters.life.lifeyellow;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.news.SpecialColumnActivity;
import au.com.valtevio.today.activity.news.SpecialTopicActivity;
import au.com.valtevio.today.beans.life.LifeHotnewsBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.ClickThrottleUtil;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.UPMarqueeView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YellowHotNewsAdapter  extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {


    private Activity activity;
    /**
     * A null or empty list makes the adapter show no cell. setItems swaps the reference without
     * notifying, so the owner must refresh the adapter itself.
     */
    private List<Object> items = new ArrayList<>();

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        return layoutHelper;
    }


    public YellowHotNewsAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Either zero cells or one cell, never more, however many headlines there are.
        if(items == null || items.size() == 0){
            return 0;
        }

        return 1;
    }



    /**
     * Takes the index reported by the marquee. An index at or past the end of the list returns
     * without doing anything.
     */
    public void openNewsItem(int index ){


        if(index >= items.size()){
            return;
        }

        LifeHotnewsBean.HotNewsBean item = (LifeHotnewsBean.HotNewsBean) items.get(index);

        final String doctype = item.getDoctype() + "";
        final String news_id = item.get_id()+"";
        final String  category = "0";


        // Concatenation turns the doctype into a string. An empty result falls back to "0", the
        // regular-article route.
        String docType = item.getDoctype() + "";
        if(BaseUtils.isEmptyOrNull(docType)){
            docType = "0";
        }

        // Analytics is sent for every doctype except 1. Only the city and the title are filled in,
        // and any exception is swallowed so navigation still goes ahead.
        if(!docType.equals("1")){
            try {

                JSONObject properties = new JSONObject();
                properties.put("当前城市",  LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId));
                properties.put("新闻频道", "");
                properties.put("新闻标题", item.getTitle());
                properties.put("新闻来源", "");
                properties.put("新闻作者", "");

                UserUtils.trackEvent(activity, "打开新闻", properties);

            }catch ( Exception e ){

            }
        }

        // Doctype 0 passes index - 1 as the position, while doctype 11 passes index unchanged. For
        // example, tapping index 3 reports 2 for a type-0 item and 3 for a type-11 item.
        if( docType.equals( "0" ) ){
            if( docType.equals( "8" ) ){
                NewsUtils.openTopicDetail(activity, news_id, category, "", "");
            }else{
                NewsUtils.openNewsByType(activity,
                        news_id,
                        category,
                        "",
                        "",
                        index - 1, doctype,"广告位");
            }


        }else if  (docType.equals ( "11" ) ) {

            NewsUtils.openNewsByType(activity,
                    news_id,
                    category,
                    "",
                    "",
                    index, docType,"广告位");

        }else if  (docType.equals( "4" )  || docType.equals("5")) {

            // Doctypes 4 and 5 open the video content screen by id.
            NewsUtils.openVideoContentById(activity,  news_id  , category, "","广告位");


        }else if( docType.equals( "14" ) || docType.equals( "13" )  ) {

            // 视频直播、视频回顾：不处理

        }else  if( docType.equals( "8" ) ){

            // Doctype 8 opens the topic detail screen.
            NewsUtils.openTopicDetail(activity, news_id, category, "", "");

        }else if(docType.equals("6") ){

            // 打开专栏
            try {

                // CLEAR_TOP together with SINGLE_TOP reuses an existing column screen already on
                // the back stack instead of stacking a new one. Exceptions are swallowed.
                Intent intent =  new Intent(activity, SpecialColumnActivity.class);
                intent.putExtra("special_column_id", news_id);
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BaseUtils.startActivityWithAnim(activity, intent);

            }catch (Exception e){

            }

        }else if(docType.equals("1") ){


            // Unlike the other routes, this passes the id as returned by get_id rather than its
            // string form, with an empty tab name. Doctypes not matched by any branch do nothing.
            Intent intent = new Intent(activity, SpecialTopicActivity.class);
            intent.putExtra("special_topic_id",  item.get_id());
            intent.putExtra("news_tab_name","");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseUtils.startActivityWithAnim(activity, intent);


        }


    }
    public void setItems(List<Object> items){

        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        MarqueeViewHolder vh = (MarqueeViewHolder ) holder;
        // Old views are removed before rebuilding, so rebinding does not add a second set of
        // headlines.
        vh.marqueeView.removeAllViews();

        if(items.size()>0){
            List<View> datas = new ArrayList<>();
            for (int i=0;i<items.size();i++){

                // Inflated with a null parent, so the root's XML layout parameters are not
                // applied.
                RelativeLayout view = (RelativeLayout)
                        LayoutInflater.from(activity)
                        .inflate(R.layout.item_headline, null);

                TextView tv = view.findViewById(R.id.content_iv);
                tv.setText(((LifeHotnewsBean.HotNewsBean)items.get(i)).getTitle());
                datas.add(view);
            }
            vh.marqueeView.setViews(datas);
        }
        // Quick repeat taps are dropped by ClickThrottleUtil.isQuickClick before any navigation happens.
        vh.marqueeView.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

                if(!ClickThrottleUtil.isQuickClick()){

                    openNewsItem(position);
                }

            }
        });

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());

        View view = inflater.inflate(R.layout.layout_item_upmarquee, parent, false);
        MarqueeViewHolder viewHolder = new MarqueeViewHolder(view);
        return viewHolder;
    }

    /**
     * Holds the marquee view from layout_item_upmarquee.
     */
    class MarqueeViewHolder extends RecyclerView.ViewHolder {


        UPMarqueeView marqueeView;

        public MarqueeViewHolder(View itemView) {

            super(itemView);

            marqueeView = (UPMarqueeView) itemView.findViewById(R.id.upview);

        }
    }

}
