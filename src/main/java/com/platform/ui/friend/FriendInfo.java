/*
 * Plain holder of a friend's id, display name and picture URL.
 */
package com.platform.ui.friend;

public class FriendInfo {

    public String id;
    public String name;
    public String pictureUrl;
}
