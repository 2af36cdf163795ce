package com.netease.cloudmusic.commoninterface;

/**
 * An entry of a list sorted and grouped by name: the group letter and the name compared.
 */
public interface SortAble {

    char getCategory();

    String getCompareName();
}
