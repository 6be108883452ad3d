package com.cytavel.corebundle.net.model.api;

import android.content.Context;

import com.cheyaoshi.cknetworking.api.BaseApiRequest;
import com.cheyaoshi.cknetworking.api.BaseApiResponse;
import com.cytavel.corebundle.net.command.impl.ApiCommandImpl;
import com.cytavel.corebundle.net.command.inter.ApiCallback;
import com.cytavel.corebundle.net.command.inter.ICommand;
import com.cytavel.corebundle.net.command.inter.TestNetCommand;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A legacy API request: the action and the system it belongs to, posted as JSON (with version,
 * token and ticket) to its server's root URL; Data is the type the reply's data becomes.
 */
public abstract class ApiRequest<Data> extends BaseApiRequest implements TestNetCommand.Callback {
    private String action;
    private String systemCode;
    private String version;
    private String token;
    private String ticket;
    private transient String rootUrl;

    public ApiRequest(String action, String rootUrl) {
        this.action = action;
        this.rootUrl = rootUrl;
    }

    public String getAction() { return action; }

    public void setAction(String action) { this.action = action; }

    public String getSystemCode() { return systemCode; }

    public void setSystemCode(String systemCode) { this.systemCode = systemCode; }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getTicket() { return ticket; }

    public void setTicket(String ticket) { this.ticket = ticket; }

    public String getRootUrl() { return rootUrl; }

    public void setRootUrl(String rootUrl) { this.rootUrl = rootUrl; }

    @Override
    public Class<? extends BaseApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    /** The class of Data, read from the subclass's type argument (Object when it names none). */
    @SuppressWarnings("unchecked")
    public Class<Data> getDataClazz() {
        for (Class<?> c = getClass(); c != null && c != ApiRequest.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class) return (Class<Data>) arg;
                if (arg instanceof ParameterizedType) return (Class<Data>) ((ParameterizedType) arg).getRawType();
            }
        }
        return (Class<Data>) Object.class;
    }

    /** The command that posts this request and hands the typed data to the callback. */
    public ICommand buildCmd(Context context, ApiCallback<Data> callback) {
        ApiCommandImpl<Data> command = new ApiCommandImpl<>(context, this, rootUrl, true, callback);
        command.setTestCallback(this);
        return command;
    }

    /** Called when a call failed but the network is up; nothing to do by default. */
    @Override
    public void textNetCallback(Context context) {
    }
}
