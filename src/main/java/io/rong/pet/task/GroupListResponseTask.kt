/*
 * Wraps a finished group-list response as a no-argument function, so invoking it sends the data to
 * callback on success or the message to errorback otherwise.
 */
package io.rong.pet.task

import com.cytavel.networking.http.core.HiResponse
import io.rong.pet.net.entity.response.IMGroupListResponse

internal class GroupListResponseTask(
        private val resp:  HiResponse<IMGroupListResponse<Any>> ,
        private val errorback: (String) -> Unit,
        private val callback:(IMGroupListResponse<Any>)->Unit): ()->Unit {
    override fun invoke() {

        invokeResponse()


    }
    fun invokeResponse(){
        if (resp.isSuccess) {
            // A successful response with null data calls neither function.
            resp.data?.let {
                callback(it)
            }
        } else {
            errorback(resp.msg)
        }
    }
}
