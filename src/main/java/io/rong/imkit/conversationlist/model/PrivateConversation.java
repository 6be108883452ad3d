/*
 * Keeps one conversation-list row whose title and portrait come from cached group info, and turns
 * the draft or the latest message into the styled summary kept in mConversationContent.
 * onConversationUpdate replaces the core conversation, fills title and portrait, and rebuilds the
 * summary; the constructor calls it, so a new row is complete at once. User and group-member
 * updates change only the latest sender's name and then rebuild the summary, while group-info
 * updates touch only title and portrait. mNicknameIds lets a group nickname stay ahead of a later
 * plain display name.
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

public class PrivateConversation extends BaseUiConversation {
    /**
     * Holds the colored draft label while a draft exists and an empty string otherwise; each
     * buildConversationContent run resets it.
     */
    private SpannableString mPreString;
    private String TAG = PrivateConversation.class.getSimpleName();
    /**
     * User ids whose sender name was set from a group nickname; onUserInfoUpdate skips them so the
     * nickname is not replaced. Ids are only added here, never removed.
     */
    private Set<String> mNicknameIds;

    public PrivateConversation(Context context, Conversation core) {
        super(context, core);
        RLog.d(TAG,"new group conversation.");
        mNicknameIds = new HashSet<>();
        onConversationUpdate(core);
    }





    /**
     * With a draft, the result is the colored draft label followed by the draft with line breaks
     * removed, so a draft "see\nyou" shows as "seeyou". Without a draft, the latest message
     * summary is used, sometimes prefixed by the sender name.
     */
    @Override
    void buildConversationContent() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // A missing sender name becomes empty, so the isEmpty checks below treat it as absent.
        String senderName = mCore.getSenderUserName() == null ? "" : mCore.getSenderUserName();

        boolean isShowSummaryWithName =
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
            Spannable messageSummary = RongConfigCenter.conversationConfig().getMessageSummary(mContext, mCore);
            // Own messages never get a name prefix. For others, when the config allows names: name
            // plus summary gives "Alice: hello", and a name with an empty summary gives "Alice".
            // Otherwise the summary is shown alone, and with neither the content stays empty.
            if (mCore.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                spannableStringBuilder.append(messageSummary);
            } else if (!TextUtils.isEmpty(senderName)
                    && !TextUtils.isEmpty(messageSummary)
                    && isShowSummaryWithName ) {
                spannableStringBuilder.append(senderName).append(": ").append(messageSummary);
            } else if (!TextUtils.isEmpty(senderName)
                    && isShowSummaryWithName) {
                spannableStringBuilder.append(senderName);
            } else if (!TextUtils.isEmpty(messageSummary)) {
                spannableStringBuilder.append(messageSummary);
            }

            Logger.warn("GroupConversation ---> buildConversationContent --->  else" + spannableStringBuilder);

        }
        mConversationContent = spannableStringBuilder;
    }

    /**
     * Acts only while there is no draft and only for the sender of the latest message. The name
     * comes from RongUserInfoManager's display name, unless a group nickname is already recorded
     * for that id.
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
                // The builder is only logged; the content is rebuilt from mCore, which now holds
                // the sender name. mPreString is empty here because no draft exists.
                builder.append(mPreString).append(messageSummary);

                Logger.warn("GroupConversation ---> onUserInfoUpdate ---> ()  " + builder);

                buildConversationContent();
            }
        }
    }

    /**
     * Changes title and portrait only for the matching group and leaves the summary as it is. A
     * group without a portrait URI sets null here, while onConversationUpdate uses an empty
     * string.
     */
    @Override
    public void onGroupInfoUpdate(Group info) {
        if (info == null) {
            return;
        }
        RLog.d(TAG,"onGroupInfoUpdate. group.getId() = :" + info.getId()
                + " , mCore.getTargetId() = " + mCore.getTargetId()
                + " , mCore.getSenderUserId() = " + mCore.getSenderUserId());

        if (info.getId().equals(mCore.getTargetId())) {
            RLog.d(TAG,"onGroupInfoUpdate. name:" + info.getName() +"group.getId() = " + info.getId());
            this.mCore
                    .setConversationTitle(info == null ? info.getName() : info.getName());
            this.mCore.setPortraitUrl(info == null || info.getPortraitUri() == null
                    ? null
                    : info.getPortraitUri().toString());
        }
    }

    /**
     * Stores the group nickname for the latest sender and records the id, so later user-info
     * updates keep it. Unlike onUserInfoUpdate, this also runs while a draft exists.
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
            // The builder is only logged; the content is rebuilt from mCore, which keeps a draft
            // line when a draft exists.
            builder.append(mPreString != null?mPreString:"").append(messageSummary);

            Logger.warn("GroupConversation ---> onGroupMemberUpdate ---> ()  " + builder);

            buildConversationContent();
        }
    }

    /**
     * Looks up group info by the new core's target id and type. With nothing cached, the title
     * falls back to the target id and the portrait to an empty string; the summary is rebuilt
     * either way.
     */
    @Override
    public void onConversationUpdate(Conversation core) {
        this.mCore = core;
        Group info =
                RongUserInfoManager.getInstance()
                        .getGroupInfo(core.getTargetId(), core.getConversationType());
        if (info != null) {
            RLog.d(TAG,"onConversationUpdate. name:" + info.getName()
            +"conversation.getTargetId() = " + core.getTargetId());
        }else {
            RLog.d(TAG,"onConversationUpdate. group info is null");
        }
        this.mCore.setConversationTitle(info == null ? core.getTargetId() : info.getName());
        this.mCore.setPortraitUrl(
                info == null || info.getPortraitUri() == null
                        ? ""
                        : info.getPortraitUri().toString());

        Logger.warn("GroupConversation ---> onConversationUpdate ---> ()  ");

        buildConversationContent();
    }
}
