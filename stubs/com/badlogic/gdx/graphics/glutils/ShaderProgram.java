// Stand-in for libGDX's ShaderProgram (com.badlogic.gdx.graphics.glutils.ShaderProgram): reads both
// source files (a missing one fails) and finds the declared uniforms; compiles nothing.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShaderProgram {
	private static final Pattern DECLARATION = Pattern.compile(
			"\\buniform\\s+(?:(?:lowp|mediump|highp)\\s+)?\\w+\\s+([^;]+);");

	public boolean isCompiled;
	/** GL program name */
	public int program;
	/** Declared uniform names in source order; the index is the location. */
	private final Map<String, Integer> uniforms = new LinkedHashMap<>();

	public ShaderProgram(FileHandle vertexShader, FileHandle fragmentShader) {
		declare(read(vertexShader));
		declare(read(fragmentShader));
		program = GL20.newId();
		// Always true here; libGDX sets it from the compile result, and getLog then returns the
		// compiler's messages.
		isCompiled = true;
	}

	private void declare(String source) {
		String code = source.replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("//[^\\n]*", " ");
		Matcher m = DECLARATION.matcher(code);
		while (m.find()) {
			for (String name : m.group(1).split(",")) {
				name = name.replaceAll("\\[.*", "").trim();
				// Every declared name gets a location, even one the code never reads, where a GL
				// driver usually reports -1 for an unused uniform.
				if (!name.isEmpty() && !uniforms.containsKey(name)) uniforms.put(name, uniforms.size());
			}
		}
	}

	public String getLog() {
		return isCompiled ? "" : "not compiled";
	}

	/** libGDX checkManaged (re-create after a context loss): nothing to do here. */
	public void checkManaged() {
	}

	/** Location of a declared uniform, -1 when the sources do not declare it. */
	public int fetchUniformLocation(String name) {
		Integer location = uniforms.get(name);
		return location == null ? -1 : location;
	}

	/** Like libGDX in pedantic mode, an undeclared uniform throws. */
	public void setUniformMatrix(String name, Matrix4 matrix) {
		if (fetchUniformLocation(name) < 0) throw new IllegalArgumentException("no uniform with name '" + name + "' in shader");
	}

	private static String read(FileHandle file) {
		try (InputStream in = file.read()) {
			return StreamUtils.copyStreamToString(in, -1);
		} catch (IOException e) {
			throw new RuntimeException("Error reading file: " + file, e);
		}
	}
}
