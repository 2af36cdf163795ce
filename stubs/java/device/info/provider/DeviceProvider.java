// Stand-in for the TV vendor's device-info provider (not served): the device's id, MAC and platform.
package device.info.provider;

public interface DeviceProvider {
    String getDeviceId();

    String getMac();

    String getPlatform();
}
