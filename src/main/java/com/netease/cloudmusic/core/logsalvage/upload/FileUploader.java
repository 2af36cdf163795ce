/*
 * Single-method contract that uploads a file and returns a string result.
 */
package com.netease.cloudmusic.core.logsalvage.upload;

import java.io.File;

public interface FileUploader {
    String upload2(File file);
}
