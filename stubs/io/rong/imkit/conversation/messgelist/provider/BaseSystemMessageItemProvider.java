package io.rong.imkit.conversation.messgelist.provider;

import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud IMKit's system (official) message row base. */
public abstract class BaseSystemMessageItemProvider<T extends MessageContent> extends BaseMessageItemProvider<T> {
    public BaseSystemMessageItemProvider() {
        mConfig.showReadState = false;
        mConfig.showSummaryWithName = false;
    }
}
