package com.hello.pet.media.record;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.hello.pet.media.record";
  public static final String BUILD_TYPE = "release";
}
