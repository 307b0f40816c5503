/*
 * Shows news recommendations as a two-column staggered grid. The list arrives through newInstance
 * as a fragment argument, is read back in onCreate, and is handed to a PicRecomAdapter in
 * onCreateView.
 */
package au.com.valtevio.today.fragment.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.NewsRecomBean;
import au.com.valtevio.today.vadapters.WithAdsAdapter;
import au.com.valtevio.today.vadapters.news.PicRecomAdapter;
import au.com.valtevio.today.views.GridDividerDecoration;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.io.Serializable;
import java.util.List;

public class NewsRecomFragment extends Fragment {

    private static final String ARG_NEWS_RECOM = "news_recom";
    private List<NewsRecomBean> recoms;
    RecyclerView picRecomView;


    /**
     * The list is stored as a Serializable, so it must be a serializable List implementation such
     * as ArrayList, or the cast throws.
     */
    public static NewsRecomFragment newInstance(List<NewsRecomBean> recoms) {
        NewsRecomFragment fragment = new NewsRecomFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NEWS_RECOM, (Serializable) recoms);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, recoms stays null and the adapter receives null.
        if (getArguments() != null) {
            recoms = (List<NewsRecomBean>) getArguments().getSerializable(ARG_NEWS_RECOM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_news_recom, container, false);

        picRecomView = view.findViewById(R.id.pic_recoms);
        // Items are laid out vertically in two staggered columns, with a drawable divider between
        // cells.
        picRecomView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        picRecomView.addItemDecoration(new GridDividerDecoration(getResources().getDrawable(R.drawable.divider_news_recom)));

        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        // The adapter is built with a fresh LinearLayoutHelper instance and then given the recommendation list.
        WithAdsAdapter<NewsRecomBean> orderAdapter = new PicRecomAdapter(layoutHelper, getActivity());
        orderAdapter.setItems(recoms);
        picRecomView.setAdapter(orderAdapter);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
