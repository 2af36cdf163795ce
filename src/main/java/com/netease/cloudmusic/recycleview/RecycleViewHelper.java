/*
 * Empty final class with no members, holding no state or behavior.
 */
package com.netease.cloudmusic.recycleview;

public final class RecycleViewHelper {
}
