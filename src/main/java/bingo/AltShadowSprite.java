/*
 * Keeps one static object pool of AltShadowSprite instances. obtain and newShadow hand out pooled
 * instances and returnToPool gives them back. The onObtain and onRecycle hooks only pass through
 * to SpriteBase.
 */
package bingo;

import neat.Shadow;
import neat.system.ObjectPool;

public class AltShadowSprite extends SpriteBase {

    private static ObjectPool pool;
    private static Class poolClass;
    private static String poolClassName;

    static {
        poolClassName = decode("");
        // poolClass is still null when this runs, so the conditional stores the class literal in
        // it and the pool is created for AltShadowSprite itself.
        pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = AltShadowSprite.class));
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        // Masking works on a copy of the characters, and the result is interned so equal decoded
        // strings share one instance.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 33;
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
        // The cast to Shadow holds only if the pooled class is a Shadow; otherwise it throws
        // ClassCastException, while obtain below returns the same object as its own type.
        return (Shadow) pool.obtain();
    }

    public static AltShadowSprite obtain() {
        return (AltShadowSprite) pool.obtain();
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
            // A missing class is reported as an unchecked Error that keeps the message of the
            // ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
