package com.ju.lib.datareport;

public final class BuildConfig {
}
