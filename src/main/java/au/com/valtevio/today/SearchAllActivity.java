/*
 * Runs a combined keyword search and shows news and classified results in two lists on one screen.
 * onCreate sets the layout, creates the search requester and calls initView, which wires the views
 * and searches at once if the launching intent carried a keyword. Every search (from the intent,
 * the edit box's search action or the empty view) goes through search, which clears both shared
 * result lists before the request. Whether the request fails or succeeds, refreshResults chooses
 * between the empty view and the lists and hides the loading logo.
 */
package au.com.valtevio.today;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.HttpDataUtils;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.SearchUtils;
import au.com.valtevio.today.utils.StatusBarHelper;
import au.com.valtevio.today.views.MainListView;
import au.com.valtevio.today.views.SearchEditText;
import au.com.valtevio.today.views.SearchEmptyView;

import au.com.valtevio.today.beans.LifeItem;
import au.com.valtevio.today.beans.NewsItem;
import au.com.valtevio.today.beans.news.HomePageListRowsBean;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SearchAllActivity extends MonitorActivity {
    private static final String TAG = "SearchAllActivity";
    /**
     * Public and holds the last searched keyword, which refreshResults saves to history.
     */
    public String keyword = "";
    private TextView headTextView;
    private MainListView newsList;
    private MainListView lifeList;
    private SearchEditText searchEdit;
    private SearchUtils searchRequester;
    private View rootLayout;
    private View divider;
    /**
     * Read from the "lifeType" extra and sent with every request; stays 0 when that extra is
     * missing.
     */
    private int searchType = 0;
    /**
     * Every request uses this page value; nothing in this class changes it.
     */
    private String page = "1";
    /**
     * These two lists are shared between search, which clears them, and refreshResults, which
     * decides what to show from their sizes.
     */
    private List<NewsItem> newsRows = new ArrayList<>();
    private List<LifeItem> lifeItems = new ArrayList<>();
    private SearchEmptyView emptyView;
    /**
     * Counts searches so that only the answer to the latest request fills the shared lists.
     */
    private int searchGeneration = 0;

    private void initView() {
        try {
            // If the intent has no extras, extras is null and getInt throws; the catch logs it and
            // searchType keeps its default of 0.
            Bundle extras = getIntent().getExtras();
            searchType = extras.getInt("lifeType", 0);
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "initView e", e.getMessage());
        }
        DebugLog.logWarning(TAG, "搜索类型 searchType", searchType + "");
        LoadingLogoManager.getInstance().show(SearchAllActivity.this);
        rootLayout = findViewById(R.id.layout_id);
        emptyView = findViewById(R.id.emptyView);
        emptyView.setClickListener(new SearchEmptyView.ClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view must be a TextView, or this cast throws; its text becomes the
                // new keyword.
                keyword = ((TextView) view).getText().toString();
                if (!BaseUtils.isEmptyOrNull(keyword)) {
                    searchEdit.setTextCursor(keyword);
                    LoadingLogoManager.getInstance().show(SearchAllActivity.this);
                    search(keyword);
                }
            }
        });
        StatusBarHelper.setMainStatusBarColor(this);
        rootLayout.setBackground(ContextCompat.getDrawable(this, MainActivity.colorPrimary));
        headTextView = (TextView) findViewById(R.id.headTV);
        headTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        divider = findViewById(R.id.divider);
        searchEdit = (SearchEditText) findViewById(R.id.edit);
        searchEdit.setIconPosition(SearchEditText.IconPosition.Left);
        if (getIntent().getExtras() != null) {
            keyword = getIntent().getExtras().getString("kd", "");
        }
        // This search can start before newsList and lifeList are looked up further down, which is
        // why search checks them for null.
        if (!BaseUtils.isEmptyOrNull(keyword)) {
            searchEdit.setTextCursor(keyword);
            search(keyword);
        }
        searchEdit.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                // Reads the box text rather than the keyword field, so the field is only updated
                // once the text is non-empty.
                String searchKeyword = searchEdit.getText().toString();
                DebugLog.logWarning(TAG, "搜索新闻请求成功 response", keyword);
                if (!BaseUtils.isEmptyOrNull(searchKeyword)) {
                    LoadingLogoManager.getInstance().show(SearchAllActivity.this);
                    keyword = searchKeyword;
                    search(searchKeyword);
                }
            }
        });

        newsList = (MainListView) findViewById(R.id.news);
        newsList.setHeadTitle("新闻");
        newsList.setType(MainListView.ListType.News);
        newsList.setFootTitle("查看更多新闻结果");

        lifeList = (MainListView) findViewById(R.id.life);
        lifeList.setHeadTitle("分类结果");
        lifeList.setFootTitle("查看更多分类结果");

        // Both lists and the divider start hidden.
        divider.setVisibility(View.GONE);
        lifeList.setType(MainListView.ListType.Life);
        newsList.setVisibility(View.GONE);
        lifeList.setVisibility(View.GONE);

        newsList.setListener(new MainListView.OnMoreClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes the current box text, which may differ from the last searched keyword if
                // the user edited it without searching.
                intent.putExtra("kd", searchEdit.getText().toString());
                intent.putExtra("type", "news");
                intent.setClass(SearchAllActivity.this, SearchByTypeActivity.class);
                BaseUtils.startActivityWithAnim(SearchAllActivity.this, intent);
            }
        });

        lifeList.setListener(new MainListView.OnMoreClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("kd", searchEdit.getText().toString());
                intent.putExtra("type", "life");
                intent.setClass(SearchAllActivity.this, SearchByTypeActivity.class);
                BaseUtils.startActivityWithAnim(SearchAllActivity.this, intent);
            }
        });
    }

    /**
     * Clears both lists and pushes the empty lists into the views first, so results from a
     * previous keyword are not left on screen while the new request runs.
     */
    private void search(String keyword) {
        final int generation = ++searchGeneration;
        emptyView.setVisibility(View.GONE);
        newsRows.clear();
        lifeItems.clear();

        if (newsList != null) {
            newsList.setRowsBeanInterfaceList(newsRows);
        }

        if (lifeList != null) {
            lifeList.setIdInterfacesList(lifeItems);
        }
        // Error and success are handled the same way, so a failed request ends on the empty view
        // and the loading logo is always hidden.
        searchRequester.search(keyword, searchType, "0", "0", "0", page, new NetworkRequest.StringCallback() {
            @Override
            public void onProgress(double current) {

            }

            @Override
            public void onError() {
                if (generation != searchGeneration) {
                    return;
                }
                refreshResults();
            }

            @Override
            public void onSuccess(String data) {
                if (generation != searchGeneration) {
                    return;
                }
                // As SearchByTypeActivity reads one type: the news under data, the listings under data.life.
                try {
                    HttpDataUtils.addRowsFromKey(newsRows, data, "data", false, new TypeToken<List<HomePageListRowsBean>>() {
                    }.getType(), TAG);
                    HttpDataUtils.addSearchListRows(lifeItems, new JSONObject(data).getJSONObject("data").toString(), "life", false, TAG);
                } catch (JSONException e) {
                    DebugLog.logWarning(TAG, "search e", e.getMessage());
                }
                refreshResults();
            }
        });
    }

    public void refreshResults() {
        // The divider shows only when both lists have rows; history is saved whenever at least one
        // list has rows, e.g. 3 news rows and 0 classified rows hides the divider but still saves
        // the keyword.
        if (newsRows.size() > 0 && lifeItems.size() > 0) {
            divider.setVisibility(View.VISIBLE);
            BaseUtils.saveSearchHistory(this, 0, keyword);
        } else {
            if (newsRows.size() <= 0 && lifeItems.size() <= 0) {
                if (newsRows.size() + lifeItems.size() == 0) {
                    divider.setVisibility(View.GONE);
                    // Returns early because showEmpty already hides the loading logo and the lists
                    // need no update.
                    showEmpty(0);
                    return;
                }
            } else {
                divider.setVisibility(View.GONE);
                BaseUtils.saveSearchHistory(this, 0, keyword);
            }
        }

        // Reached only when at least one list is non-empty; the lists are handed to the views
        // again so they show the current contents.
        newsList.setRowsBeanInterfaceList(newsRows);
        DebugLog.logWarning(TAG, "idInterfacesList size", "" + lifeItems.size());
        lifeList.setIdInterfacesList(lifeItems);
        LoadingLogoManager.getInstance().hide();
    }

    /**
     * The type argument is not read; it always reveals the empty view and hides the loading logo.
     */
    public void showEmpty(int type) {
        emptyView.setVisibility(View.VISIBLE);
        LoadingLogoManager.getInstance().hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        LoadingLogoManager.getInstance().show(SearchAllActivity.this);
        searchRequester = new SearchUtils(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only calls the parent, so returning to this screen does not repeat the search and the last
     * results stay shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
