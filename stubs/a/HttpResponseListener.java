// Stand-in for libGDX's Net.HttpResponseListener.
package a;

import n.NetJavaImpl;

public interface HttpResponseListener {
	void handleHttpResponse (NetJavaImpl.HttpClientResponse response);

	void failed (Exception error);
}
