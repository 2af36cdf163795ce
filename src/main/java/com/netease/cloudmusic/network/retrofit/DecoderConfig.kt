package com.netease.cloudmusic.network.retrofit

import com.netease.cloudmusic.network.retrofit.converter.StringResponseBodyConverter

/**
 * The decoder of API bodies: the body text as it is, since DecryptInterceptor has decrypted it.
 */
typealias DecoderConfig = StringResponseBodyConverter
