/*
 * Renders one service section inside a vlayout DelegateAdapter. The section has a header with the
 * service title, subtitle and photo, and below it a nested three-column grid of the service's
 * children. It shows one row once setService has supplied a bean and no rows before that. Taps on
 * children go to the listener passed in, which is handed to each LifeChildAdapter built while
 * binding.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.beans.life.ServiceBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;

public class ServiceHotAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private LayoutHelper layoutHelper;

    private Context context;

    private ServiceBean service;

    /**
     * Passed unchanged to every LifeChildAdapter made in onBindViewHolder, so all child taps in
     * the grid reach this one listener.
     */
    private LifeChildAdapter.OnChildClickListener listener;

    LifeMenuBean.TopImageBean topImage;

    public ServiceHotAdapter(LayoutHelper layoutHelper, Context context, LifeChildAdapter.OnChildClickListener listener, LifeMenuBean.TopImageBean topImage){
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.listener = listener;
        this.topImage = topImage;
    }


    @Override
    public int getItemCount() {
        // One row when a service is set and zero otherwise. onBindViewHolder uses service without
        // a null check, so it relies on this count being zero until setService has run.
        return service == null ? 0 : 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // DelegateAdapter asks for this helper to place the section. A later setLayoutHelper
        // changes only what subsequent calls return.
        return layoutHelper;
    }


    public Context getContext(){
        return context;
    }
    public LayoutHelper getLayoutHelper(){
        return this.layoutHelper;


    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLayoutHelper(LayoutHelper layoutHelper){
        this.layoutHelper = layoutHelper;

    }

    public void setService(ServiceBean service) {
        this.service = service;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates ServiceViewHolder.
        ServiceViewHolder serviceHolder = (ServiceViewHolder) holder;
        serviceHolder.titleView.setText(service.getTitle());
        serviceHolder.subtitleView.setText(service.getSubtitle());
        GlideHelper.with(context).load(ImageLoader.getGlideUrl(context,service.getPhoto())).fitCenter().into(serviceHolder.icon);

        // A new GridLayoutManager and LifeChildAdapter are made on every bind, so a recycled
        // holder gets a fresh three-column grid for the current service's children. Nested
        // scrolling is turned off so that scrolling inside the grid is handled by the outer list.
        serviceHolder.childList.setLayoutManager(new GridLayoutManager(context,3));
        serviceHolder.childList.setNestedScrollingEnabled(false);
        LifeChildAdapter adapter = new LifeChildAdapter(context,listener);
        adapter.setItems(service.getChilds());
        serviceHolder.childList.setAdapter(adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The inflater comes
        // from the application context rather than the stored one.
        View cell = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_list_allservice_hot,parent,false);
        RecyclerView.ViewHolder holder = new ServiceViewHolder(cell);
        return holder;
    }

    /**
     * Holds the four views found once at creation, so binding does not repeat the findViewById
     * lookups.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView titleView;
        TextView subtitleView;
        RecyclerView childList;


        ServiceViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleView = (TextView)itemView.findViewById(R.id.tv_subtitle);
            childList = (RecyclerView)itemView.findViewById(R.id.list);
        }
    }


}
