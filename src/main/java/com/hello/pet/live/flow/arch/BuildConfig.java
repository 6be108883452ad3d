package com.hello.pet.live.flow.arch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hello.pet.live.flow.arch";
  public static final String BUILD_TYPE = "release";
}
