package com.vellazo.feature.login_flow;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.vellazo.feature.login_flow";
  public static final String BUILD_TYPE = "release";
  public static final String PRIVACY_POLICY_URL = "https://vendor.example/pages/privacy-policy.html";
  public static final String RESPONSIBLE_GAMING_POLICY = "https://vendor.example/pages/responsible-gaming.html";
  public static final String SDK_VERSION = "6.6.2";
  public static final String TERMS_OF_SERVICE_URL = "https://vendor.example/pages/terms-of-service.html";
}
