package com.hello.pet.media.convert;

public final class BuildConfig {
    /** 检测是否是debug环境 */
    public static final boolean DEBUG = false;
    /** Application id */
    public static final String APPLICATION_ID = "com.hello.pet.media.convert";
    public static final String BUILD_TYPE = "release";
}
