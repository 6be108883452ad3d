/* Stand-in for the Youzan shop SDK (not served): the page finished loading its state. */
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsStateEvent implements Event {
    public String subscribe() { return "state"; }

    public void call(Context context, String data) { call(context); }

    public abstract void call(Context context);
}
