/*
 * Builds the emoji keyboard panel. Once the view exists, FaceKeyboardManager supplies an item list
 * and buildPages slices it into 27-item RecyclerView grids of seven columns. Those grids feed
 * EmojiPagerAdapter, and a DotsIndicator follows the pager. The panel height comes from the
 * "height" argument set in newInstance and read in onCreate, and it must be set before buildPages
 * runs, because item spacing depends on it. Page building runs in the map step on the subscribeOn
 * scheduler, and the adapter is attached on the main thread.
 */
package au.com.valtevio.today.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.SpaceItemDecoration;
import au.com.valtevio.today.utils.FaceKeyboardManager;
import au.com.valtevio.today.vadapters.EmojiGridAdapter;
import au.com.valtevio.today.views.DotsIndicator;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.listener.CommentInputListener;

import java.util.ArrayList;
import java.util.List;

public class EmojiFragment extends Fragment {

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.dots_indicator)
    DotsIndicator dotsIndicator;
    private CommentInputListener gridListener;
    /**
     * Panel height in pixels as passed to newInstance; it stays zero until onCreate reads the
     * arguments.
     */
    private int height;

    /**
     * Takes a 25dp allowance and the four-row height off the panel height and divides what is left
     * by eight. For example, a 900px panel with 75px for the 25dp and 600px of rows gives
     * (900-75-600)/8 = 28px, which is handed to SpaceItemDecoration.
     */
    private int getItemWidth() {
        return (int) ((height - BaseUtils.dpToPx(getContext(), 25) - measureRowHeight()) / 8f);
    }

    public EmojiFragment() {
    }

    public EmojiFragment(CommentInputListener gridListener) {
        this.gridListener = gridListener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // After recreation the listener is taken from the host when it provides one.
        if (gridListener == null) {
            if (getParentFragment() instanceof CommentInputListener) {
                gridListener = (CommentInputListener) getParentFragment();
            } else if (context instanceof CommentInputListener) {
                gridListener = (CommentInputListener) context;
            }
        }
    }

    /**
     * Measures one line of 26sp text in an unattached TextView, adds 10dp of padding and
     * multiplies by four, since 27 items in seven columns fill four rows.
     */
    private int measureRowHeight() {
        TextView item = new TextView(getContext());
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        item.setText("\ud83d\ude00");
        int h = (item.getLineHeight() + BaseUtils.dpToPx(getContext(), 10)) * 4;
        return h;
    }

    /**
     * Ceiling division gives the page count: 60 items give 60/27 = 2 with remainder 6, so three
     * pages covering 0–26, 27–53 and 54–59. An empty list yields no pages.
     */
    private List<View> buildPages(List list) throws Exception {
        int pageSize = 27;
        int total = list.size();
        int pageCount = total / pageSize;
        if (total % pageSize != 0) {
            pageCount += 1;
        }
        List<View> pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.face_gridview_layout, null);
            grid.setLayoutManager(new StaggeredGridLayoutManager(
                    7, StaggeredGridLayoutManager.VERTICAL));
            int fromIndex = pageIndex * pageSize;
            int toIndex = Math.min((pageIndex + 1) * pageSize, total);
            // subList is a view over the caller's list, so each page adapter reads that list's
            // backing data rather than a separate copy.
            List pageItems = list.subList(fromIndex, toIndex);
            grid.addItemDecoration(new SpaceItemDecoration(getItemWidth()));
            grid.setAdapter(new EmojiGridAdapter(getContext(), pageItems,gridListener));
            pages.add(grid);
        }
        return pages;
    }

    /**
     * Only the height travels through the Bundle; the listener is held through the constructor.
     */
    public static EmojiFragment newInstance(int height, CommentInputListener gridListener) {
        EmojiFragment fragment = new EmojiFragment(gridListener);
        Bundle b = new Bundle();
        b.putInt("height", height);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        this.height = getArguments().getInt("height");
        setRetainInstance(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_emoji, container, false);
        ButterKnife.bind(this, v);
        return v;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chain starts only after ButterKnife has bound viewpager and dotsIndicator in
        // onCreateView, because the subscriber writes to both.
        new FaceKeyboardManager().observeSourceNames(getContext())
                .map(this::buildPages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<List<View>>() {
                    @Override
                    protected void active(List<View> result) {
                        viewpager.setAdapter(new EmojiPagerAdapter(result));
                        dotsIndicator.setViewPager(viewpager);
                    }
                });

    }

    /**
     * Serves the prebuilt page views by position. isViewFromObject compares identity because
     * instantiateItem returns the view itself as the page key.
     */
    class EmojiPagerAdapter extends PagerAdapter {

        private List<View> views;

        public EmojiPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // State is intentionally not saved
    }
}
