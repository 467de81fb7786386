package com.syviza.tools.wifitethering.vs;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.syviza.tools.wifitethering.vs";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "1.10";
}
