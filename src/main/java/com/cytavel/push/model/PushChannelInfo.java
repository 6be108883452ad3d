/*
 * Immutable id and display name of one notification channel, filled through its Builder.
 * PushChannelConfig turns each one into a default-importance NotificationChannel.
 */
package com.cytavel.push.model;

/** One notification channel a vendor's push needs: its id and shown name. */
public class PushChannelInfo {
    private final String channelId;
    private final String channelName;

    private PushChannelInfo(Builder builder) {
        this.channelId = builder.channelId;
        this.channelName = builder.channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public static class Builder {
        private String channelId;
        private String channelName;

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder channelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        /**
         * Nothing is checked here, so a field that was never set stays null.
         */
        public PushChannelInfo build() {
            return new PushChannelInfo(this);
        }
    }
}
