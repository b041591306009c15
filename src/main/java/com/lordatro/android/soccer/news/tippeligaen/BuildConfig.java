package com.lordatro.android.soccer.news.tippeligaen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lordatro.android.soccer.news.tippeligaen";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "11.1";
  public static final int VERSION_CODE = 135;
}
