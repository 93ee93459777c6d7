/*
 * Builds a POST to the server's /friends carrying the token, user and role fields as form values.
 * create is the only way to get one, and the caller then sets the callback and executes it.
 * roleLevel is taken and sent as text.
 */
package com.platform.net;

import com.platform.common.SdkConfig;

public class FriendsQuery extends HttpRequest {

    private FriendsQuery() {
        super(SdkConfig.getServerUrl() + "/friends");
    }

    public static FriendsQuery create(String token, String userId, String serverId, String serverName,
                                      String roleId, String roleName, String professional, String roleLevel) {
        FriendsQuery query = new FriendsQuery();
        query.put("token", token).put("userid", userId).put("serverId", serverId).put("serverName", serverName)
                .put("roleId", roleId).put("roleName", roleName).put("professional", professional)
                .put("roleLevel", roleLevel);
        return query;
    }
}
