/*
 * Gives the chat screens one entry point for IM-related server calls: fetching the IM token, group
 * creation checks, house binding, group and user info refreshes, do-not-disturb settings, quitting
 * groups, home page, live room and lock-down checks. Each public method starts a coroutine on a
 * lazily created CoroutineSupport and either does the request inline or hands it to a helper class
 * or extension function, passing this instance so the helper can reach context, dbManager and
 * runOnUIThread. Results go back through the caller's lambdas. Build it with the Context
 * constructor; the no-argument one leaves context and dbManager null.
 */
package io.rong.pet.task

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.utils.PetAppUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import io.rong.business.db.DBManager
import io.rong.imkit.utils.RongUtils
import io.rong.imlib.model.Conversation
import io.rong.pet.net.entity.request.IMCanBindHouseListRequest
import io.rong.pet.net.entity.request.IMTokenRequest
import io.rong.pet.net.entity.response.GroupInfo
import io.rong.pet.net.entity.response.IMCanBindListResponse
import io.rong.pet.net.entity.response.IMCreateGroupResponse
import io.rong.pet.net.entity.response.IMDoBindHouseResponse
import io.rong.pet.net.entity.response.IMGroupListResponse
import io.rong.pet.net.entity.response.IMLiveRoomDetailResponse
import io.rong.pet.net.entity.response.IMLockDownResponse
import io.rong.pet.net.entity.response.IMTokenResponse
import io.rong.pet.net.service.PetChatApiService
import io.rong.pet.util.PetImUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import io.rong.pet.task.refreshUserInfo as refreshUserInfoBlock
import io.rong.pet.task.refreshGroupUserList as refreshGroupUserListBlock
import io.rong.pet.task.requestGroupDistrub as requestGroupDistrubBlock
import io.rong.pet.task.requestPrivateDisturb as requestPrivateDisturbBlock

class PetChatTask() {

    /**
     * Null when the no-argument constructor is used; getIMToken then sends a null deviceId instead
     * of failing.
     */
    internal var context: Context? = null
    internal var dbManager: DBManager? = null
    /**
     * Created on the first launch call, so a PetChatTask that never makes a request never creates
     * this object.
     */
    private val coroutine: CoroutineSupport by lazy { CoroutineSupport() }

    /**
     * No method in this class writes to it; it is a public holder that helpers or observers can
     * share through this instance.
     */
    var groupInfoLiveData: MutableLiveData<GroupInfo> = MutableLiveData()

    /**
     * Used only by runOnUIThread to post callbacks to the main dispatcher, separately from the
     * request coroutines.
     */
    private var petScope = PetScope()

    /**
     * Sets context before dbManager, because the DBManager instance is obtained from that same
     * context.
     */
    constructor(context: Context) : this() {
        this.context = context
        dbManager = DBManager.getInstance(context)
    }

    fun getIMToken(userId: String, callback: (token: String) -> Unit, errorback: (code: Int) -> Unit) {
        // No dispatcher is given here, so both callbacks run directly inside this coroutine rather
        // than through runOnUIThread.
        coroutine.launch {
            val deviceId = context?.let { PetAppUtils.getDeviceId(it) }
            val imVersionCode = RongUtils.getRongIMVersion()
            val deviceType = android.os.Build.MODEL
            HiLogger.debug("PetChatTask", "deviceId = $imVersionCode")
            var deferred =
                PetChatApiService.instance().getIMToken(IMTokenRequest(userId, imVersionCode, deviceId, deviceType))
            val response = deferred.awaitHiResponse()

            // If the coroutine was cancelled while awaiting the response, neither callback fires.
            if (isActive) {
                Logger.debug("IM--> resp=$response")
                val tokenResponse: IMTokenResponse? = response.data
                val token: String? = tokenResponse?.imToken
                // A missing data body or a null imToken both end in errorback with the response
                // code; only a non-null token reaches callback.
                token?.let { callback(it) } ?: run { Logger.error("IM--> getToken is null");errorback(response.code) }
            }
        }
    }

