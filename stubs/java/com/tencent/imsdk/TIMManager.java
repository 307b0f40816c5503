// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library): the logged-in user and the conversations,
// all kept in this process.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private Context context;
    private String loginUser = "";
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushSettings offlinePushSettings = new TIMOfflinePushSettings();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    /** 0: the production environment, the only one here. */
    public int getEnv() {
        return 0;
    }

    /**
     * userSig is never checked here; the real SDK has its server verify it and fails the login
     * when it does not match.
     */
    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty()) {
            callback.onError(6011, "invalid identifier");
            return;
        }
        if (!loginUser.isEmpty() && !loginUser.equals(identifier) && userConfig.userStatusListener != null) {
            userConfig.userStatusListener.onForceOffline();
        }
        loginUser = identifier;
        if (userConfig.connectionListener != null) userConfig.connectionListener.onConnected();
        callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    public synchronized List<TIMConversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }
}
