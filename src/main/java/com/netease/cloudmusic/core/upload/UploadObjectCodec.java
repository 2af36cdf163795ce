/*
 * Converts an UploadObject to a string and parses it back.
 */
package com.netease.cloudmusic.core.upload;

import org.json.JSONException;

public interface UploadObjectCodec {

    String serialize(UploadObject uploadObject);

    UploadObject parse(String context) throws JSONException;

}
