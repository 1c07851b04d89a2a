package com.ls.erota;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.erota.clwrota";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "clwrota";
  public static final int VERSION_CODE = 610002;
  public static final String VERSION_NAME = "6.1.0";
}
