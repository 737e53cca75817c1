package com.tencent.tmgp.sgmmd;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
