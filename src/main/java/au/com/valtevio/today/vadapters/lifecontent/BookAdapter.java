/*
 * Supplies one row holding a bold title and a nested RecyclerView that lists the books in a
 * JSONArray through BookListAdapter. The inner list runs horizontally when there is more than one
 * book and vertically otherwise. Book clicks go to the BookClickListener given to the constructor.
 * Each bind builds a new BookListAdapter and stores both it and the bound holder in fields,
 * replacing the previous ones.
 */
package au.com.valtevio.today.vadapters.lifecontent;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.vadapters.lifecontent.book.BookListAdapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

import org.json.JSONArray;

public class BookAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    final String TAG = "BookHeadAdapter";
    private Activity activity;
    JSONArray books;
    private String title;
    BookClickListener listener;
    BookListAdapter bookAdapter;

    public BookAdapter(Activity activity, JSONArray books, String title, BookClickListener bookClickListener) {
        this.activity = activity;
        this.books = books;
        this.title = title;
        this.listener = bookClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    BookViewHolder viewHolder;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.viewHolder = (BookViewHolder) holder;
        viewHolder.titleView.getPaint().setFakeBoldText(true);
        viewHolder.titleView.setText(title);
        // With 3 books the list scrolls sideways. With 1 book, or none, it is a vertical list.
        // Both branches turn off nested scrolling, so the inner list does not take part in the
        // outer list's scrolling.
        if (books.length() > 1) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
            viewHolder.recyclerView.setNestedScrollingEnabled(false);
            // A fresh adapter on every bind, so bookAdapter always refers to the one currently
            // attached.
            this.bookAdapter = new BookListAdapter(activity, books, listener);
            viewHolder.recyclerView.setAdapter(bookAdapter);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
            viewHolder.recyclerView.setNestedScrollingEnabled(false);
            this.bookAdapter = new BookListAdapter(activity, books, listener);
            viewHolder.recyclerView.setAdapter(bookAdapter);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.book_detail_content_1, parent, false);
        return new BookViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return 1;
    }


    /**
     * recyclerView and titleView are looked up once per created holder and reused on every bind.
     */
    class BookViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView titleView;

        public BookViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.content);
            titleView = itemView.findViewById(R.id.title_selling);
        }
    }

    /**
     * Implemented by the host. This adapter only passes it on to BookListAdapter, which reports a
     * book's url and index through it.
     */
    public interface BookClickListener {
        void onBookClick(String url, String index);
    }
}
