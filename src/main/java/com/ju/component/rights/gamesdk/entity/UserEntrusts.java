/*
 * Holds a list of UsrEntrust records; toString prints the list using each element's toString.
 */
package com.ju.component.rights.gamesdk.entity;

import java.util.List;

public class UserEntrusts {
    public List<UsrEntrust> usrEntrusts;

    @Override
    public String toString() {
        return "UserEntrusts{" +
                "usrEntrust=" + usrEntrusts +
                '}';
    }
}
