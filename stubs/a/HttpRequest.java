// Stand-in for libGDX's Net.HttpRequest: a pooled request description.
package a;

import java.util.HashMap;
import java.util.Map;

import q.Pool;

public class HttpRequest implements Pool.Poolable {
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
