/*
 * Runs each Volley request over a new HttpURLConnection per attempt. performRequest loops over
 * perform: a timeout goes through the request's retry policy, and any other I/O failure becomes a
 * NoConnectionError. perform sends the headers and body, then collects the status, the first value
 * of each header and the body bytes. It maps 401 and 403 to AuthFailureError and any other non-2xx
 * status to ServerError, and disconnects after every attempt.
 */
package com.jframe.network.volleyEx;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Volley 的网络层，直接用 HttpURLConnection 收发（不依赖已移出系统的 Apache HTTP 类）。
 */
public class HurlNetwork implements Network {

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		while (true) {
			try {
				return perform(request);
			} catch (SocketTimeoutException e) {
				// retry throws the TimeoutError once the policy's attempts are used up, which ends
				// the loop; otherwise the loop tries again, and getTimeoutMs then reads the
				// policy's updated timeout.
				request.getRetryPolicy().retry(new TimeoutError());
			} catch (IOException e) {
				// Other IOExceptions, including the no-response case below, are not retried.
				throw new NoConnectionError(e);
			}
		}
	}

	private NetworkResponse perform(Request<?> request) throws IOException, VolleyError {
		long start = System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			conn.setConnectTimeout(request.getTimeoutMs());
			conn.setReadTimeout(request.getTimeoutMs());
			conn.setUseCaches(false);
			conn.setDoInput(true);
			for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			byte[] body = request.getBody();
			// A GET that carries a body is sent as POST, and so is every method other than GET,
			// such as PUT or DELETE.
			conn.setRequestMethod(request.getMethod() == Request.Method.GET && body == null ? "GET" : "POST");
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// HttpURLConnection gives -1 when the reply is not valid HTTP.
			if (code == -1) {
				throw new IOException("no response");
			}
			// Case-insensitive keys let GsonRequest find Content-Type however it is spelled. Only
			// the first value of a repeated header is kept, and the status line's null key is
			// skipped.
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (h.getKey() != null && !h.getValue().isEmpty()) {
					headers.put(h.getKey(), h.getValue().get(0));
				}
			}
			// Error statuses carry their body on the error stream, which may be null; read then
			// returns an empty array.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] data = read(in);
			NetworkResponse resp = new NetworkResponse(code, data, headers, false,
					System.currentTimeMillis() - start);
			// The body is read before these checks so that the thrown errors carry the full reply.
			if (code == 401 || code == 403) {
				throw new AuthFailureError(resp);
			}
			if (code < 200 || code > 299) {
				throw new ServerError(resp);
			}
			return resp;
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
		}
		return bos.toByteArray();
	}
}
