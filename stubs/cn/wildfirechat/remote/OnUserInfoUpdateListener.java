package cn.wildfirechat.remote;

import cn.wildfirechat.model.UserInfo;

import java.util.List;

/**
 * Stand-in for the chat SDK's listener of user info changes.
 */
public interface OnUserInfoUpdateListener {
    void onUserInfoUpdate(List<UserInfo> userInfos);
}
