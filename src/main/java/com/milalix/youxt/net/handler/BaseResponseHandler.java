/*
 * Turns Apache HttpClient responses into typed results. handleResponse checks the status and
 * entity, packs the stream and its metadata into a ResponseWrapper, and passes it to the
 * subclass's resolveResponse. parseText is there for subclasses to read that wrapped stream as
 * text; it closes the stream afterwards, so the body can be consumed only once.
 */
package com.milalix.youxt.net.handler;

import com.milalix.youxt.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

public abstract class BaseResponseHandler<T> implements ResponseHandler<T> {

    @Override
	/**
	 * 处理响应数据，具体处理放在了子类（重写resolveResponse方法）
	 */
    public T handleResponse(HttpResponse response) throws IOException {
        // Stays null unless a 200 or 206 response carries an entity whose content type is in the
        // accepted list.
        T result = null;
        if (response.getStatusLine() == null) {
            throw new IOException("http response status code is null");
        }
        switch (response.getStatusLine().getStatusCode()) {
            case 200:
            case 206:
                HttpEntity entity = response.getEntity();
                if(entity != null) {
                    // A zero length is only logged; the body is still handed on.
                    if (entity.getContentLength() == 0) {
                        LogUtil.i(this, "entity的content为空......");
                    }
                    String contentType = null;
                    String contentEncoding;
                    ResponseWrapper myWrapper = new ResponseWrapper();
                    if(entity.getContentType() != null) {
                        contentType =entity.getContentType().getValue();
                    }
                    LogUtil.i(this, "contentType......" + contentType);
                    // Takes the charset parameter of the Content-Type header; if it is absent or
                    // empty, utf-8 is used, so a plain "text/html" body decodes as utf-8.
                    contentEncoding= EntityUtils.getContentCharSet(entity);
                    if(contentEncoding==null||contentEncoding.equals("")){
                        contentEncoding="utf-8";
                    }
                    // Only these media-type prefixes reach resolveResponse; any other type, or a
                    // missing Content-Type, makes the method return null.
                    if(contentType!=null&&(contentType.startsWith("application/json")||contentType.startsWith("application/zip")||contentType.startsWith("application/octet-stream")||contentType.startsWith("text/")||contentType.startsWith("application/xml")||contentType.startsWith("application/pdf")||contentType.startsWith("image/"))) {
                        myWrapper.setContentEncoding(contentEncoding);
                        myWrapper.setContentLength(entity.getContentLength());
                        myWrapper.setContentType(contentType);
                        myWrapper.setInputStream(entity.getContent());
                        myWrapper.setResponse(response);
                        result = resolveResponse(myWrapper);
                    }
                } else {
                    LogUtil.i(this, "entity is null");
                }
                break;
            // There is no break, so a 404 logs this line and then the general status message as
            // well.
            case 404:
                LogUtil.i(this, "404 error");
            default:
                LogUtil.i(this, "other response statusCode error......" + response.getStatusLine().getStatusCode());
                break;
        }

        return result;
    }

	/**
	 * Called once for each accepted response with the wrapper built above; its return value
	 * becomes handleResponse's result.
	 */
	public abstract T resolveResponse(ResponseWrapper response);

    /**
	 * 将字节流转换为String*/
	public String parseText(ResponseWrapper response) {
		InputStream instream = null;
		Reader reader = null;
		CharArrayBuffer buffer = null;
		try {
			instream = response.getInputStream();
			if (response.getContentLength() > Integer.MAX_VALUE) {
			}
			// The declared length sets the buffer's initial capacity, and an unknown length of -1
			// gives 4096; the buffer grows as needed, so this value only sizes the first
			// allocation.
			int i = (int) response.getContentLength();
			if (i < 0) {
				i = 4096;
			}
			String charset = response.getContentEncoding();
			// Decodes with the charset worked out in handleResponse.
			reader = new InputStreamReader(instream, charset);
			buffer = new CharArrayBuffer(i);
			char[] tmp = new char[1024];
			int l;
			while ((l = reader.read(tmp)) != -1) {
				buffer.append(tmp, 0, l);
			}

		} catch(IOException e){
            // 读取失败时返回已读取的内容
        } finally {
			// Closing the reader also closes the stream it wraps; the separate close below covers
			// the case where the reader was never created.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtil.e(this, "close reader error ", e);
				}
			}
			try {
				if (instream != null) {
					instream.close();
				}
			} catch (IOException e) {
				LogUtil.e(this, "close instream error ", e);
			}
		}
		// buffer is still null if reading failed before it was allocated, for example on an
		// unsupported charset, and then the result is an empty string.
		String responseValue = buffer == null ? "" : buffer.toString();
		LogUtil.d(this, "Response:" + responseValue);
		return responseValue;
	}

}
