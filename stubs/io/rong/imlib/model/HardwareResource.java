package io.rong.imlib.model;

/** Stand-in for the RongCloud IM SDK's hardware resource kinds. */
public class HardwareResource {
    public enum ResourceType { VIDEO, AUDIO }
}
