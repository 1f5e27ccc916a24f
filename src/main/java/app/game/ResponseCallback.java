// The game's callback for HTTP results: onResponse(body) on any response, onFailure(error) on failure.
// Both are quiet by default.
package app.game;

/**
 * Concrete, with default bodies, so anonymous subclasses override only the method they need.
 */
public class ResponseCallback {
	public ResponseCallback () {}

	/** The response body ("" when there is none), whatever the HTTP status. */
	public void onResponse (String response) {}

	/** The request failed; the game has already shown its toast. Must return normally. */
	public void onFailure (Exception error) {
		// The default only prints the error to standard error and never rethrows it.
		System.err.println("HTTP request failed: " + error);
	}
}
