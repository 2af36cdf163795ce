/*
 * Empty marker interface that declares no methods and adds no behavior.
 */
package com.netease.cloudmusic.tv.fragment;

public interface FragmentMarker {

}
