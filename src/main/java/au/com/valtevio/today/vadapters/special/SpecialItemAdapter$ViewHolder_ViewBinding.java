/*
 * Binds and releases the six news views of a SpecialItemAdapter.ViewHolder. The constructor finds
 * each required id in the row and assigns it, and unbind drops the holder and nulls every field.
 */
package au.com.valtevio.today.vadapters.special;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SpecialItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SpecialItemAdapter.ViewHolder holder;

    @UiThread
    public SpecialItemAdapter$ViewHolder_ViewBinding(SpecialItemAdapter.ViewHolder holder, View view) {
        this.holder=holder;
        // Every view is required and checked as a TextView or ImageView; the quoted field name
        // appears in the error if one is missing.
        holder.newsItemTitle = Utils.findRequiredViewAsType(view, R.id.news_item_title, "field 'newsItemTitle'",
                TextView.class);
        holder.newsItemDate = Utils.findRequiredViewAsType(view, R.id.news_item_date, "field 'newsItemDate'",
                TextView.class);
        holder.newsItemHeadline = Utils.findRequiredViewAsType(view, R.id.news_item_headline, "field 'newsItemHeadline'",
                TextView.class);
        holder.newsItemSource = Utils.findRequiredViewAsType(view, R.id.news_item_source, "field 'newsItemSource'",
                TextView.class);
        holder.newsPageviews = Utils.findRequiredViewAsType(view, R.id.news_pageviews, "field 'newsPageviews'",
                TextView.class);
        holder.newsItemImage = Utils.findRequiredViewAsType(view, R.id.news_item_image, "field 'newsItemImage'",
                ImageView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        SpecialItemAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            // Guards against a second unbind.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so the check above catches any later call; then the fields are nulled so
        // the holder no longer refers to these views.
        this.holder = null;

        holder.newsItemTitle = null;
        holder.newsItemDate = null;
        holder.newsItemHeadline = null;
        holder.newsItemSource = null;
        holder.newsPageviews = null;
        holder.newsItemImage = null;
    }
}
