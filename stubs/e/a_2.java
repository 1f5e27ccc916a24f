// Stand-in for libGDX FileHandle's static deleteDirectory(File), which R8 moved into its own class.
package e;

import java.io.File;

public final class a_2 {
	/** deleteDirectory: empties the directory recursively, then deletes it. */
	public static boolean f (File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) {
			if (child.isDirectory()) f(child);
			else child.delete();
		}
		return file.delete();
	}
}
