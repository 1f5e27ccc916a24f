// Stand-in for PrettyTime's TimeUnit (org.ocpsoft.prettytime.TimeUnit) under the member names
// app.pretty.PrettyTime calls. Implemented by b0.a_2, which hands on to the served units.
package app.pretty;

public interface TimeUnit {
	long millisPerUnit ();

	/** 0 means "the next unit's millis / mine". */
	long maxQuantity ();
}
