/*
 * Abstract holder of two final references, of types b_2 and c_2 from the parent package, each
 * assigned once in the constructor.
 */
package org.greenrobot.eventbus.android;

public abstract class a_2 {
    /**
     * Set from b_2.a() only when b_2.b() returns true at class load, and null otherwise.
     */
    private static final a_2 a = b_2.b() ? b_2.a() : null;

    public final org.greenrobot.eventbus.b_2 b;
    public final org.greenrobot.eventbus.c_2 c;

    public a_2(org.greenrobot.eventbus.b_2 b, org.greenrobot.eventbus.c_2 c) {
        this.b = b;
        this.c = c;
    }
}
