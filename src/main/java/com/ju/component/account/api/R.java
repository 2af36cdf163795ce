package com.ju.component.account.api;

/**
 * 此处直接接用com.ju.component.rights.gamesdk中的R
 */
public final class R {
    public R() {
    }
    public static final class string {
        public static final int a = com.ju.component.rights.gamesdk.R.string.a;
    }

}
