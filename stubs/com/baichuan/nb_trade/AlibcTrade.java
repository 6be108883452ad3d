/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: opening trade pages. There is no Taobao app:
 * a URL opens as a plain web view intent (the H5 degrade), a page code cannot open. */
package com.baichuan.nb_trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    public static void openByUrl(Activity activity, String url, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            if (callback != null) callback.onSuccess(0, url);
        } catch (Exception e) {
            if (callback != null) callback.onFailure(-1, String.valueOf(e.getMessage()));
        }
    }

    public static void openByCode(Activity activity, String code, AlibcBizParams bizParams, AlibcShowParams showParams,
                                  AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (callback != null) callback.onFailure(-1, "taobao app unavailable for page " + code);
    }
}
