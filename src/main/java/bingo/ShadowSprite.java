/*
 * Keeps one static object pool of ShadowSprite instances. obtain and newShadow take pooled
 * instances and returnToPool gives them back. The onObtain and onRecycle hooks only delegate to
 * SpriteBase.
 */
package bingo;

import neat.Shadow;
import neat.system.ObjectPool;

public class ShadowSprite extends SpriteBase {

    private static ObjectPool pool;
    private static Class poolClass;
    private static String poolClassName;

    static {
        poolClassName = decode("");
        // poolClass is null when this runs, so the conditional stores the class literal in it and
        // the pool is built for ShadowSprite.
        pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = ShadowSprite.class));
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        // The mask is applied to a copy of the characters, and the interned result lets equal
        // strings share one instance.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public void returnToPool() {
        pool.release(this);
    }

    public static Shadow newShadow() {
        // The cast to Shadow holds only if the pooled class is a Shadow, and throws
        // ClassCastException otherwise; obtain returns the same object as its own type.
        return (Shadow) pool.obtain();
    }

    public static ShadowSprite obtain() {
        return (ShadowSprite) pool.obtain();
    }

    public void onObtain() {
        super.onObtain();
    }

    public void onRecycle() {
        super.onRecycle();
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an unchecked Error that keeps the message of the
            // ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
