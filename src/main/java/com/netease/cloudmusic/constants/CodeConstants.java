/*
 * Groups fixed integer codes into several named lists plus one default value, all held by a single
 * Codes instance that callers reach through CODES and read only through its getters.
 */
package com.netease.cloudmusic.constants;

import java.util.List;

import kotlin.collections.CollectionsKt;

public interface CodeConstants {

    /**
     * Interface fields are implicitly public static final, so this is the public way in;
     * Codes.INSTANCE itself is package-private and the constructor is private.
     */
    Codes CODES = Codes.INSTANCE;

    final class Codes {
        static final Codes INSTANCE = new Codes();
        private final static int defaultCode = 10001;
        private final static List<Integer> shortCodes = CollectionsKt.listOf(1, 2);
        /**
         * 5155 and 5156 also appear in mediumCodes, so one code can belong to more than one list.
         */
        private final static List<Integer> wideCodes = CollectionsKt.listOf(9, 5153, 5156, 5155);
        private final static List<Integer> tallCodes = CollectionsKt.listOf(57, 58, 68, 310, 311, 5154);
        private final static List<Integer> smallCodes = CollectionsKt.listOf(12, 22, 50);
        private final static List<Integer> mediumCodes = CollectionsKt.listOf(5156, 5155);

        public final List<Integer> getMediumCodes() {
            return mediumCodes;
        }

        public final int getDefaultCode() {
            return defaultCode;
        }
        public final List<Integer> getTallCodes() {
            return tallCodes;
        }

        public final List<Integer> getWideCodes() {
            return wideCodes;
        }

        public final List<Integer> getSmallCodes() {
            return smallCodes;
        }

        public final List<Integer> getShortCodes() {
            return shortCodes;
        }

        private Codes(){
        }
    }
}
