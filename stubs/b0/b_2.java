// Stand-in for PrettyTime's TimeUnitComparator: ascending millis per unit.
package b0;

import java.util.Comparator;

import app.pretty.TimeUnit;

public final class b_2 implements Comparator<TimeUnit> {
	@Override public int compare (TimeUnit a, TimeUnit b) {
		return Long.compare(a.millisPerUnit(), b.millisPerUnit());
	}
}
