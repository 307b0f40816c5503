/*
 * The life section's "all services" tab: a search bar over every service group of the city's
 * service guide (lifeService.json, through LifeServicePresenter), each group with a grid of its
 * services. A service with a link opens the link; any other opens its yellow-page list.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.SearchActivity;
import au.com.valtevio.today.adapters.life.AllServiceAdapter;
import au.com.valtevio.today.adapters.life.LifeChildAdapter;
import au.com.valtevio.today.beans.life.ChildsBean;
import au.com.valtevio.today.beans.life.ServiceBean;
import au.com.valtevio.today.presenters.impl.LifeServicePresenter;
import au.com.valtevio.today.utils.NewsUtils;

import app.callback.LoadCallback;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.List;

/**
 * Builds its whole layout in code, with a search bar on top and a service list that fills the
 * rest. The services adapter is created in onCreateView, and the presenter later fills it through
 * onServicesLoaded. A tap on a service comes back through onChildClick.
 */
public class AllServiceFragment extends Fragment implements LoadCallback.ServicesLoadCallback, LifeChildAdapter.OnChildClickListener {
    public static final String TAG = "AllServiceFragment";
    /**
     * Set in onCreateView and filled by onServicesLoaded, so the services must not arrive before
     * the view exists; onViewCreated starts the load only after onCreateView has returned.
     */
    private AllServiceAdapter adapter;
    private DelegateAdapter delegateAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Converts dp into pixels: at a density of 2.0, the 12dp used below becomes 24px of
        // padding and margin.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView search = new TextView(getContext());
        search.setText("搜索服务");
        search.setTextColor(Color.parseColor("#999999"));
        search.setGravity(Gravity.CENTER_VERTICAL);
        search.setBackgroundColor(Color.parseColor("#F2F2F2"));
        int pad = (int) (12 * density);
        search.setPadding(pad, pad, pad, pad);
        // The search bar only looks like an input; a tap opens SearchActivity, with this
        // fragment's TAG sent under "from_tag".
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("from_tag", TAG);
                startActivity(intent);
            }
        });
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchParams.setMargins(pad, pad, pad, pad);
        root.addView(search, searchParams);

        RecyclerView list = new RecyclerView(getContext());
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // The DelegateAdapter holds the services adapter, and the VirtualLayoutManager lays out
        // its rows with the LinearLayoutHelper given to it.
        delegateAdapter = new DelegateAdapter(layoutManager);
        adapter = new AllServiceAdapter(new LinearLayoutHelper(), getContext(), this);
        delegateAdapter.addAdapter(adapter);
        list.setAdapter(delegateAdapter);
        // Height 0 with weight 1 lets the list take all the height the search bar leaves.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is not kept; the load is started here so that the adapter already exists
        // when the callback arrives.
        new LifeServicePresenter(this, getContext()).onLoaded();
    }

    @Override
    public void onServicesLoaded(final List<ServiceBean> serviceList) {
        // The callback can arrive after the view has been destroyed, and then the result is
        // dropped.
        if (getView() == null) return;
        // Posting to the view runs the adapter update on the main thread, whichever thread
        // delivers the callback.
        getView().post(new Runnable() {
            @Override
            public void run() {
                adapter.setServices(serviceList);
                // The delegate recounts its rows when the services adapter reports the change.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onChildClick(ChildsBean item) {
        // A link takes priority: a non-empty url opens in place of the list, and the method
        // returns. A null or empty url falls through to the yellow-page list.
        if (!TextUtils.isEmpty(item.getUrl())) {
            NewsUtils.openUrl(getActivity(), item.getUrl());
            return;
        }
        // These extras match what YellowPgeListActivity reads: the category id, its title, and the
        // subtitle passed as "type".
        Intent intent = new Intent(getActivity(), YellowPgeListActivity.class);
        intent.putExtra("tid", item.getCateid());
        intent.putExtra("tname", item.getTitle());
        intent.putExtra("type", item.getSubtitle());
        startActivity(intent);
    }
}
