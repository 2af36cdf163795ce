package com.ju.component.account.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public BuildConfig() {}
}
