/*
 * Registers four zero-argument functions in the function map inherited from UserStateChecker, so
 * callers can look up user flags by string key. Each function calls an inherited checker when
 * invoked, so the result reflects the user's state at call time.
 */
package com.netease.cloudmusic.session;

import kotlin.jvm.functions.FunctionN;

public class UserFlagFunctions extends UserStateChecker {
    /**
     * getArity returns 0 and invoke ignores its arguments; the same holds for the three functions
     * below.
     */
    FunctionN<Object> terminalVipFunc = new FunctionN<Object>() {

        @Override
        public Object invoke(Object... objects) {
            return isTvOrSvip();
        }

        @Override
        public int getArity() {
            return 0;
        }
    };

    /**
     * The "isBlack" key is served by isLoggedIn().
     */
    FunctionN<Object> blackFunc = new FunctionN<Object>() {

        @Override
        public Object invoke(Object... objects) {
            return isLoggedIn();
        }

        @Override
        public int getArity() {
            return 0;
        }
    };

    FunctionN<Object> svipFunc = new FunctionN<Object>() {

        @Override
        public Object invoke(Object... objects) {
            return isSVip();
        }

        @Override
        public int getArity() {
            return 0;
        }
    };

    FunctionN<Object> interceptPlayCommandFunc = new FunctionN<Object>() {

        @Override
        public Object invoke(Object... objects) {
            return isEnabled();
        }

        @Override
        public int getArity() {
            return 0;
        }
    };

    /**
     * Field initializers run before this body, so every function object is already built when it
     * is put into the map.
     */
    public UserFlagFunctions() {
        getFunctionMap().put("isTerminalVip", terminalVipFunc);
        getFunctionMap().put("isBlack", blackFunc);
        getFunctionMap().put("isSvip", svipFunc);
        getFunctionMap().put("needInterceptPlayCommandByAudioFocus", interceptPlayCommandFunc);
    }


}
