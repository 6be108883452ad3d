package com.sankuai.waimai.router.core;

/** Stand-in (WMRouter): told when a request finished. */
public interface OnCompleteListener {
    void onSuccess(UriRequest request);

    void onError(UriRequest request, int resultCode);
}
