/*
 * Declares the Retrofit endpoints behind the balance page: reading balances, asking for a
 * withdrawal and checking real-name authentication. Each method sends an action model as the POST
 * body and returns an RxJava Observable of a HiResponse wrapper, which callers move to the main
 * thread before subscribing.
 */
package com.cytavel.userbundle.business.balancedetail;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.userbundle.business.balancedetail.model.api.BalanceDetailAction;
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction;
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Balance and withdrawal calls. */
public interface BalanceService {
    /**
     * Called on each resume of the balance page and again after a withdrawal succeeds.
     */
    @POST
    Observable<HiResponse<BalanceDetailEntity>> getBalanceDetail(@Body BalanceDetailAction action);

    @POST
    Observable<HiResponse<WithdrawDetailEntity>> withdraw(@Body WithdrawAction action);

    @POST
    Observable<HiResponse<CheckAuthenticationEntity>> checkAuthentication(@Body CheckAuthenticationAction action);
}
