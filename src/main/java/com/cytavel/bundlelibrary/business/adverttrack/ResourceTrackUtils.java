/*
 * Public entry to the package-private AdvertTrackManager. track records three values, and the
 * getters return them joined, either with the fixed "-_-" separator or with one the caller
 * supplies.
 */
package com.cytavel.bundlelibrary.business.adverttrack;

public class ResourceTrackUtils {

    private static final String SEPARATOR = "-_-";

    public static void track(String first, String second, String third) {
        AdvertTrackManager.getInstance().updateTrackInfo(first, second, third);
    }

    public static String getTrackInfo() {
        return AdvertTrackManager.getInstance().buildTrackInfo(SEPARATOR);
    }

    public static String buildTrackInfo(String separator) {
        return AdvertTrackManager.getInstance().buildTrackInfo(separator);
    }

}
