package com.kp56.c;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
