/*
 * Pooled holder of three integer values, tick and index counters, and three releasable resources;
 * every instance comes from and returns to one class-wide pool. reset zeroes only the integers and
 * leaves the resources in place, while dispose releases and clears them before deferring to the
 * base class.
 */
package bingo;

public class Panel extends neat.PooledObject {

	private static Class classRef;
	private static String lookupName;
	private static neat.system.ObjectPool pool;
	/**
	 * Hands this instance back to the class-wide pool that the static block creates.
	 */
	public void recycle() {
		pool.release(this);
	}

	public static neat.PooledObject newShadow() {
		return (neat.PooledObject)pool.obtain();
	}
public static Panel obtain() {
		return (Panel)pool.obtain();
	}

	public neat.Resource leftLabel = null;
	public int leftValue;
	public int midValue;
	public int rightValue;
	public neat.Resource rightLabel = null;
	public int ticks;
	public int index;
	public neat.Resource centerLabel = null;

	public void reset() {
		super.reset();
		leftValue = 0;
		midValue = 0;
		rightValue = 0;
		ticks = 0;
		index = 0;
	}

	/**
	 * Each resource is nulled after release, so a repeated dispose skips it instead of releasing
	 * it twice.
	 */
	public void dispose() {
		if (leftLabel != null) {
			leftLabel.release();
			leftLabel = null;
		}
		if (rightLabel != null) {
			rightLabel.release();
			rightLabel = null;
		}
		if (centerLabel != null) {
			centerLabel.release();
			centerLabel = null;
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
				key = 51;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 79;
				break;
			}
			chars[i] ^= key;
			++i;
		} while (i < n);
		lookupName = new String(chars).intern();
		// classRef is still null at this point, so the ternary stores Panel.class, and the pool is
		// built for that class once, during class initialization.
		pool = new neat.system.ObjectPool(classRef != null ? classRef : (classRef = Panel.class));
	}
	
}
