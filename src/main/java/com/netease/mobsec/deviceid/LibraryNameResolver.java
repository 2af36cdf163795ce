/*
 * Maps a library name to its file name and leaves names that already have the expected prefix and
 * suffix unchanged.
 */
package com.netease.mobsec.deviceid;

public final class LibraryNameResolver implements NameResolver {
    // Decodes an obfuscated string in place with the given key.
    public static String decryptString(char[] text, String key) {
        // This uses the same steps as LibraryLoader.decryptString but with different constants, so
        // the two methods are not interchangeable.
        int keyLen = key.length();
        for (int i = 0; i < text.length; i++) {
            char curChar = text[i];
            if (curChar > '\u00ff') {
                text[i] = (char) (((key.charAt(i % keyLen) & 255) ^ curChar) & 65535);
            } else {
                int temp = (((curChar << 7) | (curChar >> 1)) & 255) + i;
                int temp2 = ((temp & 255) ^ i) & 255;
                int temp3 = (temp2 + 46) & 255;
                int temp4 = (((((temp3 << 7) & 255) ^ ((temp3 >> 1) & 255)) & 255) - 210) & 255;
                text[i] = (char) ((((key.charAt(i % keyLen) & 255) ^ (((((temp4 << 5) & 255) | ((temp4 >> 3) & 255)) & 255) & 255)) & 255) & 65535);
            }
        }
        return new String(text);
    }

    @Override
    public String resolveLibraryName(String str) {
        // Both checks must pass. Otherwise System.mapLibraryName applies the platform naming,
        // which turns "foo" into libfoo.so on Android.
        if (str.startsWith(decryptString(new char[]{}, "")) && str.endsWith(decryptString(new char[]{}, ""))) {
            return str;
        }
        return System.mapLibraryName(str);
    }
}
