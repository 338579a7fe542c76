/*
 * Describes one endpoint: its number, HTTP method, path, ordered parameter names and response
 * handler class. Plain getters and setters fill it, and toString lists all five fields.
 */
package com.milalix.youxt.bean;

import com.milalix.youxt.net.handler.BaseResponseHandler;

import java.util.List;

/**
 * One api entry of apis.xml, filled by ApiParser.
 */
public class ApiInfo {
	private int id;//接口编号
	private String method;//get或post
	private String url;//接口路径，HOST之后的部分
	private List<String> parames;//参数名，按调用时的参数顺序
	/**
	 * Holds the handler class, not an instance.
	 */
	private Class<BaseResponseHandler<?>> resolver;//回显处理类

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<String> getParames() {
		return parames;
	}
	public void setParames(List<String> parames) {
		this.parames = parames;
	}
	public Class<BaseResponseHandler<?>> getResolver() {
		return resolver;
	}
	public void setResolver(Class<BaseResponseHandler<?>> resolver) {
		this.resolver = resolver;
	}

	@Override
	public String toString() {
		// The parameter list is printed with its own toString, in bracketed form.
		return "ApiInfo [id=" + id + ", method=" + method + ", url=" + url
				+ ", parames=" + parames + ", resolver=" + resolver + "]";
	}
}
