/*
 * Empty marker interface that declares no methods and adds no behavior.
 */
package com.netease.cloudmusic;

public interface INoProguard {
}
