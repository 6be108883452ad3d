/*
 * When run, this callback checks the HTTP response body's success flag. It reports true with the
 * body data, or reports false and shows the body message as a toast.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.response.PetCatHouseSendMessageResponse
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.ui.widget.HMUIToast

import retrofit2.Response

class SendMessageResultCallback constructor(private val catHouseSendMessageResponse: Response<HiResponse<PetCatHouseSendMessageResponse>>, private val callback: (Boolean, PetCatHouseSendMessageResponse?) -> Unit, private val instance: BlockDataMainService): () -> Unit{
    override fun invoke() {
        // A missing body counts as failure, because null is not equal to true.
        if (catHouseSendMessageResponse.body()?.isSuccess == true) {
            callback.invoke(true, catHouseSendMessageResponse.body()?.data)
        } else {
            // On failure the callback reports false; a toast shows the body message only when a
            // context exists.
            callback.invoke(false, null)
            // The context is copied to a local so the null check below holds for the toast call.
            val context = instance.context
            if(context != null){
                HMUIToast.toast(
                    context,
                    catHouseSendMessageResponse.body()?.msg
                )
            }
        }
    }
}
