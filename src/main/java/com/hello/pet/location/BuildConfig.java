package com.hello.pet.location;

/**
 * 自动生成的工程配置
 * <p>
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.hello.pet.location";
    public static final String BUILD_TYPE = "release";
}
