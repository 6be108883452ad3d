package com.cytavel.cheatdetection;

import android.os.Build;

/**
 * Stand-in for the maker's cheat-detection SDK (not served): emulator detection counts the
 * device's build facts that only an emulator has.
 */
public final class CheatingDetection {
    private static final CheatingDetection INSTANCE = new CheatingDetection();

    /** What one detection found: how many suspect signals. */
    public static final class Result {
        private final int suspectCount;

        Result(int suspectCount) {
            this.suspectCount = suspectCount;
        }

        public int getSuspectCount() {
            return suspectCount;
        }
    }

    public static CheatingDetection getInstance() {
        return INSTANCE;
    }

    public Result detectEmulator() {
        int count = 0;
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator")) count++;
        String model = String.valueOf(Build.MODEL);
        if (model.contains("Emulator") || model.contains("Android SDK built for")) count++;
        String hardware = String.valueOf(Build.HARDWARE);
        if (hardware.contains("goldfish") || hardware.contains("ranchu")) count++;
        String product = String.valueOf(Build.PRODUCT);
        if (product.startsWith("sdk") || product.contains("emulator")) count++;
        if (String.valueOf(Build.MANUFACTURER).contains("Genymotion")) count++;
        return new Result(count);
    }
}
