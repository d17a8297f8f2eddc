package com.mirero.xuankongcheng;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
