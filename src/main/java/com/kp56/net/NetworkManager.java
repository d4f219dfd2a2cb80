/*
 * Holds a single Volley RequestQueue for the whole process. The holder class builds it on the
 * first getInstance call and starts it at once, so doRequest only has to add a request.
 */
package com.kp56.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.jframe.network.volleyEx.HurlNetwork;

/**
 * 全应用共用一个 Volley 请求队列。应答在主线程回调。
 */
public class NetworkManager {

	private final RequestQueue queue;

	private NetworkManager() {
		// NoCache keeps no responses, so each request goes to the network.
		queue = new RequestQueue(new NoCache(), new HurlNetwork());
		queue.start();
	}

	public static NetworkManager getInstance() {
		return InstanceHolder.instance;
	}

	public void doRequest(Request<?> request) {
		queue.add(request);
	}

	private static class InstanceHolder {
		private static final NetworkManager instance = new NetworkManager();
	}
}
