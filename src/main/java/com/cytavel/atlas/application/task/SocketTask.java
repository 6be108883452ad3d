/*
 * Sets up the socket kit on the main-thread task path, then tries to open the long connection.
 * startSocket is static and shared: InitClientTask calls it again once a client id has been saved.
 * Whichever of the two callers finds a token, the user environment and a client id all present
 * opens the connection. When any of the three is missing, the call returns quietly.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.application.task.asyn.ConstrictModuleTask;
import com.cytavel.atlas.config.GlobalConfig;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.InitData;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dbbundle.accessor.UserAccessor;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.environment.UserEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the socket kit (its TCP notifies broadcast under GlobalConfig.TCP_BROADCAST_PERMISSION) and,
 * with a stored login, opens its long connection as the login does.
 */
public class SocketTask extends MainTask {

    private final boolean isRelease;

    public SocketTask(boolean isRelease) {
        this.isRelease = isRelease;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(NetTask.class);
        // the user module's environment holds the TCP host
        result.add(ConstrictModuleTask.class);
        return result;
    }

    @Override
    public void run() {
        // Logging is on only outside release, and the same flag is passed as the release setting.
        CKNetworkingHelper.init(mContext, new InitData().setHasEnableLog(!isRelease).setSystemCode(GlobalConfig.SYSTEMCODE)
                .setChannel(AppUtils.getChannel(mContext)).setVersionName(AppUtils.getVersionName(mContext))
                .setRelease(isRelease).setTcpReceiverPermission(GlobalConfig.TCP_BROADCAST_PERMISSION));
        // Comes after init so the kit is configured before any connection attempt.
        startSocket(mContext);
    }

    /** With a stored login, starts the socket kit with it and the install's client id, as LoginCheckImpl.onLoginSuccess does. */
    public static void startSocket(Context context) {
        UserAccessor user = DBAccessor.getInstance().getUserAccessor();
        UserEnvironment host = UserComponent.getInstance().getEnvironment();
        // On a first install with no client id this returns, and InitClientTask retries after the
        // phone-state permission is granted.
        if (TextUtils.isEmpty(user.getToken()) || host == null
                || TextUtils.isEmpty(ClientIdUtils.getClientId(context))) {
            return;
        }
        // The guid, token and key all come from the same stored user record read above.
        NetData data = new NetData().setGuid(user.getGuid()).setClientId(ClientIdUtils.getClientId(context))
                .setToken(user.getToken()).setKey(user.getKey());
        TcpInfo info = new TcpInfo();
        info.setTcpServer(host.getTcpServer());
        info.setTcpPort(host.getTcpPort());
        CKNetworkingHelper.startSocket(context, false, data, info);
    }
}
