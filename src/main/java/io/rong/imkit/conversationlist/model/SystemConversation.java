/*
 * Keeps a conversation-list row for a system conversation. Title, portrait and an extra value for
 * the latest message come from group info looked up under the SYSTEM type, and the summary is
 * built from the draft or the latest message. onConversationUpdate replaces the core and rebuilds
 * everything, and the constructor calls it. The user and member update handlers write
 * mConversationContent themselves, from mPreString plus a fresh summary, instead of calling
 * buildConversationContent.
 */
package io.rong.imkit.conversationlist.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.hello.pet.R;
import com.cytavel.publicbundle.logger.Logger;

import io.rong.common.RLog;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashSet;
import java.util.Set;

public class SystemConversation extends BaseUiConversation {
    /**
     * Colored draft label while a draft exists, otherwise empty; the update handlers reuse it as
     * the start of the content they write.
     */
    private SpannableString mPreString;
    private String TAG = SystemConversation.class.getSimpleName();
    /**
     * User ids whose sender name came from a group nickname; onUserInfoUpdate leaves those names
     * alone.
     */
    private Set<String> mNicknameIds;

    public SystemConversation(Context context, Conversation core) {
        super(context, core);
        RLog.d(TAG,"new group conversation.");
        mNicknameIds = new HashSet<>();
        onConversationUpdate(core);
    }





    /**
     * A draft gives the colored label followed by the draft with line breaks removed. Otherwise
     * the content is just the latest message summary, with no sender name in any case.
     */
    @Override
    void buildConversationContent() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        RongConfigCenter.conversationConfig().showSummaryWithName(mCore.getLatestMessage());
        if (!TextUtils.isEmpty(mCore.getDraft())) {
            String draft = mContext.getString(R.string.rc_conversation_summary_content_draft);
            String mDraft = mCore.getDraft().replace("\n", "");

            mPreString = new SpannableString(draft);
            mPreString.setSpan(
                    new ForegroundColorSpan(
                            mContext.getResources().getColor(R.color.rc_warning_color)),
                    0,
                    draft.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(mPreString);
            spannableStringBuilder.append(mDraft);

            Logger.warn("GroupConversation ---> buildConversationContent --->  getDraft" + spannableStringBuilder);

        } else {
            mPreString = new SpannableString("");
            spannableStringBuilder.append(RongConfigCenter.conversationConfig().getMessageSummary(mContext, mCore));
            Logger.warn("GroupConversation ---> buildConversationContent --->  else" + spannableStringBuilder);

        }
        mConversationContent = spannableStringBuilder;
    }

    /**
     * Runs only without a draft, and only for a latest sender whose name did not come from a group
     * nickname. It stores the display name, then sets the content to mPreString (empty when there
     * is no draft) followed by the latest message summary; both branches below give the same text.
     * A null summary becomes empty before appending.
     */
    @Override
    public void onUserInfoUpdate(UserInfo info) {
        if (TextUtils.isEmpty(mCore.getDraft())
                && info != null
                && mCore.getSenderUserId().equals(info.getUserId())) {
            if (!mNicknameIds.contains(info.getUserId())) {
                mCore.setSenderUserName(RongUserInfoManager.getInstance().getUserDisplayName(info));
                Spannable messageSummary =
                        RongConfigCenter.conversationConfig()
                                .getMessageSummary(mContext, mCore.getLatestMessage());
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (messageSummary == null) {
                    messageSummary = new SpannableString("");
                }
                if (mCore.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                    builder.append(mPreString).append(messageSummary);

                } else {
                    builder.append(mPreString).append(messageSummary);
                }


                Logger.warn("GroupConversation ---> onUserInfoUpdate ---> ()  " + builder);

                mConversationContent = builder;
            }
        }
    }

    /**
     * For the matching group, sets title, portrait and the latest message extra from it; the
     * content text is not touched. A missing portrait URI sets null here, not the empty string
     * onConversationUpdate uses.
     */
    @Override
    public void onGroupInfoUpdate(Group info) {
        if (info == null) {
            return;
        }
        if (info.getId().equals(mCore.getTargetId())) {
            RLog.d(TAG,"onGroupInfoUpdate. name:" + info.getName());
            this.mCore
                    .setConversationTitle(info == null ? info.getName() : info.getName());
            this.mCore.setPortraitUrl(info == null || info.getPortraitUri() == null
                    ? null
                    : info.getPortraitUri().toString());
            this.mCore.setLatestMessageExtra(info.getExtra());
        }
    }

    /**
     * For the latest sender of this conversation, records the group nickname and sets the content
     * to mPreString followed by the latest message summary. When a draft exists, mPreString is the
     * draft label, so the content becomes that label followed by the message summary instead of
     * the draft text.
     */
    @Override
    public void onGroupMemberUpdate(GroupUserInfo info) {
        if (info == null) {
            return;
        }
        if (info.getGroupId().equals(mCore.getTargetId())
                && info.getUserId().equals(mCore.getSenderUserId())) {
            mNicknameIds.add(info.getUserId());
            mCore.setSenderUserName(info.getNickname());
            Spannable messageSummary =
                    RongConfigCenter.conversationConfig()
                            .getMessageSummary(mContext, mCore.getLatestMessage());
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (messageSummary == null) {
                messageSummary = new SpannableString("");
            }
            if (mCore.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                builder.append(mPreString).append(messageSummary);

            } else {
                builder.append(mPreString != null?mPreString:"").append(messageSummary);
            }

            Logger.warn("GroupConversation ---> onGroupMemberUpdate ---> ()  " + builder);

            mConversationContent = builder;
        }
    }

    /**
     * The group lookup always uses the SYSTEM type, whatever type the core has. Without group
     * info, the title falls back to the target id, and portrait and extra become empty strings;
     * the content is rebuilt each time.
     */
    @Override
    public void onConversationUpdate(Conversation core) {
        this.mCore = core;
        Group info =
                RongUserInfoManager.getInstance()
                        .getGroupInfo(core.getTargetId(), Conversation.ConversationType.SYSTEM);
        if (info != null) {
            RLog.d(TAG,"onConversationUpdate. name:" + info.getName());
        }else {
            RLog.d(TAG,"onConversationUpdate. group info is null");
        }
        this.mCore.setConversationTitle(info == null ? core.getTargetId() : info.getName());
        this.mCore.setPortraitUrl(
                info == null || info.getPortraitUri() == null
                        ? ""
                        : info.getPortraitUri().toString());
        this.mCore.setLatestMessageExtra(info == null || info.getExtra() == null
                ? ""
                : info.getExtra());

        Logger.warn("GroupConversation ---> onConversationUpdate ---> ()  ");

        buildConversationContent();
    }
}
