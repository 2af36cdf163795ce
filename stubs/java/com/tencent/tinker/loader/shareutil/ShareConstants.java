// Stand-in for Tinker (hot-patch library, not served): the flags an application passes to TinkerApplication.
package com.tencent.tinker.loader.shareutil;

public class ShareConstants {
    public static final int TINKER_DISABLE = 0x00;
    public static final int TINKER_ENABLE_ALL = 0x0F;
}
