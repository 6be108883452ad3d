package com.cytavel.atlas.business.push.model;

import com.cytavel.atlas.business.push.model.api.NotifyServiceApi;
import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Gateway calls of the push service. */
public interface PushService {

    /** Tells the push service's campaign that its notification was tapped. */
    @POST
    Observable<HiResponse<Object>> pushClickApi(@Body NotifyServiceApi request);
}
