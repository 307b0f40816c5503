/*
 * Shows one bottom-bar tab: an icon, a title and a red news dot, all driven by a MenuItemBeans
 * passed to bindItem. The constructor calls inflateLayout, which must run before anything else
 * because every other method uses the three child views it looks up. bindItem must be called
 * before any getter, since they all read mItem. Icons start from the built-in pair in iconResIds.
 * Each image callback then replaces normalDrawable or selectedDrawable and rebuilds the icon
 * background through applyStateDrawables. The news dot's hide time is kept in the "first_pref"
 * SharedPreferences under "<id>_red_close": dismissNewsDot writes it and bindItem reads it.
 */
package au.com.valtevio.today.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.comment.MenuItemBeans;
import au.com.valtevio.today.glide.GlideHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 底部菜单项
 */
public class MenuItemView extends LinearLayout {


    /**
     * Gets the state-list drawable as its background, so the icon follows the view's selected and
     * pressed state.
     */
    private ImageView homeIcon;
    private TextView titleView;
    private ImageView newsDot;

    /**
     * Both drawables must be set before applyStateDrawables builds a background; image callbacks
     * overwrite them one at a time.
     */
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    /**
     * Null until bindItem runs; every getter below dereferences it.
     */
    private MenuItemBeans mItem;

    /**
     * The timer that brings the dismissed dot back; disposed when the view leaves its window.
     */
    private Disposable redDotTimer;

    public MenuItemView(Context context, boolean isLife) {
        super(context);
        inflateLayout(context, isLife);
    }

