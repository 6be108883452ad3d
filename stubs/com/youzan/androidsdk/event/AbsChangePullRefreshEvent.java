/* Stand-in for the Youzan shop SDK (not served): the page switches pull-to-refresh. */
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.refresh.RefreshChangeModel;

public abstract class AbsChangePullRefreshEvent implements Event {
    public String subscribe() { return "changePullRefresh"; }

    public void call(Context context, String data) { call(new RefreshChangeModel(data != null && data.contains("true"))); }

    public abstract void call(RefreshChangeModel model);
}
