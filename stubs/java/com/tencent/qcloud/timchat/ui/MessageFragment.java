// Stand-in for the Tencent TIMChat demo modules (not the real library): the list of the user's conversations,
// newest message shown under each, under a title, or a line saying there is none; a tap opens the conversation's ChatActivity.
package com.tencent.qcloud.timchat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessageFragment extends Fragment implements Observer {
    private final List<TIMConversation> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        // the conversation list under its title, and a line that says so when there is none
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText("消息");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, (int) (24 * dp), 0, 0);
        page.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (74 * dp)));
        FrameLayout body = new FrameLayout(context);
        page.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        ListView list = new ListView(context);
        body.addView(list);
        TextView empty = new TextView(context);
        empty.setText("暂无消息");
        empty.setTextSize(15);
        empty.setGravity(Gravity.CENTER);
        body.addView(empty);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TIMConversation conversation = conversations.get(position);
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("identify", conversation.getPeer())
                        .putExtra("type", conversation.getType()));
            }
        });
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        refresh();
        return page;
    }

    @Override
    public void onDestroyView() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object data) {
        refresh();
    }

    private void refresh() {
        conversations.clear();
        adapter.clear();
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            TIMMessage last = conversation.getLastMessage();
            Message message = last == null ? null : MessageFactory.getMessage(last);
            conversations.add(conversation);
            adapter.add(conversation.getPeer() + (message != null ? "\n" + message.getSummary() : ""));
        }
    }
}
