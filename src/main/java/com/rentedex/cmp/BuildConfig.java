package com.rentedex.cmp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.microcental.cmp.zgrddb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "armv7_Xwalk";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "3.1.4";
}
