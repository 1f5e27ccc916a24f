/*
 * Represents a track with its layout data, flags and score list, built either from a saved JSON
 * record or from a server listing. The server path also decodes a compressed base64 thumbnail into
 * a Pixmap. getThumbnail later turns that Pixmap into a texture region, falling back to a local
 * .cim file and then to a shared atlas region. compareTo orders keyed tracks before unkeyed ones,
 * non-stock before stock, then by name.
 */
package app.track;

import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

import app.editor.SwipeRaceGame;
import app.game.NameGenerator;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.InflaterInputStream;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.StreamUtils;

import com.badlogic.gdx.Gdx;

/** A game track together with its high score table. */
public final class Track implements Comparable<Object> {
	public String name;
	public String rankQuery;
	public String data;
	public int slots;
	public int id;
	public String key;
	public boolean stock;
	public boolean wip;
	public boolean rated;
	public int version;
	public Array<ScoreEntry> scores;

	public float rating;
	public int downloads;
	public Pixmap bitmap;
	public long updated;
	public TextureRegion thumbnail;

	/**
	 * A decoded bitmap takes priority over the local file. A failed file load returns the
	 * shared "thumb" region without storing it, so the next call tries the file again.
	 */
	public final TextureRegion getThumbnail () {
		if (this.thumbnail == null) {
			if (this.bitmap != null) {
				// The texture is built once and cached in thumbnail, so bitmap is not read again
				// after that.
				return this.thumbnail = new TextureRegion(new Texture(this.bitmap));
			}
			try {
				// Reads the track's thumbnail in libGDX CIM format from local storage.
				Pixmap tile = PixmapIO.readCIM(Gdx.files.local("tracks/" + this.name + ".cim"));
				var source = new Texture(tile);
				this.thumbnail = new TextureRegion(source);
			} catch (RuntimeException e) {
				System.out.println("Thumbnail not found: tracks/" + this.name + ".cim");
				return SwipeRaceGame.atlas.findRegion("thumb");
			}
		}

		return this.thumbnail;
	}

	@SuppressWarnings("CallToPrintStackTrace")
	public Track (JsonValue root, boolean fromServer) {
		// The fromServer flag selects which set of JSON fields is read. Only the saved-track
		// branch restores score entries.
		if (!fromServer) {
			name = root.getString("name");
			data = root.getString("data");
			slots = root.getInt("slots");
			id = root.getInt("id");
			key = root.getString("key");
			this.stock = root.getBoolean("stock");
			wip = root.getBoolean("wip");
			rated = root.getBoolean("rated");
			version = root.getInt("version");

			scores = new Array<>();

			if (root.get("scores") != null) {
				var scoresJson = root.get("scores");
				for (int i = 0, n = scoresJson.size; i < n; i++) {
					// The pool may hand back a recycled entry, so each field read below is
					// assigned explicitly.
					var score = ScoreEntry.pool.obtain();
					var entryJson = scoresJson.get(i);
					// The pair comes from SwipeRaceGame.instance, so that instance must exist
					// before a saved track is parsed.
					score.nameKey = SwipeRaceGame.instance.findOrAddPair(entryJson.getString("name"), entryJson.getString("key"));
					score.name = score.nameKey.name;
					score.score = entryJson.getInt("score");
					score.date = entryJson.getLong("date");
					score.id = entryJson.getInt("id");
					score.rank = entryJson.getInt("rank");
					score.sync = entryJson.getLong("sync");
					scores.add(score);
				}
			}
		} else {
			name = root.getString("name");
			data = root.getString("data");
			version = root.getInt("version");
			id = root.getInt("id");

			// The server sends the player count as players, and it fills slots.
			slots = root.getInt("players");
			root.getInt("raters");

			downloads = root.getInt("downloads");
			rating = root.getFloat();
			updated = root.getLong("updated");
			scores = new Array<>();

			var base64 = root.getString("thumb");
			// NameGenerator.buffer is a shared scratch array, so the copy loop below locks on it
			// while filling it.
			var bytes = NameGenerator.buffer;
			Pixmap pixmap = null;
			DataInputStream input = null;

			try {
				// The thumbnail is base64 text wrapping zlib-deflated data: three ints for width,
				// height and pixel format, then the raw pixel bytes.
				input = new DataInputStream(new InflaterInputStream( new BufferedInputStream(new ByteArrayInputStream(Base64Coder.decode(base64)))));

				var width = input.readInt();
				var height = input.readInt();
				var format = Format.fromGdx2DPixmapFormat(input.readInt());

				var pixels = new ByteArrayOutputStream();
				synchronized (bytes) {
					while (true) {
						// Chunks are appended until the stream reports no more bytes.
						int read = input.read(bytes);
						if (read <= 0) break;
						pixels.write(bytes, 0, read);
					}
				}

				// Negative sizes are rejected, and so is pixel data shorter than one byte per
				// pixel: 4x3 needs at least 12 bytes. The long product keeps large sizes from
				// overflowing int.
				if (width < 0 || height < 0 || (long)width * height > pixels.size()) {
					throw new IllegalArgumentException("Invalid thumbnail size: " + width + "x" + height);
				}

				var image = new Pixmap(width, height, format);

				// Position and limit are reset so put writes from byte 0 across the whole buffer.
				// They are reset again afterwards for later readers.
				ByteBuffer byteBuffer = image.getPixels();
				((Buffer)byteBuffer).position(0);
				((Buffer)byteBuffer).limit(byteBuffer.capacity());

				// More bytes than the buffer holds makes put throw, and bitmap then stays null.
				byteBuffer.put(pixels.toByteArray());

				((Buffer)byteBuffer).position(0);
				((Buffer)byteBuffer).limit(byteBuffer.capacity());
				pixmap = image;
			} catch (Exception e) {
				// Any decode failure is printed and leaves bitmap null, so getThumbnail falls back
				// to the local file.
				e.printStackTrace();
			} finally {
				// input is still null if Base64 decoding failed, and closing it closes the wrapped
				// streams too.
				StreamUtils.closeQuietly(input);
			}

			this.bitmap = pixmap;
		}
	}

	@Override public final int compareTo (Object other){
		var that = (Track)other;

		// Key presence decides first, so a keyed stock track sorts before an unkeyed non-stock
		// one.
		int result = this.key == null == (that.key == null) ? 0 : this.key == null ? 1 : -1;
		if (result == 0) {
			result = this.stock == that.stock ? 0 : this.stock ? 1 : -1;
			if (result == 0) {
				result = this.name.compareTo(that.name);
			}
		}

		return result;
	}

	@Override public final String toString () {
		// The output is V and the version, then the quoted name, $ if stock, ? if wip, slots, id,
		// the key when set, and the data.
		return "V" + version + " " + '\"' + name + '\"' + (stock ? " $" : "") + (wip ? " ?" : "") + " " + slots + " " + id + " " + (key != null ? key + " " : "") + data;
	}

	/**
	 * The track starts at version 1 with an empty score list and no key.
	 */
	public Track (String name, String data) {
		this.name = name;
		this.version = 1;
		this.data = data;
		this.scores = new Array<>();
	}

	/**
	 * Every field but scores keeps its default value.
	 */
	public Track () {
		scores = new Array<>();
	}
}
