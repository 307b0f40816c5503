/*
 * Adapts WithAdsAdapter for a news channel list by supplying the channel as the page id and a
 * switch for reporting. Items go to the base class through setItems, as a one-element list or as
 * null. The two constructors differ only in whether pageKey is set at creation.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.beans.AdItem;
import au.com.valtevio.today.vadapters.WithAdsAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends WithAdsAdapter {

    private String channel;
    /**
     * Starts false, so isReportEnabled returns false until setAdsEnabled(true) is called.
     */
    private boolean adsEnabled = false;
    private String pageKey;

    public NewsListAdapter(LayoutHelper layoutHelper, Activity activity, String channel) {
        super(layoutHelper, activity);
        this.channel = channel;
    }

    /**
     * The channel given to the constructor is the page id as it stands.
     */
    @Override
    protected String getPageId() {
        return channel;
    }

    public String getPageKey() {
        return pageKey;
    }

    /**
     * Null clears the items; otherwise the item is wrapped in a new one-element list.
     */
    public void setSingleItem(AdItem item) {
        if (item == null) {
            setItems(null);
        } else {
            List<AdItem> list = new ArrayList<>();
            list.add(item);
            setItems(list);
        }
    }

    /**
     * Same as setSingleItem, except that an article with a null id also clears the items.
     */
    public void setValidArticle(AdItem article) {
        if (article == null || article.get_id() == null) {
            setItems(null);
        } else {
            List<AdItem> list = new ArrayList<>();
            list.add(article);
            setItems(list);
        }
    }

    public void setAdsEnabled(boolean enabled) {
        this.adsEnabled = enabled;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    @Override
    protected boolean isReportEnabled() {
        return adsEnabled;
    }

    public NewsListAdapter(LayoutHelper layoutHelper, Activity activity, String pageKey, String channel) {
        super(layoutHelper, activity);
        this.pageKey = pageKey;
        this.channel = channel;
    }

    /**
     * No extra row type is created here; returns null.
     */
    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindOtherItem(@NonNull RecyclerView.ViewHolder holder, int position) {

    }
}
