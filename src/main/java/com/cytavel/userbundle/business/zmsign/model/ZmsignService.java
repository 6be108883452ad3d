/*
 * Retrofit contract for the Alipay password-free payment agreement. Each call posts its request
 * model as the body, and the RxJava adapter emits the HiResponse envelope through an Observable.
 */
package com.cytavel.userbundle.business.zmsign.model;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPaySignRequest;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPayUnSignRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Alipay password-free payment agreement: the sign link, and cancelling the agreement. */
public interface ZmsignService {
    /**
     * The envelope's data is a plain String, which the interface describes as the signing link.
     */
    @POST
    Observable<HiResponse<String>> sign(@Body AliNoPwdPaySignRequest request);

    /**
     * The payload is typed as Object, so the envelope's own fields are what a caller can rely on.
     */
    @POST
    Observable<HiResponse<Object>> unSign(@Body AliNoPwdPayUnSignRequest request);
}
