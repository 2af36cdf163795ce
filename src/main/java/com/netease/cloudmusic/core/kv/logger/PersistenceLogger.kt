package com.netease.cloudmusic.core.kv.logger

import com.netease.cloudmusic.core.kv.meta.PersistenceLoggerMeta

interface PersistenceLogger {
    /**
     * 发生 MMKV CRC Check Fail 的情况
     *
     * @param fileName       文件名
     */
    fun onMMKVCRCCheckFail(fileName: String?)
    /**
     * 发生 MMKV File Length Error 的情况
     *
     * @param fileName       文件名
     */
    fun onMMKVFileLengthError(fileName: String?)
    /**
     * @return true打印日志   false不打印
     */
    fun isEnabled(): Boolean

    /**
     * Hooks from here on default to doing nothing; implementers must still supply onStrategySwitch
     * and the three methods above.
     */
    fun onOperationStart(meta: PersistenceLoggerMeta?) {
    }

    fun onReadComplete(meta: PersistenceLoggerMeta?) {
    }

    fun onWriteComplete(meta: PersistenceLoggerMeta?) {
    }

    fun onSwitchComplete(meta: PersistenceLoggerMeta?) {
    }

    fun onStrategySwitch(
            fromId: Int, fromName: String?,
            toId: Int, toName: String?, fileName: String?
    )

    fun onStrategyFailure(msg: String, fromStrategy: String, toStrategy: String, fileName: String) {
    }

    fun onFinished(meta: PersistenceLoggerMeta?) {
    }

    fun onStepComplete(meta: PersistenceLoggerMeta?) {
    }
}
