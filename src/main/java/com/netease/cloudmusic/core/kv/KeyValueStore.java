/*
 * Final concrete key-value store whose behavior is entirely inherited from AbstractKvProvider.
 */
package com.netease.cloudmusic.core.kv;

public final class KeyValueStore extends AbstractKvProvider {

}
