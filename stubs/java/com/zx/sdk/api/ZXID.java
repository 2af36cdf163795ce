// Stand-in for the ZX device-id SDK's ZXID (not served): the id handed to a ZXIDListener.
package com.zx.sdk.api;

public class ZXID {
}
