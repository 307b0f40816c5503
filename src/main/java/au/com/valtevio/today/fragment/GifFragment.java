/*
 * Loads face groups and splits each group's faces into 8-item, four-column grid pages, laid end to
 * end in one ViewPager. Each group's page range is recorded in a FaceGroupTab. After the pages are
 * attached on the main thread, buildGroupTabs makes one thumbnail per group in the same order as
 * groups, so list index ties a thumbnail to its range. Tapping a thumbnail jumps to its group's
 * first page, and swiping selects the thumbnail whose range holds the new page. groups is written
 * in the map step and read only after delivery, so buildGroupTabs must not run before loadGroups
 * has delivered.
 */
package au.com.valtevio.today.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.FaceBeans;
import au.com.valtevio.today.beans.FaceGroup;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.FaceKeyboardManager;
import au.com.valtevio.today.vadapters.GifGridAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.listener.CommentInputListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class GifFragment extends Fragment {

    private CommentInputListener callback;
    /**
     * Page ranges per face group, in load order; rebuilt on every load.
     */
    private List<FaceGroupTab> groups;
    /**
     * Thumbnail views in the same order as groups, so index k in one list matches index k in the
     * other.
     */
    private List<ImageView> tabViews;
    private int height;

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.ll_group_thumbnail)
    LinearLayout llGroupThumbnail;

    public GifFragment() {
    }

    public GifFragment(CommentInputListener callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // After recreation the listener is taken from the host when it provides one.
        if (callback == null) {
            if (getParentFragment() instanceof CommentInputListener) {
                callback = (CommentInputListener) getParentFragment();
            } else if (context instanceof CommentInputListener) {
                callback = (CommentInputListener) context;
            }
        }
    }

    /**
     * Halves the panel height left after a 55dp allowance, one half per grid row, then takes off
     * one 10sp caption line plus 2dp and another 8dp. For example, 800px with 110px allowance, a
     * 30px line, 4px and 16px gives 345 - 34 - 16 = 295px.
     */
    private int computeItemHeight() {
        int adjustedHeight = height - BaseUtils.dpToPx(getContext(), 55);
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setText("111");
        int screenHeight = adjustedHeight / 2 - (textView.getLineHeight() + BaseUtils.dpToPx(getContext(), 2)) - BaseUtils.dpToPx(getContext(), 8);
        return screenHeight;
    }

    /**
     * Must run after the pager adapter is set and groups is filled, because it reads groups and
     * registers a page listener on viewpager.
     */
    private void buildGroupTabs() {
        llGroupThumbnail.removeAllViews();
        tabViews = new ArrayList<>();
        for (FaceGroupTab taber : groups) {
            ImageView thumb = (ImageView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_face_tab, null);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ranges are half-open, so a page equal to getEnd belongs to the next group;
                    // tapping the tab of the group already shown does nothing.
                    if (viewpager.getCurrentItem() < taber.getStart() || viewpager.getCurrentItem() >= taber.getEnd()) {
                        // Passing false jumps straight to the page without scrolling through the
                        // pages in between.
                        viewpager.setCurrentItem(taber.getStart(), false);
                        // Clears every thumbnail and selects only the clicked one, matched by
                        // identity.
                        for (ImageView tabView : tabViews) {
                            tabView.setSelected(false);
                            if (tabView == v) {
                                tabView.setSelected(true);
                            }
                        }
                    }
                }
            });
            thumb.setLayoutParams(new LinearLayout.LayoutParams(
                    BaseUtils.dpToPx(getContext(), 40),
                    BaseUtils.dpToPx(getContext(), 40)));
            // Covers are loaded from local file paths held in FaceGroupTab.cover.
            GlideHelper.with(getContext())
                    .asBitmap()
                    .load(new File(taber.getCover()))
                    .into(thumb);
            tabViews.add(thumb);
            llGroupThumbnail.addView(thumb);
        }
        // Keeps the thumbnail strip in step with swipes by mapping each selected page to its
        // group.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateSelectedTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Walks groups counting the skipped ones, so index equals the matching group's position, then
     * selects that thumbnail alone. With ranges [0,2) and [2,3), page 2 selects thumbnail 1. A
     * page in no range leaves the selection unchanged.
     */
    private void updateSelectedTab(int position) {
        int index = 0;
        for (FaceGroupTab g : groups) {
            if (position >= g.getStart() && position < g.getEnd()) {
                for (int k = 0; k < tabViews.size(); k++) {
                    tabViews.get(k).setSelected(false);
                    if(k == index) {
                        tabViews.get(k).setSelected(true);
                    }
                }
                break;
            } else {
                index += 1;
            }
        }
    }

    private void loadGroups() {
            new FaceKeyboardManager()
                    .observeFaceGroups(getContext())
                    .map(new Function<List<FaceGroup>, List<View>>() {
                        @Override
                        public List<View> apply(List<FaceGroup> list) throws Exception {
                            // Eight faces per page in four columns make two rows, matching the
                            // halving in computeItemHeight.
                            int pageSize = 8;
                            // The item height is measured once and shared by every page of every
                            // group.
                            int height = computeItemHeight();
                            List<View> pages = new ArrayList<>();
                            // Replaced before pages are built, so tab ranges always describe the
                            // page list returned below.
                            groups = new ArrayList<>();
                            for (FaceGroup group : list) {
                                int total = group.getFaces().size();
                                // Ceiling division: 10 faces give two pages of 8 and 2. A group
                                // with no faces gets zero pages and an empty range where start
                                // equals end.
                                int pageCount = total / pageSize;
                                if (total % pageSize != 0) {
                                    pageCount += 1;
                                }
                                FaceGroupTab tab = new FaceGroupTab();
                                tab.setCover(group.getFaceCover());
                                // start is the global index of this group's first page, since
                                // pages accumulates across groups; end, set after the loop, is
                                // exclusive.
                                tab.setStart(pages.size());
                                LayoutInflater inflater = LayoutInflater.from(getContext());
                                for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                                    RecyclerView grid = (RecyclerView) inflater.inflate(R.layout.face_gridview_layout, null);
                                    grid.setLayoutManager(new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL));
                                    int fromIndex = pageIndex * pageSize;
                                    int toIndex = Math.min((pageIndex + 1) * pageSize, total);
                                    List<FaceBeans> pageItems = group.getFaces().subList(fromIndex, toIndex);
                                    grid.setAdapter(new GifGridAdapter(getContext(), pageItems, height, callback));
                                    pages.add(grid);
                                }
                                tab.setEnd(pages.size());
                                groups.add(tab);
                            }
                            return pages;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorToastSubscriber<List<View>>() {
                        @Override
                        protected void active(List<View> result) {
                            // The result can arrive after the fragment has left its activity, and
                            // in that case nothing is attached.
                            if(isAdded() && getActivity() != null) {
                                viewpager.setAdapter(new GifPagerAdapter(result));
                                buildGroupTabs();
                            }
                        }
                    });
    }

    public static GifFragment newInstance(int height, CommentInputListener callback) {
        GifFragment fr = new GifFragment(callback);
        Bundle args = new Bundle();
        args.putInt("height", height);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.height = getArguments().getInt("height");
        setRetainInstance(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_gif, container, false);
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadGroups();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // State is intentionally not saved
    }

    /**
     * Serves the prebuilt pages by position, adding and removing the same stored view objects so
     * identity comparison finds them.
     */
    class GifPagerAdapter extends PagerAdapter {

        private List<View> views;

        public GifPagerAdapter(List<View> views) {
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

    /**
     * Half-open page range [start, end) within the shared pager, plus the cover file path shown on
     * the group's thumbnail.
     */
    class FaceGroupTab {
        int start;
        int end;
        String cover;

        public String getCover() {
            return cover;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }
}
