/*
 * Builds a bottom navigation row from a JSON menu array. Each entry becomes a MenuItemView of
 * equal width, and selectedMenuId records which menu is active. setListener must be called before
 * loadMenu or loadLifeMenu, because rebuildMenu calls tabListener without a null check. Clicks go
 * through onItemClicked, which asks TabListener whether to switch. Tapping the already-selected
 * menu id 0 twice is told apart from a single tap with a 300 ms Timer. After each full-mode
 * rebuild, scheduleBubble picks an item flagged iswarn and shows a popup tip above it. How often
 * each tip has been shown is stored in "first_pref" as "menububle_<id>" = "maxShows_showCount".
 */
package au.com.valtevio.today.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.comment.MenuItemBeans;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.google.gson.Gson;

import au.com.valtevio.today.event.NavigationEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部菜单。 菜单 item 在 {@link MenuItemView} 实现
 */
public class MenuView extends LinearLayout {

    /**
     * Items in the order they were added. addMenuItem appends here even when it inserts the view
     * at a given position.
     */
    private List<MenuItemView> menuItems;
    private TabListener tabListener;
    private long lastClickTime; // 第一次点击时间， 用于处理双击事件

    /**
     * Static, so the discount dot flag is shared by every MenuView and reapplied to the new items
     * on each rebuild.
     */
    private static boolean descountNews;
    private BubbleLayout bubbleLayout;
    private PopupWindow bubblePopup;
    /**
     * Set when a bubble is shown; while it is true, getShowBubble always returns an empty
     * BubbleInfo.
     */
    private boolean bubbleShowing;
    /**
     * A new Timer is created for each first tap on menu 0; it is cancelled by a second tap or by
     * switching tabs.
     */
    private Timer doubleTapTimer;
    private long tapTime;
    /**
     * getShowBubble waits until at least 3000 ms have passed since this time.
     */
    private long bubbleShownTime;
    /**
     * -1 means nothing is selected, and rebuildMenu then selects a default item; menu id 1 is
     * never stored here.
     */
    private int selectedMenuId = -1;
    /**
     * The mode of the last rebuild; 0 hides the view and turns bubbles off.
     */
    private int displayMode;

    public MenuView(Context context) {
        super(context);
    }

    public MenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据菜单模型加载菜单
     *
     * @param navmenu 菜单数组
     * @param mode    1 for 完整
     * @param flag    二级菜单标记
     */
    public void loadMenu(JSONArray navmenu, int mode, int flag, int vip) {
        // A regular (non-life) menu with tabId 0, so the default selection is the entry whose
        // bottom_type is 0.
        rebuildMenu(navmenu, mode, flag, vip, false, 0);
    }

    private void addItemFromJson(JSONObject item, boolean isLife) {
        // Gson fills the bean from the JSON entry's fields; the item is appended at the end.
        MenuItemBeans bean = new Gson().fromJson(item.toString(), MenuItemBeans.class);
        addMenuItem(bean, -1, isLife);
    }


