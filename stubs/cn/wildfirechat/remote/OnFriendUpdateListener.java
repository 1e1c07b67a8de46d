package cn.wildfirechat.remote;

import java.util.List;

/**
 * Stand-in for the chat SDK's listener of friend requests and the friend list.
 */
public interface OnFriendUpdateListener {
    void onFriendRequestUpdate(List<String> newRequestList);

    void onFriendListUpdate(List<String> updatedFriendList);
}
