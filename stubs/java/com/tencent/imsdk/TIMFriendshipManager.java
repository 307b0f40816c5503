// Stand-in for the old Tencent IM SDK 3.x/4.0 (not the real library): user profiles.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public static class ModifyUserProfileParam {
        String nickname;
        String faceUrl;

        public ModifyUserProfileParam setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public ModifyUserProfileParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }
    }

    /** Sets the logged-in user's nickname and face URL; a null value leaves that one as it was. */
    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack callback) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            callback.onError(6014, "not logged in");
            return;
        }
        // This stub keeps profiles only in this process and calls back before returning, while the
        // real SDK sends the change to its server and answers later.
        TIMUserProfile profile = profileOf(user);
        if (param.nickname != null) profile.nickName = param.nickname;
        if (param.faceUrl != null) profile.faceUrl = param.faceUrl;
        callback.onSuccess();
    }

    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callback) {
        List<TIMUserProfile> result = new ArrayList<>();
        for (String id : identifiers) result.add(profileOf(id));
        callback.onSuccess(result);
    }

    private synchronized TIMUserProfile profileOf(String identifier) {
        TIMUserProfile profile = profiles.get(identifier);
        if (profile == null) {
            profile = new TIMUserProfile(identifier);
            profiles.put(identifier, profile);
        }
        return profile;
    }
}
