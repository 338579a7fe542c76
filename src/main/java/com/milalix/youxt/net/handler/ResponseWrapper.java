/*
 * Holds the parts of one HTTP response as mutable fields filled through setters. Encoding, length
 * and the body stream can be read back; content type and the raw response have setters only.
 */
package com.milalix.youxt.net.handler;

import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * 响应内容的封装，交给各Handler的resolveResponse解析
 */
public class ResponseWrapper {
	private String contentEncoding;
	private long contentLength;
	private String contentType;
	/**
	 * The body stream is stored as it is; the wrapper neither reads nor closes it.
	 */
	private InputStream inputStream;
	private HttpResponse response;

	public String getContentEncoding() {
		return contentEncoding;
	}

	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setResponse(HttpResponse response) {
		this.response = response;
	}
}
