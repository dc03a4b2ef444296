/*
 * Pooled state holding stage, round, volume, a selection index and a paused flag, plus fourteen
 * releasable references to resources and texts. reset restores the numeric and flag defaults and
 * leaves every reference untouched, so a reused scene keeps its assets until dispose. dispose
 * releases each non-null reference, nulls it, and then calls the base dispose.
 */
package bingo;

public class Scene extends neat.PooledObject {

	private static Class classRef;
	private static String lookupName;

	private static neat.system.ObjectPool pool;
	public void recycle() {
		pool.release(this);
	}

	public static neat.PooledObject newShadow() {
		return (neat.PooledObject)pool.obtain();
	}
public static Scene obtain() {
		return (Scene)pool.obtain();
	}

	public neat.Resource backdrop = null;
	public neat.Text overlay = null;
	public int stage;
	public int round;
	public int volume;
	public neat.Resource titleLabel = null;
	public neat.Resource scoreLabel = null;
	public neat.Resource timerLabel = null;
	public neat.Resource bonusLabel = null;
	public neat.Resource messageLabel = null;
	public neat.Resource hintLabel = null;
	public neat.Resource highlight = null;
	public neat.Resource shadow = null;
	public neat.Text iconText = null;
	public int selection;
	public neat.Resource cursor = null;
	public boolean paused;
	public neat.Resource countdown = null;
	public neat.Resource banner = null;

	public void reset() {
		super.reset();
		stage = 0;
		round = 0;
		// Volume defaults to 75, and selection defaults to -1, so no non-negative index is
		// selected after a reset.
		volume = 75;
		selection = -1;
		paused = false;
	}

	public void dispose() {
		// Each field is released and then nulled in turn, so a second dispose finds nothing left
		// to release.
		if (backdrop != null) {
			backdrop.release();
			backdrop = null;
		}
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
		if (titleLabel != null) {
			titleLabel.release();
			titleLabel = null;
		}
		if (scoreLabel != null) {
			scoreLabel.release();
			scoreLabel = null;
		}
		if (timerLabel != null) {
			timerLabel.release();
			timerLabel = null;
		}
		if (bonusLabel != null) {
			bonusLabel.release();
			bonusLabel = null;
		}
		if (messageLabel != null) {
			messageLabel.release();
			messageLabel = null;
		}
		if (hintLabel != null) {
			hintLabel.release();
			hintLabel = null;
		}
		if (highlight != null) {
			highlight.release();
			highlight = null;
		}
		if (shadow != null) {
			shadow.release();
			shadow = null;
		}
		if (iconText != null) {
			iconText.release();
			iconText = null;
		}
		if (cursor != null) {
			cursor.release();
			cursor = null;
		}
		if (countdown != null) {
			countdown.release();
			countdown = null;
		}
		if (banner != null) {
			banner.release();
			banner = null;
		}
		super.dispose();
	}
	/**
	 * The flag is static, so every Scene shares it, and neither reset nor dispose touches it.
	 */
	public static boolean showHints;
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
			// This uses the same five-step key cycle as the other pooled classes, with its own
			// values; index 5 wraps back to case 0.
			switch (i % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 29;
				break;
			}
			chars[i] ^= key;
			++i;
		} while (i < n);
		lookupName = new String(chars).intern();
		// The pool is created for Scene.class during class initialization, before any obtain call
		// can run.
		pool = new neat.system.ObjectPool(classRef != null ? classRef : (classRef = Scene.class));
	}
	
}
