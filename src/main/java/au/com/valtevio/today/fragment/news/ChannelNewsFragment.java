/*
 * The news page shown while the app's news channels are switched off: the city's latest news, a
 * page at a time from news/rowslist, pulled down to reload and scrolled to the end for more. A tap
 * opens the article.
 */
package au.com.valtevio.today.fragment.news;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.RetrofitManager;
import au.com.valtevio.today.server.api.News;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.NewsUtils;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelNewsFragment extends Fragment {
    /**
     * Holds the JSON rows that the adapter reads by position. The list changes only in the reply
     * callback, which runs on the main thread.
     */
    private final List<JSONObject> rows = new ArrayList<>();
    private final NewsListAdapter adapter = new NewsListAdapter();
    private SmartRefreshLayout refreshLayout;
    /**
     * The page to request next. It starts at 1, is reset to 1 on refresh, is raised before a
     * load-more request and is lowered again if that request fails.
     */
    private int page = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are built in code with no layout file. refreshLayout is kept as a field
        // because the reply callbacks in load end its refresh and load-more animations.
        refreshLayout = new SmartRefreshLayout(getContext());
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        refreshLayout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Resetting the page to 1 makes the reply callback clear rows before adding the
                // new ones.
                page = 1;
                load();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The page is raised before the request goes out. If the request fails, onError
                // lowers it again, so the same page is asked for next time: when page 3 fails,
                // page goes back to 2 and the next load-more requests 3 again.
                page++;
                load();
            }
        });
        // Starts the refresh animation, which fires onRefresh and so makes the first request.
        refreshLayout.autoRefresh();
        return refreshLayout;
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put("domain_id", "" + AppSettings.currentThemeId);
        params.put("page", "" + page);
        params.put("sbID", BaseUtils.getClientId(getActivity()));
        // When the user is not logged in, an empty token is sent instead of null.
        params.put("token", UserSession.token == null ? "" : UserSession.token);
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because the callback changes rows and calls the adapter and refreshLayout.
        RetrofitManager.getInstance().getRetrofit().create(News.class).rowslist(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(getContext()) {
                    @Override
                    protected void active(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        // A reply with no data object, or with no rows array, adds nothing.
                        JSONArray array = data == null ? null : data.optJSONArray("rows");
                        // On page 1 the list is cleared here, when the reply arrives, not when the
                        // refresh starts. The old rows stay visible until then, and a page-1 reply
                        // with no rows leaves the list empty.
                        if (page == 1) rows.clear();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            rows.add(array.optJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();
                        // Load-more stays on while is_page is non-zero. It is turned off when
                        // is_page is 0 or when there is no data object. For example, is_page 1
                        // keeps it on and is_page 0 turns it off.
                        refreshLayout.setEnableLoadMore(data != null && data.optInt("is_page") != 0);
                        // Both finish calls are made because this one callback serves both the
                        // refresh gesture and the load-more gesture.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The page > 1 check means a failed refresh leaves the page at 1.
                        if (page > 1) page--;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * An inner class, so it reads the fragment's rows list directly.
     */
    private class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Sizes are in dp and are converted to pixels with the screen density. At density 2,
            // the 12dp padding becomes 24px and the 96x72dp thumbnail becomes 192x144px.
            float density = parent.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(parent.getContext());
            int pad = (int) (12 * density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(parent.getContext());
            title.setTextSize(16);
            title.setTextColor(Color.parseColor("#333333"));
            title.setMaxLines(2);
            texts.addView(title);
            TextView source = new TextView(parent.getContext());
            source.setTextSize(12);
            source.setTextColor(Color.parseColor("#999999"));
            texts.addView(source);
            // A width of 0 with weight 1 makes the text column take whatever width the thumbnail
            // leaves.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView thumb = new ImageView(parent.getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(thumb, new LinearLayout.LayoutParams((int) (96 * density), (int) (72 * density)));
            // The holder keeps no view references. onBindViewHolder finds the views by child
            // index, so it relies on this order: texts at 0 (title at 0, source at 1) and the
            // thumbnail at 1.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final JSONObject item = rows.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            LinearLayout texts = (LinearLayout) row.getChildAt(0);
            ((TextView) texts.getChildAt(0)).setText(item.optString("title"));
            ((TextView) texts.getChildAt(1)).setText(item.optString("source_name") + "  " + item.optString("posttime"));
            ImageView thumb = (ImageView) row.getChildAt(1);
            JSONArray photos = item.optJSONArray("photo");
            // Only the first photo is shown. A missing or empty photo array gives null, which
            // hides the thumbnail.
            String photo = photos != null && photos.length() > 0 ? photos.optString(0) : null;
            // Visibility is set on every bind because holders are reused: a row without a photo
            // must hide a thumbnail left over from an earlier row.
            thumb.setVisibility(photo == null ? View.GONE : View.VISIBLE);
            if (photo != null) {
                Glide.with(thumb).load(photo).placeholder(R.drawable.base_load_default_img).into(thumb);
            }
            // The listener is replaced on every bind, so it holds the item of the row now bound,
            // not an earlier one.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // doctype falls back to "0" when the item has no doctype.
                    NewsUtils.openNewsWithTab(v.getContext(), item.optString("_id"), "0", "", item.optString("doctype", "0"), "频道");
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
