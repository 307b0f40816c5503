/*
 * Supplies one vlayout section, inflated from book_detail_content_5, whose single row holds a
 * vertical nested list of BookDetailAdapter rows for books from one university. The outer
 * DelegateAdapter takes the section layout from onCreateLayoutHelper and creates the holder.
 * onBindViewHolder builds the nested list and sets the "more" actions. A tap on the more area
 * records a "查看更多" event and opens LifeListActivity, passing the "university" value of detail as
 * the tag and an empty course.
 */
package au.com.valtevio.today.vadapters.lifecontent.book;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.LifeBookContentActivity.LifeBookMoreActivity;
import au.com.valtevio.today.activity.life.LifeListActivity;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.vadapters.lifecontent.BookAdapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookUniversityHeadAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    final String logTag = "BookHeadAdapter";

    /**
     * Points at the holder from the latest bind; it is overwritten on every bind.
     */
    BookUniversityHeadViewHolder holder;
    private Activity activity;
    JSONArray books;
    JSONObject detail;
    BookDetailAdapter bookAdapter;
    boolean hideMore = false;
    private BookAdapter.BookClickListener listener;

    public BookUniversityHeadAdapter(Activity activity, JSONArray books, boolean hideMore, JSONObject detail, BookAdapter.BookClickListener listener) {
        this.activity = activity;
        this.books = books;
        this.hideMore = hideMore;
        this.detail = detail;
        this.listener = listener;
    }
    /* 展开list界面全部 */
    private void openBookList(int tid, String tname, String tagTid, String course) {
        //统计
        try {
            // The tracking event is built and sent inside its own try. Any failure is only logged,
            // and navigation continues.
            JSONObject params = new JSONObject();
            params.put("教科书详情页", LifeTidUtils.getLabelsByTids("" + tagTid));
            UserUtils.trackEvent(activity, "查看更多", params);
        } catch (Exception e) {
            DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
        }
        // school_book_args always carries tagTid converted to text, from_school_book and
        // fromDetail are always true, and tid, tname and course come from the caller.
        Intent it = new Intent(activity, LifeListActivity.class);
        it.putExtra("tid", tid);
        it.putExtra("from_school_book", true);
        it.putExtra("tname", tname);
        it.putExtra("school_book_args", "" + tagTid);
        it.putExtra("course", course);
        it.putExtra("fromDetail", true);
        BaseUtils.startActivityWithAnim(activity, it);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.holder = (BookUniversityHeadViewHolder) holder;
        // hideMore can hide the hide view, but no path here shows it again.
        if (hideMore) this.holder.hideButton.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false);
        this.holder.contentList.setLayoutManager(linearLayoutManager);
        // Nested scrolling is disabled so the inner list scrolls together with the outer vlayout
        // list.
        this.holder.contentList.setNestedScrollingEnabled(false);
        // Each bind creates a fresh BookDetailAdapter over the books array and the shared click
        // listener.
        bookAdapter = new BookDetailAdapter(activity, books, listener);
        this.holder.contentList.setAdapter(bookAdapter);
        this.holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LifeBookMoreActivity.class);
                BaseUtils.startActivityWithAnim(activity, intent);
            }
        });
        // When books holds fewer than three entries, for example two, the more area is set to
        // GONE. At three or more its layout visibility is left as is.
        if(books.length() < 3) {
            this.holder.moreArea.setVisibility(View.GONE);
        }
        // Both moreButton and moreArea hold the view found by R.id.more. Because this listener is
        // set second, it is the one that handles a tap.
        this.holder.moreArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A detail without "university" makes getString throw inside the try, so the
                    // tap does nothing. The course argument is always empty from here.
                    openBookList(173, "教科书", detail.getString("university"),"");
                } catch (Exception e) {}
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View view = inflater.inflate(R.layout.book_detail_content_5, parent, false);
        RecyclerView.ViewHolder viewHolder = new BookUniversityHeadViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Always one item; the section's single view hosts the whole nested list.
        return 1;
    }


    /**
     * 布局加载
     */
    class BookUniversityHeadViewHolder extends RecyclerView.ViewHolder {
        RecyclerView contentList;
        TextView moreButton;
        View hideButton;
        View moreArea;
        public BookUniversityHeadViewHolder(View itemView) {
            super(itemView);

            contentList = itemView.findViewById(R.id.content);
            moreButton = itemView.findViewById(R.id.more);
            hideButton = itemView.findViewById(R.id.hide);
            moreArea = itemView.findViewById(R.id.more);
        }
    }
}
