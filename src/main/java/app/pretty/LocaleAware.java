package app.pretty;

import java.util.Locale;

/**
 * Objects that accept a locale through setLocale, returning TYPE.
 */
public interface LocaleAware<TYPE> {
	TYPE setLocale(Locale locale);
}
