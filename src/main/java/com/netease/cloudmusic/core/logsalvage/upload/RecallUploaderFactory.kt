package com.netease.cloudmusic.core.logsalvage.upload

import com.netease.cloudmusic.core.logsalvage.RecallManager

class RecallUploaderFactory {
    companion object {
        fun createUploader(config: RecallUploadConfig?):FileUploader? {
            config ?:return null
            // Only HOME is matched. Null or any other region uses RecallManager.uploader, or a
            // Home uploader if that is null.
            return when(config.uploadType) {
                Region.HOME -> HomeRecallUploader(config)
                else -> RecallManager.uploader?:HomeRecallUploader(config)
            }
        }
    }
}
