/*
 * Factory functions that build the service's callback tasks, each binding one reply or cached
 * value to a caller's callback. Two private helpers adapt arguments to what those classes take:
 * nullableData retypes a reply's data as nullable, and ref boxes a value. Every factory is
 * internal, so it can be used only within this module.
 */
package com.pet.virtual.main.service

import com.cytavel.networking.http.core.HiResponse
import com.hello.pet.support.servicemanager.PetServiceResult
import com.pet.virtual.main.model.entity.AdoptProgressResult
import com.pet.virtual.main.model.entity.CareRecordsResp
import com.pet.virtual.main.model.entity.GuestRecommendResp
import com.pet.virtual.main.model.entity.PetCatIntimacyDetail
import com.pet.virtual.main.model.entity.PetCatPlayResultInfo
import com.pet.virtual.main.model.entity.PetMySubscribeCatInfo
import com.pet.virtual.main.model.entity.UserFollowFansDetail
import com.pet.virtual.main.service.model.PetUserConfigInfoData
import com.pet.virtual.main.service.model.PetUserInfo
import kotlin.jvm.internal.Ref

/*
 * The UI-thread tasks PetUserRelativeDataService posts with runOnUIThread: each hands one gateway
 * reply (or cached value) to the caller's callback, through the service's callback classes.
 */

@Suppress("UNCHECKED_CAST")
private fun <T> nullableData(res: HiResponse<T>): HiResponse<T?> = res as HiResponse<T?>

/**
 * Wraps a value in a Ref.ObjectRef, a mutable holder whose element can be read or replaced later;
 * the user-info, login-redirect and new-fans tasks take their value this way.
 */
private fun <T> ref(value: T): Ref.ObjectRef<T> = Ref.ObjectRef<T>().also { it.element = value }

/**
 * This is the only task that takes a nullable reply with a callback lacking a PetServiceResult;
 * that callback receives just the config data.
 */
internal fun userConfigInfoResultTask(res: HiResponse<PetUserConfigInfoData>?, callback: (PetUserConfigInfoData) -> Unit) =
    FetchUserConfigDataCallback(res, callback)

internal fun userInfoCacheResultTask(info: PetUserInfo?, callback: (PetServiceResult, PetUserInfo?) -> Unit) =
    UserInfoCacheCallback(ref(info), callback)

/**
 * Unlike the other user-info tasks, this one takes the callback first and also hands the service
 * itself to UserInfoLoginRedirect, with the reply boxed by ref.
 */
internal fun userInfoTokenErrorTask(
    callback: (PetServiceResult, PetUserInfo?) -> Unit,
    res: HiResponse<PetUserInfo>?,
    service: PetUserRelativeDataService
) = UserInfoLoginRedirect(callback, ref(res), service)

internal fun userInfoResultTask(res: HiResponse<PetUserInfo>?, callback: (PetServiceResult, PetUserInfo?) -> Unit) =
    UserInfoResultCallback(ref(res), callback)

internal fun catHouseCacheResultTask(info: AdoptProgressResult?, callback: (PetServiceResult, AdoptProgressResult?) -> Unit) =
    CatHouseDataCacheCallback(info, callback)

/**
 * Care-records and guest-recommend replies pass through unchanged and must be non-null here,
 * unlike the user-info replies.
 */
internal fun careRecordsResultTask(res: HiResponse<CareRecordsResp>, callback: (PetServiceResult, CareRecordsResp?) -> Unit) =
    LoveCatRecordsDispatch(res, callback)

internal fun guestRecommendResultTask(res: HiResponse<GuestRecommendResp>, callback: (PetServiceResult, GuestRecommendResp?) -> Unit) =
    GuestRecommendRecordsResultCallback(res, callback)

internal fun focusUserResultTask(res: HiResponse<Any>, callback: (PetServiceResult) -> Unit) = FocusUserCallback(res, callback)

internal fun cancelFocusUserResultTask(res: HiResponse<Any>, callback: (PetServiceResult) -> Unit) =
    CancelFocusUserCallback(res, callback)

/**
 * The follow, fans and recommend-follow lists share UserFollowFansDetail, and their dispatch
 * classes take HiResponse<UserFollowFansDetail?>. The cast is unchecked but has no runtime effect,
 * because generic types are erased.
 */
internal fun userFollowListResultTask(res: HiResponse<UserFollowFansDetail>, callback: (PetServiceResult, UserFollowFansDetail?) -> Unit) =
    UserFollowListDispatch(nullableData(res), callback)

internal fun userFansListResultTask(res: HiResponse<UserFollowFansDetail>, callback: (PetServiceResult, UserFollowFansDetail?) -> Unit) =
    UserFansListDispatch(nullableData(res), callback)

internal fun recommendFollowListResultTask(res: HiResponse<UserFollowFansDetail>, callback: (PetServiceResult, UserFollowFansDetail?) -> Unit) =
    RecommendFollowListDispatch(nullableData(res), callback)

internal fun setNoticeConfigResultTask(res: HiResponse<Any>, callback: (PetServiceResult) -> Unit) = NoticeConfigDispatch(res, callback)

/**
 * Only the remind-adopt reply is retyped, here to HiResponse<Any?>; the notice-config and follow
 * replies are passed as is.
 */
internal fun remindAdoptPetResultTask(res: HiResponse<Any>, callback: (PetServiceResult) -> Unit) = RemindAdoptPetResultCallback(nullableData(res), callback)

/**
 * Not a reply handler: it takes the invited count, the optional audio prompt boxed by ref, and the
 * service, for NewFansNotifyAction.
 */
internal fun onNewFansNotifyTask(invitedCount: String, audioPrompt: String?, service: PetUserRelativeDataService) =
    NewFansNotifyAction(invitedCount, ref(audioPrompt), service)

internal fun mySubscribeCatsResultTask(res: HiResponse<PetMySubscribeCatInfo>, callback: (PetServiceResult, PetMySubscribeCatInfo?) -> Unit) =
    MySubscribeCatsResultCallback(res, callback)

internal fun petGardenPlayCatResultTask(res: HiResponse<PetCatPlayResultInfo>, callback: (PetServiceResult, PetCatPlayResultInfo?) -> Unit) =
    PlayCatResultCallback(res, callback)

internal fun catIntimacyDetailResultTask(res: HiResponse<PetCatIntimacyDetail>, callback: (PetServiceResult, PetCatIntimacyDetail?) -> Unit) =
    CatIntimacyDetailCallback(res, callback)
