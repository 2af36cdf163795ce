/*
 * Decodes the response body stream into a Bitmap with BitmapFactory, passing the rect and
 * decodeOptions fields through to the decoder.
 */
package com.ju.lib.datacommunication.network.http.core.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;

public abstract class BitmapCallback extends AbstractCallback<Bitmap> {
    private Rect rect;
    private BitmapFactory.Options decodeOptions;

    @Override
    final Bitmap parse(HiResponse response) throws HttpException {
        try {
            // Exceptions from decoding become HttpException 1002; a null bitmap from decodeStream
            // instead reaches the base class's null check, which reports the same code.
            return BitmapFactory.decodeStream(response.getBody().byteStream(), rect, decodeOptions);
        } catch (Exception e) {
            throw new HttpException(1002, e);
        }
    }
}
