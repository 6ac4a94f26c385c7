package com.rennovex.carpp;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
