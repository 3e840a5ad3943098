/*
 * Stand-in for the RongCloud IM kit's user cache (io.rong.imkit.userInfoCache.RongUserInfoManager):
 * reads through RongContext's cache.
 */
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only reads RongContext's cache, so a miss gives null here, while the kit's manager also asks
     * the app's user info provider on a miss.
     */
    public UserInfo getUserInfo(String userId) {
        return RongContext.getInstance() == null ? null : RongContext.getInstance().getUserInfoFromCache(userId);
    }

    public Group getGroupInfo(String groupId) {
        return RongContext.getInstance() == null ? null : RongContext.getInstance().getGroupInfoFromCache(groupId);
    }
}
