package com.hello.game.container;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hello.game.container";
  public static final String BUILD_TYPE = "release";
}
