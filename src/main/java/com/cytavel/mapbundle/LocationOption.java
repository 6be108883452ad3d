package com.cytavel.mapbundle;

/** How often a continuous listener wants locations: at most once per interval (ms) per tag. */
public class LocationOption {
    private final String tag;
    private final long interval;

    public LocationOption(String tag, long interval) {
        this.tag = tag;
        this.interval = interval;
    }

    public String getTag() {
        return tag;
    }

    public long getInterval() {
        return interval;
    }
}
