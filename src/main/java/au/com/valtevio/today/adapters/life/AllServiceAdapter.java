/*
 * Binds a list of ServiceBean groups into a vlayout delegate section. Each row shows the group's
 * title and icon plus an inner three-column grid of its child entries, driven by a fresh
 * LifeChildAdapter that forwards clicks to the listener given at construction. The LayoutHelper
 * passed in is returned from onCreateLayoutHelper so the parent DelegateAdapter can place this
 * section. Data arrives through setServices, and the public collapsed flag is read on every bind
 * to show or hide each row's hide view.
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

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.ServiceBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

public class AllServiceAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Read only during binding, so a change shows on rows as they are next bound.
     */
    public boolean collapsed = false;

    private List<ServiceBean> services;
    private LayoutHelper layoutHelper;
    private LifeChildAdapter.OnChildClickListener childListener;

    public AllServiceAdapter(LayoutHelper layoutHelper,Context context,LifeChildAdapter.OnChildClickListener listener) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.childListener = listener;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setServices supplies a non-null list.
        return services == null ? 0 : services.size();
    }
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }


    public Context getContext() {
        return context;
    }

    public LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    public void setServices(List<ServiceBean> services) {
        // Only swaps the reference; no change notification is sent from here.
        this.services = services;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ServiceViewHolder instances.
        final ServiceViewHolder vh = (ServiceViewHolder) holder;
         if(collapsed){
             vh.hide.setVisibility(View.GONE);
         }else {
             vh.hide.setVisibility(View.VISIBLE);
         }
        ServiceBean bean = services.get(position);
        vh.title.setText(bean.getTitle());

        GlideHelper.with(context)
                .load(ImageLoader.getGlideUrl(context, bean.getPhoto()))
                .fitCenter()
                .into(vh.icon);
        // A new grid manager and child adapter are built on every bind, so a recycled row never
        // keeps the previous group's children. Nested scrolling is off so the inner grid does not
        // scroll apart from the outer list.
        vh.childList.setLayoutManager(new GridLayoutManager(context, 3));
        vh.childList.setNestedScrollingEnabled(false);
        LifeChildAdapter adapter = new LifeChildAdapter(context,childListener);
        adapter.setItems(bean.getChilds());
        vh.childList.setAdapter(adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the application context rather than the adapter's own context; parent
        // supplies layout params without the view being attached.
        View view = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.item_list_allservice_other, parent, false);
        return new ServiceViewHolder(view);
    }



    class ServiceViewHolder extends RecyclerView.ViewHolder {
        RecyclerView childList;
        ImageView icon;
        TextView title;
        View hide;
        ServiceViewHolder(View v) {
            super(v);

            icon = (ImageView) v.findViewById(R.id.img_icon);
            title = (TextView) v.findViewById(R.id.tv_title);
            childList = (RecyclerView) v.findViewById(R.id.list);
            hide= v.findViewById(R.id.hide);
        }
    }
}
