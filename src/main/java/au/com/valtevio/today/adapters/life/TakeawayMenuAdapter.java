/*
 * Shows a store's menu items with quantity plus and minus buttons. Each click runs
 * MenuQuantityClickListener, which changes the bean's num, updates that row's widgets, then adds
 * up the total over all beans. When the Context is a TakeawayStoreDetailActivity, it passes that
 * total and a send fee to updatePrice. The send fee comes from the static
 * TakeawayBaseActivity.storeDetail, which must be set before items are added; otherwise the catch
 * path resets the clicked item to zero.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.life.TakeawayBaseActivity;
import au.com.valtevio.today.activity.life.TakeawayStoreDetailActivity;
import au.com.valtevio.today.beans.life.TakeawayMenuBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class TakeawayMenuAdapter extends BaseAdapter {
    private Context context;
    private List<TakeawayMenuBean> menus = new ArrayList<>();
    private static final String TAG = "TakeawayAdapter";


    public TakeawayMenuAdapter(Context context, List<TakeawayMenuBean> menus) {
        this.context = context;
        this.menus = menus;
        DebugLog.logWarning(TAG, "外卖店铺列表 size", this.menus.size() + "");
    }

    public void setMenus(List<TakeawayMenuBean> menus) {
        this.menus = menus;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return menus.size();
    }


    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The whole bind is wrapped so any exception is only logged. The row is still returned,
        // possibly only partly filled in.
        try {
            TakeawayMenuBean item;
            MenuViewHolder holder;
            item = menus.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.takeaway_store_menu_item, null);
                holder = new MenuViewHolder();
                holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.addButton = (ImageView) convertView.findViewById(R.id.iv_add);
                holder.subButton = (ImageView) convertView.findViewById(R.id.iv_sub);
                holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }
            try {
                // A logo load is started only when the item has at least one photo URL. Only the
                // first URL is used.
                holder.logo.setImageResource(R.drawable.base_load_default_img);
                if (null != item.getPhoto()) {
                    if (item.getPhoto().size() > 0) {
                        GlideHelper.with(context)
                                .load(item.getPhoto().get(0))
                                .placeholder(R.drawable.base_load_default_img)
                                .error(R.drawable.base_load_default_img).centerCrop().into(holder.logo);
                    }
                }

            } catch (Exception e) {
                DebugLog.logMessage(TAG, "logo 图 加载失败");
                e.printStackTrace();
            }
            // New listeners are made on every bind so they hold the current position and this
            // row's widgets. A recycled row then always acts on the item it now shows.
            holder.addButton.setOnClickListener(new MenuQuantityClickListener(position, holder.numText, holder.addButton, holder.subButton, true));
            holder.subButton.setOnClickListener(new MenuQuantityClickListener(position, holder.numText, holder.addButton, holder.subButton, false));
            holder.priceText.setText("$ " + item.getJiage() + " ");
            holder.nameText.setText(item.getTitle());
            holder.numText.setText(item.getNum() + "");
            // With a count of zero, the count and minus button are INVISIBLE rather than GONE, so
            // the row keeps its layout and the plus button does not move.
            if (item.getNum() > 0) {
                holder.numText.setVisibility(View.VISIBLE);
                holder.subButton.setVisibility(View.VISIBLE);
            } else {
                holder.numText.setVisibility(View.INVISIBLE);
                holder.subButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            DebugLog.logWarning(TAG, "异常 getView e", e.getMessage());
        }
        return convertView;
    }


    private class MenuViewHolder {
        ImageView logo;
        ImageView addButton;
        ImageView subButton;
        TextView numText;
        TextView priceText;
        TextView nameText;
    }

    /**
     * Each instance is tied to one list position and one row's widgets. It runs one step, up or
     * down as set by isAdd, and then recomputes the order total.
     */
    class MenuQuantityClickListener implements View.OnClickListener {

        public boolean isAdd;

        private int position;
        private TextView countView;
        private ImageView addButton;
        private ImageView subButton;

        public MenuQuantityClickListener(int position, TextView countView, ImageView addButton, ImageView subButton, boolean flag) {
            this.position = position;
            this.isAdd = flag;
            this.addButton = addButton;
            this.subButton = subButton;
            this.countView = countView;

        }

        @Override
        public void onClick(View v) {
            // The current count is read from the bean, not from the TextView, so the bean is the
            // source of truth for each step.
            int result = menus.get(position).getNum();


            if (isAdd) {
                result += 1;
                // Past 99 the text shows "99+" and the plus button is hidden, so no more can be
                // added from this row.
                if (result > 99) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText("99+");
                    addButton.setVisibility(View.INVISIBLE);
                } else {
                    countView.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.VISIBLE);
                    subButton.setVisibility(View.VISIBLE);
                    countView.setText(result + "");
                }
            } else {
                // Decrementing from 1 gives 0, which hides the count and minus button and sets the
                // text to "0". The count is never shown below zero.
                result -= 1;
                if (result > 0) {
                    countView.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.VISIBLE);
                    subButton.setVisibility(View.VISIBLE);
                    countView.setText(result + "");
                } else {
                    countView.setVisibility(View.INVISIBLE);
                    subButton.setVisibility(View.INVISIBLE);
                    countView.setText("0");
                }


            }

            // The bean's num is written back from the step result, never below zero, so the bean
            // and the row agree after each click.
            menus.get(position).setNum(Math.max(result, 0));

            // 计算价格
            double totalPrice = 0;
            int sendFee = 0;
            try {
                for (int i = 0; i < menus.size(); i++) {
                    if (menus.get(i).getNum() >0) {
                        totalPrice += Double.parseDouble(menus.get(i).getJiage()) * menus.get(i).getNum();
                        if (context instanceof TakeawayStoreDetailActivity){
                            sendFee = Integer.parseInt(TakeawayBaseActivity.storeDetail.getSend_fee());
                        }else {
                            sendFee = Integer.parseInt(TakeawayBaseActivity.storeDetail.getSend_fee());
                        }

                    }

                }
                // The total is pushed only when the adapter was built with a
                // TakeawayStoreDetailActivity. With any other Context it is computed and then
                // dropped.
                if (context instanceof TakeawayStoreDetailActivity) {
                    ((TakeawayStoreDetailActivity) context).updatePrice(totalPrice, sendFee);
                }

            } catch (Exception e) {
                // On any failure here, such as an unparseable price or fee or a missing
                // storeDetail, the clicked item is reset to 0, its count is hidden and no price
                // update is sent.
                menus.get(position).setNum(0);
                countView.setVisibility(View.INVISIBLE);
            }

        }

    }


}
