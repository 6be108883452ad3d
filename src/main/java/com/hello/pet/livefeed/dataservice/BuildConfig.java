package com.hello.pet.livefeed.dataservice;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hello.pet.livefeed.dataservice";
  public static final String BUILD_TYPE = "release";
}
