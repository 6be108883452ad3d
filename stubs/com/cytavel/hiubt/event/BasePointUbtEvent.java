package com.cytavel.hiubt.event;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the UBT SDK's point (custom id) event, with params and numeric metrics. */
public class BasePointUbtEvent extends BaseUbtEvent {
    private final Map<String, Number> metrics = new HashMap<>();

    public BasePointUbtEvent(String eventId, String category) {
        super(eventId, category);
    }

    public String getEventId() { return eventType; }

    public BasePointUbtEvent putParam(String key, String value) {
        putBusinessInfo(key, value);
        return this;
    }

    public BasePointUbtEvent append(String key, String value) { return putParam(key, value); }

    public BasePointUbtEvent addParam(String key, String value) { return putParam(key, value); }

    public BasePointUbtEvent addProperty(String key, String value) { return putParam(key, value); }

    public BasePointUbtEvent addProperty(String key, Object value) { return putParam(key, String.valueOf(value)); }

    public BasePointUbtEvent putInfo(String key, Object value) { return putParam(key, String.valueOf(value)); }

    public BasePointUbtEvent putPointInfo(String key, String value) { return putParam(key, value); }

    public BasePointUbtEvent putString(String key, String value) { return putParam(key, value); }

    public BasePointUbtEvent putInt(String key, int value) { return putParam(key, String.valueOf(value)); }

    public BasePointUbtEvent putLong(String key, long value) { return putParam(key, String.valueOf(value)); }

    public BasePointUbtEvent putMetric(String key, Number value) {
        metrics.put(key, value);
        return this;
    }

    public BasePointUbtEvent putAll(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) putParam(e.getKey(), e.getValue());
        return this;
    }

    public Map<String, Number> getMetrics() { return metrics; }

    @Override
    public String toString() { return super.toString() + " " + metrics; }
}
