// Stand-in for the Tencent TIMChat demo modules (not the real library): the rows of a live chat: the sender,
// whose name opens the avatar click, then the message text.
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.timchat.model.Message;

import java.util.List;

public class LiveNewsChatAdapter extends ArrayAdapter<Message> {
    public interface OnClick {
        void avatarClick(int position);
    }

    private OnClick onAvatarClick;

    public LiveNewsChatAdapter(Context context, int resource, List<Message> objects, String groupId, String groupName) {
        super(context, resource, objects);
    }

    public void setOnAvatarClick(OnClick onClick) {
        onAvatarClick = onClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        TextView sender = new TextView(getContext());
        TextView text = new TextView(getContext());
        Message message = getItem(position);
        sender.setText(message.getSender() + ": ");
        text.setText(message.getDesc() != null ? message.getSummary() + " (" + message.getDesc() + ")" : message.getSummary());
        sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAvatarClick != null) onAvatarClick.avatarClick(position);
            }
        });
        row.addView(sender);
        row.addView(text);
        return row;
    }
}
