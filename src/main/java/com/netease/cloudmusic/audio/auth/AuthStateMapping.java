/*
 * Final class that declares no fields, constructors or methods of its own.
 */
package com.netease.cloudmusic.audio.auth;

public final class AuthStateMapping {
}
