/*
 * A two-step contract for rendering a PrettyTime Duration as text; implementations supply both
 * steps.
 */
package app.pretty;

import org.ocpsoft.prettytime.Duration;

/**
 * format() passes format's result for the same duration into decorate.
 */
public interface TimeFormat {

	public String decorate(Duration sourceDuration, String timeUnitString);
	public String format(Duration duration);
}
