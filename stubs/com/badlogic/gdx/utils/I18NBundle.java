// Stand-in for libGDX's I18NBundle (com.badlogic.gdx.utils.I18NBundle): .properties bundles read as
// UTF-8 through FileHandle, a parent chain, and java.text.MessageFormat in the bundle locale.
// The rest of libGDX's createBundle is inlined in SwipeRaceGame.loadBundle.
package com.badlogic.gdx.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import com.badlogic.gdx.files.FileHandle;

public final class I18NBundle {
	public static final Locale ROOT_LOCALE = new Locale("", "", "");

	/** exceptionOnMissingKey: when false, get of a missing key gives "???key???". */
	public static boolean exceptionOnMissingKey = true;

	/** The locale of the file actually loaded (ROOT_LOCALE for the root file). */
	public Locale locale;
	private I18NBundle parent;
	private final Properties properties = new Properties();

	private I18NBundle () {
	}

	/**
	 * loadBundleChain: the bundle for candidates[index], whose parent is the chain built from the
	 * later candidates; null if none of their files exist. A root candidate at the end reuses
	 * baseBundle when one is given.
	 */
	public static I18NBundle loadBundleChain (FileHandle base, List<Locale> candidates, int index, I18NBundle baseBundle) {
		Locale target = candidates.get(index);
		I18NBundle parent = null;
		if (index < candidates.size() - 1) parent = loadBundleChain(base, candidates, index + 1, baseBundle);
		else if (baseBundle != null && target.equals(ROOT_LOCALE)) return baseBundle;

		I18NBundle bundle = loadBundle(base, target);
		if (bundle == null) return parent;
		bundle.parent = parent;
		return bundle;
	}

	/** Reads <base>[_<locale>].properties, or gives null when that file does not exist. */
	private static I18NBundle loadBundle (FileHandle base, Locale locale) {
		FileHandle file = base.sibling(base.name() + (locale.equals(ROOT_LOCALE) ? "" : "_" + locale) + ".properties");
		InputStream input;
		try {
			input = file.read();
		} catch (RuntimeException missing) {
			return null;
		}
		I18NBundle bundle = new I18NBundle();
		bundle.locale = locale;
		try {
			bundle.properties.load(new InputStreamReader(input, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading bundle: " + file.path(), e);
		} finally {
			StreamUtils.closeQuietly(input);
		}
		return bundle;
	}

	/** get: the raw value, searched through the parent chain. */
	public String get (String key) {
		for (I18NBundle bundle = this; bundle != null; bundle = bundle.parent) {
			String value = bundle.properties.getProperty(key);
			if (value != null) return value;
		}
		if (exceptionOnMissingKey) throw new MissingResourceException("Can't find bundle key " + key, getClass().getName(), key);
		return "???" + key + "???";
	}

	/** format: the value run through MessageFormat in the bundle locale. */
	public String format (String key, Object... args) {
		// The pattern reaches MessageFormat unchanged, so a single quote starts quoted text;
		// libGDX's formatter treats a quote as a literal and escapes a brace by doubling it.
		return new MessageFormat(get(key), locale).format(args);
	}
}
