package cn.wildfirechat.model;

/**
 * Stand-in for the chat SDK's group member: the user and the alias they go by in the group.
 */
public class GroupMember {
    public String memberId;
    public String alias;
}
