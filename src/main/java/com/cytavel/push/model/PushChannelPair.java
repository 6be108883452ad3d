package com.cytavel.push.model;

import java.util.List;

/** The notification channels of one phone maker's push ("OP", "MI", "HW", ... : the maker's name starts with it). */
public class PushChannelPair {
    private final String brand;
    private final List<PushChannelInfo> channels;

    public PushChannelPair(String brand, List<PushChannelInfo> channels) {
        this.brand = brand;
        this.channels = channels;
    }

    public String getBrand() {
        return brand;
    }

    public List<PushChannelInfo> getChannels() {
        return channels;
    }
}
