/*
 * Publishes the TV as a UPnP device with one playList service. Its SetPlayList action takes a JSON
 * string and passes the parsed song ids, index and seek position to a registered PlayListCallback.
 * The constructor loads the device description, binds SSDP and HTTP to the host addresses,
 * attaches the service SCPD and registers this object as the action listener. After that, the
 * library calls actionControlReceived for incoming control requests. The callback field is the
 * only mutable state and may be null; requests are then acknowledged but dropped.
 */
package com.netease.cloudmusic.tv.dlna;

import android.os.Build;
import android.text.TextUtils;

import com.netease.cloudmusic.tv.ui.TvSpUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.UUID;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpnpPlayListDevice extends Device implements ActionListener {
    private PlayListCallback callback;
    /**
     * Built once at class load. The friendly name includes Build.MODEL and the UDN includes the
     * UUID from getDeviceUuid, so the device identity is fixed for the life of the process.
     */
    private static final String deviceDescription = ""
            + "<?xml version=\"1.0\" ?>  \n"
            + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"> \n "
            + "\t<specVersion> \n "
            + "\t\t<major>1</major>  \n "
            + "\t\t<minor>0</minor>  \n "
            + "\t</specVersion> \n "
            + "\t<device> \n "
            + "\t\t<deviceType>urn:schemas-upnp-org:device:CloudMusicTV:1</deviceType>  \n "
            + "\t\t<friendlyName>示例播放器-" + Build.MODEL + "</friendlyName>  \n "
            + "\t\t<manufacturer>CyberGarage</manufacturer>  \n "
            + "\t\t<manufacturerURL>http://www.cybergarage.org</manufacturerURL>  \n "
            + "\t\t<modelDescription>CyberUPnP CloudMusicTV Device</modelDescription>  \n "
            + "\t\t<modelName>CloudMusicTV</modelName>  \n "
            + "\t\t<modelNumber>1.0</modelNumber>  \n "
            + "\t\t<modelURL>http://www.cybergarage.org</modelURL>  \n "
            + "\t\t<serialNumber></serialNumber>  \n "
            + "\t\t<UDN>uuid:" + getDeviceUuid() + "</UDN>  \n "
            + "\t\t<UPC></UPC>  \n "
            + "\t\t<serviceList> \n " + "\t\t\t<service> \n "
            + "\t\t\t\t<serviceType>urn:schemas-upnp-org:service:playList:1</serviceType>  \n "
            + "\t\t\t\t<serviceId>urn:upnp-org:serviceId:playList:1</serviceId>  \n "
            + "\t\t\t\t<SCPDURL>/service/playList/description.xml</SCPDURL>  \n "
            + "\t\t\t\t<controlURL>/service/playList/control</controlURL>  \n "
            + "\t\t\t\t<eventSubURL>/service/playList/eventSub</eventSubURL>  \n "
            + "\t\t\t</service> \n " + "\t\t</serviceList> \n "
            + "\t\t<presentationURL>/presentation</presentationURL>  \n "
            + "\t</device> \n"
            + "</root>";

    public UpnpPlayListDevice() throws InvalidDescriptionException, IOException {
        // Must run first, because the service lookup further down resolves against this
        // description.
        this.loadDescription(deviceDescription);
        //绑定本机的 IPv4 地址
        ArrayList<InetAddress> addresses = new ArrayList<>();
        InetAddress[] addrList = HostInterface.getInetAddress(1, null);
        // When no addresses are returned, the bind addresses are left untouched. Null entries, and
        // entries with a null raw address, are dropped so the bind arrays hold only usable
        // addresses.
        if (addrList != null) {
            for (InetAddress it : addrList) {
                if (it != null && it.getAddress() != null) {
                    addresses.add(it);
                }
            }
            this.setSSDPBindAddress(addresses.toArray(new InetAddress[0]));
            this.setHTTPBindAddress(addresses.toArray(new InetAddress[0]));
        }

        // Declares the single SetPlayList action, with an input PlayList string and an output
        // Result string. Neither state variable sends events.
        String serviceSCPD = "<?xml version=\"1.0\"?> \n"
                + "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\" > \n"
                + " \t<specVersion> \n"
                + " \t\t<major>1</major> \n"
                + " \t\t<minor>0</minor> \n"
                + " \t</specVersion> \n"
                + " \t<actionList> \n"
                + " \t\t<action> \n"
                + " \t\t\t<name>SetPlayList</name> \n"
                + " \t\t\t<argumentList> \n"
                + " \t\t\t\t<argument> \n"
                + " \t\t\t\t\t<name>PlayList</name> \n"
                + " \t\t\t\t\t<relatedStateVariable>PlayList</relatedStateVariable> \n"
                + " \t\t\t\t\t<direction>in</direction> \n"
                + " \t\t\t\t</argument> \n"
                + " \t\t\t\t<argument> \n"
                + " \t\t\t\t\t<name>Result</name> \n"
                + " \t\t\t\t\t<relatedStateVariable>Result</relatedStateVariable> \n"
                + " \t\t\t\t\t<direction>out</direction> \n"
                + " \t\t\t\t</argument> \n"
                + " \t\t\t</argumentList> \n"
                + " \t\t</action> \n"
                + " \t</actionList> \n"
                + " \t<serviceStateTable> \n"
                + " \t\t<stateVariable sendEvents=\"no\"> \n"
                + " \t\t\t<name>PlayList</name> \n"
                + " \t\t\t<dataType>string</dataType> \n"
                + " \t\t</stateVariable> \n"
                + " \t\t<stateVariable sendEvents=\"no\"> \n"
                + " \t\t\t<name>Result</name> \n"
                + " \t\t\t<dataType>string</dataType> \n"
                + " \t\t</stateVariable> \n"
                + " \t</serviceStateTable> \n"
                + "</scpd>";

        // The service carries the SetPlayList action only after loadSCPD, so the action lookup and
        // the listener registration have to follow it.
        Service playService = getService("urn:schemas-upnp-org:service:playList:1");
        playService.loadSCPD(serviceSCPD);
        Action setPlayListAction = getAction("SetPlayList");
        setPlayListAction.setActionListener(this);
    }

    /**
     * Reads the persisted UUID. When it is empty, a random one is created and saved, so the device
     * keeps the same UDN across restarts once the first value is stored.
     */
    private static String getDeviceUuid() {
        TvSpUtils.Companion companion = TvSpUtils.Companion;
        String uuidStr = companion.getDeviceUuid();
        if (TextUtils.isEmpty(uuidStr)) {
            uuidStr = UUID.randomUUID().toString();
            companion.saveDeviceUuid(uuidStr);
        }
        return uuidStr;
    }

    /**
     * Replaces any previous listener; only one callback is held at a time.
     */
    public void setCallback(PlayListCallback callback) {
        this.callback = callback;
    }

    /**
     * After this, SetPlayList requests still return success but reach no listener.
     */
    public void clearCallback() {

        this.callback = null;
    }

    /**
     * Handles only SetPlayList and returns false for any other action. The PlayList argument is
     * parsed as JSON: a missing musicIndex or seekPosition reads as 0, and a non-numeric id reads
     * as 0. For {"musicIds":[11,22],"musicIndex":1,"seekPosition":3000} the callback gets {11,22},
     * 1 and 3000. Without a musicIds array, or on a JSON parse error, no callback is made.
     */
    @Override
    public boolean actionControlReceived(Action action) {
        if (action.getName().equals("SetPlayList")) {
            String playListStr = action.getArgument("PlayList").getValue();
            try {
                JSONObject no = new JSONObject(playListStr);
                int musicIndex = no.optInt("musicIndex");
                int seekPosition = no.optInt("seekPosition");
                JSONArray ids = no.optJSONArray("musicIds");
                if (ids != null) {
                    int id_size = ids.length();
                    long[] musicIds = new long[id_size];
                    for (int i = 0; i < id_size; i++) {
                        musicIds[i] = ids.optLong(i);
                    }
                    if (callback != null) {
                        callback.onPlayList(musicIds, musicIndex, seekPosition);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Result is set to success and true is returned even when parsing failed or nothing
            // was delivered.
            action.getArgument("Result").setValue("success");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives the parsed ids, the index into them and the seek position exactly as they were
     * sent.
     */
    public interface PlayListCallback {
        public void onPlayList(long[] musicIds, int musicIndex, int position);
    }
}
