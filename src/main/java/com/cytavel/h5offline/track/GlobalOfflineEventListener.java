/*
 * Turns two offline events into tracking events for the whole app: each activated package and each
 * address answered from a package.
 */
package com.cytavel.h5offline.track;

import android.net.Uri;

import com.cytavel.h5offline.core.event.BaseOfflineEventListener;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.RouterResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tracks, for the whole app, which packages became active and which addresses they served. */
public class GlobalOfflineEventListener extends BaseOfflineEventListener {
    @Override
    public void onOfflinePkgActive(List<LocalOfflineInfo> infos) {
        // One h5offline_pkg_active event is sent per activated package.
        for (LocalOfflineInfo info : infos) {
            Map<String, String> map = new HashMap<>();
            map.put("name", info.getName());
            map.put("version", info.getVersion());
            TrackUtils.track("h5offline_pkg_active", map);
        }
    }

    @Override
    public void onOfflineResponse(Uri uri, RouterResponse response) {
        Map<String, String> map = new HashMap<>();
        map.put("url", uri.toString());
        // The response here must carry a package, since its name is read without a null check.
        map.put("name", response.getPkg().getInfo().getName());
        TrackUtils.track("h5offline_hit", map);
    }
}
