// Stand-in for libGDX's HttpRequestBuilder: SwipeRaceGame.sendRequest fills httpRequest itself.
package com.badlogic.gdx.net;

import com.badlogic.gdx.Net.HttpRequest;

public class HttpRequestBuilder {
	public HttpRequest httpRequest;

	public void validate () {
		if (httpRequest == null) throw new IllegalStateException("A request has not been started.");
	}
}
