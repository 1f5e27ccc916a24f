/*
 * Defines a pooled score record that writes itself to JSON and orders itself by score, then by
 * time. The static block registers the pool with Pools, so generic Pools calls for this type reuse
 * it. reset runs when an entry is freed back to the pool.
 */
package app.track;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.ReflectionPool;

public final class ScoreEntry implements Comparable<Object>, Pool.Poolable {
	/**
	 * The pool starts with room for 16 free entries and has no practical cap.
	 */
	public static final ReflectionPool<ScoreEntry> pool = new ReflectionPool<>(ScoreEntry.class, 16, Integer.MAX_VALUE);

	static {
		Pools.typePools.put(ScoreEntry.class, pool);
	}

	public NameKey nameKey;
	public String name;
	public int score;
	public long date;
	public int id;
	public int rank;
	public long sync;
	public boolean reversed;

	public boolean flagged;

	/**
	 * The key is left out when null and id when zero. rank and sync are written together, and only
	 * when rank is nonzero.
	 */
	public final JsonValue toJson() {
		JsonValue root = new JsonValue(1);
		JsonValue name = new JsonValue(nameKey.name);
		name.name = "name";
		root.addChild(name);

		if (nameKey.key != null) {
			JsonValue key = new JsonValue(nameKey.key);
			key.name = "key";
			root.addChild(key);
		}

		JsonValue score = new JsonValue((long)this.score);
		score.name = "score";
		root.addChild(score);

		JsonValue date = new JsonValue(this.date);
		date.name = "date";
		root.addChild(date);

		if (this.id != 0) {
			JsonValue id = new JsonValue((long)this.id);
			id.name = "id";
			root.addChild(id);
		}

		if (this.rank != 0) {
			JsonValue rank = new JsonValue((long)this.rank);
			rank.name = "rank";
			root.addChild(rank);

			JsonValue sync = new JsonValue(this.sync);
			sync.name = "sync";
			root.addChild(sync);
		}

		return root;
	}

	/**
	 * With reversed false, a higher score sorts later. Equal scores put the newer time first: a
	 * time of 200 against 100 gives -1. Only this entry's reversed flag is read, and it flips both
	 * steps.
	 */
	@Override public final int compareTo(Object other) {
		var that = (ScoreEntry)other;

		int direction = !this.reversed ? 1 : -1;
		int diff = this.score < that.score ? -1 : this.score == that.score ? 0 : 1;
		diff *= direction;

		if (diff == 0) {
			// A positive sync time takes the place of the date.
			long thisDate = sync > 0 ? sync : date;
			long thatDate = that.sync > 0 ? that.sync : that.date;

			diff = thatDate < thisDate ? -1 : thatDate == thisDate ? 0 : 1;
			diff *= direction;
		}

		return diff;
	}

	@Override public final void reset () {
		nameKey = null;
		score = 0;
		date = 0;
		reversed = false;
		rank = 0;
		sync = 0;
		// A recycled ranking row must not keep its highlight.
		flagged = false;
	}

	@Override public final String toString () {
		return toJson().toString();
	}
}
