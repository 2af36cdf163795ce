package com.ju.api;

public final class BuildConfig {
}
