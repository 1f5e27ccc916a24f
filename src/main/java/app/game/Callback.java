/*
 * A generic hook with a single method, through which callers hand back one result value.
 */
package app.game;

/** A one-method callback that receives a result, such as a picked track or a played sound. */
public interface Callback<T> {
	void call(T value);
}
