/* Stand-in for the Youzan shop SDK (not served): the page checks the user's mobile authorisation. */
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsCheckAuthMobileEvent implements Event {
    public String subscribe() { return "checkAuthMobile"; }

    public void call(Context context, String data) { }
}
