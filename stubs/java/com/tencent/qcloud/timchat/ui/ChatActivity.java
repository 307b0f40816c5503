// Stand-in for the Tencent TIMChat demo modules (not the real library): a one-to-one or group chat: the title,
// the messages and a text input; sent text goes through the ChatPresenter, as do the order card picture
// (imgpath) and address (orders_address) that the opening screen hands over.
package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.ui.LiveNewsChatInput;
import com.tencent.qcloud.ui.TemplateTitle;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends Activity implements ChatView {
    private ChatPresenter presenter;
    private ArrayAdapter<String> adapter;
    private LiveNewsChatInput input;
    private TIMConversationType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        if (type == null) type = TIMConversationType.C2C;
        String nickName = getIntent().getStringExtra("nick_name");
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TemplateTitle title = new TemplateTitle(this);
        title.setTitleText(nickName != null ? nickName : identify);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        input = new LiveNewsChatInput(this);
        input.setChatView(this);
        page.addView(title);
        page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        page.addView(input);
        setContentView(page);
        presenter = new ChatPresenter(this, identify, type);
        presenter.start();
        // What the opening screen hands over (an order card picture, its delivery address) goes out as messages.
        String image = getIntent().getStringExtra("imgpath");
        if (image != null && !image.isEmpty()) {
            TIMImageElem picture = new TIMImageElem();
            picture.setPath(image);
            TIMMessage message = new TIMMessage();
            message.addElement(picture);
            presenter.sendMessage(message);
        }
        String address = getIntent().getStringExtra("orders_address");
        if (address != null && !address.isEmpty()) presenter.sendMessage(new TextMessage(address).getMessage());
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.saveDraft(input.getText().length() > 0 ? new TextMessage(input.getText()).getMessage() : null);
        presenter.readMessages();
    }

    @Override
    protected void onDestroy() {
        presenter.stop();
        super.onDestroy();
    }

    private static String rowOf(TIMMessage message) {
        Message row = MessageFactory.getMessage(message);
        // A custom message, such as the typing notice that the other side sends, gets no row here
        // and leaves the title unchanged. The TIMChat demo instead shows that notice in the title
        // for a few seconds.
        return row == null || row instanceof CustomMessage ? null : row.getSender() + ": " + row.getSummary();
    }

    @Override
    public void showMessage(TIMMessage message) {
        String row = message == null ? null : rowOf(message);
        if (row != null) adapter.add(row);
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            String row = rowOf(message);
            if (row != null) adapter.insert(row, 0);
        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        input.getText().append(TextMessage.getString(draft.getElems(), this));
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // A failed send only raises a short toast with the SDK's description, and no row is
        // marked. The TIMChat demo instead flags the failed message's own row.
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void clearAllMessage() {
        adapter.clear();
    }

    @Override
    public void sendText() {
        if (input.getText().length() == 0) return;
        presenter.sendMessage(new TextMessage(input.getText()).getMessage());
        input.setText("");
    }

    @Override
    public void sending() {
        if (type == TIMConversationType.C2C) {
            presenter.sendOnlineMessage(new CustomMessage(CustomMessage.Type.TYPING).getMessage());
        }
    }

    @Override
    public void sendVideo(String videoPath) {
        presenter.sendMessage(new VideoMessage(videoPath).getMessage());
    }

    // Pictures, files, voice and video need the camera, the microphone or a picker: none here.
    @Override
    public void sendImage() {
    }

    @Override
    public void sendPhoto() {
    }

    @Override
    public void sendFile() {
    }

    @Override
    public void startSendVoice() {
    }

    @Override
    public void endSendVoice() {
    }

    @Override
    public void cancelSendVoice() {
    }

    @Override
    public void videoAction() {
    }

    @Override
    public void forceVerification() {
    }
}
