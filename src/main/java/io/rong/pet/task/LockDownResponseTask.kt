/*
 * Turns a mute-status response into UI action. A locked-down user sees a dialog whose close
 * message finishes the activity. Other data goes to the success callback, and a failed response
 * sends its message to the error callback.
 */
package io.rong.pet.task

import android.app.Activity

import com.hello.pet.support.alert.wukong.PetForbidPostAlert
import com.cytavel.networking.http.core.HiResponse

import io.rong.pet.net.entity.response.IMLockDownResponse

/**
 * @className LockDownResponseTask
 * @description 获取聊天室禁言/封禁信息后的回调
 */
class LockDownResponseTask(
    private val response: HiResponse<IMLockDownResponse>,
    private val activity: Activity,
    private val callback: (IMLockDownResponse) -> Unit,
    private val errorBack: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (response.isSuccess) {
            // A successful response with null data triggers neither callback.
            response.data?.let {
                // Only a lockDown of exactly 1 shows the dialog. Null or any other value counts as
                // not locked and reaches the callback.
                if (it.lockDown != null && it.lockDown == 1) {
                    val map = HashMap<String, Any?>()
                    map["releaseTime"] = it.releaseTime
                    map["title"] = it.title
                    map["reason"] = it.reason
                    val forbidPostAlert =
                        PetForbidPostAlert(activity, map as HashMap<String, Any>)
                    forbidPostAlert.show()
                    forbidPostAlert.onCallNativeCallback(
                        ForbidPostCloseListener(activity)
                    )
                } else {
                    callback.invoke(it)
                }
            }
        } else {
            response.msg?.let {
                errorBack.invoke(it)
            }
        }
    }
}
