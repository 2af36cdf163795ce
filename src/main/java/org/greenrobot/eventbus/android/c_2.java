/*
 * Implements the parent package's b_2 interface and keeps one string given at construction.
 */
package org.greenrobot.eventbus.android;

public class c_2 implements org.greenrobot.eventbus.b_2 {
    private final String a;

    public c_2(String a) {
        this.a = a;
    }
}
