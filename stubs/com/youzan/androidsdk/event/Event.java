/* Stand-in for the Youzan shop SDK (not served): a shop page event the host subscribes to;
 * the page fires it by key with a JSON payload. */
package com.youzan.androidsdk.event;

import android.content.Context;

public interface Event {
    String subscribe();

    void call(Context context, String data);
}
