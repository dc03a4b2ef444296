/*
 * Animates a frame sprite from a text script of comma-separated count:delay steps, advancing
 * frames either at once or as scroll pixels accumulate. advance keeps its place in scriptPos
 * between calls and loops the script. It can enter one bracketed sub-script at a time, parking the
 * outer script and its resume point in pendingScript and pendingPos. refresh applies visibility
 * after each advance.
 */
package bingo;

import game.Context;

public class ScriptRunner implements neat.system.Poolable {

	private static Class classRef;
	private static String lookupName;

	private static neat.system.ObjectPool pool;
	public void recycle() {
		pool.release(this);
	}

	public static ScriptRunner obtain() {
		return (ScriptRunner)pool.obtain();
	}

	public neat.system.graphics.renderer.FrameSprite sprite = null;
	public boolean paused;
	public boolean active;
	public neat.Text script = null;
	public int scriptPos;
	public neat.Text pendingScript = null;
	public int pendingPos;
	public int pixelAccum;
	public int carry;
	public int waitTicks;
	public boolean visible;

	public void reset() {
		active = false;
		paused = false;
		scriptPos = 0;
		pendingPos = 0;
		pixelAccum = 0;
		carry = 0;
		waitTicks = 0;
		visible = true;
	}

	public void dispose() {
		if (sprite != null) {
			sprite = null;
		}
		if (script != null) {
			script.release();
			script = null;
		}
		if (pendingScript != null) {
			pendingScript.release();
			pendingScript = null;
		}
	}

	public void refresh() {
		if (sprite != null) {
			sprite.setVisible((active || paused) && visible);
		}
	}

	// Steps through the script: comma-separated "count:delay" entries; "!r" and "!l"
	// enter a bracketed sub-script, "!v" toggles visibility.
	public void advance(Context master, int scrollDeltaPx) {
		if (sprite == null) {
			return;
		}
		if (script == null) {
			return;
		}
		if (script.length() == 0) {
			return;
		}
		int frameCount = sprite.getFrameCount();
		if (frameCount <= 0) {
			return;
		}
		int frame = this.sprite.getFrame();
		while (true) {
			if (scriptPos >= script.length()) {
				// At script end, a pending wait counts down once per pass; with waitTicks at 2, a
				// sub-script plays twice before control returns to the outer script, and otherwise
				// playback wraps to the start.
				if (waitTicks > 0) {
					--waitTicks;
				}
				if (pendingScript != null && waitTicks <= 0) {
					script.release();
					script = pendingScript;
					pendingScript = null;
					scriptPos = pendingPos;
					carry = 0;
					pixelAccum = 0;
					continue;
				}
				scriptPos = 0;
			}
			if (scriptPos == 0) {
				visible = true;
			}
			char token = script.charAt(scriptPos);
			if (token == '!') {
				if (++scriptPos >= script.length()) continue;
				char cmd = script.charAt(scriptPos++);
				if (cmd == 'r' || cmd == 'l') {
					if (scriptPos >= script.length()) continue;
					int br = script.indexOf('[', scriptPos);
					if (br < 0) continue;
					int be = script.indexOf(']', br);
					if (be < 0) continue;
					int closeComma = script.indexOf(',', be);
					neat.Text idx = script.substring(scriptPos, br);
					// The number between the command letter and '[' is parsed, so "!l3[...]" gives
					// n = 3; a bad number skips the entry after moving past the comma that follows
					// ']'.
					int n = neat.Numbers.parseInt(idx, -1);
					idx.release();
					scriptPos = closeComma < 0 ? 0 : closeComma + 1;
					if (n < 0) continue;
					if (cmd == 'r') {
						// !r enters the sub-script only when master value n is zero, while !l sets
						// the wait count and always tries to enter; both are skipped while a
						// pending script exists.
						if (master.getValue(n) != 0) continue;
					} else if (cmd == 'l') {
						waitTicks = n;
					}
					if (pendingScript != null) continue;
					pendingScript = script;
					pendingPos = scriptPos;
					script = pendingScript.substring(br + 1, be);
					scriptPos = 0;
					carry = 0;
					pixelAccum = 0;
					visible = true;
				} else if (cmd == 'v') {
					int comma = script.indexOf(',', scriptPos);
					scriptPos = comma < 0 ? 0 : comma + 1;
					visible = !visible;
				}
			} else {
				int colon = script.indexOf(':', scriptPos);
				if (colon < 0 || colon >= script.length() - 1) break;
				neat.Text countSlice = script.substring(scriptPos, colon);
				int count = neat.Numbers.parseInt(countSlice, -1);
				countSlice.release();
				boolean reverse = false;
				if (count < 0) {
					reverse = true;
					count = -count;
				}
				int comma = script.indexOf(',', colon + 1);
				int endIdx = comma < 0 ? script.length() : comma;
				neat.Text msSlice = script.substring(colon + 1, endIdx);
				// -1000 is the parse-failure default, so an unparsable delay, or a literal -1000,
				// returns without touching the sprite.
				int ms = neat.Numbers.parseInt(msSlice, -1000);
				msSlice.release();
				if (ms == -1000) return;
				// A count of 0 resets frame and carry and preloads pixelAccum with the negated
				// master value at index ms; since carry 0 meets count 0, the step is consumed at
				// once.
				if (count == 0) {
					carry = 0;
					frame = 0;
					pixelAccum = -master.getValue(ms);
				} else if (ms == 0) {
					if (reverse) {
						frame -= count;
					} else {
						frame += count;
					}
					carry += count;
				} else if (ms > 0 && scrollDeltaPx > 0) {
					pixelAccum += scrollDeltaPx;
					scrollDeltaPx = 0;
					if (pixelAccum >= ms) {
						int inc = pixelAccum / ms;
						pixelAccum %= ms;
						if (reverse) {
							frame -= inc;
						} else {
							frame += inc;
						}
						carry += inc;
					}
				}
				// A step ends once carry reaches count, and the surplus carries into the next
				// step; otherwise the loop stops until the next call.
				if (carry >= count) {
					carry -= count;
					scriptPos = endIdx + 1;
					continue;
				}
				break;
			}
		}
		// Java's remainder keeps the sign, so frame -1 with 4 frames wraps to 3.
		int wrapped = frame % frameCount;
		if (wrapped < 0) {
			wrapped += frameCount;
		}
		this.sprite.setFrame(wrapped);
		refresh();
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
				key = 60;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 60;
				break;
			default:
				key = 31;
				break;
			}
			chars[i] ^= key;
			++i;
		} while (i < n);
		lookupName = new String(chars).intern();
		pool = new neat.system.ObjectPool(classRef != null ? classRef : (classRef = ScriptRunner.class));
	}
}
