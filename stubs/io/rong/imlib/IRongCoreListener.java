package io.rong.imlib;

import io.rong.imlib.model.Message;

/** Stand-in for the RongCloud IM SDK's core listeners. */
public interface IRongCoreListener {
    interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, CONNECTING, UNCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT, SIGN_OUT }

        void onChanged(ConnectionStatus status);
    }
}
