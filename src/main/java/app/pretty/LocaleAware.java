package app.pretty;

import java.util.Locale;

/**
 * PrettyTime passes its locale to any unit or formatter that implements this.
 */
public interface LocaleAware<TYPE> {
	a0.b_2 setLocale(Locale locale);
}
