package cn.wildfirechat.model;

/**
 * Stand-in for the chat SDK's user profile.
 */
public class UserInfo {
    public String uid;
    public String name;
    public String displayName;
    public String portrait;
    public int gender;
    public String mobile;
    public String email;
    public String address;
    public String company;
    public String extra;
}
