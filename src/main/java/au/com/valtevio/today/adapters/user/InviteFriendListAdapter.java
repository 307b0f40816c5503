/*
 * Shows invite reward records in a ListView. Each row shows the record's log text, its creation
 * time formatted with a fixed pattern, and the reward amount with a "+ " prefix in a fixed colour.
 * Every row uses the same layout, and its views are cached in a holder kept in the row's tag. The
 * list must not be null because getCount calls size() on it, and setFriends swaps the list and
 * redraws.
 */
package au.com.valtevio.today.adapters.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.user.InviteFriend;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendListAdapter extends BaseAdapter {
    public static final String TAG = "InviteFriendListAdapter";
    private Context context;
    List<InviteFriend> friends = new ArrayList<>();
    private final int typeFirst = 0;
    private final int typeSecond = 1;
    private final int typeThird = 2;

    public InviteFriendListAdapter(Context context, List<InviteFriend> friends) {
        this.context = context;
        this.friends = friends;
    }

    /**
     * Stores the new list by reference and calls notifyDataSetChanged so that visible rows are
     * rebound.
     */
    public void setFriends(List<InviteFriend> friends) {
        this.friends = friends;
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteRecordViewHolder viewHolder = null;

        // The record is fetched before the view is created or reused, so every position below
        // getCount must exist in the list.
        InviteFriend friend = friends.get(position);

        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_invite_friend_record,null);
            viewHolder = new InviteRecordViewHolder();
            viewHolder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
            viewHolder.createTimeText = (TextView) convertView.findViewById(R.id.tv_createtime);
            viewHolder.moneyText = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.typeInfoText = (TextView) convertView.findViewById(R.id.tv_type_info);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InviteRecordViewHolder)convertView.getTag();
        }

        viewHolder.detailText.setText( friend.getLog());
        try {
            // Any exception from BaseUtils.formatTimestamp is swallowed, and the time text then
            // keeps whatever the recycled view last held.
            viewHolder.createTimeText.setText(BaseUtils.formatTimestamp(friend.getCreated(), "yyyy-MM-dd HH:mm:ss"));
        } catch(Exception ex) {

        }
        // The amount is shown as a gain, with "+ " in front of the value from getRmb().
        viewHolder.moneyText.setText("+ " + friend.getRmb());
        // The colour is applied on every bind, not only when the view is inflated.
        viewHolder.moneyText.setTextColor(ContextCompat.getColor(context, R.color.sydney_color_new));
        return convertView;
    }

    class InviteRecordViewHolder {
        TextView detailText;
        TextView createTimeText;
        TextView moneyText;
        TextView typeInfoText;
    }

}
