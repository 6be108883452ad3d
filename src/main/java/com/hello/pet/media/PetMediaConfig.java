/*
 * Shared constants for the media module: timeouts in milliseconds, the module name, cache keys
 * that PetMediaModule reads and writes, and a mutable list of device model strings.
 */
package com.hello.pet.media;

import java.util.ArrayList;
import java.util.Arrays;

public class PetMediaConfig {
    public static final int TIMEOUT_MS_5000 = 5000;
    public static final int TIMEOUT_MS_10000 = 10000;
    public static final int TIMEOUT_MS_7000 = 7000;
    public static final int TIMEOUT_MS_2000 = 2000;
    public static final String MODULE_NAME = "pet-media";
    public static final String LAT_CONVERT_CACHE_KEY = "lat_convert_cache_key";
    /**
     * Used as a prefix: PetMediaModule appends the app version name, so each version has its own
     * disable flag.
     */
    public static final String DISABLE_PET_CONVERT_KEY = "disable_pet_convert";
    public static final ArrayList<String> SPECIAL_MODELS = new ArrayList<>(
        Arrays.asList(
            "V2217A",
            "V2166BA",
            "V2162A",
            "RMO-AN00",
            "V2219A",
            "V2203A")
    );
}
