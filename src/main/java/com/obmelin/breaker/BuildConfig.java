package com.obmelin.breaker;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
