/* Stand-in for the Youzan shop SDK (not served): the page asks to pick a file. */
package com.youzan.androidsdk.event;

import android.content.Context;
import android.content.Intent;

public abstract class AbsChooserEvent implements Event {
    public String subscribe() { return "chooser"; }

    public void call(Context context, String data) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(data == null || data.isEmpty() ? "image/*" : data);
        call(context, intent, 0x2000);
    }

    public abstract void call(Context context, Intent intent, int requestCode);
}
