package app.pretty;

/**
 * format() passes getUnitName's result for the same duration into formatValue.
 */
public interface TimeFormatter {

	public String formatValue(a0.a_2 sourceDuration, String timeUnitString);
	public String getUnitName(a0.a_2 duration);
}
