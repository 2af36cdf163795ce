/*
 * Implements the parent package's c_2 interface without adding any members.
 */
package org.greenrobot.eventbus.android;

public class d_2 implements org.greenrobot.eventbus.c_2 {
}
