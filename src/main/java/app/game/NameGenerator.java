/*
 * Builds random track names from three word lists, formats ordinal numbers, and URL-encodes
 * strings as UTF-8. The lists are read line by line from asset text files on the first
 * generateTrackName() call and then kept in static fields for all later calls.
 */
package app.game;

import app.editor.SwipeRaceGame;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.Gdx;

public final class NameGenerator {
	public static final byte[] buffer = new byte[32000];
	public static Array<String> cityNames;
	public static Array<String> presidentNames;
	public static Array<String> trackNames;
	
	public static String ordinal(int number) {
		// Only an English locale gets suffixes; any other language gets a trailing period, so 3
		// becomes "3.".
		if (!SwipeRaceGame.prettyTime.locale.getLanguage().equals("en")) return number + ".";
		String s = number + "";
		// The suffix follows the last digit, so 22 gives "22nd"; 11, 12 and 13 (also 111...) take "th".
		if (s.endsWith("11") || s.endsWith("12") || s.endsWith("13")) return s + "th";
		if (s.endsWith("1")) return s + "st"; 
		if (s.endsWith("2")) return s + "nd";
		if (s.endsWith("3")) return s + "rd";
		return s + "th";
	}
	
	public static String generateTrackName() {
		try {
			// All three lists are loaded together, but only cityNames is checked to decide whether
			// loading is needed.
			if (cityNames == null) {
				cityNames = loadLines("namegen/cities.txt");
				presidentNames = loadLines("namegen/pres.txt");
				trackNames = loadLines("namegen/tracks.txt");
			}
			
			String name = "";
			// Both nextBoolean() calls must be true, so a president prefix appears in about one
			// name in four.
			if (SwipeRaceGame.random.nextBoolean() && SwipeRaceGame.random.nextBoolean()) name = presidentNames.get(SwipeRaceGame.random.nextInt(presidentNames.size)) + " ";
			// The bound is 2 or 3 at random, so the count is 1 or 2 half the time and 1 to 3
			// otherwise; three cities come up about one time in six.
			int cityCount = SwipeRaceGame.random.nextInt(2 + (SwipeRaceGame.random.nextBoolean() ? 1 : 0)) + 1;
			// Cities are drawn independently, so the same city can appear twice in one name.
			for (int i = 0; i < cityCount; i++) name += cityNames.get(SwipeRaceGame.random.nextInt(cityNames.size)) + " ";
			name += trackNames.get(SwipeRaceGame.random.nextInt(trackNames.size));
			
			
			return name;
			
		} catch (Exception e) {
			// Any failure, including an asset read error, is printed and null is returned instead
			// of a name.
			e.printStackTrace();
			return null;
		} 
	}
	
	public static Array<String> loadLines(String path) throws IOException {
		Array<String> lines = new Array<String>();
		InputStream in = new FileHandle(Gdx.files.assets, path, 2).read();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		
		// Lines are trimmed, and blank lines stay in the list as empty strings that can be picked.
		String line;
		while((line = reader.readLine()) != null) lines.add(line.trim());
		reader.close();
		return lines;
	}
	
	/**
	 * Spaces become "+" under URLEncoder's form encoding; null comes back only if UTF-8 is
	 * reported unsupported.
	 */
	public static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
