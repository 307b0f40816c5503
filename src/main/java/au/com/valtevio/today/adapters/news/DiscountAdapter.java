/*
 * Fills a two-column GridView with Commodity cells showing an image, two text lines and prices,
 * and evens out the heights of paired cells. getView builds or reuses a DiscountViewHolder, binds
 * the commodity, then stores the position and the cell view as tags so the holder's layout
 * listener can find them. After layout, that listener compares an odd-position cell with the grid
 * child one index before it and stretches the shorter one to the taller height.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.comment.Commodity;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {

    private static final String TAG = "DiscountAdapter";
    private Context context;
    private List<Commodity> commodities;
    private int selectedPosition = -1;
    private boolean expanded;
    private GridView gridView;

    public DiscountAdapter(Context context, List<Commodity> commodities, GridView gridView) {
        this.context = context;
        this.commodities = commodities;
        this.gridView = gridView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getCount() {
        return commodities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Commodity, so callers that need the bean
        // must read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscountViewHolder viewHolder;
        final Commodity comodity = commodities.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_published_discount, null);
            viewHolder = new DiscountViewHolder();
            viewHolder.image = convertView.findViewById(R.id.itemimage);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.subTitle = convertView.findViewById(R.id.subTitle);
            viewHolder.originalPrice = convertView.findViewById(R.id.originalPrice);
            viewHolder.currentPrice = convertView.findViewById(R.id.currentPrice);

            // The image side is computed once per inflated cell. The screen width is turned to dp,
            // 6 dp is taken off twice, the rest is halved for two columns, and the result is
            // turned back to px. If pxToDp gives 360 for the screen, the side is (360 - 6 - 6) / 2
            // = 174 dp before dpToPx.
            int width = context.getResources().getDisplayMetrics().widthPixels;
            width = (BaseUtils.pxToDp(context, width) - 6 - 6) / 2;
            int imgSize = BaseUtils.dpToPx(context, width);
            ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
            params.width = imgSize;
            params.height = imgSize;
            viewHolder.image.setLayoutParams(params);
            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            convertView.setTag(viewHolder);
            viewHolder.addLayoutListener();
        } else {
            viewHolder = (DiscountViewHolder) convertView.getTag();
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }


        // The title view shows the commodity's subtitle and is hidden when that is empty, while
        // the subTitle view shows the title; getSubTitle and getTitle must not return null.
        if (comodity.getSubTitle().isEmpty()) {
            viewHolder.title.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(comodity.getSubTitle().trim());
        }
        viewHolder.subTitle.setText(comodity.getTitle().trim());

        String currentPrice = comodity.getCurrentPrice().trim();
        DebugLog.logMessage(TAG, "position:" + position +
                "         Title=" + comodity.getSubTitle() +
                "         subtitle= " + comodity.getTitle() +
                "       comodity.getCurrentPrice()=  " + comodity.getCurrentPrice() +
                "    comodity.getOriginalPrice()=" + comodity.getOriginalPrice());
        // With a current price, both prices appear and the original one is drawn struck through.
        // With an empty one, the original price moves into the current-price slot and the
        // original-price view is hidden. Visibility is set in both branches because cells are
        // reused.
        if (!currentPrice.isEmpty()) {
            viewHolder.originalPrice.setVisibility(View.VISIBLE);
            viewHolder.currentPrice.setText(comodity.getCurrentPrice().trim());
            viewHolder.originalPrice.setText(comodity.getOriginalPrice().trim());
            viewHolder.originalPrice.setPaintFlags(viewHolder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.currentPrice.setText(comodity.getOriginalPrice().trim());
            viewHolder.originalPrice.setVisibility(View.GONE);
        }

        GlideHelper.with(context).load(comodity.getImgUrl())
                .placeholder(R.drawable.base_load_default_img)
                .error(R.drawable.base_load_default_img).into(viewHolder.image);

        // These tags carry state to the layout listener: subTitle holds the adapter position and
        // currentPrice holds this cell's root view.
        viewHolder.subTitle.setTag(position);
        viewHolder.currentPrice.setTag(convertView);
        return convertView;
    }


    public class DiscountViewHolder {
        public ImageView image;
        public TextView title;
        public TextView subTitle;
        public TextView spareText;

        public TextView originalPrice;
        public TextView currentPrice;

        // Makes an odd-position cell and its left neighbour the same height
        public void addLayoutListener() {

            subTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Only odd positions act, so each pair is handled once, from the second cell
                    // of the pair.
                    int position = (int) subTitle.getTag();
                    if (position > 0 && position % 2 == 1) {
                        View leftView = (View) currentPrice.getTag();
                        int leftHeight = leftView.getHeight();

                        // getChildAt takes an index among the grid's current children, so the
                        // first visible position is taken off position - 1; a null child skips
                        // the step.
                        View rightView = gridView.getChildAt(position - 1 - gridView.getFirstVisiblePosition());
                        if (null != rightView) {
                            int rightHeight = rightView.getHeight();
                            DebugLog.logMessage(TAG, "height=" + leftHeight + "   lastheight=" + rightHeight + "    position=" + position);
                            // Whichever view is shorter gets fixed AbsListView params at the
                            // taller height. For example, heights of 400 for this cell and 360 for
                            // the other set the other to 400. Equal heights change nothing.
                            if (leftHeight > rightHeight) {
                                rightView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, leftHeight));
                            } else if (leftHeight < rightHeight) {
                                leftView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rightHeight));
                            }
                        }


                    }
                }
            });
        }
    }
}
