/*
 * Pooled object carrying a single duration, drawn from and returned to one pool shared by the
 * class. reset puts the duration back to 1000 after the base reset, so a recycled instance never
 * keeps an earlier value.
 */
package bingo;

public class PooledTimer extends neat.PooledObject {

	private static Class classRef;
	private static String lookupName;

	private static neat.system.ObjectPool pool;
	public void recycle() {
		pool.release(this);
	}

	public static neat.PooledObject newShadow() {
		return (neat.PooledObject)pool.obtain();
	}
public static PooledTimer obtain() {
		return (PooledTimer)pool.obtain();
	}

	public int duration;

	public void reset() {
		super.reset();
		duration = 1000;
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
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 25;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 100;
				break;
			}
			chars[i] ^= key;
			++i;
		} while (i < n);
		lookupName = new String(chars).intern();
		// Runs once when the class initializes; classRef is still null here, so PooledTimer.class
		// is stored and used to build the pool.
		pool = new neat.system.ObjectPool(classRef != null ? classRef : (classRef = PooledTimer.class));
	}
	
}
