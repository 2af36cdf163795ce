/*
 * Uploads a local file; UploadRegistry registers an implementation with ServiceFacade.
 */
package com.netease.cloudmusic.core.upload;

import android.util.Pair;

import java.io.File;

/**
 * 文件上传服务
 */
public interface FileUploader {

    Pair<Integer, UploadObject> upload(File file, UploadObjectCodec codec, UploadConfig uploadConfig);

}
