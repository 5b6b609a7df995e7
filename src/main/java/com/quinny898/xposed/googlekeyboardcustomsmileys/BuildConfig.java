package com.quinny898.xposed.googlekeyboardcustomsmileys;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
