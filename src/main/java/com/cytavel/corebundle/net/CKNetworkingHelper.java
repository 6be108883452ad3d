/*
 * Static helpers around the CKNetworking singleton. init configures the singleton from InitData.
 * startSocket applies client, user and TCP host settings and then starts or restarts the socket.
 * reconnectIfTcpChanged restarts the socket only when the host or port differs from the current
 * one. stop shuts the socket down.
 */
package com.cytavel.corebundle.net;

import android.content.Context;

import com.cheyaoshi.cknetworking.data.ConnectionInfo;
import com.cheyaoshi.cknetworking.logger.Logger;
import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cytavel.corebundle.net.model.data.InitData;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;

public class CKNetworkingHelper {
    private static final String TAG = "CKNetworkingHelper";

    public static void init(Context context, InitData initData) {
        CKNetworking.getInstance().enableLog(initData.isHasEnableLog());
        // An appid above zero selects the overload that also takes appid. For example, an appid of
        // 0 uses the seven-argument call instead.
        if (initData.getAppid() > 0) {
            CKNetworking.getInstance().init(context, initData.getSystemCode(), initData.getChannel(), initData.getVersionCode(), initData.isRelease(), initData.get__sysTag(), initData.getTcpReceiverPermission(), initData.getAppid());
        } else {
            CKNetworking.getInstance().init(context, initData.getSystemCode(), initData.getChannel(), initData.getVersionCode(), initData.isRelease(), initData.get__sysTag(), initData.getTcpReceiverPermission());
        }
        CKNetworking.getInstance().setAppVersion(initData.getVersionName());
    }

    /**
     * restart restarts the socket instead of starting it. When netData is non-null, tcpInfo must also be non-null.
     * Client, user and host settings are applied even when ConnectionInfo is not ready, but the
     * socket only starts once it is.
     */
    public static void startSocket(Context context, boolean restart, NetData netData, TcpInfo tcpInfo) {
        if (netData != null) {
            CKNetworking.getInstance().initClient(netData.getClientId());
            CKNetworking.getInstance().setUserInfo(netData.getToken(), netData.getGuid(), netData.getKey());
            CKNetworking.getInstance().setTcpHost(tcpInfo.getTcpServer(), tcpInfo.getTcpPort());
            // If ConnectionInfo is not ready, the settings above are applied but this call does
            // not start anything.
            if (ConnectionInfo.getInstance().isReady()) {
                if (restart) {
                    CKNetworking.getInstance().restart(context);
                } else {
                    CKNetworking.getInstance().start(context);
                }
            }
        } else {
            // A null netData only logs, and none of the settings are changed.
            Logger.e(TAG, "start socket manager fail=>netData is null");
        }
    }

    public static void reconnectIfTcpChanged(Context context, NetData netData, TcpInfo tcpInfo) {
        // tcpInfo must be non-null here. netData may be null, in which case startSocket only logs.
        if (CKNetworking.getInstance().isTcpAddressChange(tcpInfo.getTcpServer(), tcpInfo.getTcpPort())) {
            startSocket(context, true, netData, tcpInfo);
        }
    }

    public static void stop(Context context) {
        CKNetworking.getInstance().stop(context);
    }
}
