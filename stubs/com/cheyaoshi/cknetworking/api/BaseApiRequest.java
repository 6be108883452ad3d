package com.cheyaoshi.cknetworking.api;

/**
 * Stands in for the legacy CKNetworking SDK's request base (not served): a request posted with
 * CKNetworking.client().submitHttpRequest names the reply class its callback receives.
 */
public class BaseApiRequest {
    public Class<? extends BaseApiResponse> getResponseClazz() {
        return BaseApiResponse.class;
    }
}
