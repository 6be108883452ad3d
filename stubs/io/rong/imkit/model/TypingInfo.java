package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import java.util.List;

/** Stand-in for RongCloud IMKit's "the other side is typing" state of a conversation. */
public class TypingInfo {
    public Conversation.ConversationType conversationType;
    public String targetId;
    public List<TypingUserInfo> typingList;

    public static class TypingUserInfo {
        public enum Type { text, voice }

        public String userId;
        public Type type;
        public long sendTime;
    }
}
