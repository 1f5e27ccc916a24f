// Stand-in for libGDX's FileHandle / AndroidFileHandle: a path plus a file type code.
// Types: 1 classpath, 2 internal (APK assets through the AssetManager), 3 external
// (getExternalFilesDir(null), else the files dir), 4 absolute, 5 local (the app's files dir).
package com.badlogic.gdx.files;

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

import com.badlogic.gdx.Gdx;

public class FileHandle {
	/** The path as given (relative for internal, local and external). */
	public final File file;
	public final int type;
	private final AssetManager assets;

	public FileHandle (AssetManager assets, String path, int type) {
		this.assets = assets;
		this.file = new File(path);
		this.type = type;
	}

	/** path(): the path with forward slashes. */
	public String path () {
		return file.getPath().replace('\\', '/');
	}

	public String name () {
		return file.getName();
	}

	/** A handle of the same type next to this one. */
	public FileHandle sibling (String name) {
		File parent = file.getParentFile();
		return new FileHandle(assets, parent == null ? name : new File(parent, name).getPath(), type);
	}

	/** file(): the resolved java.io.File. */
	public File file () {
		if (type == 5) return new File(Gdx.files.localRoot, path());
		if (type == 3) return new File(Gdx.files.externalRoot, path());
		return file;
	}

	private AssetManager manager () {
		return assets != null ? assets : Gdx.files.assets;
	}

	/** read(): an InputStream; a missing file throws a RuntimeException. */
	public InputStream read () {
		try {
			if (type == 2) return manager().open(path());
			if (type == 1) {
				InputStream in = FileHandle.class.getResourceAsStream("/" + path());
				if (in == null) throw new IOException("not on the classpath");
				return in;
			}
			return new FileInputStream(file());
		} catch (IOException e) {
			throw new RuntimeException("Error reading file: " + file + " (" + typeName() + ")", e);
		}
	}

	public byte[] readBytes () {
		InputStream in = read();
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
	public FileOutputStream write () {
		if (type == 1 || type == 2) throw new RuntimeException("Cannot write to a " + typeName() + " file: " + file);
		File target = file();
		File parent = target.getParentFile();
		if (parent != null) parent.mkdirs();
		try {
			return new FileOutputStream(target);
		} catch (IOException e) {
			throw new RuntimeException("Error writing file: " + file + " (" + typeName() + ")", e);
		}
	}

	/** writer(false): UTF-8, overwrites. */
	public Writer writer () {
		return new OutputStreamWriter(write(), StandardCharsets.UTF_8);
	}

	/** write(input, false): copies the stream into the file and closes both. */
	public void write (InputStream input) {
		OutputStream out = null;
		try {
			out = write();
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

	public boolean exists () {
		if (type == 2) {
			try {
				close(manager().open(path()));
				return true;
			} catch (IOException e) {
				return isDirectory();
			}
		}
		if (type == 1) return FileHandle.class.getResource("/" + path()) != null;
		return file().exists();
	}

	public boolean isDirectory () {
		if (type == 2) {
			try {
				String[] list = manager().list(path());
				return list != null && list.length > 0;
			} catch (IOException e) {
				return false;
			}
		}
		return type != 1 && file().isDirectory();
	}

	/** delete(); only for writable types. */
	public boolean delete () {
		if (type == 1 || type == 2) throw new RuntimeException("Cannot delete a " + typeName() + " file: " + file);
		return file().delete();
	}

	/** copyTo(dest): a file goes into dest (or into the dest directory); a directory is copied whole. */
	public void copyTo (FileHandle dest) {
		if (!isDirectory()) {
			if (dest.isDirectory()) dest = dest.child(name());
			dest.write(read());
			return;
		}
		FileHandle target = dest.child(name());
		target.file().mkdirs();
		File[] children = file().listFiles();
		if (children != null) for (File child : children)
			child(child.getName()).copyTo(target);
	}

	/**
	 * Private here; child is public in libGDX.
	 */
	private FileHandle child (String name) {
		return new FileHandle(assets, path().isEmpty() ? name : path() + "/" + name, type);
	}

	/** The FileType name of the type code, as libGDX prints a FileType. */
	public String typeName () {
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
		return path();
	}

	/** deleteDirectory: empties the directory recursively, then deletes it. */
	public static boolean deleteDirectory (File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) {
			if (child.isDirectory()) deleteDirectory(child);
			else child.delete();
		}
		return file.delete();
	}
}
