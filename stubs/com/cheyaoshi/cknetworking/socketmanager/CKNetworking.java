package com.cheyaoshi.cknetworking.socketmanager;

import android.content.Context;

import com.cheyaoshi.cknetworking.api.BaseApiRequest;
import com.cheyaoshi.cknetworking.api.BaseApiResponse;
import com.cheyaoshi.cknetworking.data.ConnectionInfo;
import com.cheyaoshi.cknetworking.logger.Logger;
import com.cheyaoshi.cknetworking.tcp.channel.SocketChannelManager;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stands in for the legacy CKNetworking SDK (not served). HTTP: submitHttpRequest posts the
 * request as JSON to the given URL and hands the parsed reply (the request's response class) to
 * the callback. TCP: once the connection settings are ready, start() connects the channel to the
 * TCP host with the user's token; what that server pushes reaches the app's TCP receivers as
 * broadcasts under the receiver permission (the one given at init, else the kit's own
 * {@code <package>.permission.tcpreceiver}).
 */
public final class CKNetworking {
    private static final CKNetworking INSTANCE = new CKNetworking();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Gson gson = new Gson();
    private final HttpClient client = new HttpClient();
    private final SocketChannelManager channel = new SocketChannelManager();
    private String appVersion;
    private String token;
    private String permission;

    public static CKNetworking getInstance() {
        return INSTANCE;
    }

    public static HttpClient client() {
        return INSTANCE.client;
    }

    public void enableLog(boolean on) {
        Logger.setEnabled(on);
    }

    public void init(Context context, String systemCode, String channel, Object versionCode, boolean isRelease,
                     String sysTag, String tcpReceiverPermission) {
        init(context, systemCode, channel, versionCode, isRelease, sysTag, tcpReceiverPermission, 0);
    }

    public void init(Context context, String systemCode, String channel, Object versionCode, boolean isRelease,
                     String sysTag, String tcpReceiverPermission, long appId) {
        Logger.d("CKNetworking", "init " + systemCode + " " + channel + " " + versionCode);
        permission = tcpReceiverPermission;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void initClient(String clientId) {
        ConnectionInfo.getInstance().setClientId(clientId);
    }

    public void setUserInfo(String token, String guid, String key) {
        this.token = token;
    }

    public void setTcpHost(String server, int port) {
        ConnectionInfo.getInstance().setTcp(server, port);
    }

    public boolean isTcpAddressChange(String server, int port) {
        ConnectionInfo info = ConnectionInfo.getInstance();
        return info.getTcpPort() != port || info.getTcpServer() == null || !info.getTcpServer().equals(server);
    }

    public void start(Context context) {
        ConnectionInfo info = ConnectionInfo.getInstance();
        if (info.isReady()) {
            channel.connect(context.getApplicationContext(), info.getTcpServer(), info.getTcpPort(), token,
                    permission != null ? permission : context.getPackageName() + ".permission.tcpreceiver");
        }
    }

    public void restart(Context context) {
        stop(context);
        start(context);
    }

    public void stop(Context context) {
        channel.close();
    }

    public SocketChannelManager getSocketChannelManager() {
        return channel;
    }

    public final class HttpClient {
        private final OkHttpClient http = new OkHttpClient();

        @SuppressWarnings({"rawtypes", "unchecked"})
        public void submitHttpRequest(String url, Object request, final NetCallback callback) {
            final Class<? extends BaseApiResponse> type = request instanceof BaseApiRequest
                    ? ((BaseApiRequest) request).getResponseClazz() : BaseApiResponse.class;
            Request httpRequest = new Request.Builder().url(url)
                    .post(RequestBody.create(JSON, gson.toJson(request))).build();
            http.newCall(httpRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (call.isCanceled()) {
                        callback.onCancel();
                    } else {
                        callback.onFail(-1, String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (!response.isSuccessful()) {
                            callback.onFail(response.code(), response.message());
                            return;
                        }
                        Object reply;
                        try {
                            reply = gson.fromJson(response.body().string(), type);
                        } catch (RuntimeException e) {
                            callback.onFail(-2, String.valueOf(e.getMessage()));
                            return;
                        }
                        callback.onSuccess(reply);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
