package app.pretty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class PrettyTime {
	public volatile Locale locale = Locale.getDefault();
	/**
	 * Keys are units. Values are cast to TimeFormatter when formatting, and format() uses the
	 * sorted order, not insertion order.
	 */
	public volatile LinkedHashMap formats = new LinkedHashMap();
	public String resourceBundle = "org.example.swiperace.i18n.Resources";
	public volatile List<TimeUnit> sortedUnits;
	
	public final String format(Date target) {
        Date baseline = new Date();
        // A positive difference means the target is in the future. delta drops the sign for the
        // range checks.
        long diffInMillies = target.getTime() - baseline.getTime();
        long delta = Math.abs(diffInMillies);

        List<TimeUnit> units = getUnits();
        int i = 0;

        a0.a_2 optimal = new a0.a_2();
        TimeUnit unit = null;
        
        for (i = 0; i < units.size(); i++) {
            unit = units.get(i);
            long millisPerUnit = Math.abs(unit.millisPerUnit());
            long maxUnitsAllowed = Math.abs(unit.maxQuantity());
            boolean isLastUnit = !(i < units.size() - 1);
            // A maximum of zero takes its bound from the next unit. For example, 60000 / 1000
            // gives 60.
            if (0L == maxUnitsAllowed && !isLastUnit) {
                maxUnitsAllowed = units.get(i+1).millisPerUnit() / unit.millisPerUnit();
            }
            // The first unit whose range exceeds delta is chosen. The last unit takes any delta
            // left over.
            if ((maxUnitsAllowed * millisPerUnit) > delta || isLastUnit) {
            	optimal.c = unit;
                // Below one whole unit the quantity is ±1 with no remainder, and the sign follows
                // the direction.
                if (millisPerUnit > delta) {
                    optimal.a_4 = (0 > diffInMillies) ? -1 : 1;
                    optimal.b = 0;
                }
                else {
                    // Division truncates toward zero, so -150000 ms at 60000 per unit gives -2
                    // with remainder -30000.
                    optimal.a_4 = diffInMillies / millisPerUnit;
                    optimal.b = diffInMillies - (optimal.a_4 * millisPerUnit);
                }
                break;
            }
        }

        TimeUnit probe = optimal.c;
        TimeFormatter formatter;
        if (probe != null && formats.get(probe) != null)
        {
           formatter = (TimeFormatter) formats.get(probe);
        }
        else
        {
           formatter = null;
        }
        return formatter.formatValue(optimal, formatter.getUnitName(optimal));
	
    }
	
	/**
	 * Sorted once and cached as an unmodifiable list. addLanguage clears the cache so the next
	 * call sorts again.
	 */
	private final List<TimeUnit> getUnits()
    {
       if (sortedUnits == null)
       {
          List<TimeUnit> result = new ArrayList<TimeUnit>(formats.keySet());
          Collections.sort(result, new b0.b_2());
          sortedUnits = Collections.unmodifiableList(result);
       }

       return sortedUnits;
    }
	
	public PrettyTime(Locale locale) {
        // A null locale falls back to the platform default.
        if (locale == null)
           locale = Locale.getDefault();

        this.locale = locale;

        // Apply locale to registered TimeUnits and TimeFormats.
        Set<TimeUnit> timeUnits = formats.keySet();
        for (TimeUnit timeUnit : timeUnits)
           if (timeUnit instanceof LocaleAware)
              ((LocaleAware<TimeUnit>) timeUnit).setLocale(locale);

        Collection<TimeFormatter> timeFormats = formats.values();
        for (TimeFormatter timeFormat : timeFormats)
           if (timeFormat instanceof LocaleAware)
              ((LocaleAware<TimeFormatter>) timeFormat).setLocale(locale);

        // Registration order does not matter to format(), which walks the units in the order from
        // getUnits().
        addLanguage(new b0.a_2(4));
        addLanguage(new b0.a_2(6));
        addLanguage(new b0.a_2(9));
        addLanguage(new b0.a_2(7));
        addLanguage(new b0.a_2(3));
        addLanguage(new b0.a_2(1));
        addLanguage(new b0.a_2(10));
        addLanguage(new b0.a_2(8));
        addLanguage(new b0.a_2(11));
        addLanguage(new b0.a_2(2));
        addLanguage(new b0.a_2(0));
        addLanguage(new b0.a_2(5));
    }

	public final void addLanguage(b0.a_2 language)
    {
       Object unit = language;
       a0.b_2 format = new a0.b_2(language, resourceBundle);

       // Clears the cached order so the new unit is included in the next sort.
       sortedUnits = null;
       formats.put(unit, format);

       if (unit instanceof LocaleAware<?>)
          ((LocaleAware<?>) unit).setLocale(locale);

       // The new format gets the current locale when it is registered.
       format.setLocale(locale);
    }
	
	@Override
	public final String toString() {
		return "PrettyTime [reference=" + null + ", locale=" + locale + "]";
	}
}
