package com.hello.pet.media.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hello.pet.media.core";
  public static final String BUILD_TYPE = "release";
}
