package com.veldalix.iosen.pocketleague;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
