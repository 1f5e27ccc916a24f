// Stand-in for libGDX's GdxRuntimeException (com.badlogic.gdx.utils.GdxRuntimeException).
package q;

public class GdxRuntimeException extends RuntimeException {
	public GdxRuntimeException (String message) {
		super(message);
	}

	public GdxRuntimeException (String message, Throwable cause) {
		super(message, cause);
	}
}
