/*
 * Groups constants in nested classes: AsyncReturn defines result codes 0 to 2 plus a reverse
 * lookup of their names, while SyncReturn and AsyncUpdateParam declare nothing.
 */
package com.ju.api.annotation;

import java.util.HashMap;
import java.util.Map;

public class JuMethodConstants {

    public static final class AsyncReturn {
        public static final int SUCCESS = 0;
        public static final int FAILURE = 1;
        public static final int PARAM_INVALID = 2;

        /**
         * Filled once by the static block below; looking up a code outside 0 to 2 gives null.
         */
        public static final Map<Integer, String> names = new HashMap<>();

        static {
            names.put(SUCCESS, "SUCCESS");
            names.put(FAILURE, "FAILURE");
            names.put(PARAM_INVALID, "PARAM_INVALID");
        }
    }

    public static final class SyncReturn {

    }

    public static final class AsyncUpdateParam {

    }
}
