/*
 * Pooled record of row, column, scoring, level, timing, target coordinates and rotation, and
 * done/active flags, with two texts and one resource held by reference. reset restores the integer
 * and flag defaults but leaves the references, which only dispose releases and clears before the
 * base dispose runs.
 */
package bingo;

public class Slot extends neat.PooledObject {

	private static Class classRef;
	private static String lookupName;

	private static neat.system.ObjectPool pool;
	public void recycle() {
		pool.release(this);
	}

	public static neat.PooledObject newShadow() {
		return (neat.PooledObject)pool.obtain();
	}
public static Slot obtain() {
		return (Slot)pool.obtain();
	}

	public int row;
	public int col;
	public neat.Text item = null;
	public int score;
	public int combo;
	public neat.Resource bonusLabel = null;
	public int bonusTimer;
	public int level;
	public int spawnDelay;
	public boolean active;
	public int dropInterval;
	public int targetX;
	public int targetY;
	public int targetRotation;
	public neat.Text hintText = null;
	public int startTick;
	public int endTick;
	public boolean done;

	public void reset() {
		super.reset();
		row = 0;
		col = 0;
		score = 0;
		combo = 0;
		bonusTimer = 0;
		level = 0;
		// spawnDelay and the three target fields start at -1, distinct from any zero or positive
		// value they may later hold.
		spawnDelay = -1;
		active = false;
		// dropInterval shares the 1000 default that the other pooled classes use for duration.
		dropInterval = 1000;
		targetX = -1;
		targetY = -1;
		targetRotation = -1;
		startTick = 0;
		endTick = 0;
		done = false;
	}

	public void dispose() {
		if (item != null) {
			item.release();
			item = null;
		}
		if (bonusLabel != null) {
			bonusLabel.release();
			bonusLabel = null;
		}
		if (hintText != null) {
			hintText.release();
			hintText = null;
		}
		super.dispose();
	}
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static {
		// undo the per-position XOR applied to the lookup string
		char[] chars = "".toCharArray();
		int i = 0;
		int n = chars.length;
		if (n > 0)
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 103;
				break;
			case 3:
				key = 55;
				break;
			default:
				key = 86;
				break;
			}
			chars[i] ^= key;
			++i;
		} while (i < n);
		lookupName = new String(chars).intern();
		// The pool is built once at class initialization for Slot.class, since classRef is still
		// null at this point.
		pool = new neat.system.ObjectPool(classRef != null ? classRef : (classRef = Slot.class));
	}
	
}
