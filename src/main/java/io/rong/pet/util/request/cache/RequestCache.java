/*
 * Rate-limits repeated requests by remembering, for each path and params pair, the last time a
 * call was allowed through, and refusing a repeat that arrives within the threshold.
 */
package io.rong.pet.util.request.cache;

import com.cytavel.publicbundle.logger.Logger;

/**
 * Drops a request when the same path and params were seen less than
 * REQUEST_THRESHOLD milliseconds ago.
 */
    public class RequestCache {

        private static final long REQUEST_THRESHOLD = 100;

        /**
         * Keyed by postfix and params joined with "?". The value is the timestamp in milliseconds
         * of the last allowed call.
         */
        private static final LRUCache<String, Long> requestMap = new LRUCache<>(1000);

        public static synchronized boolean shouldProceed(String postfix, String params) {
            long now = System.currentTimeMillis();
            String key = postfix + "?" + params;
            LRUCache<String, Long> cache = requestMap;
            Long l = cache.get(key);
            // The gap is inclusive. If a call is allowed at 1000 ms, a repeat at 1100 is refused
            // and one at 1101 proceeds. A refused call does not refresh the stored time, so calls
            // every 60 ms go through at 1000 and 1120.
            if (l != null && now - l.longValue() <= REQUEST_THRESHOLD) {
                return false;
            } else {
                cache.put(key, now);
                Logger.debug("RequestCache" + key);
                return true;
            }
        }
    }
