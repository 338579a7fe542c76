/*
 * Decodes the response body stream straight into a Bitmap. It returns null when there is no stream
 * or when BitmapFactory cannot decode the data.
 */
package com.milalix.youxt.net.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapHandler extends BaseResponseHandler<Bitmap> {

    @Override
    public Bitmap resolveResponse(ResponseWrapper myWrapper) {
        Bitmap bitmap = null;
        InputStream inputStream = myWrapper.getInputStream();
        if (inputStream != null) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        }
        return bitmap;
    }

}
