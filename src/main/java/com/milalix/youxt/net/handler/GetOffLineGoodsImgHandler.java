/*
 * Decodes the response's raw input stream into a Bitmap; a null stream gives null.
 */
package com.milalix.youxt.net.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 获取离线商品的图片
 * 
 *
 */
public class GetOffLineGoodsImgHandler extends BaseResponseHandler<Bitmap>{

	@Override
	public Bitmap resolveResponse(ResponseWrapper myWrapper) {
		Bitmap bitmap = null;
		InputStream inputStream = myWrapper.getInputStream();
		if(inputStream != null){
			// BitmapFactory.decodeStream returns null for bytes it cannot decode as an image.
			bitmap = BitmapFactory.decodeStream(inputStream);
		}
		
		return bitmap;
	}

}
