package com.netease.cloudmusic.crypto.caesarson

import android.util.Base64

/**
 * The cipher of the device-info cookie: each byte of the text is shifted by the next byte of the
 * configured key (given in Base64), cyclically, and the result is sent as Base64.
 */
object CaesarsonCryptor {
    private var key: ByteArray = byteArrayOf(0)

    @JvmStatic
    fun initWithConfig(config: String) {
        key = Base64.decode(config, Base64.NO_WRAP).takeIf { it.isNotEmpty() } ?: byteArrayOf(0)
    }

    @JvmStatic
    fun encrypt(text: String): String {
        val bytes = text.toByteArray(Charsets.UTF_8)
        for (i in bytes.indices) {
            bytes[i] = (bytes[i] + key[i % key.size]).toByte()
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
