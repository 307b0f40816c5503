/*
 * Shows a JSONArray of book objects as rows of book_detail_content_item_1, one row per array
 * element. Each bind reads the element at that position and fills the title, a price line and the
 * first photo. Taps on the row's clickView pass the item's "_id" and "domain_id" to the
 * BookClickListener. The array and listener are kept as given and read again on every bind, so
 * changes to the array appear only after the RecyclerView rebinds.
 */
package au.com.valtevio.today.vadapters.lifecontent.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.vadapters.lifecontent.BookAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.BookListViewHolder> {

    Context context;
    private BookAdapter.BookClickListener listener;
    JSONArray items;

    public BookListAdapter(Context context, JSONArray items, BookAdapter.BookClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(BookListViewHolder holder, int position) {
        try {
            final JSONObject item = items.getJSONObject(position);

            holder.titleView.setText(item.getString("title"));

            // Three cases show "面议": an empty or null price, a price containing "面议", or a zero
            // price ("0", "0.00"). Any other price, such as "12.5", is formatted into
            // R.string.car_price.
            String price = item.getString("jiage");
            if(BaseUtils.isEmptyOrNull(price)) {
                holder.priceView.setText("面议");
            } else if(price.contains("面议")) {
                holder.priceView.setText("面议");
            } else if(price.matches("0+(\\.0+)?")) {
                holder.priceView.setText("面议");
            } else {
                holder.priceView.setText(String.format(this.context.getResources().getString(R.string.car_price), price));
            }

            // Only the first photo is loaded. With an empty "photo" array no load is started, and a
            // reused holder gets the placeholder colour instead of the image it had before.
            if(item.getJSONArray("photo").length() > 0)
            GlideHelper.with(context).load(item.getJSONArray("photo").getString(0)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(holder.coverView);
            else holder.coverView.setImageResource(R.color.img_bg);

            holder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are read from the captured item at tap time. A missing key is
                    // swallowed and the tap does nothing.
                    try {
                        String tid = item.getString("_id");
                        String domainId = item.getString("domain_id");
                        listener.onBookClick(tid, domainId);
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    @Override
    public BookListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookListViewHolder(LayoutInflater.from(context).inflate(R.layout.book_detail_content_item_1, parent, false));
    }

    class BookListViewHolder extends RecyclerView.ViewHolder {
        TextView priceView;
        TextView titleView;
        ImageView coverView;
        View clickView;

        public BookListViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.market_price);

            titleView = itemView.findViewById(R.id.title);
            coverView = itemView.findViewById(R.id.img);
            clickView = itemView.findViewById(R.id.clickView);
        }
    }
}
