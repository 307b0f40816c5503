/*
 * A tab strip for a ViewPager: one tab per page title, the current tab in the selected text colour
 * with an indicator line under its text, and thin dividers between tabs. A tap on a tab turns the
 * pager to that page; page changes are passed on to the OnPageChangeListener.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Wraps a single LinearLayout, so the strip scrolls sideways when the tabs are wider than the
 * view. Child i of that layout is the tab for page i. The selected page is held in current, which
 * the pager listener keeps in step with the pager. The dividers and the indicator are painted in
 * this view's own onDraw, which Android runs before it draws the children, so they lie under the
 * tab text.
 */
public class TabPageView extends HorizontalScrollView {

    /** MODE_WEIGHT_NOEXPAND_SAME: tabs share the width equally; the indicator is as wide as the text. */
    public enum IndicatorMode {
        /**
         * This is the only constant, and with it buildTabs gives each tab zero width and weight 1.
         */
        MODE_WEIGHT_NOEXPAND_SAME
    }

    /**
     * This is the scroll view's only child. It holds one TextView per page, in page order, and
     * onDraw and updateTabs index into it by page number.
     */
    private final LinearLayout tabs;
    /**
     * The dividers and the indicator share this paint, and onDraw sets its colour before each of
     * them.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * It stays null until setViewPager, which is why setIndicatorMode checks it before rebuilding.
     */
    private ViewPager pager;
    /**
     * It is read at every pager callback after the strip has done its own work, so it may be set
     * before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener pageListener;
    private IndicatorMode indicatorMode = IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME;
    /**
     * This index may be past the last tab when the adapter has fewer pages, and onDraw checks for
     * that before it draws.
     */
    private int current;
    private int indicatorColor = 0xFFE22A1E;
    private int dividerColor = 0x1A000000;
    /**
     * The default of 0 gives dividers the full height of the strip.
     */
    private int dividerPadding;
    private int textColor = 0xFF666666;
    private int textColorSelected = 0xFFE22A1E;
    /**
     * The value is in pixels, because updateTabs applies it with COMPLEX_UNIT_PX.
     */
    private float textSize;

    public TabPageView(Context context) {
        this(context, null);
    }

    public TabPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A horizontal scroll view measures its child with no width limit, so zero-width weighted
        // tabs would collapse. Fill viewport re-measures the row to the view's width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and without this call no divider or indicator would
        // appear.
        setWillNotDraw(false);
        // The size is 15sp turned into pixels. For example, a scaled density of 2.0 gives 30px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The tabs are built once, from the adapter the pager has at this moment, so the adapter must
     * be set first. Later page changes in the adapter show only after a rebuild, such as one done
     * by setIndicatorMode.
     */
    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageListener != null) pageListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The index and the tab colours change before the outside listener is told, so
                // that listener sees the strip already moved.
                current = position;
                updateTabs();
                if (pageListener != null) pageListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) pageListener.onPageScrollStateChanged(state);
            }
        });
        // The first index is taken from the pager, so a pager that has already moved off page 0
        // starts with the matching tab.
        current = viewPager.getCurrentItem();
        buildTabs();
    }

    private void buildTabs() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter gives an empty strip.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes empty text, so every page still gets a tab and the indexes stay
            // aligned.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // Each click listener captures its own final copy of the index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only turns the pager. Its onPageSelected callback then moves
                    // current and recolours the tabs.
                    pager.setCurrentItem(position);
                }
            });
            // With three tabs in a 1080px strip, each tab gets 360px.
            LinearLayout.LayoutParams lp = indicatorMode == IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tabs.addView(tab, lp);
        }
        // The text size and colours are applied to the new tabs here, since none were set while
        // they were built.
        updateTabs();
    }

    /**
     * Each call restyles every tab, and invalidate then redraws the indicator under the new
     * current tab.
     */
    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == current ? textColorSelected : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(dividerColor);
        // A 1px line is drawn at the right edge of every tab except the last, so three tabs get
        // two dividers. Each line is inset by dividerPadding at the top and at the bottom.
        for (int i = 0; i < tabs.getChildCount() - 1; i++) {
            View tab = tabs.getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
        }
        if (current < tabs.getChildCount()) {
            TextView tab = (TextView) tabs.getChildAt(current);
            // The indicator is as wide as the measured text, not the tab, and it is centred on the
            // tab. For a tab spanning 360 to 720 with 60px of text, it runs from 510 to 570.
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            float centre = (tab.getLeft() + tab.getRight()) / 2f;
            // The line is 2dp thick and sits on the bottom edge, for example 6px at density 3.
            float lineHeight = 2 * getResources().getDisplayMetrics().density;
            paint.setColor(indicatorColor);
            canvas.drawRect(centre - textWidth / 2, height - lineHeight, centre + textWidth / 2, height, paint);
        }
    }

    public void setIndicatorMode(IndicatorMode mode) {
        this.indicatorMode = mode;
        // Before setViewPager the mode is only stored, and it is used when setViewPager builds the
        // tabs.
        if (pager != null) buildTabs();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void setDividerPadding(int padding) {
        this.dividerPadding = padding;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    /**
     * This setter and the next two restyle every tab at once through updateTabs.
     */
    public void setTextColorSelected(int color) {
        this.textColorSelected = color;
        updateTabs();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabs();
    }

    /** Text size in pixels. */
    public void setTextSize(int px) {
        // The value is taken as pixels with no conversion, unlike the sp default set in the
        // constructor.
        this.textSize = px;
        updateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one outside listener is kept, and a later call replaces it.
        this.pageListener = listener;
    }
}
