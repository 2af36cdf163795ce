/*
 * Payment settings held as public static, non-final fields: a default limit of 100 plus merchant,
 * product and key strings, which any caller can reassign at runtime.
 */
package com.netease.cloudmusic.tv.membership.util;

public class PayConfig {
    public static int defaultLimit = 100;
    public static String merchantId = "YOUR_MERCHANT_ID";
    public static String productId = "T1019";
    public static String secretKey = "YOUR_SECRET_KEY";
    public static String signKey = "YOUR_SIGN_KEY";
}