    fun checkCanCreateGroup(
        userId: String,
        callback: (canCreate: IMCreateGroupResponse) -> Unit,
        errorBack: (errorMsg: String) -> Unit
    ) {
        coroutine.launch(Dispatchers.IO) {

            // Passes this coroutine scope on, so the extension's own isActive checks and launches
            // use the request coroutine.
            this@PetChatTask.checkCanCreateGroupRequest(this, userId, callback, errorBack)
        }
    }

    fun canBindHouseList(
        userId: String,
        groupId: String,
        callback: (listResponse: IMCanBindListResponse) -> Unit,
        errorBack: (errorMsg: String) -> Unit
    ) {
        coroutine.launch(Dispatchers.IO) {
            var deferred = PetChatApiService.instance().getCanBindHouseList(IMCanBindHouseListRequest(userId, groupId))
            val response = deferred.awaitHiResponse()

            // If the body is null while still active, errorBack is called with the response message.
            if (isActive) {
                Logger.debug("IM--> resp=$response")
                val bindListResponse: IMCanBindListResponse? = response.data

                // For example, a response with data calls callback with it on the main thread; a
                // response with null data calls errorBack with msg, or with an empty string when
                // msg is null.
                bindListResponse?.let { runOnUIThread() { callback(it) } }
                    ?: runOnUIThread { errorBack(response.msg.orEmpty()) }
            } else {
                // When cancelled, errorBack runs only if the server message is non-null, so a
                // cancelled request with no message reports nothing.
                runOnUIThread { response.msg?.let { errorBack(it) } }
            }

        }
    }

    fun doBindHouse(
        userId: String,
        groupId: String,
        catHouseId: String,
        callback: (response: IMDoBindHouseResponse) -> Unit,
        errorBack: (errorMsg: String) -> Unit
    ) {
        coroutine.launch(Dispatchers.IO) {


            // The helper object receives this scope when invoked and gets the caller's lambdas
            // through its constructor.
            PetChatTaskDoBindHouse(userId, groupId, catHouseId, this@PetChatTask, callback, errorBack).invoke(this)
        }
    }

    /**
     * Any callback that touches views must be sent through here, because the request coroutines
     * run on Dispatchers.IO.
     */
    internal fun runOnUIThread(callback: () -> Unit) {
        petScope.launch(Dispatchers.Main) {
            callback()
        }
    }

    fun getGroupInfo(
        groupId: String,
        callback: (groupInfo: GroupInfo) -> Unit,
        errorback: (errorMsg: String) -> Unit
    ) {
        coroutine.launch(Dispatchers.IO) {
            PetChatTaskGetSingleGroupInfo(groupId, this@PetChatTask, errorback, callback).invoke(this)
        }
    }

    /**
     * List overload: the whole list goes to fetchGroupInfo in one call, and the result arrives as
     * a single IMGroupListResponse.
     */
    fun getGroupInfo(
        groupIdList: List<String>,
        callback: (groupInfoResponse: IMGroupListResponse<Any>) -> Unit,
        errorback: (errorMsg: String) -> Unit
    ) {
        coroutine.launch(Dispatchers.IO) {
            fetchGroupInfo(groupIdList, this@PetChatTask, errorback, callback)
        }
    }


    fun refreshUserInfo(groupId: String, userId: String) {
        Logger.debug("-------groupId = $groupId userId = $userId")
        coroutine.launch(Dispatchers.IO) {
            // The aliased import calls the file-level extension instead of this member, which
            // would otherwise call itself recursively.
            this@PetChatTask.refreshUserInfoBlock(groupId, userId)
        }
    }

    fun updateConversationList(groupId: String, type: Conversation.ConversationType) {
        // GROUP goes to the group request. SYSTEM and PRIVATE both go to doSystemRequest, with
        // groupId passed as the user id. Any other conversation type does nothing.
        when (type) {
            Conversation.ConversationType.GROUP -> {
                doGroupRequest(groupId)
            }
            Conversation.ConversationType.SYSTEM -> {
                doSystemRequest(groupId)
            }
            Conversation.ConversationType.PRIVATE -> {
                doSystemRequest(groupId)
            }
            else -> {
            }
        }
    }

