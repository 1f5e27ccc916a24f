// Stand-in for R8-outlined helpers: new StringBuilder(s), and libGDX's FileType name for a file type
// int (R8-unboxed FileType, ordinal + 1).
package a;

public final class a_2 {
	/** new StringBuilder(s) */
	public static StringBuilder b (String s) {
		return new StringBuilder(s);
	}

	/** FileType name: 1 Classpath, 2 Internal, 3 External, 4 Absolute, 5 Local. */
	public static String d (int fileType) {
		switch (fileType) {
		case 1: return "Classpath";
		case 2: return "Internal";
		case 3: return "External";
		case 4: return "Absolute";
		case 5: return "Local";
		default: return String.valueOf(fileType);
		}
	}
}
