/*
 * A Runnable that also says whether StartupRunner should run it inline or post it.
 */
package com.netease.cloudmusic.feature.startup;

public interface StartupTask extends Runnable {
    boolean runImmediately();
}
