package cn.wildfirechat.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Stand-in for the chat SDK's conversation: its type, its target (a user or a group) and its line.
 */
public class Conversation implements Serializable {
    /**
     * The ordinals are the type numbers that callers pass.
     */
    public enum ConversationType {
        Single, Group, ChatRoom, Channel;

        public static ConversationType type(int type) {
            return values()[type];
        }
    }

    public ConversationType type;
    public String target;
    public int line;

    public Conversation(ConversationType type, String target, int line) {
        this.type = type;
        this.target = target;
        this.line = line;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Conversation)) return false;
        Conversation other = (Conversation) o;
        return type == other.type && Objects.equals(target, other.target) && line == other.line;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, target, line);
    }
}
