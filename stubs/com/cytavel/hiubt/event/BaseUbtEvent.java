package com.cytavel.hiubt.event;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the UBT SDK's base event: a category, an event type and business info pairs. */
public abstract class BaseUbtEvent {
    protected final String category;
    protected final String eventType;
    protected final Map<String, String> businessInfo = new HashMap<>();
    protected final long time = System.currentTimeMillis();

    protected BaseUbtEvent(String eventType, String category) {
        this.eventType = eventType;
        this.category = category;
    }

    public String getCategoryId() { return category; }

    public String getEventType() { return eventType; }

    public long getTime() { return time; }

    public BaseUbtEvent putBusinessInfo(String key, Object value) {
        if (key != null) businessInfo.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    public <V> BaseUbtEvent putAllBusinessInfo(Map<String, V> info) {
        if (info != null) {
            for (Map.Entry<String, V> e : info.entrySet()) putBusinessInfo(e.getKey(), e.getValue());
        }
        return this;
    }

    public Map<String, String> getBusinessInfo() { return businessInfo; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + eventType + ", " + category + ", " + businessInfo + "}";
    }
}
