// Stand-in for libGDX's NetJavaImpl: the request bookkeeping and the one-thread executor that
// SwipeRaceGame.sendRequest (an inlined sendHttpRequest) uses.
package com.badlogic.gdx.net;

import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponseListener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.utils.async.AsyncExecutor;

public class NetJavaImpl {
	/** One worker thread, so requests run one after another. */
	public final AsyncExecutor asyncExecutor = new AsyncExecutor(1);
	public final Map<HttpRequest, HttpURLConnection> connections = new HashMap<>();
	public final Map<HttpRequest, HttpResponseListener> listeners = new HashMap<>();

	public synchronized void removeFromConnectionsAndListeners (HttpRequest request) {
		connections.remove(request);
		listeners.remove(request);
	}

	public static class HttpClientResponse {
		public final HttpURLConnection connection;

		public HttpClientResponse (HttpURLConnection connection) {
			this.connection = connection;
		}
	}
}
