// Stand-in for libGDX's JsonWriter (com.badlogic.gdx.utils.JsonWriter): only its OutputType enum.
package com.badlogic.gdx.utils;

public final class JsonWriter {
	/** json: strict; javascript: plain names unquoted; minimal: like javascript here. */
	public enum OutputType {
		json, javascript, minimal
	}
}
