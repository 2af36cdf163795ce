/*
 * Contract for recording an ad click's touch coordinates and the ad view's size.
 */
package com.netease.cloudmusic.service.api;

public interface IAdService {

    void saveClickDownCoordinate(int x, final int y);

    void saveClickUpCoordinate(int x, final int y);

    void saveViewGroupSize(int width, int height);

}
