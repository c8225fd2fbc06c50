package ahu.husee.sidenum;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
