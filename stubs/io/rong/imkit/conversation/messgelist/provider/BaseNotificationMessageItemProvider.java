package io.rong.imkit.conversation.messgelist.provider;

import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud IMKit's centred notification row base (no portrait, no bubble). */
public abstract class BaseNotificationMessageItemProvider<T extends MessageContent> extends BaseMessageItemProvider<T> {
    public BaseNotificationMessageItemProvider() {
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;
        mConfig.showContentBubble = false;
        mConfig.showSummaryWithName = false;
    }
}
