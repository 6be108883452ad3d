package com.cytavel.mapbundle;

import com.amap.api.location.AMapLocation;

/** Result of a location request. */
public interface LocationListener {
    void onLocationSuccess(AMapLocation location);

    void onLocationFail(int errorCode, String errorInfo);
}
