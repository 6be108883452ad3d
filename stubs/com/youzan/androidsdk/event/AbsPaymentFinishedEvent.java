/* Stand-in for the Youzan shop SDK (not served): an order was paid in the page. */
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.trade.TradePayFinishedModel;

public abstract class AbsPaymentFinishedEvent implements Event {
    public String subscribe() { return "paymentFinished"; }

    public void call(Context context, String data) { call(context, new TradePayFinishedModel(data)); }

    public abstract void call(Context context, TradePayFinishedModel model);
}
