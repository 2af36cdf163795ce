/*
 * Converts a hexadecimal string into bytes, two characters per byte, via hexPairToByte.
 */
package com.ju.lib.datacommunication.network.http.address;

public class ByteUtils {
    /**
     * 将16进制字符串转换为byte[]
     */
    public static  byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        int bLen = len / 2;
        // Odd lengths get a leading zero, so "ABC" becomes "0ABC" and yields 0x0A, 0xBC.
        if (len % 2 != 0) {
            hexString = "0" + hexString;
            bLen = bLen + 1;
        }
        byte[] bytes = new byte[bLen];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = hexPairToByte(hexString.substring(2 * i, 2 * i + 1),
                    hexString.substring(2 * i + 1, 2 * i + 2));
        }
        return bytes;

    }

    /**
     * 将两个ASCII字符合成一个字节；
     * 如："EF"--> 0xEF
     */
    private static  byte hexPairToByte(String hexStr1, String hexStr2) {
        Byte byte1 = Byte.decode("0x" + hexStr1);
        // The high digit is shifted into the top nibble, and XOR with the low digit fills the
        // bottom four bits: E and F give 0xE0 ^ 0x0F = 0xEF.
        byte1 = (byte) (byte1.byteValue() << 4);
        Byte byte2 = Byte.decode("0x" + hexStr2);
        byte1 = (byte) (byte1 ^ byte2.byteValue());
        return byte1;

    }
}
