// Stand-in for the partner HTTP library's dynamic address contract (not served): picks a server address for a domain.
package com.ju.lib.datacommunication.network.http.address;

public interface DynamicAddressUseCase {
    void start();

    String getAddress(String domainName);
}
