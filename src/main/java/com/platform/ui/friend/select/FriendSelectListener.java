/*
 * Receives the chosen friends' ids with matching names, or a cancel.
 */
package com.platform.ui.friend.select;

public interface FriendSelectListener {

    void onSelected(String[] ids, String[] names);

    void onCancel();
}
