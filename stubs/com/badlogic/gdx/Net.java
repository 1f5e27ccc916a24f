// Stand-in for libGDX's Net (AndroidNet): the game only reaches its NetJavaImpl.
package com.badlogic.gdx;

import com.badlogic.gdx.net.NetJavaImpl;
import com.badlogic.gdx.utils.Pool;
import java.util.HashMap;
import java.util.Map;

public final class Net {
	public final NetJavaImpl netJavaImpl = new NetJavaImpl();

	// Stand-in for libGDX's Net.HttpRequest: a pooled request description.
	public static class HttpRequest implements Pool.Poolable {
		public String httpMethod, url, content;
		/** Connect and read timeout in ms (0 = none). */
		public int timeOut;
		public boolean followRedirects = true;
		public final Map<String, String> headers = new HashMap<>();

		public HttpRequest () {}

		@Override public void reset () {
			httpMethod = null;
			url = null;
			content = null;
			timeOut = 0;
			followRedirects = true;
			headers.clear();
		}
	}

	// Stand-in for libGDX's Net.HttpResponseListener.
	public static interface HttpResponseListener {
		/**
		 * libGDX's HttpResponseListener also has cancelled(); this one has only these two
		 * callbacks.
		 */
		void handleHttpResponse (NetJavaImpl.HttpClientResponse response);

		void failed (Exception error);
	}
}