    /**
     * An empty BubbleInfo (menuId 0) means no bubble. Otherwise it returns the first iswarn item
     * with warn_nums above 0 that has no stored history, a warn_sion above the stored maxShows, or
     * a stored count below warn_nums. E.g. stored "3_2" with warn_sion 3 and warn_nums 4 gives
     * showCount 3.
     */
    private BubbleInfo getShowBubble() {
        // Casts the context to Activity, so this view must live in an Activity; a finishing or
        // destroyed one gets no bubble.
        if (getContext() == null || ((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed()) {
            return new BubbleInfo();
        }
        if (displayMode == 0)
            return new BubbleInfo();

        if (System.currentTimeMillis() - bubbleShownTime - 3000 > 0 && !bubbleShowing) {
            if (menuItems != null && menuItems.size() > 0) {

                for (MenuItemView v : menuItems) {
                    if (v.getMenuItem().getIswarn() == 1) {
                        MenuItemBeans mi = v.getMenuItem();
                        int maxNumCanShow = 0;
                        int maxShowTime = 0;
                        try {
                            maxNumCanShow = Integer.parseInt(mi.getWarn_nums());
                            maxShowTime = Integer.parseInt(mi.getWarn_sion());
                        } catch (Exception e) {
                            // 解析失败时按 0 处理
                        }


                        // warn_nums caps the total showings, and 0 (including a value that failed
                        // to parse) skips the item.
                        if (maxNumCanShow > 0) {
                            String have_showned = getContext().getSharedPreferences("first_pref", Context.MODE_PRIVATE).getString("menububle_" + mi.get_id(), "");
                            if (TextUtils.isEmpty(have_showned)) {
                                BubbleInfo info = new BubbleInfo(indexOfChild(v), v.getMenuItem().get_id());
                                info.maxShows = maxShowTime;
                                info.showCount = 1;
                                return info;
                            } else {

                                String[] history = have_showned.split("_");
                                int oldMaxShow = Integer.parseInt(history[0]);
                                int oldShowCount = Integer.parseInt(history[1]);
                                // A raised warn_sion restarts the count at 1, so raising it brings
                                // back a tip that was used up.
                                if (maxShowTime > oldMaxShow) {
                                    BubbleInfo info = new BubbleInfo(indexOfChild(v), v.getMenuItem().get_id());
                                    info.maxShows = maxShowTime;
                                    info.showCount = 1;
                                    return info;
                                } else if (maxNumCanShow > oldShowCount) {
                                    BubbleInfo info = new BubbleInfo(indexOfChild(v), v.getMenuItem().get_id());
                                    info.maxShows = maxShowTime;
                                    info.showCount = oldShowCount + 1;
                                    return info;
                                }

                            }
                        }

                    }
                }
                return new BubbleInfo();
            } else
                return new BubbleInfo();
        } else {
            return new BubbleInfo();
        }


    }

    private void addMenuItem(MenuItemBeans bean, int pos, boolean isLife) {
        // Items are bound before they are attached. If the bean's bottom_type equals the current
        // selectedMenuId, the item starts out selected.
        MenuItemView item = new MenuItemView(this.getContext(), isLife);
        item.bindItem(bean);
        menuItems.add(item);

        if (selectedMenuId == bean.getBottom_type()) {
            item.setSelected(true);
        }
        if (-1 == pos) {
            // Width 0 with weight 1 gives every item an equal share of the row; pos -1 appends and
            // any other value inserts at that child index.
            addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        } else {
            addView(item, pos, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItemView item = (MenuItemView) v;
                onItemClicked(item);
                // The dot is dismissed after the click is handled, whether or not the listener
                // accepted the switch.
                item.dismissNewsDot();
            }
        });
    }

    /**
     * Types 0 and 7 are added only in mode 1, and type 6 is never added: with flag 1 it only sets
     * showDot for the listener. Every other type is always added. E.g. mode 0 hides the row and
     * skips types 0 and 7.
     */
    private void rebuildMenu(JSONArray navmenu, int mode, int flag, int vip, boolean isLife, int tabId) {
        removeAllViews();

        // 不显示二级菜单
        this.displayMode = mode;
        if (mode == 1) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }


        // The menuItems position of the entry whose bottom_type equals tabId, turned into its child
        // index for selectItemAt; it stays 0 if nothing matches.
        int selectedMenuIndex = 0;

        boolean showDot = false;
        int length = navmenu.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonobject = navmenu.getJSONObject(i);
                int bottom_type = jsonobject.getInt("bottom_type");
                //获取底部菜单的类型值
                int type = jsonobject.getInt("bottom_type");
                if (type == 0 || type == 7) {
                    if (mode == 1) {
                        if (bottom_type == tabId) {
                            selectedMenuIndex = menuItems.size();
                        }
                        addItemFromJson(jsonobject, isLife);
                    }
                } else if (type == 6) {
                    if (flag == 1) {
                        showDot = true;
                    }
                } else {
                    if (jsonobject.getInt("bottom_type") == tabId) {
                        selectedMenuIndex = menuItems.size();
                    }
                    addItemFromJson(jsonobject, isLife);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Called on every rebuild, so the listener must already be set.
        tabListener.onExtraTabChanged(showDot);

        // With vip 1, two fixed items are inserted after the first child.
        if (vip == 1) {
            loadHotMenu(isLife);
        }
        // A selection kept from before the rebuild is not replaced; only an empty selection
        // triggers the default click, when there is an item to click.
        if (selectedMenuId == -1 && selectedMenuIndex < menuItems.size()) {
            selectItemAt(indexOfChild(menuItems.get(selectedMenuIndex)));
        }
        setDescountNews(descountNews);
        if (mode == 1) {
            scheduleBubble();
        }
    }

    /**
     * 添加机票和折扣菜单项
     */
    private void loadHotMenu(boolean isLife) {
        // Both items are inserted at child index 1, so the second insert pushes the first to the
        // right: the order becomes first item, 折扣, 机票, then the rest. Neither bean has a pic, so
        // MenuItemView loads their resId and resIdXsn.
        MenuItemBeans hot = new MenuItemBeans();
        hot.setTitle("机票");
        hot.setBottom_type(99);
        hot.setResId(R.drawable.icon_ticket);
        hot.setResIdXsn(R.drawable.icon_ticket_select);
        addMenuItem(hot, 1, isLife);
        MenuItemBeans promote = new MenuItemBeans();
        promote.setTitle("折扣");
        promote.setBottom_type(98);
        promote.setResId(R.drawable.icon_discount);
        promote.setResIdXsn(R.drawable.icon_discount_select);
        addMenuItem(promote, 1, isLife);
    }

    public void loadLifeMenu(JSONArray navmenu, int tabId) {
        // A life menu always runs in full mode with flag 1 and no hot items, and selects the entry
        // whose bottom_type equals tabId.
        rebuildMenu(navmenu, 1, 1, 0, true, tabId);
    }

    /**
     * menuId 0 (the no-argument form) means nothing to show; showBubble and saveBubbleState both
     * check it. index is the item's child index, which selects the view the tip points at.
     */
    static class BubbleInfo {
        private int index;
        private long menuId;
        private int maxShows;
        private int showCount;

        public BubbleInfo(int index, long menuId) {
            this.index = index;
            this.menuId = menuId;
        }

        public BubbleInfo() {
        }
    }

    /**
     * The Long argument is ignored; the signature only fits the function slot in scheduleBubble's
     * chain.
     */
    private BubbleInfo computeBubble(Long aLong) throws Exception {
        return getShowBubble();
    }

    private void saveBubbleState(BubbleInfo info) throws Exception {
        // Stores "maxShows_showCount" only for a real item in a live Activity; e.g. maxShows 3 and
        // showCount 3 store "3_3", which the next getShowBubble reads.
        if (info.menuId > 0 && getContext() != null) {
            if (getContext() != null && !((Activity) getContext()).isFinishing() && !((Activity) getContext()).isDestroyed()) {
                getContext().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putString("menububle_" + info.menuId, info.maxShows + "_" + info.showCount).commit();
            }
        }
    }

    private void dismissBubble(Long aLong) throws Exception {
        bubblePopup.dismiss();
    }

    private void onItemClicked(MenuItemView v) {
        // Tapping menu 0 while it is already selected: the first tap starts a 300 ms TimerTask
        // that posts NavigationEvent(1, 0) to EventBus, and the task runs on the Timer's thread. A
        // second tap inside 300 ms cancels it and posts NavigationEvent(2, 0) instead. E.g. taps
        // at 0 and 200 ms give event 2 only.
        if (selectedMenuId == 0 && v.getMenuId() == 0) {
            if (lastClickTime > 0) {
                tapTime = System.currentTimeMillis();
                if (tapTime - lastClickTime < 300) {
                    lastClickTime = 0;
                    doubleTapTimer.cancel();
                    EventBus.getDefault().post(new NavigationEvent(2, 0));
                    return;
                }
            }
            lastClickTime = System.currentTimeMillis();
            doubleTapTimer = new Timer();
            doubleTapTimer.schedule(new
                    TimerTask() {
                        @Override
                        public void run() {
                            lastClickTime = 0;
                            EventBus.getDefault().post(new
                                    NavigationEvent(1, 0));
                        }
                    }, 300);
        } else {
            // Tapping the menu that is already selected does nothing.
            if (selectedMenuId == v.getMenuId()) {
                return;
            }
            // The listener can refuse the switch by returning false, which leaves all selection
            // states as they are.
            if (tabListener != null && tabListener.onTabSelected(v.getBottomType(), v.getMenuId(), v.getjumpType(), v.getMenuItem())) {

                for (MenuItemView u : menuItems) {
                    if (u == v) {
                        u.setSelected(true);
                    } else {
                        u.setSelected(false);
                    }
                }
                // Menu id 1 is highlighted but not recorded, so selectedMenuId keeps the previous
                // menu.
                if (v.getMenuId() != 1) {
                    selectedMenuId = v.getMenuId();
                }
            }

            // Any other tab resets the double-tap state so a pending single-tap event is not
            // posted.
            lastClickTime = 0;
            if (doubleTapTimer != null) {
                doubleTapTimer.cancel();
            }
        }
    }

    public void selectItemAt(int index) {
        // Goes through the click path, so the listener is consulted; index is a child index and
        // must point to an existing child.
        onItemClicked((MenuItemView) getChildAt(index));
    }

    /**
     * 取消选中
     */
    public void clearSelection() {
        // Resets only the id; the item highlights stay until the next selection.
        selectedMenuId = -1;
    }

    /**
     * 根据 naveid 选择
     */
    public boolean selectByNavId(String navtype) {
        // Parsed as a long and then narrowed to int; a non-numeric string throws
        // NumberFormatException.
        int navId = (int) Long.parseLong(navtype);
        boolean found = false;
        for (MenuItemView v : menuItems) {
            if (v.getNacId() == navId) {
                v.setSelected(true);
                selectedMenuId = v.getMenuId();
                found = true;
            } else {
                v.setSelected(false);
            }
        }
        // With no navtype match, selection falls back to the item whose menu id is 0, and the
        // method returns false.
        if (!found) {
            for (MenuItemView v : menuItems) {
                if (v.getMenuId() == 0) {
                    v.setSelected(true);
                    selectedMenuId = v.getMenuId();
                } else {
                    v.setSelected(false);
                }

            }

        }
        return found;
    }

    public void setDescountNews(boolean descountNews) {
        MenuView.descountNews = descountNews;
        if (menuItems != null) {
            for (MenuItemView m : menuItems) {
                // Only the first item with navtype 6848 gets the flag; MenuItemView.dismissNewsDot
                // leaves that item's dot alone.
                int id = m.getNacId();
                if (id == 6848) {
                    m.setNews(descountNews);
                    break;
                }
            }
        }
    }

    public void setListener(TabListener listener) {
        this.tabListener = listener;
    }

    public void setMenuSelect(int type) {
        for (MenuItemView v : menuItems) {
            if (v.getMenuId() == type) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
        // Recorded even when no item matched, unlike selectByNavId.
        selectedMenuId = type;
    }


    private void showBubble(BubbleInfo info) {

        if (getContext() != null && !((Activity) getContext()).isFinishing() && !((Activity) getContext()).isDestroyed()) {
            // A menuId of 0 is the empty result from getShowBubble, so nothing is shown.
            if (0 == info.menuId)
                return;
        } else {
            return;
        }
        bubbleShownTime = System.currentTimeMillis();
        bubbleShowing = true;
        // The popup is created once and reused; measure(0, 0) passes UNSPECIFIED specs, so popW
        // and popH are the bubble's natural size.
        if (bubblePopup == null) {


            bubbleLayout = (BubbleLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_menububble_popup, null);
            bubblePopup = BubblePopupHelper.create(getContext(), bubbleLayout);
            bubblePopup.setOutsideTouchable(false);
            // 请求text 大小
            bubbleLayout.measure(0, 0);
        }

        int popW = bubbleLayout.getMeasuredWidth();
        int popH = bubbleLayout.getMeasuredHeight();
        int index = info.index;
        View content = getChildAt(index);


        // 确认窗口位置
        int[] location = new int[2];
        content.getLocationInWindow(location);
        if (index != 0) {
            // Only the first item may really sit at x 0, so for any other item the location is
            // read again until x is nonzero.
            while (location[0] == 0) {
                content.getLocationInWindow(location);
            }
        }
        // The first item gets its arrow near the popup's left edge and the last item near its
        // right edge; other items centre the popup. E.g. an item at x 300 with width 200 and popW
        // 160 gives x 320. y is always the item's top minus popH minus 5 dp.
        if (index == 0) {
            float arrowCenterToLeft = bubbleLayout.getArrowWidth() / 2f + BaseUtils.dpToPx(getContext(), 5);
            bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
            bubbleLayout.setArrowPosition(BaseUtils.dpToPx(getContext(), 5));
            bubblePopup.showAtLocation(content, Gravity.NO_GRAVITY, location[0] + content.getWidth() / 2 - (int) arrowCenterToLeft, location[1] - popH - BaseUtils.dpToPx(getContext(), 5));
        } else if (index == menuItems.size() - 1) {
            float arrowCenterToLeft = bubbleLayout.getArrowWidth() / 2f + BaseUtils.dpToPx(getContext(), 5);
            bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
            bubbleLayout.setArrowPosition(popW - bubbleLayout.getArrowWidth() - BaseUtils.dpToPx(getContext(), 5));
            bubblePopup.showAtLocation(content, Gravity.NO_GRAVITY, location[0] - popW + content.getWidth() / 2 + (int) arrowCenterToLeft, location[1] - popH - BaseUtils.dpToPx(getContext(), 5));
        } else {
            bubblePopup.showAtLocation(content, Gravity.NO_GRAVITY, location[0] + (content.getWidth() - popW) / 2, location[1] - popH - BaseUtils.dpToPx(getContext(), 5));
        }

        // The consumer passed together with 5 SECONDS closes the popup through dismissBubble.
        Flowable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                dismissBubble(aLong);
            }
        });


    }

    private void scheduleBubble() {

        // The chain passes, in the order written, computeBubble, a step that waits for the item's
        // window location, saveBubbleState, and finally an ErrorToastSubscriber whose active
        // method calls showBubble.
        Flowable.timer(1000, TimeUnit.MILLISECONDS).map(this::computeBubble).map(new Function<BubbleInfo, BubbleInfo>() {
            @Override
            public BubbleInfo apply(BubbleInfo info) throws Exception {
                int index = info.index;
                View content = getChildAt(index);
                // 确认窗口位置
                int[] location = new int[2];
                content.getLocationInWindow(location);
                if (index != 0) {
                    while (location[0] == 0) {
                        content.getLocationInWindow(location);
                    }
                }
                return info;
            }
        }).subscribeOn(Schedulers.newThread()).doAfterNext(this::saveBubbleState).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<BubbleInfo>() {
            @Override
            protected void active(BubbleInfo info) {
                showBubble(info);
            }
        });
    }

    public interface TabListener {
        void onExtraTabChanged(boolean show);

        /**
         * Returns true to accept the switch; onItemClicked updates the highlights only then.
         */
        boolean onTabSelected(int bottomType, int menuId, int jumpType, MenuItemBeans item);
    }
}
