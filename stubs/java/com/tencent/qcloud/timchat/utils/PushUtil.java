// Stand-in for the Tencent TIMChat demo modules (not the real library): once made, it shows a notification for
// each new message from someone else.
package com.tencent.qcloud.timchat.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;

import java.util.Observable;
import java.util.Observer;

public class PushUtil implements Observer {
    private static PushUtil instance;
    private int nextId = 1;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static synchronized PushUtil getInstance() {
        if (instance == null) instance = new PushUtil();
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        Context context = TIMManager.getInstance().getContext();
        if (!(data instanceof TIMMessage) || context == null || ((TIMMessage) data).isSelf()) return;
        Message message = MessageFactory.getMessage((TIMMessage) data);
        if (message == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getSender())
                .setContentText(message.getSummary());
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("chat", "Chat", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("chat");
        }
        manager.notify(nextId++, builder.build());
    }
}
