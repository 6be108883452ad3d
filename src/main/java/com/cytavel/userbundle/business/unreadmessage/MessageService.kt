/*
 * Retrofit calls of the message centre: the service-notice list and the activity-message list,
 * each posted as an action body and returned as an Observable of a HiResponse.
 */
package com.cytavel.userbundle.business.unreadmessage

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.unreadmessage.model.api.ReadMessageAction
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessageList
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.api.ActivityMessageAction
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgList
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The message centre's calls. */
interface MessageService {
    /**
     * Both Observables are cold, so nothing is sent until one is subscribed.
     */
    @POST
    fun fetchMessages(@Body action: ReadMessageAction): Observable<HiResponse<MessageList>>

    @POST
    fun fetchActivityMessages(@Body action: ActivityMessageAction): Observable<HiResponse<ActivityMsgList>>
}
