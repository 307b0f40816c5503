/*
 * Supplies one vlayout section whose single row holds a vertical nested list of BookDetailAdapter
 * rows for related books. The outer DelegateAdapter takes the section layout from
 * onCreateLayoutHelper, and onCreateViewHolder inflates book_detail_content_4. onBindViewHolder
 * then sets up the nested list and the "more" actions. A tap on the more area records a "查看更多"
 * event and opens LifeListActivity with the tag "all" and the "course" value from detail.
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

public class BookCourseHeadAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    final String logTag = "BookHeadAdapter";

    /**
     * Holds the holder from the most recent bind; each bind replaces it.
     */
    BookCourseHeadViewHolder holder;
    private Activity activity;
    JSONArray books;
    JSONObject detail;
    BookDetailAdapter bookAdapter;
    boolean hideMore = false;
    private BookAdapter.BookClickListener listener;

    public BookCourseHeadAdapter(Activity activity, JSONArray books, boolean hideMore, JSONObject detail, BookAdapter.BookClickListener listener) {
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
            // Tracking runs first, and a failure there is only logged, so the list screen still
            // opens when the event cannot be built or sent.
            JSONObject params = new JSONObject();
            params.put("教科书详情页", LifeTidUtils.getLabelsByTids("" + tagTid));
            UserUtils.trackEvent(activity, "查看更多", params);
        } catch (Exception e) {
            DebugLog.logWarning(logTag, "recordEvent e", e.getMessage());
        }
        // tid and tname are taken from the arguments, and from_school_book and fromDetail are
        // always true. tagTid is passed as text in school_book_args, and course is passed as
        // given.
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
        this.holder = (BookCourseHeadViewHolder) holder;
        // hideMore only ever hides the hide view; nothing here makes it visible again.
        if (hideMore) this.holder.hideButton.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,false);
        this.holder.contentList.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the inner list moves with the outer vlayout list
        // instead of scrolling by itself.
        this.holder.contentList.setNestedScrollingEnabled(false);
        // A new BookDetailAdapter over the current books array is built on every bind, sharing the
        // listener passed to this adapter.
        bookAdapter = new BookDetailAdapter(activity, books, listener);
        this.holder.contentList.setAdapter(bookAdapter);
        this.holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LifeBookMoreActivity.class);
                BaseUtils.startActivityWithAnim(activity, intent);
            }
        });

        // With 0, 1 or 2 books the more area is set to GONE; with 3 or more it keeps the
        // visibility from the layout.
        if(books.length() < 3) {
            this.holder.moreArea.setVisibility(View.GONE);
        }

        // moreArea and moreButton are both looked up by R.id.more. This listener is set after the
        // one above, so it is the one a tap runs.
        this.holder.moreArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If detail lacks "course", getString throws inside the try and the tap does
                    // nothing.
                    openBookList(173, "教科书", "all", detail.getString("course"));
                } catch (Exception e) {}
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        View view = inflater.inflate(R.layout.book_detail_content_4, parent, false);
        RecyclerView.ViewHolder viewHolder = new BookCourseHeadViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Always one item, because the whole section is a single view that contains the nested
        // list.
        return 1;
    }


    /**
     * 布局加载
     */
    class BookCourseHeadViewHolder extends RecyclerView.ViewHolder {
        RecyclerView contentList;
        TextView moreButton;
        View hideButton;
        View moreArea;

        public BookCourseHeadViewHolder(View itemView) {
            super(itemView);

            contentList = itemView.findViewById(R.id.content);
            moreButton = itemView.findViewById(R.id.more);
            hideButton = itemView.findViewById(R.id.hide);
            moreArea = itemView.findViewById(R.id.more);
        }
    }
}
