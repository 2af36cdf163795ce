// Stand-in for Tinker (hot-patch library, not served).
package com.tencent.tinker.lib.patch;

public class UpgradePatch extends AbstractPatch {
}
