/*
 * Describes an item by a text label and whether it is enabled.
 */
package com.netease.cloudmusic.tv.task;

public  interface ContentItem {

  boolean isEnabled();

  String getLabel();
}
