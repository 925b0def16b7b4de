package com.obrato.adivinados;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
