/*
 * Backs the list of saved life and yellow-page favorites. getView binds each LifeKeepBean into a
 * recycled swipe row: the delete button removes the favorite on the server, the share button opens
 * a share sheet, and a tap logs analytics and then opens the detail page. One PopupWindow is built
 * in the constructor and reused for every row. LifePopClickListener shows it at a row's icon
 * through showPopup. All share callbacks go to shareListener, which reports a share to the server
 * through syncFavorites. The adapter works on the caller's list object, so replaceItems and
 * deletions change that list directly.
 */
package au.com.valtevio.today.adapters.favorite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.beans.life.LifeKeepBean;
import au.com.valtevio.today.fragment.favorite.LifeFavoriteListFragment;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.NewsRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.LifeUtils;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.SwipeLayout;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import au.com.valtevio.today.repository.FavoriteStore;
import au.com.valtevio.today.event.LoginEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏 生活adapter
 */
public class LifeFavoriteAdapter extends BaseAdapter {
    public static final String TAG = "LifeFavoriteAdapter";
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so the adapter holds the
     * caller's list object, not a copy.
     */
    private List<LifeKeepBean> items = new ArrayList<>();
    private PopupWindow popupWindow;
    private ImageView closeButton;
    private LifeFavoriteListFragment favoriteFragment;

    /**
     * One listener is shared by every row's share action. Only a successful share, or a cancel on
     * QQ or QZONE, reports the share through syncFavorites.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onStart 开始分享 platform", "" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            DebugLog.logWarning(TAG, "onResult 分享成功 platform", "" + platform);
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            syncFavorites();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null Throwable, or a message without both markers, falls through to the generic
            // failure toast.
            if (t != null) {
                DebugLog.logMessage(TAG,
                        "onError 分享失败 throw" + t.getMessage());
                String message = t.getMessage();
                // 2008是未安装
                if (message != null && message.contains("错误码") && message.contains("2008")) {
                    Toast.makeText(context, "没有安装应用", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
            DebugLog.logWarning(TAG, "onCancel 分享取消 platform", "" + platform);
            // Cancels on QQ and QZONE are reported like a success; a cancel on any other platform
            // only shows a toast.
            if (SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform)) {
                syncFavorites();
            }
        }
    };

    /**
     * The context must be an Activity, because deleting, sharing and opening the detail page all
     * cast it to Activity.
     */
    public LifeFavoriteAdapter(Context context, List<LifeKeepBean> items) {
        this.context = context;
        this.items = items;
        //数据库初始化。
        FavoriteStore.getInstance(context).init();
        initPopup();
    }

    /**
     * Builds the single popup used by every row. With a null context, popupWindow and closeButton
     * stay null, so showPopup must not be called in that case.
     */
    private void initPopup() {
        if (context == null) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.list_item_pop, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Colour 0 is fully transparent, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        closeButton = (ImageView) contentView.findViewById(R.id.btn_pop_close);
    }

