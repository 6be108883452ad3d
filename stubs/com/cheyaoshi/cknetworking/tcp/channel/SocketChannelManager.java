package com.cheyaoshi.cknetworking.tcp.channel;

import android.content.Context;
import android.content.Intent;

import com.cheyaoshi.cknetworking.logger.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the legacy CKNetworking SDK's TCP channel (not served): the long connection to the
 * push server at the TCP host the app set. It sends the user's token as its first line and is open
 * once the server answers; each later line (a JSON array [notifyCode, notifyBody]) is broadcast to
 * the app's TCP receivers as the socket kit does it: action_tcp_notify with the code and body
 * extras, under the receiver permission. Registering only records the request.
 */
public class SocketChannelManager {
    private static final String KIT = "com.cheyaoshi.cksocketkit.socketmanager.";
    private volatile boolean open;
    private Socket socket;
    private final ChannelRegister register = new ChannelRegister();

    public boolean isOpen() {
        return open;
    }

    /** Connects (closing an earlier connection) and broadcasts what the server pushes. */
    public synchronized void connect(final Context context, final String host, final int port, final String token,
                                     final String permission) {
        close();
        final Socket s = new Socket();
        socket = s;
        new Thread(() -> {
            try {
                s.connect(new InetSocketAddress(host, port));
                s.getOutputStream().write(((token == null ? "" : token) + "\n").getBytes(StandardCharsets.UTF_8));
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                open = in.readLine() != null;
                for (String line; (line = in.readLine()) != null; ) {
                    JsonArray push = JsonParser.parseString(line).getAsJsonArray();
                    context.sendBroadcast(new Intent(KIT + "action_tcp_notify")
                            .putExtra(KIT + "notifyCode", push.get(0).getAsString())
                            .putExtra(KIT + "notifyBody", push.get(1).getAsString()), permission);
                }
            } catch (IOException | RuntimeException e) {
                Logger.e("SocketChannelManager", "channel closed", e);
            }
            synchronized (SocketChannelManager.this) {
                if (socket == s) open = false;
            }
        }, "tcp-channel").start();
    }

    public synchronized void close() {
        open = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    public ChannelRegister getChannelRegister() {
        return register;
    }

    public static class ChannelRegister {
        private long lastRequestedDelay = -1;

        public void postRegister(long delayMillis) {
            lastRequestedDelay = delayMillis;
        }

        public long getLastRequestedDelay() {
            return lastRequestedDelay;
        }
    }
}
