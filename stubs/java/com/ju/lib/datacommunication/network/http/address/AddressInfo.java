// Stand-in for the partner HTTP library's address entry (not served): the addresses of one service or host.
package com.ju.lib.datacommunication.network.http.address;

import java.util.List;

public class AddressInfo {
    public String addressType;
    public List<String> addressList;
    public String host;
    public List<String> addresses;

    @Override
    public String toString() {
        return "AddressInfo{" + addressType + "/" + host + ": " + addressList + " " + addresses + "}";
    }
}
