package com.welnelor.orderpropane;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.welnelor.myexpressoil";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "myexpressoil";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "1.0.43";
}
