package io.rong.imkit.config;

/** Stand-in for RongCloud IMKit's config centre. */
public class RongConfigCenter {
    private static final ConversationConfig CONVERSATION_CONFIG = new ConversationConfig();

    public static ConversationConfig conversationConfig() { return CONVERSATION_CONFIG; }
}
