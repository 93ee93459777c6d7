/*
 * Callback that hands over a list of friends as a JSON array.
 */
package com.platform.listener;

import org.json.JSONArray;

public interface FbFriendCallback {

    void onGetFriends(JSONArray friends);
}
