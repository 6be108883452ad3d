/*
 * Refreshes the stored member list of one group from the server, either the whole group (empty
 * userId) or a single member, then copies each returned member into the group-member table, the
 * user table and the IMManager in-memory caches. The network call finishes first, and nothing is
 * written if the coroutine was cancelled while it ran. Member rows are built in memory and
 * inserted in one batch after the loop. Users whose name-and-portrait update changed no row are
 * then batch-inserted.
 */
package io.rong.pet.task

import android.net.Uri
import android.text.TextUtils
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.business.db.model.GroupMemberInfoEntity
import io.rong.business.db.model.UserInfo
import io.rong.business.utils.SearchUtils
import io.rong.imkit.IMManager
import io.rong.imkit.utils.CharacterParser
import io.rong.pet.net.entity.request.IMGroupUserDetailRequest
import io.rong.pet.net.entity.request.IMGroupUserListRequest
import io.rong.pet.net.entity.response.IMGroupUserListResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

/**
 * An empty userId uses the group-detail endpoint for every member, with no RequestCache check. A
 * non-empty userId asks only for that member, and RequestCache may skip that request; the skip is
 * keyed by a URL taken from the request and a token.
 */
suspend fun PetChatTask.refreshGroupUserList(userId: String, groupId: String) {
    var resp: HiResponse<IMGroupUserListResponse>? = null
    val req = IMGroupUserListRequest()
    if (TextUtils.isEmpty(userId)) {
        val request = IMGroupUserDetailRequest()
        request.groupId = groupId
        resp = PetChatApiService.instance().getIMGroupDetailUserList(request).awaitHiResponse()
    } else {
        val userIds = ArrayList<String>()
        userIds.add(userId)
        req.userIds = userIds
        req.groupId = groupId
        // The request's string form is the token passed to RequestCache for this call.
        val cacheToken = req.toString()
        // When RequestCache skips the request, resp stays null and no stored member is removed or added
        if (RequestCache.shouldProceed(getUrlByAnnotation(req, ""), cacheToken)) {
            resp = PetChatApiService.instance().getIMGroupUserList(req).awaitHiResponse()
        }
    }
    Logger.debug("IM--> refreshGroupUserList local resp=$resp")
    // This check comes after the awaited call, so a refresh cancelled while waiting touches
    // neither the database nor the IM caches.
    if (!coroutineContext.isActive) {
        Logger.debug("IM--> refreshGroupUserList finally isActive false")
        return
    }
    // Any exception thrown while writing is logged and swallowed here. Rows already deleted or
    // inserted before the throw stay as they are.
    try {
        Logger.debug("IM--> refreshGroupUserList resp=$resp")
        //同步更新数据库缓存
        val memberDao = dbManager?.groupMemberDao
        val userDao = dbManager?.userDao
        // A refresh that returned a list first removes the stored members of groupId it covers
        // (all of them, or only userId's row); the members rebuilt below are put back, at the end.
        if (resp?.data?.list != null) {
            // Example: group G holds members A, B and C, and userId is B. A and C are read back,
            // all three rows are deleted, and A and C are reinserted; B returns with the batch
            // insert at the end. With an empty userId, every row of G is dropped.
            val others = if (TextUtils.isEmpty(userId)) null else memberDao?.getGroupMembers(groupId)?.filter { it.userId != userId }
            memberDao?.deleteGroupMember(groupId)
            others?.let { memberDao?.insertGroupMemberList(it) }
        }
        val memberList = ArrayList<GroupMemberInfoEntity>()
        val updateUserList = ArrayList<UserInfo>()
        resp?.data?.list?.apply {
            this.forEach { groupUserInfo ->
                GroupMemberInfoEntity().also {
                    it.groupId = groupId
                    val groupNickName =
                        if (TextUtils.isEmpty(groupUserInfo.nickName)) "" else groupUserInfo.nickName
                    val rawNickName =
                        if (TextUtils.isEmpty(groupNickName)) groupUserInfo.nickName else groupNickName
                    // The member row gets an empty string instead of null when no nickname was
                    // sent. Its spelling field is built from that same value for search.
                    it.nickName = groupNickName
                    it.nickNameSpelling = SearchUtils.fullSearchableString(groupNickName)
                    it.userId = groupUserInfo.userId
                    // A missing role is stored as 0 in the member row, but the IMManager cache
                    // call below receives roleType exactly as sent, possibly null.
                    it.role = groupUserInfo.roleType ?: 0
                    memberList.add(it)
                    IMManager.getInstance().updateGroupMemberInfoCache(
                        groupId,
                        groupUserInfo.userId,
                        rawNickName,
                        groupUserInfo.roleType
                    )
                    userDao?.apply {
                        try {
                            // A result of 0 queues a new UserInfo for the batch insert at the end.
                            // An exception is logged, and processing of this member goes on with
                            // the alias lookup.
                            val updateResult = this.updateNameAndPortrait(
                                groupUserInfo.userId,
                                groupUserInfo.nickName,
                                CharacterParser.getInstance()
                                    .getSelling(groupUserInfo.nickName),
                                groupUserInfo.avatar
                            )
                            if (updateResult == 0) {
                                Logger.debug("IM-->getUserInfo updateResult  = 0")
                                updateUserList.add(UserInfo().also {
                                    it.id = groupUserInfo.userId
                                    it.name = groupUserInfo.nickName
                                    // The inserted row's spelling comes from
                                    // SearchUtils.fullSearchableString, while the update above
                                    // used CharacterParser's spelling.
                                    it.nameSpelling =
                                        SearchUtils.fullSearchableString(groupUserInfo.nickName)
                                    it.portraitUri = groupUserInfo.avatar
                                })
                            }
                        } catch (e: Exception) {
                            Logger.error(e.message)
                            Logger.debug("IM--> refreshGroupUserList e.message=" + e.message)
                        }
                    } ?: Logger.debug("getUserInfo   userDao null null")
                    // The alias is read back from the user table after the update. It falls back
                    // to an empty string when the user or its alias is missing.
                    var alias =
                        userDao?.getUserByIdSync(groupUserInfo.userId)?.alias
                    if (alias == null) {
                        alias = ""
                    }
                    // Null userId, nickName and avatar are replaced on the response object only
                    // after the member row and user update used the original values. This ensures
                    // Uri.parse below never gets null.
                    if (groupUserInfo.userId == null) {
                        groupUserInfo.userId = ""
                    }
                    if (groupUserInfo.nickName == null) {
                        groupUserInfo.nickName = ""
                    }
                    if (groupUserInfo.avatar == null) {
                        groupUserInfo.avatar = ""
                    }
                    Logger.debug(
                        "  IMManager.getInstance()\n                            .updateUserInfoCache userid =  " +
                                groupUserInfo.userId +
                                " nickName = " + groupUserInfo.nickName
                    )
                    // roleType.toString() yields the text "null" when the server sent no role.
                    IMManager.getInstance().updateUserInfoCache(
                        groupUserInfo.userId, groupUserInfo.nickName,
                        Uri.parse(groupUserInfo.avatar), alias, groupUserInfo.roleType.toString()
                    )
                }
            }
        }
        // With a null response list, this inserts an empty list and the deletion above never ran.
        memberDao?.insertGroupMemberList(memberList)
        userDao?.insertUserListIgnoreExist(updateUserList)
    } catch (e: Exception) {
        Logger.debug(e.message)
        Logger.debug("IM--> refreshGroupUserList finally  e.message=" + e.message)
    }
}
