// Stand-in for libGDX's HttpRequestBuilder: postTracks fills httpRequest itself.
package n;

import a.HttpRequest;

public class HttpRequestBuilder {
	public HttpRequest httpRequest;

	public void validate () {
		if (httpRequest == null) throw new IllegalStateException("A request has not been started.");
	}
}
