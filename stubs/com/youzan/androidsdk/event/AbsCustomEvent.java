/* Stand-in for the Youzan shop SDK (not served): a custom action of the page (payload {"action":..,"data":..}). */
package com.youzan.androidsdk.event;

import android.content.Context;

import org.json.JSONObject;

public abstract class AbsCustomEvent implements Event {
    public String subscribe() { return "custom"; }

    public void call(Context context, String data) {
        try {
            JSONObject json = new JSONObject(data);
            callAction(context, json.optString("action"), json.optString("data"));
        } catch (Exception ignored) {
        }
    }

    public abstract void callAction(Context context, String action, String data);
}
