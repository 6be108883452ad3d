/*
 * Handles a named action coming from a script bridge: it parses the JSON argument into a map,
 * stores that map and the callback in fields that each call overwrites, and runs getInfo for
 * "getInfo"; other names fall through with no work.
 */
package com.hello.game.container.service;

import com.hello.game.container.controller.TrackEventController;
import com.hello.game.container.utils.JSONUtil;

import java.util.HashMap;

class JsBridgeHandler {

    private HashMap<String, Object> params;
    private CallBack callback;

    public void handleCall(String action, String data, CallBack callback) {
        // Malformed or non-object JSON gives an empty map rather than an exception.
        this.params = JSONUtil.parseJsonToMap(data);
        this.callback = callback;

        if (action.equals("getInfo")) {
            getInfo();
        } else if (action.equals("request")) {
            // nothing is done for this action here
        } else if (action.equals("trackEvent")) {
            // nothing is done for this action here
        }

    }

    // 事件埋点
    public void trackEvent(HashMap<String, String> params) {
        TrackEventController trackEventController = new TrackEventController();
        trackEventController.dispatchTrackEvent(params);
    }


    public void getInfo() {

    }

    public void request(HashMap<String, String> params) {

    }

    public void onDestroy() {

    }

    public void reset(){

    }
}
