// Stand-in for libGDX's Json (com.badlogic.gdx.utils.Json): only prettyPrint.
package com.badlogic.gdx.utils;

public final class Json {
	/** Re-parses the text and writes it indented as strict JSON, which JsonReader reads back. */
	public String prettyPrint (String json) {
		StringBuilder buffer = new StringBuilder(json.length() * 2);
		// A default libGDX Json prints minimal output instead, without needless quotes.
		JsonValue.prettyPrint(new JsonReader().parse(json), buffer, 0, new JsonValue.PrettyPrintSettings());
		return buffer.toString();
	}
}
