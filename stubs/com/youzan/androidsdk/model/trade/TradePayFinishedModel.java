/* Stand-in for the Youzan shop SDK (not served): a paid order. */
package com.youzan.androidsdk.model.trade;

public class TradePayFinishedModel {
    private final String tid;

    public TradePayFinishedModel(String tid) { this.tid = tid; }

    public String getTid() { return tid; }
}
