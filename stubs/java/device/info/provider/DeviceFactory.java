// Stand-in for the TV vendor's device-info provider factory (not served): this device is a plain Android one, known by its
// ANDROID_ID, with no vendor MAC or platform id.
package device.info.provider;

import android.content.Context;
import android.provider.Settings;

public class DeviceFactory {
    public static DeviceProvider create(Context context) {
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new DeviceProvider() {
            @Override
            public String getDeviceId() {
                return id;
            }

            @Override
            public String getMac() {
                return null;
            }

            @Override
            public String getPlatform() {
                return null;
            }
        };
    }
}
