// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library): the logged-in user's friends and the
// remarks given to them.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManagerExt {
    private static final TIMFriendshipManagerExt INSTANCE = new TIMFriendshipManagerExt();
    private final Map<String, Map<String, String>> friends = new HashMap<>();

    public static TIMFriendshipManagerExt getInstance() {
        return INSTANCE;
    }

    public synchronized void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> callback) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            callback.onError(6014, "not logged in");
            return;
        }
        Map<String, String> mine = friends.get(user);
        if (mine == null) friends.put(user, mine = new HashMap<>());
        List<TIMFriendResult> results = new ArrayList<>();
        for (TIMAddFriendRequest request : requests) {
            // This stub adds each requested friend at once in this process, while the real SDK
            // sends the requests to its server.
            mine.put(request.identifier, request.remark);
            results.add(new TIMFriendResult(request.identifier));
        }
        callback.onSuccess(results);
    }
}
