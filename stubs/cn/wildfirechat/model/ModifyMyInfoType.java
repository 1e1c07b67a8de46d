package cn.wildfirechat.model;

/**
 * Stand-in for the chat SDK's numbering of the UserInfo fields a user may change: the ordinals are
 * the numbers that callers pass, each naming its field.
 */
public enum ModifyMyInfoType {
    Modify_DisplayName("displayName"),
    Modify_Portrait("portrait"),
    Modify_Gender("gender"),
    Modify_Mobile("mobile"),
    Modify_Email("email"),
    Modify_Address("address"),
    Modify_Company("company"),
    Modify_Extra("extra");

    public final String field;

    ModifyMyInfoType(String field) {
        this.field = field;
    }

    public static ModifyMyInfoType type(int type) {
        return values()[type];
    }
}
