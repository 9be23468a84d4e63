package com.DaldeNo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.playdigious.daldeno";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playpass";
  public static final int VERSION_CODE = 51;
  public static final String VERSION_NAME = "1.1.1-gp";
  public static final boolean EMBEDDED_OBB = false;
}
