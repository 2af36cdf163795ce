/*
 * Puts a new Uploader into ServiceFacade as the FileUploader implementation.
 */
package com.netease.cloudmusic.core.upload;

import com.netease.cloudmusic.common.ServiceFacade;

public class UploadRegistry {

    public static void register() {
        ServiceFacade.put(FileUploader.class, new Uploader());
    }

}
