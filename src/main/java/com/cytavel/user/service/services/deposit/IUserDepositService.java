/*
 * Declares a deposit request for a product and bike number, plus observer registration for deposit
 * results.
 */
package com.cytavel.user.service.services.deposit;

import android.content.Context;

public interface IUserDepositService {

   void requestDeposit(Context context, String productId, String bikeNo);

   void registerObserver(Context context, IBankDepositObserver observer);

}
