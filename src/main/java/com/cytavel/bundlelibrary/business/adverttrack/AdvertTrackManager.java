/*
 * Keeps one process-wide set of three tracking values and joins them into a string on request. An
 * update whose values fail TrackInfo's check is ignored, and the previous set stays in place.
 * Until a valid set arrives, buildTrackInfo returns an empty string.
 */
package com.cytavel.bundlelibrary.business.adverttrack;

class AdvertTrackManager {

    private TrackInfo trackInfo = null;

    private AdvertTrackManager() {

    }

    /**
     * The holder class creates the single instance on the first call.
     */
    static AdvertTrackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AdvertTrackManager INSTANCE = new AdvertTrackManager();
    }

    void updateTrackInfo(String first, String second, String third) {
        TrackInfo trackInfo = new TrackInfo(first, second, third);
        if (!trackInfo.isValid()) {
            return;
        }
        this.trackInfo = trackInfo;
    }

    String buildTrackInfo(String separator) {
        if (trackInfo == null || !trackInfo.isValid()) {
            return "";
        }

        // For example, "a", "b" and "c" joined with "-_-" give "a-_-b-_-c".
        return trackInfo.getFirst() + separator + trackInfo.getSecond() + separator + trackInfo.getThird();
    }
}
