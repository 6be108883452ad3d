/* Stand-in for the Youzan shop SDK (not served): the page asks for the host user's login. */
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent implements Event {
    public String subscribe() { return "auth"; }

    public void call(Context context, String data) { call(context, data != null && data.contains("true")); }

    public abstract void call(Context context, boolean needLogin);
}
