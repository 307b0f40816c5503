// Stand-in for the Tencent TIMChat demo modules (not the real library): the list of the user's conversations,
// newest message shown under each; a tap opens the conversation's ChatActivity.
package com.tencent.qcloud.timchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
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
        return list;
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
