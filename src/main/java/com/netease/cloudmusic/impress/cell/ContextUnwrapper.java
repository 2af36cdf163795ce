/*
 * Walks the getBaseContext links of a possibly wrapped context down to the Activity beneath it.
 */
package com.netease.cloudmusic.impress.cell;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUnwrapper {

    public static Context unwrapActivity(Context context) {
        Context unwrappedContext = context;
        while(unwrappedContext instanceof ContextWrapper) {
            if(unwrappedContext instanceof Activity) {
                return unwrappedContext;
            } else {
                unwrappedContext = ((ContextWrapper)unwrappedContext).getBaseContext();
            }
        }
        // No Activity was found in the chain: returns the first context that is not a
        // ContextWrapper, or null when the input is null.
        return unwrappedContext;
    }
}
