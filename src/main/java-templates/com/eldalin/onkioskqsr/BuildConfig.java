package com.eldalin.onkioskqsr;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.eldalin.onkioskqsr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "online";
  public static final int VERSION_CODE = 2110040902;
  public static final String VERSION_NAME = "4.9.2";
  public static final String weiXinServerUrl = "${weiXinServerUrl}";
  public static final String erpUrl = "${erpUrl}";
  public static final String baseUrl = "${baseUrl}";
  public static final String checkVersionUrl = "${checkVersionUrl}";
  public static final String pushServerHost = "${pushServerHost}";
  public static final String pushServerPort = "${pushServerPort}";
  public static final String configName = "正式环境";
  public static final int env = 5;
}
