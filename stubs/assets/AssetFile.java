// Stand-in for libGDX's FileHandle / AndroidFileHandle: a path plus a file type code.
// Types: 1 classpath, 2 internal (APK assets through the AssetManager), 3 external
// (getExternalFilesDir(null), else the files dir), 4 absolute, 5 local (the app's files dir).
package assets;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import util.Platform;

public class AssetFile {
	/** The path as given (relative for internal, local and external). */
	public final File file;
	public final int type;
	private final AssetManager assets;

	public AssetFile (AssetManager assets, String path, int type) {
		this.assets = assets;
		this.file = new File(path);
		this.type = type;
	}

	/** path(): the path with forward slashes. */
	public String p () {
		return file.getPath().replace('\\', '/');
	}

	public String name () {
		return file.getName();
	}

	/** A handle of the same type next to this one. */
	public AssetFile sibling (String name) {
		File parent = file.getParentFile();
		return new AssetFile(assets, parent == null ? name : new File(parent, name).getPath(), type);
	}

	/** file(): the resolved java.io.File. */
	public File i () {
		if (type == 5) return new File(Platform.files.localRoot, p());
		if (type == 3) return new File(Platform.files.externalRoot, p());
		return file;
	}

	private AssetManager manager () {
		return assets != null ? assets : Platform.files.assets;
	}

	/** read(): an InputStream; a missing file throws a RuntimeException. */
	public InputStream q () {
		try {
			if (type == 2) return manager().open(p());
			if (type == 1) {
				InputStream in = AssetFile.class.getResourceAsStream("/" + p());
				if (in == null) throw new IOException("not on the classpath");
				return in;
			}
			return new FileInputStream(i());
		} catch (IOException e) {
			throw new RuntimeException("Error reading file: " + file + " (" + typeName() + ")", e);
		}
	}

	/** readBytes() */
	public byte[] r () {
		InputStream in = q();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException("Error reading file: " + this, e);
		} finally {
			close(in);
		}
	}

	/** An output stream that overwrites the file; parent directories are created. */
	public FileOutputStream openOutput () {
		if (type == 1 || type == 2) throw new RuntimeException("Cannot write to a " + typeName() + " file: " + file);
		File target = i();
		File parent = target.getParentFile();
		if (parent != null) parent.mkdirs();
		try {
			return new FileOutputStream(target);
		} catch (IOException e) {
			throw new RuntimeException("Error writing file: " + file + " (" + typeName() + ")", e);
		}
	}

	/** writer(false): UTF-8, overwrites. */
	public Writer w () {
		return new OutputStreamWriter(openOutput(), StandardCharsets.UTF_8);
	}

	/** write(input, false): copies the stream into the file and closes both. */
	public void v (InputStream input) {
		OutputStream out = null;
		try {
			out = openOutput();
			byte[] buffer = new byte[4096];
			for (int n; (n = input.read(buffer)) != -1;)
				out.write(buffer, 0, n);
		} catch (IOException e) {
			throw new RuntimeException("Error stream writing to file: " + file + " (" + typeName() + ")", e);
		} finally {
			close(input);
			close(out);
		}
	}

	/** exists() */
	public boolean h () {
		if (type == 2) {
			try {
				close(manager().open(p()));
				return true;
			} catch (IOException e) {
				return j();
			}
		}
		if (type == 1) return AssetFile.class.getResource("/" + p()) != null;
		return i().exists();
	}

	/** isDirectory() */
	public boolean j () {
		if (type == 2) {
			try {
				String[] list = manager().list(p());
				return list != null && list.length > 0;
			} catch (IOException e) {
				return false;
			}
		}
		return type != 1 && i().isDirectory();
	}

	/** delete(); only for writable types. */
	public boolean e () {
		if (type == 1 || type == 2) throw new RuntimeException("Cannot delete a " + typeName() + " file: " + file);
		return i().delete();
	}

	/** copyTo(dest): a file goes into dest (or into the dest directory); a directory is copied whole. */
	public void d (AssetFile dest) {
		if (!j()) {
			if (dest.j()) dest = dest.child(name());
			dest.v(q());
			return;
		}
		AssetFile target = dest.child(name());
		target.i().mkdirs();
		File[] children = i().listFiles();
		if (children != null) for (File child : children)
			child(child.getName()).d(target);
	}

	private AssetFile child (String name) {
		return new AssetFile(assets, p().isEmpty() ? name : p() + "/" + name, type);
	}

	private String typeName () {
		switch (type) {
		case 1: return "Classpath";
		case 2: return "Internal";
		case 3: return "External";
		case 4: return "Absolute";
		default: return "Local";
		}
	}

	private static void close (java.io.Closeable c) {
		if (c != null) try {
			c.close();
		} catch (IOException ignored) {}
	}

	@Override public String toString () {
		return p();
	}
}
