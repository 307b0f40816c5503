/*
 * Shows a JSONArray of book objects as rows of book_detail_content_item_2; both head adapters in
 * this package use it as their nested list. Each bind maps the "university" id and the
 * comma-separated "cateidMap" ids to labels through LifeTidUtils. It also fills the book name,
 * update date and price, and loads the first photo. It greys the row when FavoriteStore reports
 * the "_id" as viewed, and sends taps on the whole row to the BookClickListener with "_id" and
 * "domain_id". The one-argument constructor leaves items and listener null, so binding and
 * getItemCount need the three-argument constructor.
 */
package au.com.valtevio.today.vadapters.lifecontent.book;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.views.TextViewFixTouchConsume;
import au.com.valtevio.today.views.autolable.AutoLabelUI_Min;
import au.com.valtevio.today.vadapters.lifecontent.BookAdapter;
import au.com.valtevio.today.repository.FavoriteStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookDetailAdapter extends RecyclerView.Adapter<BookDetailAdapter.BookDetailViewHolder> {
     Context context;
     JSONArray items;
     private BookAdapter.BookClickListener listener;

     public BookDetailAdapter(Context context) {
          this.context = context;
     }
     public BookDetailAdapter(Context context, JSONArray items, BookAdapter.BookClickListener listener) {
          this.context = context;
          this.items = items;
          this.listener = listener;
     }

     @Override
     public void onBindViewHolder(BookDetailViewHolder holder, int position) {
          try {
               final JSONObject item = items.getJSONObject(position);

               // The whole item view takes the tap. BookListAdapter instead uses a separate
               // clickView inside the row.
               holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         try {
                              String tid = item.getString("_id");
                              String domainId = item.getString("domain_id");
                              listener.onBookClick(tid, domainId);
                         } catch (Exception e) {

                         }
                    }
               });

               String book_title = item.getString("title");

               // titleView holds the university label, not the book title; the book title goes to
               // nameView further down.
               holder.titleView.setText(LifeTidUtils.getLabelsByTids(item.getString("university")));
               // The tag block has its own try, so a missing or malformed "cateidMap" skips only
               // the tags and the rest of the bind still runs. For example, "12,34" splits into
               // two ids, each looked up separately, giving a two-entry label list for fillLabels.
               try {
                    String cateidMap = item.getString("cateidMap");
                    if (!BaseUtils.isEmptyOrNull(cateidMap)) {
                         String [] cateidList = cateidMap.split(",");
                         List<String> tagList = new ArrayList<>();
                         for (int i = 0; i < cateidList.length; i++) {
                              String tagTid = cateidList[i];
                              tagList.add(LifeTidUtils.getLabelsByTids(tagTid));
                         }

                         BaseUtils.fillLabels(context, holder.tagsView, tagList);
                    }
               } catch (Exception e) {}

               BaseUtils.setTopLabelText(context, holder.nameView, book_title, false);

               // The raw "changed" value goes through BaseUtils.formatUpdatedAt before display.
               String changeTime = item.getString("changed");
               holder.dateView.setText(BaseUtils.formatUpdatedAt(changeTime));

               // The price rules match BookListAdapter: empty, containing "面议", or zero all show
               // "面议". Any other price, such as "12.5", is formatted.
               String price = item.getString("jiage");
               if (BaseUtils.isEmptyOrNull(price)) {
                    holder.priceView.setText("面议");
               } else if (price.contains("面议")) {
                    holder.priceView.setText("面议");
               } else if (price.matches("0+(\\.0+)?")) {
                    holder.priceView.setText("面议");
               } else {
                    price = String.format(context.getResources().getString(R.string.car_price), price);
                    SpannableString span = new SpannableString(price);
                    // Only the first character of the formatted price, from index 0 up to 1, gets
                    // a 13dp size; the true flag means the size is in dip. The remaining
                    // characters keep the view's own text size.
                    span.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.priceView.setText(span);
               }

               if (item.getJSONArray("photo").length() > 0)
                    GlideHelper.with(context).load(item.getJSONArray("photo").getString(0)).placeholder(R.color.img_bg).error(R.color.img_bg).centerCrop().into(holder.coverImage);
               else
                    holder.coverImage.setImageResource(R.color.img_bg);

               // already viewed items are shown in grey
               FavoriteStore dfs = FavoriteStore.getInstance(context);
               // "_id" must parse as a long here. A non-numeric id throws, and the outer catch
               // skips the viewed check.
               long ptid = Long.parseLong(item.getString("_id"));
               if (dfs.isFavorite(ptid, 1)) {
                    holder.titleView.setTextColor(Color.GRAY);
                    holder.dateView.setTextColor(Color.GRAY);
               } else {
                    holder.titleView.setTextColor(holder.titleColors);
                    holder.dateView.setTextColor(holder.dateColors);
               }
          } catch (Exception e) {

          }
     }

     @Override
     public int getItemCount() {
          return items.length();
     }

     @Override
     public BookDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          return new BookDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.book_detail_content_item_2, parent, false));
     }

     class BookDetailViewHolder extends RecyclerView.ViewHolder {
          View rootView;
          public ImageView coverImage;
          public TextView nameView;
          public TextViewFixTouchConsume titleView;
          public AutoLabelUI_Min tagsView;
          public TextView dateView;
          public TextViewFixTouchConsume priceView;
          ColorStateList titleColors;
          ColorStateList dateColors;

          public BookDetailViewHolder(View itemView) {
               super(itemView);

               rootView = itemView.findViewById(R.id.layout_root);
               coverImage = itemView.findViewById(R.id.image1);
               titleView = itemView.findViewById(R.id.title);
               nameView = itemView.findViewById(R.id.name);
               tagsView = itemView.findViewById(R.id.on_be_top);
               dateView = itemView.findViewById(R.id.update_date);
               priceView = itemView.findViewById(R.id.market_price);
               titleColors = titleView.getTextColors();
               dateColors = dateView.getTextColors();
          }
     }
}
