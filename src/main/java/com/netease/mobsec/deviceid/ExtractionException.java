/*
 * Builds a runtime exception message that interleaves decoded text fragments with the library
 * name, the ABI list that was searched and the ABIs actually found, each array rendered by
 * Arrays.toString.
 */
package com.netease.mobsec.deviceid;

import java.util.Arrays;

public class ExtractionException extends RuntimeException {
    /**
     * extractedAbis may hold a single exception text instead of ABI names when the archive listing
     * itself failed.
     */
    public ExtractionException(String library, String[] supportedAbis, String[] extractedAbis) {
        super(decryptString(new char[]{}, "") + library + decryptString(new char[]{}, "") + Arrays.toString(supportedAbis) + decryptString(new char[]{}, "") + Arrays.toString(extractedAbis) + decryptString(new char[]{}, ""));
    }

    // Decodes an obfuscated string in place using the given key.
    public static String decryptString(char[] chars, String key) {
        // This uses the same scheme as the extractor's decoder, with 237 and 19 as the byte-path
        // constants.
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > '\u00ff') {
                chars[i] = (char) ((c ^ 0xff & key.charAt(i % length)) & 0xffff);
            } else {
                int step1 = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 237 & 0xff;
                int step2 = ((step1 << 7 & 0xff ^ step1 >> 1 & 0xff) & 0xff) - 19 & 0xff;
                chars[i] = (char) (((step2 << 5 & 0xff | step2 >> 3 & 0xff) & 0xff ^ key.charAt(i % length)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }
}
