/*
 * Sends the assembled publish request to the feed service as the final step. Publishing is refused
 * if any topic lacks a real id. Otherwise a coroutine is launched on GlobalScope, the response is
 * awaited through the given ApiCallback, and the chain listener gets the response data or a
 * failure code. Unlike the other tasks, it never calls chain.next.
 */
package com.pet.circle.main.publishtask.tasks

import android.content.Context
import com.hello.pet.R
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import com.pet.circle.main.api.MTRetrofit
import com.pet.circle.main.api.PostCardService
import com.pet.circle.main.publishtask.IPublishTask
import com.pet.circle.main.publishtask.PublishChain
import com.pet.circle.main.publishtask.PublishCode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PublishTask(var context: Context, var apiCallback: ApiCallback): IPublishTask {
    override fun run(chain: PublishChain) {
        HiLogger.e("fwc", "PublishTask")
        if (chain.publishRequest.topicList != null) {
            // A topic without a real id (empty or still equal to its name) aborts publishing
            for (topic in chain.publishRequest.topicList!!) {
                // Example: a topic "cat" whose id is still "cat" fails, as does a null id; only
                // the first bad topic is reported before returning.
                if (topic.id.isNullOrEmpty() || topic.id == topic.topic) {
                    chain.listener?.onFail(PublishCode.CODE_PUBISH_FEED_ERROR, context.getString(R.string.create_fail))
                    return
                }
            }
        }
        // GlobalScope is not bound to any lifecycle, so the request keeps running after the screen
        // goes away; with no dispatcher given, launch uses Dispatchers.Default.
        GlobalScope.launch {
            val call =
                    MTRetrofit.instance().getService(PostCardService::class.java).publishFeed(chain.publishRequest)
            val response = call.awaitHiResponse(apiCallback)
            if (response.isSuccess) {
                chain.listener?.onComplete(response.data)
            }else{
                // Token errors get their own code so the listener can tell them apart from other
                // publish failures.
                if (response.isTokenError) {
                    chain.listener?.onFail(PublishCode.CODE_TOKEN_ERROR, response.msg)
                } else {
                    chain.listener?.onFail(PublishCode.CODE_PUBISH_FEED_ERROR, response.msg)
                }
            }
        }
    }
}