    public void setNews(boolean visible) {
        // INVISIBLE rather than GONE keeps the dot's space in the layout, so showing or hiding it
        // does not move the icon or title.
        newsDot.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public String getUrl() {
        return mItem.getUrl();
    }

    public int getjumpType() {
        return mItem.getJump_type();
    }

    public int getMenuId() {
        // Uses navtype when it is nonzero and falls back to bottom_type otherwise; e.g. navtype 0
        // with bottom_type 5 gives 5, navtype 6848 gives 6848.
        return mItem.getNavtype() == 0 ? mItem.getBottom_type() : mItem.getNavtype();
    }

    public String getMenuTitle() {
        return mItem.getTitle();
    }

    /**
     * Each row is a {normal, selected} pair: bindItem takes index 0 for normalDrawable and index 1
     * for selectedDrawable.
     */
    private int[][] iconResIds = new int[][]{
            {R.mipmap.tanbar_xinwen_nxun,R.mipmap.tanbar_xinwen_hxsn},
            {R.mipmap.tanbar_remen_nxun,R.mipmap.tanbar_remen_hxsn},
            {R.mipmap.tanbar_shenghuo_nxun,R.mipmap.tanbar_shenghuo_hxsn},
            {R.mipmap.tanbar_tv_nxun,R.mipmap.tanbar_tv_hxsn},
            {R.mipmap.tanbar_discount_n,R.mipmap.tanbar_discount_h},
            {R.mipmap.tanbar_ticket_n,R.mipmap.tanbar_ticket_h},
            {R.mipmap.tanbar_shortvideo_n,R.mipmap.tanbar_shortvideo_h},
            {R.mipmap.sh_home_off,R.mipmap.sh_home_on},
            {R.mipmap.sh_yellowpage_off,R.mipmap.sh_yellowpage_on},
            {R.mipmap.sh_list_off,R.mipmap.sh_list_on},
            {R.mipmap.sh_msg_off,R.mipmap.sh_msg_on},
            {R.mipmap.sh_me_off,R.mipmap.sh_me_on},
            {R.mipmap.tanbar_zhuanti_nxun,R.mipmap.tanbar_zhuanti_hxsn},
            {R.mipmap.tanbar_zhekou_nxun,R.mipmap.tanbar_zhekou_nxsn}};



    /**
     * Maps bottom_type to a row of iconResIds, and type 7 is further split by nacid; e.g. type 5
     * gives row 3, type 7 with nacid 6848 gives row 13, and any unlisted type gives row 0.
     */
    private int[] resolveIconIds(int type,int nacid) {
        switch (type) {
            case 0:
                return iconResIds[0];
            case 1:
                return iconResIds[2];
            case 4:
            case 5:
                return iconResIds[3];
            case 7:
                if (nacid == 6848) {
                    return iconResIds[13];
                }else if (nacid == 1533102656){
                    return iconResIds[12];
                }else {
                    return iconResIds[1];
                }
            case 98:
                return iconResIds[4];
            case 99:
                return iconResIds[5];
            case 100:
                return iconResIds[7];
            case 101:
                return iconResIds[8];
            case 102:
                return iconResIds[9];
            case 103:
                return iconResIds[10];
            case 104:
                return iconResIds[11];
            default:
                return iconResIds[0];
        }

    }

    /**
     * Does nothing until both drawables exist, so a single finished image load cannot leave the
     * icon with a half-built background.
     */
    private void applyStateDrawables() {
        if (selectedDrawable != null && normalDrawable != null) {
            // StateListDrawable uses the first entry that matches, so the selected and pressed
            // entries come before the not-selected fallback; a pressed tab shows the selected
            // image.
            StateListDrawable bg =
                    new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            bg.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
            bg.addState(new int[]{-android.R.attr.state_selected}, normalDrawable);
            homeIcon.setBackground(bg);
        }

    }

    public int getNacId() {
        return mItem.getNavtype();
    }

    public int getBottomType() {
        return mItem.getBottom_type();
    }

    public MenuItemBeans getMenuItem() {
        return mItem;
    }

    public void bindItem(MenuItemBeans mMenuItem) {
        mItem = mMenuItem;

        // 设置啊字体颜色
        String textcolor = mItem.getTextcolor();
        // Text colour is a "normal,selected" pair separated by a comma; a single value leaves the
        // layout's default colour in place.
        if (!TextUtils.isEmpty(textcolor)){
            if (textcolor.split(",").length>1){
                String[]colors = textcolor.split(",");
                // colors[1] covers the selected and pressed states and colors[0] the empty state
                // set, which matches anything and so must come last; e.g. "#999999,#FF0000" gives
                // a red title when selected and grey otherwise.
                int[] colorsList = new int[]{Color.parseColor(colors[1]),Color.parseColor(colors[1]),Color.parseColor(colors[0])};
                int[][] states = new int[][]{
                        {android.R.attr.state_selected},
                        {android.R.attr.state_pressed},
                        {}};

                ColorStateList colorStateList = new ColorStateList(states, colorsList);

                titleView.setTextColor(colorStateList);
            }

        }


        titleView.setText(mItem.getTitle());
        // Casts the context to Activity, so this view must be created with an Activity. On a
        // destroyed Activity it returns after setting the title, with no icon loaded and no dot
        // check.
        if (((Activity) getContext()).isDestroyed()) {
            return;
        }
        if (mItem.getPic() != null && getContext() != null) {
            // The built-in pair is shown at once, so the tab has an icon while the remote images
            // are still loading.
            normalDrawable = getResources().getDrawable(resolveIconIds(mItem.getBottom_type(),mItem.getNavtype())[0]);
            selectedDrawable = getResources().getDrawable(resolveIconIds(mItem.getBottom_type(),mItem.getNavtype())[1]);
            applyStateDrawables();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            String urlString = mItem.getPic();
            // Picks the image scale suffix from screen density: above 2 uses 3, otherwise 2. E.g.
            // density 2.75 requests pic + "_3xun.png" for normal and pic + "_3xsn.png" for
            // selected.
            int scale =2;
            if (dm.density > 2f) {
                scale = 3;
            }
            // Both images are requested at 96 by 84 pixels. Each callback swaps in its drawable
            // and rebuilds the background, so the two loads may finish in either order.
            GlideHelper.with(this.getContext()).load(urlString +"_"+ scale + "xun.png").diskCacheStrategy(DiskCacheStrategy.NONE).override
                    (96,84).into
                    (new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super
                                Drawable> transition) {
                            normalDrawable = resource;
                            applyStateDrawables();
                        }
                    });

            GlideHelper.with(this.getContext()).load(urlString +"_"+ scale + "xsn.png").diskCacheStrategy(DiskCacheStrategy.NONE).override
                    (96,84).into
                    (new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, @Nullable Transition<? super
                                Drawable> transition) {
                            selectedDrawable = resource;
                            applyStateDrawables();
                        }
                    });

        }else {
            // Without a pic URL, the bundled resources resId and resIdXsn are loaded instead,
            // through the application context.
            GlideHelper.with(MediaTodayApp.getAppContext()).load(mItem.getResId()).into(
                    new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, @Nullable Transition<? super
                                Drawable> transition) {
                            normalDrawable = resource;
                            applyStateDrawables();
                        }
                    });
            GlideHelper.with(MediaTodayApp.getAppContext()).load(mItem.getResIdXsn()).into(
                    new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, @Nullable Transition<? super
                                Drawable> transition) {
                            selectedDrawable = resource;
                            applyStateDrawables();
                        }
                    });
        }
        // The dot shows if it has never been closed, or if red_nums hours have passed since it
        // was. E.g. closed at time T with red_nums 1.5, it reappears on binds after T + 5,400,000
        // ms.
        if (mItem.getIsred() == 1) {
            SharedPreferences pref = getContext().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
            long lastClose = pref.getLong(mItem.get_id() + "_red_close", 0);
            if (lastClose > 0) {
                float duration = mItem.getRed_nums();
                long closeFor = lastClose + (long) (duration * 60 * 60 * 1000 * 1);
                if (System.currentTimeMillis() > closeFor) {
                    setNews(true);

                }
            } else {
                setNews(true);
            }

        }
    }

    /**
     * Only a visible dot is dismissed. The item with navtype 6848 is skipped because
     * MenuView.setDescountNews controls its dot.
     */
    public void dismissNewsDot() {
        if (newsDot.getVisibility() == VISIBLE && getNacId() != 6848) {
            setNews(false);
            SharedPreferences pref = getContext().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
            // Stores the close time that bindItem later compares against; commit writes
            // synchronously before the method goes on.
            pref.edit().putLong(mItem.get_id() + "_red_close", System.currentTimeMillis()).commit();

            // Converts red_nums hours to milliseconds; e.g. red_nums 2 gives 7,200,000.
            long duration = (int) (mItem.getRed_nums() * 60 * 60 * 1000 * 1);
            if (mItem.getRed_nums() > 0) {
                // Only with a positive red_nums does it pass that duration in milliseconds to the
                // Flowable chain. The consumer given to it makes the dot visible again.
                redDotTimer = Flowable.timer(duration, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                setNews(true);
                            }
                        }
                );

            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached tab never comes back: a rebuild or a closed screen makes new ones.
        if (redDotTimer != null) redDotTimer.dispose();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        homeIcon.setSelected(selected);
        titleView.setSelected(selected);
    }

    /**
     * isLife chooses between bottomitem_life and bottomitem; both layouts must contain iv_home,
     * tv_news and iv_news.
     */
    public void inflateLayout(Context context, boolean isLife) {
        View.inflate(context, isLife ? R.layout.bottomitem_life : R.layout.bottomitem, this);
        homeIcon = findViewById(R.id.iv_home);
        titleView = findViewById(R.id.tv_news);
        newsDot = findViewById(R.id.iv_news);
    }
}
