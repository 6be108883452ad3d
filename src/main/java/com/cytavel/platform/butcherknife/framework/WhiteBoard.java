package com.cytavel.platform.butcherknife.framework;

import java.util.HashMap;
import java.util.Map;

/** The values a card's cells share by key. */
public class WhiteBoard {
    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) values.get(key);
    }
}
