/*
 * Static tracing entry points for beginning and ending sections, including formatted variants
 * taking one to three arguments; every body is empty, so calls have no effect.
 */
package com.pet.glide.util.pool;

/**
 * Tracing helpers; tracing is disabled, so every section call is a no-op.
 */
@SuppressWarnings("unused")
public final class GlideTrace {
    /**
     * The private constructor keeps this a static-only holder that cannot be instantiated.
     */
    private GlideTrace() {
    }

    private static final boolean TRACING_ENABLED = false;
    private static final int MAX_LENGTH = 127;

    private static String truncateTag(String tag) {
        return tag.length() > MAX_LENGTH
                ? tag.substring(0, MAX_LENGTH - 1)
                : tag;
    }

    public static void beginSection(String sectionName) {
    }

    public static void endSection() {
    }

    public static void beginSectionFormat(String format, Object arg1) {
    }

    public static void beginSectionFormat(String format, Object arg1, Object arg2) {
    }

    public static void beginSectionFormat(String format, Object arg1, Object arg2, Object arg3) {
    }
}
