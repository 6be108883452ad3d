package io.rong.pet.util.request.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that forgets its least recently used entry once it holds more than [capacity]. */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {
    private final int capacity;

    public LRUCache(int capacity) {
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
