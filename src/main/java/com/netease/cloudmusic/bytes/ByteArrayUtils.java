/*
 * Static helpers for byte arrays: hex and string rendering, little-endian int decoding, slice
 * copying, and the null-or-empty check that toHexString relies on.
 */
package com.netease.cloudmusic.bytes;

public class ByteArrayUtils {

    public static final byte[] EMPTY_BYTES = new byte[]{};

    /**
     * 如果bytes为null或{@link ByteArrayUtils#isEmpty(byte[])}，返回空串
     *
     * @return HexString
     */
    public static String toHexString(byte[] bytes) {
        // Each byte becomes two uppercase hex digits, negative bytes included, e.g. {0x0A, -1}
        // gives "0AFF"; null or empty input gives the empty string.
        StringBuilder sb = new StringBuilder();
        if (!isEmpty(bytes)) {
            int len = bytes.length;
            for (int i = 0; i < len; i++) {
                sb.append(String.format("%02X", bytes[i]));
            }
        }

        return sb.toString();
    }

    /**
     * 将四字节以下的字节数组转换成int，低字节在前（小端序）
     * 如果bytes为null，长度超过4，抛出{@link IllegalStateException}
     */
    public static int bytesToInt(byte[] bytes) {
        int intValue = 0;
        if (bytes == null || bytes.length > 4) {
            throw new IllegalStateException("Invalid bytes");
        }
        // Byte i lands at bit 8*i, e.g. {0x01, 0x02} gives 0x0201 = 513; an empty array gives 0,
        // and a fourth byte of 0x80 or more makes the result negative.
        for (int index = 0; index < bytes.length; index++) {
            intValue += (bytes[index] & 0xFF) << (8 * index); //0xFF用来强转byte->int
        }
        return intValue;
    }

    public static String bytesToString(byte[] bytes) {
        // Uses the platform default charset; unlike toHexString, null or empty input yields null.
        if (bytes != null && bytes.length > 0) {
            return new String(bytes);
        }
        return null;
    }

    /**
     * 字节数组的尾部切片，长度为bytes.length - startPos
     */
    public static byte[] tailBytes(byte[] bytes, int startPos) {
        return subBytes(bytes, startPos, bytes.length - startPos);
    }

    /**
     * 字节数组子串 */
    public static byte[] subBytes(byte[] bytes, int startPos, int len) {
        // arraycopy throws when the range leaves the source and a negative len fails at
        // allocation; tailBytes inherits this with len = length - startPos.
        byte[] subBytes = new byte[len];
        System.arraycopy(bytes, startPos, subBytes, 0, len);
        return subBytes;
    }

    /**
     * 如果是null，长度非正数，返回true
     *
     * @param bytes 原数组
     * @return 是否空数组
     */
    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length <= 0;
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }
}
