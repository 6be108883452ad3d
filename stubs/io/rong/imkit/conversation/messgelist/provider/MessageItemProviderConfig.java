package io.rong.imkit.conversation.messgelist.provider;

/** Stand-in for RongCloud IMKit's per-provider display switches. */
public class MessageItemProviderConfig {
    public boolean showReadState = false;
    public boolean showPortrait = true;
    public boolean centerInHorizontal = false;
    public boolean showWarning = true;
    public boolean showProgress = true;
    public boolean showSummaryWithName = true;
    public boolean showContentBubble = true;
}
