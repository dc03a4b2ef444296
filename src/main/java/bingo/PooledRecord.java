/*
 * Holds per-object motion state (speed, acceleration, frame counters, mode, an optional sprite)
 * for instances drawn from one shared pool. Callers take instances with obtain or newShadow and
 * return them with recycle.
 */
package bingo;

import neat.PooledObject;
import neat.Sprite;
import neat.system.ObjectPool;

public class PooledRecord extends PooledObject {

    /**
     * Shared by every instance and built in the static initializer, which runs before any static
     * method can use it.
     */
    private static ObjectPool pool;
    public Sprite effect;
    public int mode;
    public float speedX;
    public float speedY;
    public float accelX;
    public float accelY;
    public int frameIndex;
    public int frameCount;

    public PooledRecord() {
        effect = null;
    }

    public void recycle() {
        pool.recycle(this);
    }

    public static PooledObject newShadow() {
        return (PooledObject)pool.obtain();
    }

    public static PooledRecord obtain() {
        return (PooledRecord)pool.obtain();
    }

    /**
     * Gives a reused instance no leftover motion from its last use; mode returns to 1, not 0.
     */
    public void reset() {
        super.reset();
        mode = 1;
        speedX = 0.0F;
        speedY = 0.0F;
        accelX = 0.0F;
        accelY = 0.0F;
        frameIndex = 0;
        frameCount = 0;
    }

    public void dispose() {
        // Nulling the sprite after release makes a second dispose skip the release.
        if (effect != null) {
            effect.release();
            effect = null;
        }
        super.dispose();
    }

    private static Class shadowClass;
    private static String className;

    /**
     * A missing class surfaces as an unchecked error.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // XOR-decode the shadow class name; an empty name is left as it is
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0)
        do {
            int key;
            // The key cycles by position, so characters 0, 5 and 10 share the first key.
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        className = new String(chars).intern();
        // Falls back to PooledRecord.class when shadowClass is unset.
        pool = new ObjectPool(shadowClass == null ?
            (shadowClass = PooledRecord.class) : shadowClass);
    }
}
