package com.netease.cloudmusic.imagerequest.options;

/**
 * Options of one image load. The helpers that take them (FrescoImageHelper) load with none set.
 */
public class ImageLoadOptions {
}
