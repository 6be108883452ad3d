/*
 * HTTP API command. callApi stamps the app version and, for requests that carry a token, the
 * stored ticket, then submits the request to url through the CKNetworking client. On success,
 * dispatchResult converts the response data into the callback's Data type according to its runtime
 * shape and delivers it, or reports a failure code.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cheyaoshi.cknetworking.api.BaseApiResponse;
import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cheyaoshi.cknetworking.socketmanager.NetCallback;
import com.cheyaoshi.cknetworking.utils.JsonUtils;
import com.cytavel.corebundle.net.command.inter.ApiCallback;
import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.corebundle.utils.VUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ApiCommandImpl<Data> extends AbstractApiCommandImpl {
    private ApiCallback<Data> callback;
    private ApiRequest request;
    private String url;

    public ApiCommandImpl(Context context, ApiRequest apiRequest, String url, boolean checkEnabled, ApiCallback<Data> apiCallback) {
        super(context, checkEnabled, apiCallback);
        this.request = apiRequest;
        this.url = url;
        this.callback = apiCallback;
    }

    @Override
    protected void callApi(NetCallback netCallback) {
        this.request.setVersion(VUtils.getVersion(this.context));
        // The ticket is set only when the request has a non-empty token and the stored ticket is
        // non-empty. Otherwise the request keeps whatever ticket it already had.
        if (!TextUtils.isEmpty(this.request.getToken())) {
            String ticket = DBAccessor.getInstance().getUserAccessor().getTicket();
            if (!TextUtils.isEmpty(ticket)) {
                this.request.setTicket(ticket);
            }
        }
        CKNetworking.client().submitHttpRequest(this.url, this.request, netCallback);
    }

    @Override
    protected void onApiSuccess(BaseApiResponse baseApiResponse) {
        dispatchResult((ApiResponse) baseApiResponse);
    }

    protected void dispatchResult(ApiResponse apiResponse) {
        Object obj;
        // When the callback is null or destroyed, the result is dropped. Delivery is direct, on
        // the calling thread, not through post.
        if (this.callback != null && !this.callback.isDestroy()) {
            Object data = apiResponse.getData();
            // Null data counts as success with a null value only when checks are off. Otherwise it
            // is reported as -1.
            if (data == null) {
                if (!this.checkEnabled) {
                    this.callback.onSuccess(null);
                    return;
                }
                this.callback.onFailed(-1, "");
                return;
            } else if (data instanceof String) {
                // Strings, Booleans, Integers and Doubles pass through unchanged, and the later
                // cast to Data is unchecked.
                obj = data;
            } else if (data instanceof Map) {
                try {
                    // A Map is serialized to JSON and parsed into request.getDataClazz(). If
                    // conversion throws, obj becomes null and the callback receives -99.
                    obj = JsonUtils.fromJson(JsonUtils.toJson(data), this.request.getDataClazz());
                } catch (Exception e) {
                    e.printStackTrace();
                    obj = null;
                }
            } else if ((data instanceof Boolean) || (data instanceof Integer) || (data instanceof Double)) {
                obj = data;
            } else {
                if (!(data instanceof List)) {
                    obj = null;
                } else {
                    try {
                        // A List is serialized to JSON array text and parsed with the same data
                        // class.
                        obj = JsonUtils.fromJson(new JSONArray(JsonUtils.toJson(data)).toString(), this.request.getDataClazz());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        obj = null;
                    }
                }
            }
            // -99 covers both failed conversions and data of any type not listed above.
            if (obj == null) {
                this.callback.onFailed(-99, "");
                return;
            }
            this.callback.onSuccess((Data) obj);
        }
    }
}
