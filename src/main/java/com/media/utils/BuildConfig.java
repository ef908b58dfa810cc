package com.media.utils;

public class BuildConfig {
    private static final String TAG = "MTBuildConfig";

    public static final String PACKAGE = "com.welsatix";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 10321;
    public static final String VERSION_NAME = "1.0.3.21";

    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final boolean RELEASE = Boolean.parseBoolean("false");
}
