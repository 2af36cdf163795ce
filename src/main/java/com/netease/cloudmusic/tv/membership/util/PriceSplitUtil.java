/*
 * Formats a price string for display with at most two fraction digits and no trailing zeros, and
 * returns an empty string for null or unparsable input. The parse and format run inside a try that
 * stores either the text or the caught Throwable in one Object. The type of that object then
 * decides between logging the failure and returning the text.
 */
package com.netease.cloudmusic.tv.membership.util;

import com.netease.cloudmusic.utils.IotLogger;

import java.text.DecimalFormat;

import kotlin.Result;
import kotlin.ResultKt;

public final class PriceSplitUtil {
    public static final PriceSplitUtil INSTANCE = new PriceSplitUtil();

    private PriceSplitUtil() {
    }

    public static String formatSplitPrice(String price) {
        String str = "";
        Object obj = str;
        if (price != null) {
            Object result;
            try {
                Result.Companion companion = Result.Companion;
                // Pattern 0.## keeps at least one integer digit and rounds to two decimals:
                // "12.50" gives "12.5", "8.00" gives "8" and ".5" gives "0.5". The separator
                // follows the default locale's symbols.
                result = new DecimalFormat("0.##").format(Double.parseDouble(price));
            } catch (Throwable th) {
                Result.Companion companion2 = Result.Companion;
                result = th;
            }
            if (result instanceof Throwable) {
                // A failure is only logged with the original input; the method does not rethrow.
                IotLogger.LogUtils2.logError(IotLogger.Companion, "PriceSplitUtil", "getSplitPriceStr error, price: " + price, false, null, 12, null);
            }
            // Falls back to the empty string when parsing failed.
            if (!(result instanceof Throwable)) {
                obj = result;
            }
            str = (String) obj;
            obj = str;
        }
        return str;
    }
}
