package com.DalveBex.pizzabikerun;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.DalveBex.pizzabikerun";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "1.172";
  // Fields from build type: release
  public static final String admobBannerId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
  public static final String admobInterstitialId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
  public static final String admobRewardedAdId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
}
