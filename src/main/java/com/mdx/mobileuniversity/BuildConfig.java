package com.mdx.mobileuniversity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
