/*
 * Fetches one user's profile within a group and writes it into the user table and the IMManager
 * user cache, leaving the group-member table untouched. RequestCache can skip the call entirely,
 * and a cancelled coroutine returns before any write. Users whose name-and-portrait update changed
 * no row are collected and batch-inserted after the loop.
 */
package io.rong.pet.task

import android.net.Uri
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.business.db.model.UserInfo
import io.rong.business.utils.SearchUtils
import io.rong.imkit.IMManager
import io.rong.imkit.utils.CharacterParser
import io.rong.pet.net.entity.request.IMGroupUserListRequest
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.request.cache.RequestCache
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

suspend fun PetChatTask.refreshUserInfo(groupId: String, userId: String) {
    val req = IMGroupUserListRequest()
    req.groupId = groupId
    val userIds = ArrayList<String>()
    userIds.add(userId)
    req.userIds = userIds
    val cacheToken = req.toString()
    // A skipped request returns at once, so no database or cache value changes.
    if (!RequestCache.shouldProceed(getUrlByAnnotation(req, ""), cacheToken)) {
        return
    }
    val resp = PetChatApiService.instance().getIMGroupUserList(req).awaitHiResponse()
    if (!coroutineContext.isActive) {
        return
    }
    Logger.debug("IM--> refreshUserInfo resp=$resp")
    try {
        val userDao = dbManager?.userDao
        val updateUserList = ArrayList<UserInfo>()
        // A null data or list writes nothing and leads to inserting an empty list.
        resp.data?.list?.apply {
            this.forEach { groupUserInfo ->
                userDao?.apply {
                    // This update has no per-member catch. An exception stops the loop and skips
                    // the batch insert, and the outer catch logs it.
                    val updateResult = this.updateNameAndPortrait(
                        groupUserInfo.userId,
                        groupUserInfo.nickName,
                        CharacterParser.getInstance().getSelling(groupUserInfo.nickName),
                        groupUserInfo.avatar
                    )
                    Logger.debug(
                        "groupUserInfo.avatar = " + groupUserInfo.avatar + ", updateResult = "
                                + updateResult
                                + "groupUserInfo.userId =  " + groupUserInfo.userId + "groupUserInfo.nickName = " + groupUserInfo.nickName
                    );
                    if (updateResult == 0) {
                        updateUserList.add(UserInfo().also {
                            it.id = groupUserInfo.userId
                            it.name = groupUserInfo.nickName
                            it.nameSpelling = SearchUtils.fullSearchableString(groupUserInfo.nickName)
                            it.portraitUri = groupUserInfo.avatar
                        })
                    }
                }
                // A null avatar gives a null Uri, and a missing alias stays null. userId and
                // nickName go to the cache as received, and roleType.toString() gives "null" for a
                // missing role.
                IMManager.getInstance().updateUserInfoCache(
                    groupUserInfo.userId,
                    groupUserInfo.nickName,
                    groupUserInfo.avatar?.let { Uri.parse(it) },
                    userDao?.getUserByIdSync(groupUserInfo.userId)?.alias,
                    groupUserInfo.roleType.toString()
                )
            }
        }
        userDao?.insertUserListIgnoreExist(updateUserList)
    } catch (e: Exception) {
        Logger.debug(e.message)
    }
}
