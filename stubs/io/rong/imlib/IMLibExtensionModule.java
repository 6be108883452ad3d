package io.rong.imlib;

import android.content.Context;
import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import java.util.List;

/** Stand-in for the RongCloud IM SDK's extension module contract (told of the client's lifecycle). */
public interface IMLibExtensionModule {
    void onServiceConnected(Context context, IHandler messageHandlerThread, IRongCoreListener.OnReceiveMessageListener listener);

    void onCreate(Context context, String appKey);

    void onLogin(String appKey, String token);

    void onLogout();

    void onDisconnect();

    boolean onRequestHardwareResource(HardwareResource.ResourceType resourceType);

    void onConnectStatusChanged(IRongCoreListener.ConnectionStatusListener.ConnectionStatus status);

    boolean onReceiveMessage(Message message, int left, boolean hasPackage, int offset);

    void onDestroy();

    List<Class<? extends MessageContent>> getCmdMessageContentList();

    List<Class<? extends MessageContent>> getMessageContentList();
}
