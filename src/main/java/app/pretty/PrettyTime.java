/*
 * Describes the gap between a target date and the current time by choosing one time unit and
 * handing a duration to that unit's TimeFormat. The constructor registers twelve units through
 * addUnit, and each unit is paired with a ResourcesTimeFormat built from the resourceBundle name.
 * format() walks the cached sorted unit list, stops at the first unit whose span covers the gap,
 * and stores a signed quantity plus the leftover milliseconds.
 */
package app.pretty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.ocpsoft.prettytime.TimeUnit;
import org.ocpsoft.prettytime.impl.DurationImpl;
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

public final class PrettyTime {
	/**
	 * Other code reads this field directly, for example NameGenerator.ordinal() to choose between
	 * English suffixes and plain periods.
	 */
	public volatile Locale locale = Locale.getDefault();
	/**
	 * Keys are units. Values are cast to TimeFormat when formatting, and format() uses the
	 * sorted order, not insertion order.
	 */
	public volatile LinkedHashMap formats = new LinkedHashMap();
	/**
	 * addUnit() reads this name when a unit is registered, so changing it later affects only units
	 * added afterward.
	 */
	public String resourceBundle = "org.example.swiperace.i18n.Resources";
	public volatile List<TimeUnit> sortedUnits;
	
	public final String format(Date target) {
        Date baseline = new Date();
        // Positive when the target is in the future, negative when it is in the past; delta is the
        // magnitude used to choose the unit.
        long diffInMillies = target.getTime() - baseline.getTime();
        long delta = Math.abs(diffInMillies);

        List<TimeUnit> units = getUnits();
        int i = 0;

        DurationImpl duration = new DurationImpl();
        TimeUnit unit = null;
        
        for (i = 0; i < units.size(); i++) {
            unit = units.get(i);
            long millisPerUnit = Math.abs(unit.getMillisPerUnit());
            long maxUnitsAllowed = Math.abs(unit.getMaxQuantity());
            boolean isLastUnit = !(i < units.size() - 1);
            // A max quantity of 0 means no cap is set, so the cap becomes how many of this unit
            // fit into the next one; a 1000 ms unit followed by a 60000 ms unit gets a cap of 60.
            if (0L == maxUnitsAllowed && !isLastUnit) {
                maxUnitsAllowed = units.get(i+1).getMillisPerUnit() / unit.getMillisPerUnit();
            }
            // The last unit is taken whatever the gap; for example, a 90000 ms gap passes a 60 ×
            // 1000 ms cap, then fits under a 60 × 60000 ms cap and lands on the minute unit.
            if ((maxUnitsAllowed * millisPerUnit) > delta || isLastUnit) {
            	duration.setUnit(unit);
                if (millisPerUnit > delta) {
                    // A gap shorter than one unit still counts as one unit, with the sign of the
                    // difference and no leftover.
                    duration.setQuantity((0 > diffInMillies) ? -1 : 1);
                    duration.setDelta(0);
                }
                else {
                    // Integer division truncates toward zero, so −90000 ms in minutes gives
                    // quantity −1 and delta −30000, keeping the past sign on both.
                    duration.setQuantity(diffInMillies / millisPerUnit);
                    duration.setDelta(diffInMillies - (duration.getQuantity() * millisPerUnit));
                }
                break;
            }
        }

        TimeUnit durationUnit = duration.getUnit();
        TimeFormat formatter;
        if (durationUnit != null && formats.get(durationUnit) != null)
        {
           formatter = (TimeFormat) formats.get(durationUnit);
        }
        else
        {
           formatter = null;
        }
        return formatter.decorate(duration, formatter.format(duration));
	
    }
	
	/**
	 * Sorted once and cached as an unmodifiable list. addUnit clears the cache so the next
	 * call sorts again.
	 */
	private final List<TimeUnit> getUnits()
    {
       if (sortedUnits == null)
       {
          List<TimeUnit> result = new ArrayList<TimeUnit>(formats.keySet());
          Collections.sort(result, new TimeUnitComparator());
          sortedUnits = Collections.unmodifiableList(result);
       }

       return sortedUnits;
    }
	
	public PrettyTime(Locale locale) {
        if (locale == null)
           locale = Locale.getDefault();

        this.locale = locale;

        // Apply locale to registered TimeUnits and TimeFormats.
        Set<TimeUnit> timeUnits = formats.keySet();
        for (TimeUnit timeUnit : timeUnits)
           if (timeUnit instanceof LocaleAware)
              ((LocaleAware<TimeUnit>) timeUnit).setLocale(locale);

        Collection<TimeFormat> timeFormats = formats.values();
        for (TimeFormat timeFormat : timeFormats)
           if (timeFormat instanceof LocaleAware)
              ((LocaleAware<TimeFormat>) timeFormat).setLocale(locale);

        // Each addUnit() call also creates the unit's format and applies the current locale to it.
        addUnit(new JustNow());
        addUnit(new Millisecond());
        addUnit(new Second());
        addUnit(new Minute());
        addUnit(new Hour());
        addUnit(new Day());
        addUnit(new Week());
        addUnit(new Month());
        addUnit(new Year());
        addUnit(new Decade());
        addUnit(new Century());
        addUnit(new Millennium());
    }

	public final void addUnit(ResourcesTimeUnit unit)
    {
       ResourcesTimeFormat format = new ResourcesTimeFormat(unit, resourceBundle);

       // Clearing the cache makes the next getUnits() call sort again; putting an equal unit
       // replaces its earlier format.
       sortedUnits = null;
       formats.put(unit, format);

       if (unit instanceof LocaleAware<?>)
          ((LocaleAware<?>) unit).setLocale(locale);

       // The format always receives the locale, while the unit receives it only when it implements
       // LocaleAware.
       format.setLocale(locale);
    }
	
	@Override
	public final String toString() {
		return "PrettyTime [reference=" + null + ", locale=" + locale + "]";
	}
}
