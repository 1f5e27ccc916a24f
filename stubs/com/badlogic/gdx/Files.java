// Stand-in for libGDX's Files (AndroidFiles): the AssetManager for internal files and the roots of
// local and external files.
package com.badlogic.gdx;

import android.content.Context;
import android.content.res.AssetManager;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public final class Files {
	public final AssetManager assets;
	public final File localRoot, externalRoot;

	public Files (Context context) {
		assets = context.getAssets();
		localRoot = context.getFilesDir();
		File external = context.getExternalFilesDir(null);
		externalRoot = external != null ? external : localRoot;
	}

	/** local(path): a writable handle in the app's files dir (type 5). */
	public FileHandle local (String path) {
		return new FileHandle(null, path, 5);
	}
}
