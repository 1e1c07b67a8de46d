package cn.wildfirechat.model;

/**
 * Stand-in for the chat SDK's change to one field of my profile.
 */
public class ModifyMyInfoEntry {
    public ModifyMyInfoType type;
    public String value;

    public ModifyMyInfoEntry(ModifyMyInfoType type, String value) {
        this.type = type;
        this.value = value;
    }
}
