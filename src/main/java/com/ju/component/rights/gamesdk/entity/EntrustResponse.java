/*
 * Outer wrapper whose response field holds a UserEntrustsBean with result code and entrusts.
 */
package com.ju.component.rights.gamesdk.entity;

public class EntrustResponse {
    public UserEntrustsBean response;

    @Override
    public String toString() {
        return "EntrustResponse{" +
                "response=" + response +
                '}';
    }
}