    //上报分享
    private void syncFavorites() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(context));
        new NewsRepository().reportShareTopic(map);
    }

    /**
     * Sends the item id and its type string to keepUserAdd. On a response it shows the server's
     * msg, removes the bean that was at position when called, refreshes the list, and two seconds later posts
     * LoginEvent(2183) on the default EventBus.
     */
    private void deleteFavorite(String tid, String type, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserSession.token);
        map.put("sbID", BaseUtils.loadClientId(context));
        map.put("nid", tid);
        map.put("type", type);
        final LifeKeepBean target = items.get(position);

        new NewsRepository().keepUserAdd(map, (Activity) context).subscribe(new ErrorToastSubscriber<JSONObject>(context) {


            @Override
            protected void active(JSONObject value) {
                try {
                    // getInt throws if "data" is missing or not an int, so the removal and the
                    // delayed event are skipped and the catch only logs.
                    int data = value.getInt("data");
                    Toast.makeText(context, value.getString("msg"), Toast.LENGTH_SHORT).show();
                    // The bean is captured when the delete is requested, so removal does not rely
                    // on its index staying the same.
                    items.remove(target);
                    notifyDataSetChanged();
                    // The no-argument Handler binds to the looper of the thread running active,
                    // and the event is posted on that thread after 2000 ms.
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            LoginEvent event = new LoginEvent(2183);
                            org.greenrobot.eventbus.EventBus.getDefault().post(event);

                        }
                    };
                    handler.postDelayed(r, 2000);

                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "收藏失败 e", e.getMessage());
                }

            }

        });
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
        // Ids are plain positions, so they shift when a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final LifeKeepBean keepBean = items.get(position);
        LifeViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_favorite_news, parent, false);
            holder = new LifeViewHolder();
            holder.image = view.findViewById(R.id.image);
            holder.title = view.findViewById(R.id.title);
            holder.date = view.findViewById(R.id.date);
            holder.source = view.findViewById(R.id.source);
            holder.popIcon = view.findViewById(R.id.popicon);
            holder.swipeLayout = view.findViewById(R.id.swipelayout);
            holder.deleteButton = view.findViewById(R.id.item_delete);
            holder.shareButton = view.findViewById(R.id.item_share);
            view.setTag(holder);
        } else {
            holder = (LifeViewHolder) view.getTag();
        }

        // Listeners are set again on every bind because a recycled row may now show a different
        // position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // classify must be a numeric string. Yellow-page classifies send "yellowpage" as
                // the type; all others send the LifeTidUtils type name.
                if (BaseUtils.refreshLoginState(context)) {
                    deleteFavorite(keepBean.get_id(),
                            BaseUtils.isGeneralType(Integer.parseInt(keepBean.getClassify())) ? "yellowpage" : LifeTidUtils
                                    .getCategoryKey(Integer.parseInt(keepBean.getClassify())), position);
                } else {
                    // Users who are not logged in get the login prompt instead of a delete
                    // request.
                    new LoginConfirmDialog(context, R.style.MediaTodayDialog).show();
                }

            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read again when the button is clicked. The first photo entry, or ""
                // when the list is empty, is passed as the share image.
                LifeKeepBean keepBean = items.get(position);
                if (keepBean != null) {
                    ShareUtils.showLinkShareBoard((Activity) context, shareListener
                            , keepBean.getTitle(), "", keepBean.getPhoto().isEmpty() ? "" : keepBean.getPhoto().get(0), keepBean.getPath());
                }
            }
        });
        holder.title.setText(keepBean.getTitle());
        holder.date.setText(BaseUtils.formatDate(keepBean.getChanged()));
        // The date text is set, but the view is hidden, so no date shows.
        holder.date.setVisibility(View.GONE);
        holder.source.setText(keepBean.getSource_name());
        // Any failure reading the first photo, such as an empty list, shows the default image
        // instead of requesting a load.
        try {
            GlideHelper.with(context).load(keepBean.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R
                    .drawable.base_load_default_img).centerCrop().into(holder.image);
        } catch (Exception e) {
            holder.image.setImageResource(R.drawable.base_load_default_img);
        }
        holder.popIcon.setOnClickListener(new LifePopClickListener(position));
        holder.swipeLayout.setOnSwipeLayoutClickListener(new SwipeLayout.SwipeClickListener() {
            @Override
            public void onClick() {
                // Taps run three steps, each in its own try: event tracking, the general event,
                // then opening the detail. A failure in one step does not stop the next.
                String tid = keepBean.get_id();
                String title = keepBean.getTitle();
                String doctype = keepBean.getChanged();
                try {
                    JSONObject object = new JSONObject();
                    object.put("标题", keepBean.getTitle());
                    object.put("板块", BaseUtils.isGeneralType(Integer.parseInt(keepBean.getClassify())) ? "黄页" : "生活");
                    object.put("分类", keepBean.getSource_name());
                    object.put("收藏类型", "生活信息");
                    UserUtils.trackEvent(context, "点击单条收藏记录", object);
                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
                }

                //执行通用统计
                try {
                    UserUtils.sendEvent("我的收藏", keepBean.getTitle(), keepBean.get_id());
                } catch (Exception e) {
                    DebugLog.logMessage(TAG, "内容页广告点赞统计出错");
                }

                // 跳转生活详情
                try {
                    // classify is parsed again here. If parsing fails or the page cannot be
                    // opened, the tap does nothing further.
                    LifeUtils.startLifeDetail((Activity) context, keepBean.get_id(),
                            Integer.parseInt(keepBean.getClassify()), keepBean.getSource_name(),
                            LifeTidUtils.getCategoryName(Integer.parseInt(keepBean.getClassify())),"0");


                } catch (Exception e) {
                    DebugLog.logWarning(TAG, "startLifeDetail e", e.getMessage());
                }

            }
        });
        return view;
    }

    /**
     * Clears and refills the held list but does not call notifyDataSetChanged; the caller must
     * call it. If the argument is the held list itself, clear() empties it first and nothing is
     * added back.
     */
    public void replaceItems(List<LifeKeepBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Caches a row's child views; the holder is stored as the row's tag.
     */
    private class LifeViewHolder {
        SwipeLayout swipeLayout;
        ImageView image;
        TextView title;
        TextView date;
        TextView source;
        ImageView popIcon;
        View deleteButton;
        View shareButton;
    }

    /**
     * Shows the shared popup with its top-left corner at screen point (x, y), then rewires its
     * entries for this position. Because the popup is shared, each call overwrites the previous
     * row's listeners. Read, favorite and close only dismiss the popup; share dismisses it and
     * shares items[position].
     */
    public void showPopup(View view, int x, int y, final int position) {

        // 显示窗口
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y); // 设置layout在PopupWindow中显示的位置
        // These flags are set after the popup is shown, so update() is needed to apply them to the
        // window already on screen.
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
                LifeKeepBean keepBean = items.get(position);
                if (keepBean != null) {
                    ShareUtils.showLinkShareBoard((Activity) context, shareListener
                            , keepBean.getTitle(), "", keepBean.getPhoto().isEmpty() ? "" : keepBean.getPhoto().get(0), keepBean.getPath());
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Keeps the row position from bind time and passes the icon's screen location to showPopup, so
     * the popup opens at the icon's top-left corner.
     */
    public class LifePopClickListener implements View.OnClickListener {
        int position;

        public LifePopClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            // Fills {x, y} with the view's top-left corner in screen pixels. For example, {620,
            // 480} places the popup's corner there, which matches showAtLocation with NO_GRAVITY.
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            showPopup(v, x, y, position);
        }
    }


}
