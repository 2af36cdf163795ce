// Stand-in for the Honor account SDK's sign-in manager (obfuscated name; no registry serves the
// SDK). A sign-in service is not rebuilt: no Honor account service is present on this machine, so
// b() answers unsupported and every sign-in task fails with an a_2 error.
package d.g.a.d.a;

import android.content.Context;
import android.content.Intent;
import com.hihonor.cloudservice.support.account.request.SignInOptions;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import d.g.a.e.d_2;

public final class a_2 {
    /** Status code of the failures: the account service is missing. */
    public static final int SERVICE_MISSING = 1;

    private a_2() {
    }

    /** Whether the Honor account service is installed. */
    public static boolean b(Context context) {
        return false;
    }

    /** The result of the sign-in activity. */
    public static d_2<SignInAccountInfo> c(int resultCode, Intent data) {
        return failed();
    }

    public static Client a(Context context, SignInOptions options) {
        return new Client();
    }

    static d_2<SignInAccountInfo> failed() {
        return new d_2<>(null, new d.g.a.a.a_2(SERVICE_MISSING, "Honor account service is not available"));
    }

    public static final class Client {
        /** The sign-in activity's intent; none without the service. */
        public Intent b() {
            return null;
        }

        /** Silent sign-in. */
        public d_2<SignInAccountInfo> a() {
            return failed();
        }
    }
}
