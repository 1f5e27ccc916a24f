// Stand-in for PrettyTime's Duration (org.ocpsoft.prettytime.impl.DurationImpl) with the fields
// app.pretty.PrettyTime sets.
package a0;

import app.pretty.TimeUnit;

public final class a_2 {
	/** quantity: signed, negative in the past */
	public long a_4;
	/** delta: the remainder in ms */
	public long b;
	/** unit */
	public TimeUnit c;
}
