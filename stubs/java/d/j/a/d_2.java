// Stand-in for the cloud-game SDK's entry activity (obfuscated name; no registry serves the SDK):
// RecreateHelper only names its class in an Intent, so it is a plain Activity.
package d.j.a;

import android.app.Activity;

public class d_2 extends Activity {
}
