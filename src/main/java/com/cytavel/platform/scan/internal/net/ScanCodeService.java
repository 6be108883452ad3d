/*
 * Declares the scan calls. Each body is a request model whose action the converter writes into the
 * posted JSON. The two lookups return Rx Observables and the event report returns a Call. Only the
 * code reading is sent without @MustLogin.
 */
package com.cytavel.platform.scan.internal.net;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest;
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

/** The scan calls. */
public interface ScanCodeService {

    /** The server's reading of a code the device could not parse. */
    @POST
    Observable<HiResponse<ServerResult>> getScanResultV2(@Body GetResultRequest request);

    /** Checks a typed-in bike number. */
    @MustLogin
    @POST
    Observable<HiResponse<CheckBikeNo>> communication(@Body CheckBikeNoAction request);

    /**
     * Reports a scan event; the reply's data is read as Object, without a model type.
     */
    @MustLogin
    @POST
    Call<HiResponse<Object>> reportScanEvent(@Body ScanEventRequest request);
}
