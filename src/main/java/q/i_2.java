// The game's callback for HTTP results: o(body) on any response, h(error) on failure.
// Both are quiet by default.
package q;

public class i_2 {
	public i_2 () {}

	/** The response body ("" when there is none), whatever the HTTP status. */
	public void o (String response) {}

	/** The request failed; the game has already shown its toast. Must return normally. */
	public void h (Exception error) {
		System.err.println("HTTP request failed: " + error);
	}
}
