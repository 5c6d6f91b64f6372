package com.belbelio.market;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
