/*
 * Backs the list of saved news favorites. getView binds each NewsKeepBean into a recycled swipe
 * row: the delete button is hidden, and special items are labelled by push type. A tap writes the
 * item to FavoriteStore and then opens it through NewsUtils. One PopupWindow, built in the
 * constructor, is shown at a row's icon through NewsPopClickListener and showPopup, and every
 * entry in it only dismisses it. The adapter works on the caller's list object.
 */
package au.com.valtevio.today.adapters.favorite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.NewsKeepBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.NewsUtils;
import au.com.valtevio.today.views.SwipeLayout;

import au.com.valtevio.today.repository.FavoriteStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏 新闻 adapter
 */
public class NewsFavoriteAdapter extends BaseAdapter {

    private static final String TAG = "NewsFavoriteAdapter";
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so the caller's list is shared
     * rather than copied.
     */
    private List<NewsKeepBean> items = new ArrayList<>();

    private PopupWindow popupWindow;

    private ImageView closeButton;

    //收藏数据表
    private FavoriteStore keepDatabase;

    /**
     * The context must be an Activity, because the tap handler casts it to Activity to open the
     * news.
     */
    public NewsFavoriteAdapter(Context context, List<NewsKeepBean> items) {
        this.context = context;
        this.items = items;
        initPopup();
        keepDatabase = FavoriteStore.getInstance(context);
    }

    /**
     * Builds the one popup reused by every row. With a null context, popupWindow stays null, so
     * showPopup must not be called in that case.
     */
    private void initPopup() {
        if (context == null) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.list_item_pop, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        closeButton = (ImageView) contentView.findViewById(R.id.btn_pop_close);
    }




    /**
     * Does not call notifyDataSetChanged; the caller must call it. Passing the held list itself
     * empties it, because clear() runs before addAll.
     */
    public void replaceItems(List<NewsKeepBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    private class ViewHolder {
        SwipeLayout swipeLayout;
        ImageView image;
        TextView title;
        TextView date;
        TextView source;
        ImageView popIcon;
        View deleteButton;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        // Listeners are rebound on every call because convertView may be recycled from another
        // position.
        final NewsKeepBean keepBean = items.get(position);
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_favorite_news, container, false);
            holder = new ViewHolder();
            holder.image = view.findViewById(R.id.image);
            holder.title = view.findViewById(R.id.title);
            holder.date = view.findViewById(R.id.date);
            holder.source = view.findViewById(R.id.source);
            holder.popIcon = view.findViewById(R.id.popicon);
            holder.swipeLayout = view.findViewById(R.id.swipelayout);
            holder.deleteButton = view.findViewById(R.id.item_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 默认关闭 滑动删除按钮
        holder.deleteButton.setVisibility(View.GONE);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.title.setText(keepBean.getTitle());
        holder.date.setText(BaseUtils.formatDate(keepBean.getChanged()));

        DebugLog.logMessage(TAG, "我改过了");

        // getType and getPushtype must not be null. For "zhuanti" items, push types "2", "3" and
        // "4" each select a fixed label. Any other push type clears the source text.
        if (keepBean.getType().equals("zhuanti")) {

            if (keepBean.getPushtype().equals("2")) {
                holder.source.setText("专题");
            } else if (keepBean.getPushtype().equals("3")) {
                holder.source.setText("今日早读");
            } else if (keepBean.getPushtype().equals("4")) {
                holder.source.setText("专栏");
            } else {
                holder.source.setText("");
            }
        } else {
            holder.source.setText(keepBean.getSource_name());
        }


        holder.swipeLayout.setOnSwipeLayoutClickListener(new SwipeLayout.SwipeClickListener() {
            @Override
            public void onClick() {
                // The bean is read again when the row is tapped. _id must parse as a long, for
                // example "12345" becomes 12345L. If parsing or the store write fails, the failure
                // is ignored and the news still opens.
                NewsKeepBean keepBean = items.get(position);
                String tid = keepBean.get_id();
                try {
                    FavoriteStore.getInstance(context).addRecord(Long.parseLong(keepBean.get_id()),
                            keepBean.getSource_name(), keepBean.getTitle(),
                            keepBean.getChanged(), keepBean.getPath(), keepBean.getDoctype());

                } catch (Exception e) {

                }
                // 新闻点击跳转通用。
                NewsUtils.openNewsDefault((Activity) context, keepBean.get_id(), keepBean.getDoctype(), "我的收藏");
            }
        });


        // Any failure reading the first photo, such as an empty list, shows the default image
        // instead.
        try {
            GlideHelper.with(context).load(keepBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R
                    .drawable.base_load_default_img).centerCrop().into(holder.image);
        } catch (Exception e) {
            holder.image.setImageResource(R.drawable.base_load_default_img);
        }


        holder.popIcon.setOnClickListener(new NewsPopClickListener(position));
        return view;

    }

    /**
     * Keeps the bind-time position and shows the popup with its corner at the icon's top-left
     * screen coordinates.
     */
    public class NewsPopClickListener implements View.OnClickListener {
        int position;

        public NewsPopClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            showPopup(v, x, y, position);

        }

    }

    /**
     * Positions the shared popup at screen point (x, y) and applies focus and outside-touch
     * through update(). Read, favorite, share and close all only dismiss it.
     */
    public void showPopup(View view, int x, int y, final int position) {
        // 显示窗口
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y); // 设置layout在PopupWindow中显示的位置
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        final boolean isShowing = popupWindow.isShowing();


        LinearLayout readLayout = (LinearLayout) popupWindow
                .getContentView().findViewById(R.id.ll_pop_read);
        readLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        LinearLayout favoLayout = (LinearLayout) popupWindow
                .getContentView().findViewById(R.id.ll_pop_favorite);
        favoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        LinearLayout shareLayout = (LinearLayout) popupWindow
                .getContentView().findViewById(R.id.ll_pop_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


}
