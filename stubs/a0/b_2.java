// Stand-in for PrettyTime's ResourcesTimeFormat: hands on to the served
// org.ocpsoft.prettytime.impl.ResourcesTimeFormat for the unit, with the override bundle name.
package a0;

import java.util.Locale;

import org.ocpsoft.prettytime.impl.DurationImpl;
import org.ocpsoft.prettytime.impl.ResourcesTimeFormat;

import app.pretty.LocaleAware;
import app.pretty.TimeFormatter;

public final class b_2 implements TimeFormatter, LocaleAware<b_2> {
	private final b0.a_2 unit;
	private final ResourcesTimeFormat format;

	/** bundleBaseName overrides the served texts; a missing override bundle is ignored. */
	public b_2 (b0.a_2 unit, String bundleBaseName) {
		this.unit = unit;
		format = new ResourcesTimeFormat(unit.unit, bundleBaseName);
	}

	/** Loads the texts for the locale. */
	@Override public b_2 setLocale (Locale locale) {
		format.setLocale(locale);
		return this;
	}

	/** e.g. "3 days" (rounded up when the remainder is over half a unit). */
	@Override public String getUnitName (a_2 duration) {
		return format.format(served(duration));
	}

	/** e.g. "3 days ago", "vor 3 Tagen". */
	@Override public String formatValue (a_2 duration, String text) {
		return format.decorate(served(duration), text);
	}

	private DurationImpl served (a_2 duration) {
		DurationImpl d = new DurationImpl();
		d.setUnit(unit.unit);
		d.setQuantity(duration.a_4);
		d.setDelta(duration.b);
		return d;
	}
}
