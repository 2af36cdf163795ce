/*
 * Declares a final class with no fields or methods, so it holds no values.
 */
package com.netease.cloudmusic.core.upload;

public final class UploadConstants {
}
