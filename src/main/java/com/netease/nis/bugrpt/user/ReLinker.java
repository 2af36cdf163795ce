/*
 * Passes the context and library name straight to the relinking native loader, adding nothing of
 * its own.
 */
package com.netease.nis.bugrpt.user;

import android.content.Context;

import nativeload.support.relink.NativeLibraryLoader;

public class ReLinker {

  public static void loadLibrary(Context context, String library) {
    NativeLibraryLoader.loadLibrary(context, library);
  }

}
