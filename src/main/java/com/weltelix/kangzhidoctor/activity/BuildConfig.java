package com.weltelix.kangzhidoctor.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
