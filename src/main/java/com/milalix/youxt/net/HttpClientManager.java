/*
 * Sends GET and POST requests through one shared Apache HttpClient and hands each response to a
 * caller-supplied ResponseHandler. getInstance lazily builds the manager, whose constructor sets
 * up a thread-safe connection manager for plain http on port 80, 30-second timeouts, and a context
 * holding a cookie store, so cookies received on one request go out on later ones. Every public
 * request method ends in executeRequest, which turns any failure into an IOException and aborts
 * the request afterwards. release shuts the connection manager down, and nothing in the class
 * rebuilds the client, so release must be the last call on the instance.
 */
package com.milalix.youxt.net;

import com.milalix.youxt.utils.Constants;
import com.milalix.youxt.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpClientManager {

	/**
	 * Single shared manager, created on the first getInstance call and never reset afterwards.
	 */
	private static HttpClientManager instance = null;
	
	// HttpClient
	private DefaultHttpClient httpClient;
	/**
	 * Passed to every execute call, so the cookie store it carries is shared by all requests from
	 * this manager.
	 */
	private HttpContext localContext;

	private HttpClientManager() {
		initHttpClient();
	}
	
	public static HttpClientManager getInstance() {
		if (instance == null) {
			instance = new HttpClientManager();
		}
		return instance;
	}
	
	/**
	 * Create a DefaultHttpClient and HttpContext.
	 */
	private void initHttpClient() {
		// Both timeouts are in milliseconds, so 30000 means 30 seconds for socket reads and for
		// connecting.
		HttpParams httpParams = getHttpParams(30000, 30000);

		ClientConnectionManager conn = null;
		try {
			// If getConnManager throws, conn stays null and is still passed to the
			// DefaultHttpClient constructor below.
			conn = getConnManager(httpParams);
		} catch (UnrecoverableKeyException e1) {
			e1.printStackTrace();
		}

		// 创建httpclient
		httpClient = new DefaultHttpClient(conn, httpParams);

		// localContext is always null here, because initHttpClient runs only from the constructor.
		if (localContext == null) {
			localContext = new BasicHttpContext();
			CookieStore cookieStore = new BasicCookieStore();
			// "http.cookie-store" is the context attribute HttpClient 4 reads and writes cookies
			// through.
			localContext.setAttribute("http.cookie-store", cookieStore);
		}
	}
	
	private ClientConnectionManager getConnManager(HttpParams httpParams) throws UnrecoverableKeyException {
		SchemeRegistry schReg = new SchemeRegistry();
		int httpPort = 80;
		// Only the http scheme is registered, so every URL sent through this client must use http.
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
		ClientConnectionManager conn = new ThreadSafeClientConnManager(httpParams, schReg);
		return conn;
	}
	
	/**
	 * Get the HttpParams.
	 * 
	 * @param socketTimeOut
	 *            Socket time out.
	 * @param connectionTimeOut
	 *            Connection time out.
	 * @return
	 */
	private HttpParams getHttpParams(int socketTimeOut, int connectionTimeOut) {
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpProtocolParams.setHttpElementCharset(httpParams, "UTF-8");
		// Disabling Expect: 100-continue sends POST bodies at once instead of waiting for an
		// interim reply.
		HttpProtocolParams.setUseExpectContinue(httpParams, false);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeOut);
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeOut);
		return httpParams;
	}
	
	/**
	 * 以get方式请求
	 * 
	 * @param url
	 *            接口url
	 * @param paramsMap
	 *            参数
	 * @param charset
	 *            字符编码
	 * @param responseHandler
	 *            回显处理
	 * @return 回显结果
	 * @throws IOException
	 */
	public <T> T get(String url, Map<String, String> paramsMap, String charset, ResponseHandler<T> responseHandler)
			throws IOException {

		// A null or empty path returns null without sending any request.
		if (url == null || url.equals("")) {
			return null;
		}

		// url is a path relative to Constants.HOST, not a full address.
		String baseUrl = Constants.HOST + url;

		List<NameValuePair> paramsList = getParamsList(paramsMap);
		// getParamsList returns null for a null or empty map, and then no "?" is added; for
		// example, {"a":"1"} with charset UTF-8 gives HOST + url + "?a=1".
		if (paramsList != null) {
			String param = URLEncodedUtils.format(paramsList, charset);
			baseUrl = baseUrl.trim() + "?" + param;
		}
		LogUtil.i(this, ">>>>>>>Get>>>>>>>>>:" + baseUrl);
		HttpGet request = new HttpGet(baseUrl);

		return executeRequest(request, responseHandler);
	}
	
	/**
	 * 以post方式请求 ，提交键值对
	 * 
	 * @param url
	 *            接口url
	 * @param paramsMap
	 *            参数
	 * @param charset
	 *            字符编码
	 * @param responseHandler
	 *            回显处理
	 * @return 回显结果
	 * @throws IOException
	 */
	public <T> T post(String url, Map<String, String> paramsMap, String charset,
			ResponseHandler<? extends T> responseHandler, InputStream is, long length) throws IOException {

		if (url == null || url.equals("")) {
			return null;
		}

		String baseUrl = Constants.HOST + url;

		HttpEntity entity = null;
		// The UTF-8 default applies only to this method; get passes charset to URLEncodedUtils
		// unchanged.
		if (charset == null) {
			charset = "UTF-8";
		}

		// Form parameters win over the stream. If every map entry has a null key or value, the
		// list comes back empty rather than null, so the POST carries an empty form and the stream
		// is ignored.
		List<NameValuePair> paramsList = getParamsList(paramsMap);// 提交表单与提交流互斥
		if (paramsList != null) {
			entity = new UrlEncodedFormEntity(paramsList, charset);
		} else if (is != null) {
			entity = new InputStreamEntity(is, length);
		}
		LogUtil.d(this, ">>>>>>>Post>>>>>>>>>:" + baseUrl + ",charset..." + charset);
		HttpPost request = new HttpPost(baseUrl.trim());
		// entity is null when there are neither parameters nor a stream, which sends a POST with
		// no body.
		request.setEntity(entity);

		// Replaces the request's parameters with fresh defaults; executeRequest then sets the
		// timeouts again.
		request.setParams(getHttpParams(30000, 30000));

		return executeRequest(request, responseHandler);
	}
	
	
	/**
	 * post提交字符串
	 * @param url
	 * @param paramsJson
	 * @param responseHandler
	 * @return 回显结果，出错时为异常信息
	 */
	public String post(String url, String paramsJson, ResponseHandler<String> responseHandler) {
		try {
			// Unlike the map-based post, url is used as a full address and is not prefixed with
			// Constants.HOST. A null url or paramsJson throws NullPointerException, which the
			// IOException catch does not handle.
			HttpPost request = new HttpPost(url.trim());
			request.setEntity(new StringEntity(paramsJson.toString(), "UTF-8"));
			request.setParams(getHttpParams(30000, 30000));
			return executeRequest(request, responseHandler);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure, the exception message is returned as if it were the response text.
			return e.getMessage();
		}
	}
	
	/**
	 * post投票
	 * @param url
	 * @param paramsJson
	 * @param responseHandler
	 * @return 回显结果，出错时为异常信息
	 */
	public String postVote(String url, String paramsJson, ResponseHandler<String> responseHandler) {
		try {
			HttpPost request = new HttpPost(url.trim());
			request.setEntity(new StringEntity(paramsJson.toString(), "UTF-8"));
			request.setParams(getHttpParams(30000, 30000));
			// This is the only difference from post: the body is labelled as JSON instead of the
			// StringEntity default content type.
			request.setHeader("Content-Type", "application/json");
			return executeRequest(request, responseHandler);
		} catch (IOException e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}
	
	/**
	 * 执行网络请求
	 * 
	 * @param request
	 *            请求
	 * @param responseHandler
	 *            返回处理
	 * @return 返回信息
	 * @throws IOException
	 */
	public <T> T executeRequest(HttpRequestBase request, ResponseHandler<? extends T> responseHandler)
			throws IOException {
		try {
			try {
				// These values override whatever timeouts the request already carries, so every
				// request waits at most 30000 ms to connect and 30000 ms per read.
				request.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT,
						30000);
				request.getParams().setParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT,
						30000);
				// 请求链接
				return httpClient.execute(request, responseHandler, localContext);
			} catch (Exception e) {
				// Any exception, including one thrown by the responseHandler, is rethrown as an
				// IOException carrying only the message; the original cause is not attached.
				e.printStackTrace();
				LogUtil.e(this, "网络错误");
				throw new IOException(e.getMessage());
			}
		} finally {
			// Runs after the handler has already built the result inside execute, so aborting only
			// releases the connection and leaves the returned value intact.
			abortRequest(request);
		}
	}
	
	/**
	 * 终止请求
	 * 
	 * @param request
	 *            请求
	 */
	private void abortRequest(HttpRequestBase request) {
		if (request != null) {
			request.abort();
		}
	}

	/**
	 * 创建键值对信息
	 * 
	 * @param paramsMap
	 *            参数
	 * @return 返回键值对列表
	 */
	private static List<NameValuePair> getParamsList(Map<String, String> paramsMap) {
		// Returns null only for a null or empty map. Entries with a null key or value are skipped,
		// so the list can be empty but non-null.
		if (paramsMap == null || paramsMap.size() == 0) {
			return null;
		}
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			String key = entry.getKey();
			String val = entry.getValue();
			if (key != null && val != null) {
				paramsList.add(new BasicNameValuePair(key, val));
			}
		}
		return paramsList;
	}

	
	// 关闭过期连接
	private void closeExpireConnections() {
		if (httpClient != null) {
			httpClient.getConnectionManager().closeExpiredConnections();
		}
	}

	// 终止连接
	private void shutdown() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	// 资源释放
	public void release() {
		// Expired connections are closed first, then the whole connection manager is shut down;
		// the client cannot send requests after this.
		closeExpireConnections();
		shutdown();
	}
}
