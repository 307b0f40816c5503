/*
 * Lists balance and payment records. The adapter keeps the caller's list by reference, and
 * setBeans swaps in a new list and refreshes. getView reuses rows through a ViewHolder tag and
 * fills in the title, the creation time formatted as yyyy-MM-dd HH:mm:ss, and the type text. It
 * also shows a signed amount: io_type "1" shows the amount with a plus sign in sydney_color_new,
 * and any other type shows a minus sign in green. A zero amount is shown empty.
 */
package au.com.valtevio.today.adapters.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.BalancePaymentBean;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额&付款记录
 */

public class BalancePaymentAdapter extends BaseAdapter {

    public static final String TAG = "BalancePaymentAdapter";

    List<BalancePaymentBean> beans = new ArrayList<>();

    private Context context;

    /**
     * The given list is kept, not copied, so later edits show after notifyDataSetChanged.
     */
    public BalancePaymentAdapter(Context context, List<BalancePaymentBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    public void setBeans(List<BalancePaymentBean> beans) {
        // Replaces the list reference and asks the list view to redraw at once.
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BalancePaymentBean bean = beans.get(position);

        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout parameters from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_balance_payment,
                    null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.createTime = (TextView) convertView.findViewById(R.id.tv_createtime);
            holder.money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.typeInfo = (TextView) convertView.findViewById(R.id.tv_type_info);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(bean.getTitle());
        try {
            // A formatting failure is swallowed so the rest of the row still binds.
            holder.createTime.setText(BaseUtils.formatTimestamp(bean.getCreated(), "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {}
        holder.typeInfo.setText(bean.getType_info());
        // 金额前面的 +或 -
        if (bean.getIo_type().equals("1")) {
            holder.money.setText("0".equals(bean.getMoney()) ? "" : "+ " + bean.getMoney());
            holder.money.setTextColor(ContextCompat.getColor(context, R.color.sydney_color_new));
        } else if (!BaseUtils.isEmptyOrNull(bean.getMoney())) {
            if (!bean.getMoney().equals("0")) {
                holder.money.setText("- " + bean.getMoney());
                holder.money.setTextColor(Color.parseColor("#58B957"));
            } else {
                holder.money.setText("");
                holder.money.setTextColor(Color.parseColor("#58B957"));
            }
        } else {
            holder.money.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView createTime;
        TextView money;
        TextView typeInfo;
    }
}
