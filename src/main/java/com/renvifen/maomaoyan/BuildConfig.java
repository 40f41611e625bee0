package com.renvifen.maomaoyan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
