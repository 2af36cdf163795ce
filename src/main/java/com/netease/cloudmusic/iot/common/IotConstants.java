/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.netease.cloudmusic.iot.common;

public final class IotConstants {}
