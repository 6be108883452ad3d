package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongCloud IMKit's conversation list row model: the conversation and the summary
 * text the row shows; subclasses rebuild it when user / group info changes.
 */
public abstract class BaseUiConversation {
    public Conversation mCore;
    public Spannable mConversationContent = new SpannableString("");
    protected Context mContext;

    public BaseUiConversation(Context context, Conversation conversation) {
        mContext = context.getApplicationContext();
        mCore = conversation;
    }

    abstract void buildConversationContent();

    public abstract void onUserInfoUpdate(UserInfo info);

    public abstract void onGroupInfoUpdate(Group info);

    public abstract void onGroupMemberUpdate(GroupUserInfo info);

    public abstract void onConversationUpdate(Conversation core);

    /** The plain row used for conversation types the app does not customise. */
    public static class Single extends BaseUiConversation {
        public Single(Context context, Conversation conversation) {
            super(context, conversation);
            buildConversationContent();
        }

        @Override
        void buildConversationContent() {
            mConversationContent = RongConfigCenter.conversationConfig().getMessageSummary(mContext, mCore);
        }

        @Override
        public void onUserInfoUpdate(UserInfo info) {
            if (info != null && info.getUserId().equals(mCore.getTargetId())) mCore.setConversationTitle(info.getName());
        }

        @Override
        public void onGroupInfoUpdate(Group info) {}

        @Override
        public void onGroupMemberUpdate(GroupUserInfo info) {}

        @Override
        public void onConversationUpdate(Conversation core) {
            mCore = core;
            buildConversationContent();
        }
    }
}
