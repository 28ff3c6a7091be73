package ru.rustore.sdk.install.referrer;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "ru.rustore.sdk.install.referrer";

  public static final String BUILD_TYPE = "release";

  public static final String VKR_BACKEND_URL = "https://api.appstore.example/user-event-handler";

  public static final String VKR_JOB_REPEAT_INTERVAL_MINUTES = "1440";

  public static final String SDK_NAME = "ru.rustore.sdk:installreferrer";

  public static final String SDK_VERSION = "10.6.2";
}
