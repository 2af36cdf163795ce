/*
 * Reads an Android system property through reflection on the hidden
 * android.os.SystemProperties.get(String, String).
 */
package com.netease.cloudmusic.iot.device

class SystemPropertyUtil {
    companion object {
        @JvmStatic
        fun getSystemProperty(key: String, defaultValue: String): String {
            var read = defaultValue
            // Any failure, such as the class being absent off-device, leaves the result at
            // defaultValue.
            try {
                val spClz = Class.forName("android.os.SystemProperties")
                val getProperty = spClz.getMethod("get",
                    *arrayOf(String::class.java, String::class.java))
                // get is static, so the receiver passed here is ignored. defaultValue is also
                // forwarded, so a missing key returns it.
                read = getProperty.invoke(spClz, key, defaultValue) as String
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return read
        }
    }

}
