package com.torletia.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torletia.upclass";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "upClass";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "V2.0.1230907";
  /** The cloud server's address; a run points it at another host with -Dupclass.cloud=HOST. */
  public static final String CLOUD = System.getProperty("upclass.cloud", "203.0.113.10");
  public static final String configUrl = "http://" + CLOUD + ":2133/upclass/";
  public static final String updateUrl = "http://" + CLOUD + ":2133/app/";
  /** The host of the agreement, privacy and complaint pages; a run points it elsewhere with -Dupclass.pages=HOST[:PORT]. */
  public static final String PAGES = System.getProperty("upclass.pages", "www.lesson-portal.example");
  public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
  public static final String BUGLY_KEY = "";
}
