/*
 * Backs a list widget with rows built from SyspushBean entries, each showing a round avatar, a
 * nickname, a formatted creation time, the body text and a verification icon. Data comes in
 * through setItems, which adopts the caller's list, or through addItems, which appends to the
 * current list. Both then call notifyDataSetChanged, so the widget asks getCount and getView
 * again. getView keeps a ViewHolder in each row's tag, so findViewById runs only when a row is
 * first inflated.
 */
package au.com.valtevio.today.adapters.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.SyspushBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCommReplyAdapter2 extends BaseAdapter {
    public static final String TAG = "MyCommReplyAdapter";

    private Context context;

    /**
     * Starts empty, so getCount returns 0 before any data arrives; setItems replaces it with the
     * caller's own list object, which is shared, not copied.
     */
    List<SyspushBean> items = new ArrayList<>();

    public MyCommReplyAdapter2(Context context) {
        this.context = context;
    }


    public void addItems(List<SyspushBean> newItems) {
        // items can only be null here after setItems was given null; building a new list lets
        // appending still work.
        if(items == null) {
            items = new ArrayList<>();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clear() {
        // Swaps in a fresh list instead of emptying the old one, so a list handed over through
        // setItems is left unchanged; no refresh is requested here.
        items = new ArrayList<>();
    }

    @Override
    public SyspushBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so an id names the same bean only while the list order
        // stays the same.
        return position;
    }

    public void setItems(List<SyspushBean> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private class ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView updateDate;
        TextView content;
        ImageView verifiedIcon;
    }
    private ViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        SyspushBean bean = items.get(position);


        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_syspush,null);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.iv_avatar);
            holder.updateDate = convertView.findViewById(R.id.tv_update_date);
            holder.content = convertView.findViewById(R.id.tv_content);
            holder.nickname = convertView.findViewById(R.id.tv_nickname);
            holder.verifiedIcon = convertView.findViewById(R.id.iv_v);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }


        GlideHelper.with(context).load(bean.getPhoto())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(context))
                .into(holder.avatar);

        holder.nickname.setText(bean.getNickyname());

        holder.updateDate.setText(BaseUtils.formatTimeAgoWithDate(bean.getCreated()));
        holder.content.setText(bean.getBody());

        // Joining with "" turns whatever getVitem returns into text before it is used as the image
        // name; a null reference would become the text "null".
        BaseUtils.setImageFromName("" + bean.getVitem(),context,holder.verifiedIcon);


        return convertView;
    }


}
