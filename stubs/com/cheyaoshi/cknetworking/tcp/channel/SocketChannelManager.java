package com.cheyaoshi.cknetworking.tcp.channel;

/**
 * Stands in for the legacy CKNetworking SDK's TCP channel (not served). The app's push channel
 * server cannot be had, so the channel never opens: isOpen() tells whether start() was asked for
 * a ready connection, and registering only records the request.
 */
public class SocketChannelManager {
    private boolean open;
    private final ChannelRegister register = new ChannelRegister();

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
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
