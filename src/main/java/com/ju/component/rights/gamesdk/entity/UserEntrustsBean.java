/*
 * Pairs an int resultCode with the UserEntrusts list holder; toString nests the holder's own
 * string form.
 */
package com.ju.component.rights.gamesdk.entity;

public class UserEntrustsBean {
    public int resultCode;
    public UserEntrusts userEntrusts;

    @Override
    public String toString() {
        return "UserEntrustsBean{" +
                "resultCode=" + resultCode +
                ", userEntrusts=" + userEntrusts +
                '}';
    }
}
