// Stand-in for the shrunk vendor sign-in SDK entry the Honor-TV logout calls (c(app)); the SDK is not served.
package f.a.a;

import android.content.Context;

/**
 * The vendor account SDK keeps no session in this build, so signing out of it has nothing to
 * clear.
 */
public class c_2 {

    public static void c(Context context) {
    }
}
