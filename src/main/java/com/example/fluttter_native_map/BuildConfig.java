package com.example.fluttter_native_map;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.fluttter_native_map";
  public static final String BUILD_TYPE = "release";
}
