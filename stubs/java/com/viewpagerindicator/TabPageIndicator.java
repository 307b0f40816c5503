// Stand-in for the ViewPagerIndicator fork: a scrolling row of text tabs, one per page title of the
// bound ViewPager; a tap selects the page, the selected tab is shown selected (larger text, optionally
// bold) and scrolled into view, and page changes are passed on to the listener (not the real library).
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabLayout;
    private final List<View> mTabViews = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;
    private float textSize = 15f;
    private float selectedTextSize = 15f;
    private ColorStateList textColor;
    private boolean boldSelected;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A pager with no adapter is bound here and just yields no tabs, and binding the same pager
     * again rebuilds the tabs; ViewPagerIndicator throws IllegalStateException on a missing
     * adapter and returns early for the same pager.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != pager) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(this);
            }
            viewPager = pager;
            pager.addOnPageChangeListener(this);
        }
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * With no pager bound, only the tabs' look changes here, whereas ViewPagerIndicator throws
     * IllegalStateException.
     */
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        select(item);
    }

    public List<View> getmTabViews() {
        return mTabViews;
    }

    /** Text sizes in sp of the other tabs and of the selected tab. */
    public void setTextSize(float normalSp, float selectedSp) {
        textSize = normalSp;
        selectedTextSize = selectedSp;
        select(selectedIndex);
    }

    /** Binds the pager if needed and colours the tabs from a colour (or selector) resource. */
    public void setTextColor(ViewPager pager, int colorRes, boolean boldSelected) {
        this.textColor = ContextCompat.getColorStateList(getContext(), colorRes);
        this.boldSelected = boldSelected;
        if (viewPager != pager) {
            setViewPager(pager);
        } else {
            select(selectedIndex);
        }
    }

    /** Rebuilds the tabs from the adapter's page titles. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        mTabViews.clear();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mTabViews.add(tab);
        }
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < mTabViews.size(); i++) {
            TextView tab = (TextView) mTabViews.get(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : textSize);
            tab.setTypeface(null, selected && boldSelected ? Typeface.BOLD : Typeface.NORMAL);
            if (textColor != null) {
                tab.setTextColor(textColor);
            }
        }
        if (index >= 0 && index < mTabViews.size()) {
            final View tab = mTabViews.get(index);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
