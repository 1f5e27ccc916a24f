// Stand-in for PrettyTime's time units (org.ocpsoft.prettytime.units.*), which R8 merged into one
// class with an int kind; each kind hands on to the served unit of the same name.
package b0;

import org.ocpsoft.prettytime.impl.ResourcesTimeUnit;
import org.ocpsoft.prettytime.units.Century;
import org.ocpsoft.prettytime.units.Day;
import org.ocpsoft.prettytime.units.Decade;
import org.ocpsoft.prettytime.units.Hour;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millennium;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Minute;
import org.ocpsoft.prettytime.units.Month;
import org.ocpsoft.prettytime.units.Second;
import org.ocpsoft.prettytime.units.Week;
import org.ocpsoft.prettytime.units.Year;

import app.pretty.TimeUnit;

public final class a_2 implements TimeUnit {
	/** The served unit: millis, max quantity and resource key prefix. */
	public final ResourcesTimeUnit unit;

	/** kind (alphabetical): 0 Century, 1 Day, 2 Decade, 3 Hour, 4 JustNow, 5 Millennium, 6 Millisecond,
	 * 7 Minute, 8 Month, 9 Second, 10 Week, 11 Year. */
	public a_2 (int kind) {
		switch (kind) {
		case 0: unit = new Century(); break;
		case 1: unit = new Day(); break;
		case 2: unit = new Decade(); break;
		case 3: unit = new Hour(); break;
		case 4: unit = new JustNow(); break;
		case 5: unit = new Millennium(); break;
		case 6: unit = new Millisecond(); break;
		case 7: unit = new Minute(); break;
		case 8: unit = new Month(); break;
		case 9: unit = new Second(); break;
		case 10: unit = new Week(); break;
		case 11: unit = new Year(); break;
		default: throw new IllegalArgumentException("unknown time unit " + kind);
		}
	}

	@Override public long millisPerUnit () {
		return unit.getMillisPerUnit();
	}

	@Override public long maxQuantity () {
		return unit.getMaxQuantity();
	}

	@Override public String toString () {
		return unit.toString();
	}
}
