/*
 * A Volley request that writes its body object as UTF-8 JSON and parses the reply with one shared
 * Gson into clazz. Volley calls getHeaders, getBodyContentType and getBody while sending, then
 * parseNetworkResponse on a worker thread, and finally deliverResponse with the parsed value.
 * Caching is turned off for every instance.
 */
package com.jframe.network.volleyEx;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求体为 body 对象的 Gson JSON，应答按 Gson 解析成 clazz。
 */
public class GsonRequest<T> extends Request<T> {

	private static final Gson GSON = new Gson();

	private final Class<T> clazz;
	private final Object body;
	private final Map<String, String> headers;
	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Object body, Class<T> clazz, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.body = body;
		this.clazz = clazz;
		this.headers = headers;
		this.listener = listener;
		setShouldCache(false);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : new HashMap<String, String>();
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// A null body sends no body at all, which lets HurlNetwork keep a GET as GET instead of
		// sending it as POST.
		return body == null ? null : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The bytes are decoded with the charset named in Content-Type; an unknown charset
			// name throws UnsupportedEncodingException and becomes a ParseError.
			String json = new String(response.data, charset(response.headers));
			T result = GSON.fromJson(json, clazz);
			// Gson gives null for an empty body, so that case is reported as a parse error instead
			// of delivering null to the listener.
			if (result == null) {
				return Response.error(new ParseError(response));
			}
			// A null cache entry keeps the reply out of Volley's cache.
			return Response.success(result, null);
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	/** 取 Content-Type 里的 charset，没有则为 utf-8 */
	private static String charset(Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				if (h.getKey() != null && h.getKey().equalsIgnoreCase("Content-Type") && h.getValue() != null) {
					for (String part : h.getValue().split(";")) {
						// For "application/json; charset=GBK", the trimmed part "charset=GBK"
						// splits on its first '=' into "charset" and "GBK", so the method returns
						// "GBK".
						String[] kv = part.trim().split("=", 2);
						if (kv.length == 2 && kv[0].equalsIgnoreCase("charset")) {
							return kv[1].trim();
						}
					}
				}
			}
		}
		return "utf-8";
	}

	@Override
	protected void deliverResponse(T response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
