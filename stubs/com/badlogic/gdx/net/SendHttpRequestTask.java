// Stand-in for the task NetJavaImpl.sendHttpRequest submits: sends the body, connects and hands
// the response (or the failure) to the listener, on the executor thread.
package com.badlogic.gdx.net;

import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponseListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public final class SendHttpRequestTask {
	private final NetJavaImpl net;
	private final boolean doingOutput;
	private final HttpRequest request;
	private final HttpURLConnection connection;
	private final HttpResponseListener listener;

	public SendHttpRequestTask (NetJavaImpl net, boolean doingOutput, HttpRequest request, HttpURLConnection connection,
		HttpResponseListener listener) {
		this.net = net;
		this.doingOutput = doingOutput;
		this.request = request;
		this.connection = connection;
		this.listener = listener;
	}

	public Void call () throws Exception {
		try {
			String content = request.content;
			// Only a string body is sent; libGDX's task also streams the request's content stream
			// when no string is set.
			if (doingOutput && content != null) {
				OutputStream out = connection.getOutputStream();
				try {
					out.write(content.getBytes(StandardCharsets.UTF_8));
				} finally {
					out.close();
				}
			}
			connection.connect();
			try {
				listener.handleHttpResponse(new NetJavaImpl.HttpClientResponse(connection));
				net.removeFromConnectionsAndListeners(request);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			connection.disconnect();
			try {
				listener.failed(e);
			} finally {
				net.removeFromConnectionsAndListeners(request);
			}
		}
		return null;
	}
}
