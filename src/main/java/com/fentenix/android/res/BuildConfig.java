package com.fentenix.android.res;

/**
 * The build configuration for library project android-res,
 * which can be used in dependent projects.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
