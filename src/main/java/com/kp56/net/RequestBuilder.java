/*
 * Collects the method, URL, body, response class and both listeners of one request through chained
 * setters, each of which returns the builder. create then turns them into a GsonRequest that
 * carries the shared headers from BaseRequestBuilder. A field whose setter was never called stays
 * null.
 */
package com.kp56.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.jframe.network.volleyEx.GsonRequest;

/**
 * 构建 GsonRequest：请求体为 body 的 JSON，应答解析为 respClazz。
 */
public class RequestBuilder<T> extends BaseRequestBuilder {

	/**
	 * POST unless changed; setPOST only sets it back, since no setter picks any other method.
	 */
	private int method = Request.Method.POST;
	private String url;
	private Object body;
	private Class<T> respClazz;
	private Response.Listener<T> lsn;
	private Response.ErrorListener errLsn;

	public RequestBuilder<T> setPOST() {
		method = Request.Method.POST;
		return this;
	}

	public RequestBuilder<T> setUrl(String url) {
		this.url = url;
		return this;
	}

	/**
	 * 请求体为 BaseRequest 时按它当前的字段重取交易名（有的交易名取决于构造后才赋值的字段）
	 */
	public RequestBuilder<T> setBody(Object body) {
		// trsName is fixed at this call, so every body field that getTrsName reads must be set
		// before setBody; changing those fields later leaves trsName as it was.
		if (body instanceof BaseRequest) {
			((BaseRequest) body).trsName = ((BaseRequest) body).getTrsName();
		}
		this.body = body;
		return this;
	}

	public RequestBuilder<T> setRespClazz(Class<T> respClazz) {
		this.respClazz = respClazz;
		return this;
	}

	public RequestBuilder<T> setLsn(Response.Listener<T> lsn) {
		this.lsn = lsn;
		return this;
	}

	public RequestBuilder<T> setErrLsn(Response.ErrorListener errLsn) {
		this.errLsn = errLsn;
		return this;
	}

	/**
	 * 业务请求不自动重试，以免重复提交。
	 */
	public GsonRequest<T> create() {
		GsonRequest<T> request = new GsonRequest<T>(method, url, body, respClazz, getPublicHeaders(null), lsn, errLsn);
		// Zero retries with backoff multiplier 1 give one attempt, which fails after TIMEOUT_MS.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		return request;
	}
}
