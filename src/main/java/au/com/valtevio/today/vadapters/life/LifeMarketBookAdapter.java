/*
 * Draws each LifeListBookBean as a row with a cover image, a line of labels, title, update date
 * and a price whose first character is resized. Header handling, title colouring and row clicks
 * come from LifeListBaseAdapter, which calls bindItem with an index already shifted past the
 * header. Label taps go straight to the host activity rather than through listener, so this
 * adapter expects a LifeListActivity host. BookViewHolder looks up the child views once for each
 * inflated row.
 */
package au.com.valtevio.today.vadapters.life;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.beans.life.LifeListBookBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.views.TextViewFixTouchConsume;
import au.com.valtevio.today.views.autolable.AutoLabelUI_Min;
import au.com.valtevio.today.views.autolable.Label_Min;

import java.util.ArrayList;
import java.util.List;

public class LifeMarketBookAdapter extends LifeListBaseAdapter<LifeListBookBean> {

    public LifeMarketBookAdapter(LayoutHelper layoutHelper, Activity activity, ItemClickListener listener, int spanCount) {
        super(layoutHelper, activity, listener, spanCount);
    }

    @Override
    protected int getFixedWidth() {
        // Returns 97 dp converted by BaseUtils.dpToPx for this activity's display.
        return BaseUtils.dpToPx(activity, 97.0F);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_life_market_book, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BookViewHolder bookHolder = (BookViewHolder) viewHolder;
        final LifeListBookBean item = items.get(position);

        String title = item.getTitle();
        String uniId = item.getUniversity();
        // titleView, the view the base class colours and greys, shows labels looked up from the
        // university id; the item title goes to nameView further down.
        bookHolder.titleView.setText(LifeTidUtils.getLabelsByTids(uniId));

        // cateidMap holds comma-separated ids, each mapped through getLabelsByTids in order. For
        // example, "3,7" makes two lookups and two labels, and repeated ids give repeated labels.
        if (!BaseUtils.isEmptyOrNull(item.cateidMap)) {
            bookHolder.labelLayout.setVisibility(View.VISIBLE);
            String[] lables = item.cateidMap.split(",");
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < lables.length; i++) {
                String label = LifeTidUtils.getLabelsByTids(lables[i]);
                labels.add(label);
            }
            BaseUtils.fillLabels(activity, bookHolder.labelLayout, labels);
        } else {
            // Removing the old label views before hiding keeps a recycled row from showing a
            // previous item's labels if it is shown again.
            bookHolder.labelLayout.removeAllViews();
            bookHolder.labelLayout.setVisibility(View.GONE);
        }

        // Both this handler and the label handler cast the host to LifeListActivity, so a
        // different host activity throws ClassCastException on tap. The captured item is replaced
        // each time the row is rebound.
        bookHolder.labelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LifeListActivity)activity).onItemClick(item);
            }
        });

        bookHolder.labelLayout.setOnLabelClickListener(new AutoLabelUI_Min.OnLabelClickListener() {
            @Override
            public void onLabelClick(Label_Min label, int position) {
                ((LifeListActivity)activity).onItemClick(item);
            }
        });

        // The title is passed to setTopLabelText with the top flag, and it lands in nameView.
        if (item.getIsTop() == 1) {
            BaseUtils.setTopLabelText(activity, bookHolder.nameView, title, true);
        } else {
            BaseUtils.setTopLabelText(activity, bookHolder.nameView, title, false);
        }
        bookHolder.dateView.setText(BaseUtils.formatUpdatedAt(item.getChanged()));

        // The same 面议 rules as the other adapters apply: empty, containing 面议, or zero ("0",
        // "0.00"). Any other price, such as "12.5", is formatted.
        String price = item.getJiage();
        if (BaseUtils.isEmptyOrNull(price)) {
            bookHolder.priceView.setText("面议");
        } else {
            if (price.contains("面议")) {
                bookHolder.priceView.setText("面议");
            } else {
                if (price.matches("0+(\\.0+)?")) {
                    bookHolder.priceView.setText("面议");
                } else {
                    // AbsoluteSizeSpan(13, true) sizes the character range 0 to 1 at 13 dp; the
                    // rest of the formatted text keeps the view's own size.
                    SpannableString ss = new SpannableString(String.format(activity.getResources().getString(R.string.car_price), price));
                    //设置第一个字符串大小
                    ss.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    bookHolder.priceView.setText(ss);
                }
            }
        }

        // Only the first photo is used as the cover and any others are ignored; without one the
        // default cover is shown. The list is read without a null check, so getPhoto must return
        // a list.
        if (item.getPhoto().size() > 0) {
            GlideHelper
                    .with(activity)
                    .load(item.getPhoto().get(0))
                    .placeholder(R.drawable.base_load_big_img)
                    .error(R.drawable.base_load_big_img)
                    .centerCrop()
                    .into(bookHolder.coverView);
        } else {
            bookHolder.coverView.setImageResource(R.drawable.base_load_big_img);
        }
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder viewHolder) {
        return ((BookViewHolder) viewHolder).rootView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder viewHolder) {
        return ((BookViewHolder) viewHolder).titleView;
    }

    /**
     * Caches the row's child views; labelLayout is the AutoLabelUI_Min found under R.id.on_be_top.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        public TextViewFixTouchConsume titleView;
        public TextView nameView;
        public TextViewFixTouchConsume priceView;
        public ImageView coverView;
        public AutoLabelUI_Min labelLayout;
        public TextView dateView;

        public BookViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.layout_root);
            coverView = (ImageView) itemView.findViewById(R.id.image1);
            nameView = (TextView) itemView.findViewById(R.id.name);
            titleView = (TextViewFixTouchConsume) itemView.findViewById(R.id.title);
            labelLayout = (AutoLabelUI_Min) itemView.findViewById(R.id.on_be_top);
            dateView = (TextView) itemView.findViewById(R.id.update_date);
            priceView = (TextViewFixTouchConsume) itemView.findViewById(R.id.market_price);
        }
    }

}
