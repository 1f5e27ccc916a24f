// Stand-in for PrettyTime's ResourcesTimeFormat under the game's TimeFormat and LocaleAware: the
// served org.ocpsoft.prettytime.impl.ResourcesTimeFormat does the work, with the override bundle name.
package app.pretty;

import java.util.Locale;

import org.ocpsoft.prettytime.impl.ResourcesTimeUnit;

public final class ResourcesTimeFormat extends org.ocpsoft.prettytime.impl.ResourcesTimeFormat
		implements TimeFormat, LocaleAware<ResourcesTimeFormat> {
	/** bundleBaseName overrides the served texts; a missing override bundle is ignored. */
	public ResourcesTimeFormat (ResourcesTimeUnit unit, String bundleBaseName) {
		super(unit, bundleBaseName);
	}

	/** Loads the texts for the locale. */
	@Override public ResourcesTimeFormat setLocale (Locale locale) {
		super.setLocale(locale);
		return this;
	}
}