    private fun doSystemRequest(userId: String) {
        coroutine.launch(Dispatchers.IO) {
            PetChatTaskDoSystemRequest(userId, this@PetChatTask).invoke(this)
        }
    }

    fun doPrivateRequest(userId: String) {
        coroutine.launch(Dispatchers.IO) {
            PetChatTaskDoPrivateRequest(userId, this@PetChatTask).invoke(this)
        }
    }

    private fun doGroupRequest(groupId: String) {
        coroutine.launch(Dispatchers.IO) {
           PetChatTaskDoGroupRequest(groupId, this@PetChatTask).invoke(this)
        }
    }

    internal fun getUrlByAnnotation(request: Any, url: String): String {
        var requestUrl = url
        val annotationClass = request.javaClass
        if (annotationClass.isAnnotationPresent(ActionValue::class.java)) {
            val actionValue = annotationClass.getAnnotation(ActionValue::class.java)
            Logger.debugWithTag("annotationValue", actionValue.value)
            requestUrl = actionValue.value
        }
        return requestUrl
    }

    fun refreshGroupUserList(groupId: String, userId: String) {
        coroutine.launch(Dispatchers.IO) {
            this@PetChatTask.refreshGroupUserListBlock(userId, groupId)
        }
    }

    /**
     * 设置 群免打扰
     */
    fun requestGroupDistrub(groupId: String, userId: String, noDistrub: Boolean, callback: (success: Boolean) -> Unit) {
        // Launched without an explicit dispatcher, unlike most methods here; callback is passed
        // through to the extension untouched.
        coroutine.launch {
            this@PetChatTask.requestGroupDistrubBlock(groupId, userId, noDistrub, callback)
        }
    }

    /**
     * 私聊 免打扰
     */
    fun requestPrivateDisturb(relateUserId: String, userId: String, noDisturb: Boolean, callback: (success: Boolean) -> Unit) {
        coroutine.launch {
            this@PetChatTask.requestPrivateDisturbBlock(relateUserId, userId, noDisturb, callback)
        }
    }

    fun quitGroup(groupId: String, userId: String, callback: (success: Boolean) -> Unit) {
        coroutine.launch(Dispatchers.IO) {
            // The same callback receives the outcome as a Boolean.
            quitGroupInternal(groupId, userId, this@PetChatTask, callback)
        }
    }

    fun getHomePageInfo(
        activity: Activity,
        groupId: String?,
        userId: String?,
        needLocation: Boolean = true,
        callback: (result: HashMap<String, Any>) -> Unit,
        errorback: (errorMsg: String) -> Unit
    ) {
        // When a location is needed and GPS is off, the method returns without calling either
        // callback.
        if (needLocation) {
            if (!PetImUtil.checkGPSIsOpen(activity)) {
                return
            }
        }
        coroutine.launch {
            // Null ids become empty strings, so the fetch always receives non-null values.
            fetchHomePageInfo(groupId.orEmpty(), userId.orEmpty(), needLocation, errorback, callback)
        }
    }

    fun getLiveRoomDetailInfo(
        id: String,
        userId: String,
        callback: (result: IMLiveRoomDetailResponse) -> Unit,
        errorBack: (errorMsg: String) -> Unit
    ) {

        coroutine.launch {
            fetchLiveRoomDetailInfo(id, userId, errorBack, callback)
        }
    }

    fun checkIMLockDown(
        type: Conversation.ConversationType,
        activity: Activity,
        userId: String?,
        callback: (result: IMLockDownResponse) -> Unit,
        errorBack: (errorMsg: String) -> Unit
    ) {
        coroutine.launch {
            // A null userId is replaced by an empty string before the lock-down request is built.
            this@PetChatTask.checkIMLockDownRequest(this, userId ?: "", type, activity, callback, errorBack)
        }
    }
}
