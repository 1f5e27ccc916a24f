// Stand-in for PrettyTime's TimeUnitComparator, which the served package no longer has: ascending
// millis per unit.
package app.pretty;

import java.util.Comparator;

import org.ocpsoft.prettytime.TimeUnit;

public final class TimeUnitComparator implements Comparator<TimeUnit> {
	@Override public int compare (TimeUnit a, TimeUnit b) {
		return Long.compare(a.getMillisPerUnit(), b.getMillisPerUnit());
	}
}
