/*
 * Pooled transform and animation state made of a duration, x/y scale and offset, an angle, alpha,
 * a frame and a tick. reset restores scale 1, zero offset and angle, alpha 1 and a duration of
 * 1000, so every object taken from the class-wide pool starts from the same defaults. dispose
 * holds no resources of its own and only defers to the base class.
 */
package bingo;

public class PooledSprite extends neat.PooledObject {

	private static Class classRef;
	private static String lookupName;

	private static neat.system.ObjectPool pool;
	public void recycle() {
		pool.release(this);
	}

	public static neat.PooledObject newShadow() {
		return (neat.PooledObject)pool.obtain();
	}
public static PooledSprite obtain() {
		return (PooledSprite)pool.obtain();
	}

	public int duration;
	public float scaleX;
	public float scaleY;
	public float offsetX;
	public float offsetY;
	public float angle;
	public float alpha;
	public int frame;
	public int tick;

	public void reset() {
		super.reset();
		duration = 1000;
		scaleX = 1.0f;
		scaleY = 1.0f;
		offsetX = 0.0f;
		offsetY = 0.0f;
		angle = 0.0f;
		alpha = 1.0f;
		frame = 0;
		tick = 0;
	}

	public void dispose() {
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
			// The key repeats every five characters and is chosen by index modulo 5; index 7, for
			// example, uses the case 2 key.
			switch (i % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 17;
				break;
			}
			chars[i] ^= key;
			++i;
		} while (i < n);
		lookupName = new String(chars).intern();
		pool = new neat.system.ObjectPool(classRef != null ? classRef : (classRef = PooledSprite.class));
	}
	
}
