/*
 * Sets an integer value under a given name.
 */
package com.netease.cloudmusic.datareport.provider;

public interface PropertyProvider {

    public void setProperty(String name, int value);
}
