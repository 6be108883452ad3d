/* Stand-in for the Youzan shop SDK (not served): the page shares a goods item. */
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

import org.json.JSONObject;

public abstract class AbsShareEvent implements Event {
    public String subscribe() { return "share"; }

    public void call(Context context, String data) {
        try {
            JSONObject json = new JSONObject(data);
            call(context, new GoodsShareModel(json.optString("title"), json.optString("desc"), json.optString("link")));
        } catch (Exception ignored) {
        }
    }

    public abstract void call(Context context, GoodsShareModel model);
}
