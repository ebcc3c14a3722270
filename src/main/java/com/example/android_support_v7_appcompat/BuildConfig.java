package com.example.android_support_v7_appcompat;

/**
 * The build configuration for library project android-support-v7-appcompat,
 * which can be used in dependent projects.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
}
