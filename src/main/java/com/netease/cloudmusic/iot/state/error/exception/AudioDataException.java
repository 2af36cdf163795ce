/*
 * Defines a final BaseException subtype with no members of its own, so callers can catch it
 * separately from other BaseException types.
 */
package com.netease.cloudmusic.iot.state.error.exception;

import com.netease.cloudmusic.network.exception.BaseException;

public final class AudioDataException extends BaseException {}
