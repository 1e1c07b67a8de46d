package cn.wildfirechat.model;

/**
 * Stand-in for the chat SDK's group profile.
 */
public class GroupInfo {
    public String target;
    public String name;
    public String owner;
    public String notice;
}
