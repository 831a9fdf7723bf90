package com.app.twoway;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.app.fvfi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fvfi";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "3.1";
}
