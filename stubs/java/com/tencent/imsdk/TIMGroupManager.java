// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library): who is in which group.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private final Map<String, Set<String>> members = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Joins the logged-in user to the group; 10013 means the user is in it already. */
    public synchronized void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            callback.onError(6014, "not logged in");
            return;
        }
        Set<String> group = members.get(groupId);
        if (group == null) members.put(groupId, group = new HashSet<>());
        if (group.add(user)) callback.onSuccess();
        else callback.onError(10013, "already group member");
    }

    public synchronized void quitGroup(String groupId, TIMCallBack callback) {
        Set<String> group = members.get(groupId);
        if (group != null && group.remove(TIMManager.getInstance().getLoginUser())) callback.onSuccess();
        else callback.onError(10007, "not a group member");
    }
}
