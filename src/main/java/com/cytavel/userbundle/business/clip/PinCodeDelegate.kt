/*
 * Checks, when an activity starts or restarts, whether the clipboard code or a first-open channel
 * id matches something on the server, and shows a PinCodeDialog for the result. checkPinCode
 * decides the channel id and whether to run at all, then checkPinCodeDiffWays launches a coroutine
 * that calls PincodeService.match and builds the dialog. On a restart the dialog is shown at once
 * through showDialog; otherwise this object is queued with DialogPriorityShowUtil, which calls
 * showDialog and dismissDialog. The dialog field is shared state, set by the coroutine and read by
 * those callbacks.
 */
package com.cytavel.userbundle.business.clip

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.IUserLoadAdvertService
import com.cytavel.userbundle.business.clip.api.PincodeService
import com.cytavel.userbundle.business.clip.model.MatchModelApi
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.remote.LoadAdvertServiceImpl
import kotlinx.coroutines.launch

/**
 * Pin Code 功能
 */
class PinCodeDelegate(val context: AppCompatActivity) : PriorityDialogTask {

    /**
     * Compared with AppState's top activity so that a restart check runs only while this activity
     * is in front.
     */
    val activityName = context.javaClass.name //当前页面的名字，用于判断是否在当前页面
    var dialog: PinCodeDialog? = null

    /**
     * Replaced by startCoroutines, so every launch uses the current instance.
     */
    var coroutine = CoroutineSupport()
        private set
    private val checkExceptionEvent = "pin_code_check_exception"

    fun stopCoroutines() {
        coroutine.cancelChildren()
    }

    fun startCoroutines() {
        // The old instance is cancelled before being replaced, so its pending matches do not build
        // dialogs after a restart.
        coroutine.cancel()
        coroutine = CoroutineSupport()
    }

    private fun isTopActivity(): Boolean {
        return AppState.getInstance().getTopActivity() == activityName
    }

    fun checkPinCode(isRestart: Boolean) {
        // A restart while another activity is on top skips the check entirely, including the
        // first-open flag below.
        if (isRestart && !isTopActivity()) {
            return
        }
        try {
            // The channel id is sent only while this flag is true, and the flag is cleared right
            // away, so later checks pass null and rely on the clipboard alone.
            if (SPHandle.getNamed(context, "sp_hello_bike_app")
                    .getBooleanOrDefault("APP_FIRST_OPEN_CHECK_PIN_CODE", false)) {
                SPHandle.getNamed(context, "sp_hello_bike_app")
                    .putBoolean2("APP_FIRST_OPEN_CHECK_PIN_CODE", false)
                checkPinCodeDiffWays(AppUtils.getChannel(context), isRestart)
            } else {
                checkPinCodeDiffWays(null, isRestart)
            }
        } catch (e: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent(e.message, checkExceptionEvent))
        }
    }

    private fun checkPinCodeDiffWays(channelId: String?, isRestart: Boolean) {
        coroutine.launch {
            val code = ClipHelper.getClipContent(context)
            try {
                // nothing to match without a clipboard code or a channel id
                if (code.isNullOrEmpty() && channelId.isNullOrEmpty()) {
                    return@launch
                }

                // Exceptions from the request or awaitHiResponse fall to the catch below and are
                // tracked under the same event name as in checkPinCode.
                val response = UserNetClient.createService(PincodeService::class.java).match(MatchModelApi(code,
                    channelId)).awaitHiResponse()

                // A failed response leaves dialog unchanged and shows nothing.
                if (response.isSuccess) {
                    val entity = response.data
                    dialog = PinCodeDialog.newInstance(entity)
                    if (isRestart) {
                        showDialog()
                    } else {
                        // When the dialog listener fires, the task is reported finished, so the
                        // priority queue can move past this dialog.
                        dialog?.setDialogListener { DialogPriorityShowUtil.finishTask(this@PinCodeDelegate) }
                        DialogPriorityShowUtil.addTask(context, PIN_CODE_PRIORITY, this@PinCodeDelegate)
                    }
                }
            } catch (e: Exception) {
                HiUBT.getInstance().track(CustomUbtEvent(e.message, checkExceptionEvent))
                e.printStackTrace()
            }
        }
    }

    override fun showDialog() {
        try {
            val runnable = Runnable { dialog?.show(context.supportFragmentManager, "PinCodeDialog") }
            // If no advert has been loaded yet, the show call is queued in IUserLoadAdvertService;
            // if that service is not found, the runnable is dropped.
            if (LoadAdvertServiceImpl.isHasLoadAdvert()) {
                runnable.run()
            } else {
                val service = HelloRouter.getService(IUserLoadAdvertService::class.java)
                service?.addQueue(runnable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hiding is ignored for this task; only dismissDialog removes the dialog.
     */
    override fun hideDialog() {
        //NO OP
    }

    override fun dismissDialog() {
        try {
            // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
            // after the activity state is saved.
            dialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Priority passed to DialogPriorityShowUtil.addTask for the first-launch path.
         */
        const val PIN_CODE_PRIORITY = 2070
    }
}
