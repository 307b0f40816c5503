/*
 * Shows a list of related news items handed in through setRelatedNews, with a no-data label, and
 * records a tracking event before opening the tapped item in a tab. onCreateView reads the list
 * once to choose the label's visibility and to build the adapter, so setRelatedNews must run
 * before the view is created. The tap handler reads the same field again by position.
 */
package au.com.valtevio.today.fragment.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.adapters.news.RelatedNewsAdapter;
import au.com.valtevio.today.beans.news.RelatedNewsBean;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.NewsUtils;

import java.util.List;

import org.json.JSONObject;

public class TopicFragment extends Fragment {

    private static final String TITLE_KEY = "title";
    private String TAG = "TopicFragment";
    private RecyclerView recyclerView;
    private TextView noDataView;
    private List<RelatedNewsBean> relatedNews;
    private List<String> titles;

    /**
     * Puts the title in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static TopicFragment newInstance(String title) {
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the caller's list by reference and does not refresh an already built view.
     */
    public void setRelatedNews(List<RelatedNewsBean> relatedNews) {
        this.relatedNews = relatedNews;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.topicfragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        noDataView = (TextView) rootView.findViewById(R.id.nodata);
        // If the list was never set, the label keeps the visibility the layout gives it. Only a
        // set list toggles it: an empty list shows the label and a list of three items hides it.
        try {
            if (relatedNews != null) {
                if (relatedNews.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            noDataView.setVisibility(View.VISIBLE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The adapter receives the same list reference, which is null if setRelatedNews was never
        // called.
        RelatedNewsAdapter adapter = new RelatedNewsAdapter(recyclerView.getContext(), relatedNews);
        recyclerView.setAdapter(adapter);

        adapter.setClickListener(new RelatedNewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DebugLog.logMessage(TAG, "onClick");
                // Tracking failures, such as a JSON error, are logged and swallowed, so the item
                // below is still always opened.
                try {
                    JSONObject attributes = new JSONObject();
                    attributes.put("新闻标题", relatedNews.get(position).getTitle());
                    UserUtils.trackEvent(getActivity(), "打开相关新闻", attributes);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }
                // Passes the tapped item's id and doctype along with fixed arguments.
                NewsUtils.openNewsWithTab(getActivity(), relatedNews.get(position).get_id(), "1", "话题",relatedNews.get(position).getDoctype(),"话题");
            }
        });
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, it hides the host activity's iv_icon view; the null
        // check covers activity layouts that lack that view.
        if (isVisibleToUser && getActivity() != null) {
            ImageView view = getActivity().findViewById(R.id.iv_icon);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
