/*
 * Adapts WithAdsAdapter to show one article on a detail page together with a plain AdBean entry.
 * Both setters build a two-item list of the article followed by a new AdBean.
 * createOtherViewHolder and bindOtherItem turn the other row type into a full-width 10dp bar in
 * divider_line. The page id is pageKey plus "_detail", with a fixed width of 97dp and the compact
 * layout flag passed to the base class.
 */
package au.com.valtevio.today.vadapters.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.AdItem;
import au.com.valtevio.today.beans.AdBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.vadapters.WithAdsAdapter;

import java.util.ArrayList;
import java.util.List;

public class DetailAdsAdapter extends WithAdsAdapter<AdItem> {
    private String pageKey;

    public DetailAdsAdapter(LayoutHelper layoutHelper, Activity activity, String pageKey) {
        super(layoutHelper, activity);
        this.pageKey = pageKey;
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The other row type needs no layout, only a bare View that gets sized at bind time.
        View v = new View(activity);
        return new DetailAdViewHolder(v);
    }

    @Override
    protected String getPageId() {
        // For example, pageKey "home" gives "home_detail".
        return pageKey + "_detail";
    }

    @Override
    protected int getFixedWidth() {
        // 97dp converted to pixels for the current screen density.
        return BaseUtils.dpToPx(activity, 97.0F);
    }

    @Override
    protected void bindOtherItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The full width and a 10dp height are reapplied on every bind.
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                BaseUtils.dpToPx(activity, 10.0F)));

        holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.divider_line));
    }

    /**
     * Null clears the items; otherwise the list holds the article and then a blank AdBean.
     */
    public void setArticle(AdItem article) {
        if (article == null) {
            setItems(null);
        } else {
            List<AdItem> list = new ArrayList<>();
            list.add(article);
            list.add(new AdBean());
            setItems(list);
        }
    }

    /**
     * Same as setArticle, except that an article with a null id also clears the items.
     */
    public void setValidArticle(AdItem article) {
        if (article == null || article.get_id() == null) {
            setItems(null);
        } else {
            List<AdItem> list = new ArrayList<>();
            list.add(article);
            list.add(new AdBean());

            setItems(list);
        }
    }

    @Override
    protected boolean isCompactLayout() {
        return true;
    }

    class DetailAdViewHolder extends RecyclerView.ViewHolder {

        public DetailAdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
