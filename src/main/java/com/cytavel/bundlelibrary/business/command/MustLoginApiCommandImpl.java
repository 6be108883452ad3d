/*
 * Sends one signed-in API request and converts the response data into the type the callback
 * expects. The base class supplies the stored user. callApi fills in the token, ticket and
 * version, submits the request, and records the start time when a ubt key is given. When
 * ApiChecker judges the response a success, onApiSuccess passes it to handleResponse, which
 * converts the data and reports onApiSuccess or onFailed to the callback.
 */
package com.cytavel.bundlelibrary.business.command;

import android.content.Context;
import android.text.TextUtils;

import com.cheyaoshi.cknetworking.api.BaseApiResponse;
import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cheyaoshi.cknetworking.socketmanager.NetCallback;
import com.cytavel.bundlelibrary.business.command.impl.AbstractMustLoginApiCommandImpl;
import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.util.SysUtils;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.publicbundle.utils.VersionUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MustLoginApiCommandImpl<Data> extends AbstractMustLoginApiCommandImpl {


    private String url;
    private MustLoginApiRequest request;
    /**
     * Kept here in its typed form so handleResponse can deliver Data. The base class holds the
     * same object for failures and cancels.
     */
    private MustLoginApiCallback<Data> callback;
    private String ubtKey;

    public MustLoginApiCommandImpl(Context context, String url, MustLoginApiRequest request, String ubtKey, boolean allowNullData,
                                   MustLoginApiCallback<Data> callback) {
        super(context, allowNullData, callback);
        this.url = url;
        this.request = request;
        this.ubtKey = ubtKey;
        this.callback = callback;
    }

    @Override
    protected void callApi(final UserInfo userInfo, NetCallback cb) {
        // The token always comes from the stored user. The request object itself is changed, so
        // these values stay on it afterwards.
        request.setToken(userInfo.getToken());

        String ticket = DBAccessor.getInstance().getUserAccessor().getTicket();
        // The ticket is set only when a stored one exists, so a ticket already on the request is
        // kept otherwise.
        if (!TextUtils.isEmpty(ticket)) {
            request.setTicket(ticket);
        }

        // Fills in the app version only when the caller left it empty.
        if (TextUtils.isEmpty(request.getVersion())) {
            request.setVersion(
                    SysUtils.formatVersion(VersionUtils.getVersionName(context)));
        }

        CKNetworking.client().submitHttpRequest(url, request, cb);

        // Runs after the request is submitted. enableUbt records a start time only when the
        // request's action is non-empty.
        if (!TextUtils.isEmpty(ubtKey)) {
            enableUbt(request.getAction(), ubtKey);
        }
    }

    @Override
    protected void onApiSuccess(BaseApiResponse response) {
        handleResponse((ApiResponse) response);
    }

    protected void handleResponse(ApiResponse response) {
        // Once the callback is destroyed the result is dropped without any failure report.
        if (callback == null || callback.isDestroy()) {
            return;
        }


        Object data = response.getData();
        if (null == data) {
            // A null payload counts as success only when allowNullData is true; otherwise it fails
            // with code -1.
            if (allowNullData) {
                callback.onApiSuccess(null);
            } else {
                callback.onFailed(-1, "");
            }
            return;
        } else if (data instanceof Map) {
            try {
                // A map is turned back into JSON and then read as request.getDataClazz(). Any
                // conversion error leaves data null, which is reported below as -99.
                data = JsonUtils.fromJson(JsonUtils.toJson(data), request.getDataClazz());
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }
        } else if (data instanceof String || data instanceof Boolean || data instanceof Integer) {
            // simple values are passed on unchanged
        } else if (data instanceof List) {
            try {
                // A list is converted to a JSON string, parsed as a JSONArray, turned back into a
                // string and then read as the data class. A failure leaves data null.
                JSONArray array = new JSONArray(JsonUtils.toJson(data));
                data = JsonUtils.fromJson(array.toString(), request.getDataClazz());
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }
        } else {
            // Any other type, for example a Double, is treated as data that cannot be used.
            data = null;
        }

        if (data == null) {
            // Code -99 marks data that was present but could not be converted, as opposed to -1
            // for data that was missing.
            callback.onFailed(-99, "");
        } else {
            callback.onApiSuccess((Data) data);
        }

    }
}
