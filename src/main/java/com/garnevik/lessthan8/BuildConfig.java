package com.garnevik.lessthan8;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
