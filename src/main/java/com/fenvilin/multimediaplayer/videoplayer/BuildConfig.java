package com.fenvilin.multimediaplayer.videoplayer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
