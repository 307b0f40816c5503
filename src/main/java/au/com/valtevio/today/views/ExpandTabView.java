/*
 * A horizontal strip of text tabs, each of which toggles a drop-down popup holding its own content
 * view. setUpTabs must run first: it wraps every content view in a RelativeLayout and adds a
 * matching tab, with 1px dividers between tabs. A tab tap updates selectedTab and selectedIndex,
 * then togglePopup creates the popup lazily and shows or dismisses it. Every dismissal sets
 * popupWindow to null, so the next show builds a fresh one. The listener hears only taps that
 * leave a tab selected.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;

public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

    private static final String TAG = "ExpandTabView";

    public interface OnTabSelectedListener
    {
        void onTabSelected(int id);
    }


    /**
     * contentLayouts and tabViews are parallel lists: entry i of each belongs to tab i, and
     * selectedIndex indexes both.
     */
    private ArrayList<RelativeLayout> contentLayouts;
    private ArrayList<TextView> tabViews;
    private ArrayList<String> titles;
    private final int defaultIndex = 0;
    private int selectedIndex;
    private TextView selectedTab;
    private Context context;
    private MyPopupWindow popupWindow;
    private OnTabSelectedListener listener;
    private int displayWidth;
    private int displayHeight;

    public ExpandTabView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setTitle(String valueText) {
    }

    private void hideContent() {
        // Always acts on the current selectedIndex, so it must run before the selection moves to
        // another tab.
        View view = contentLayouts.get(selectedIndex).getChildAt(0);
        if (view instanceof VisibilityToggle) {
            ((VisibilityToggle) view).hide();
        }
    }

    private void init(Context context)
    {
        this.context = context;
        contentLayouts = new ArrayList<RelativeLayout>();
        tabViews = new ArrayList<TextView>();
        titles = new ArrayList<String>();

        displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        displayHeight = context.getResources().getDisplayMetrics().heightPixels;

        setOrientation(HORIZONTAL);

    }

    private void showPopup(int popIndex) {

        // Calls show on the selectedIndex content even though popIndex picks the layout; every
        // shown caller passes selectedIndex, so the two agree.
        View view = contentLayouts.get(selectedIndex).getChildAt(0);
        if (view instanceof VisibilityToggle) {
            ((VisibilityToggle) view).show();
        }

        // The content view is only replaced when it differs, so reopening the same tab reuses the
        // existing layout.
        if (popupWindow.getContentView() != contentLayouts.get(popIndex)) {
            popupWindow.setContentView(contentLayouts.get(popIndex));
        }

        DebugLog.logMessage(TAG, "showPopup showAsDropDown showAtLocation position = " + popIndex);

        // Anchors the popup directly below this strip.
        popupWindow.showAsDropDown(this);

    }

    private void togglePopup() {

        DebugLog.logMessage(TAG,"displayWidth = " + displayWidth + ", displayHeight = " + displayHeight);

        // Sized to the full display, not focusable and dismissible by outside touches.
        if (popupWindow == null)
        {
            popupWindow = new MyPopupWindow(contentLayouts.get(selectedIndex), displayWidth, displayHeight);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
        }

        // Tapping tab 0 selects it and shows the popup. Tapping tab 0 again deselects it
        // and takes the dismiss branch. Tapping tab 1 while tab 0's popup is open selects tab 1
        // with the popup still showing, so it is dismissed and tab 1 is deselected.
        if (selectedTab.isSelected()) {
            if (!popupWindow.isShowing()) {

                showPopup(selectedIndex);

            } else {
                View shown = ((RelativeLayout) popupWindow.getContentView()).getChildAt(0);
                popupWindow.dismiss();
                popupWindow = null;
                selectedTab.setSelected(false);
                if (shown instanceof VisibilityToggle) {
                    ((VisibilityToggle) shown).hide();
                }
            }
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                hideContent();
            }
        }
    }

    public String getTabText(int index) {

        // An index past the end, or a tab with null text, yields an empty string.
        if (index < tabViews.size() && tabViews.get(index).getText() != null) {
            return tabViews.get(index).getText().toString();
        }
        return "";

    }

    /**
     * Returns true only when a showing popup was closed, so a caller can tell whether anything was
     * dismissed.
     */
    public boolean dismissPopup()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
            hideContent();

            if (selectedTab != null)
            {
                selectedTab.setSelected(false);
            }

            return true;
        }

        return false;
    }

    public void setTabText(String text, int index) {
        if (index < tabViews.size()) {
            tabViews.get(index).setText(text);
        }
    }

    public void setUpTabs(ArrayList<String> tabTexts, ArrayList<View> views)
    {
        // Nothing is built without a context; titles must hold at least as many entries as views.
        if (context == null)
        {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titles = tabTexts;
        for (int i = 0; i < views.size(); i++)
        {
            views.get(i).setTag(this);
            RelativeLayout rl = new RelativeLayout(context);
            // Each content area is three quarters of the display height, e.g. 1920 px gives 1440.
            int contentHeight = (int)(displayHeight * 0.75);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
            rl.addView(views.get(i), params);
            contentLayouts.add(rl);
            rl.setTag(defaultIndex);

            // Inflated without attaching, then added by hand so children alternate tab, divider,
            // tab; no divider follows the last tab.
            TextView tView = (TextView) inflater.inflate(R.layout.toggle_button, this, false);
            addView(tView);
            View divider = new TextView(context);
            divider.setBackgroundResource(R.color.divider_line);
            if (i < views.size() - 1)
            {
                // insert a 1px wide divider line between tabs
                addView(divider,new LayoutParams(1, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            }

            tabViews.add(tView);
            // The position tag is read back on click to set selectedIndex.
            tView.setTag(i);
            tView.setText(titles.get(i));

            // Tapping the wrapper outside the content view closes the popup.
            rl.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissPopup();
                }
            });

            rl.setBackgroundColor(context.getResources().getColor(R.color.popup_main_background));
            tView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TextView tTextView = (TextView) v;
                    if (selectedTab != null && selectedTab != tTextView) 
                    {
                        selectedTab.setSelected(false);
                    }
                    selectedTab = tTextView;
                    // Toggling lets a second tap on the same tab deselect it, which togglePopup
                    // then reads as a close.
                    selectedTab.setSelected(!selectedTab.isSelected());
                    selectedIndex = (Integer) selectedTab.getTag();

                    togglePopup();

                    // Checked after togglePopup, which may have cleared the selection while
                    // dismissing.
                    if (listener != null && tTextView.isSelected()) {
                        listener.onTabSelected(selectedIndex);
                    }

                }
            });
        }
    }

    @Override
    public void onDismiss() {
        // Reopens the popup for the current tab, then detaches this listener and drops the
        // reference so the next toggle creates a new window.
        showPopup(selectedIndex);
        popupWindow.setOnDismissListener(null);
        popupWindow = null;

    }

    public void setOnButtonClickListener(OnTabSelectedListener listener)
    {
        this.listener = listener;
    }

}
