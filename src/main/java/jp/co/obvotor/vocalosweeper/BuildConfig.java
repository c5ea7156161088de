package jp.co.obvotor.vocalosweeper;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
