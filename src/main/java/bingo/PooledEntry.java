/*
 * A DataElement recycled through a shared ObjectPool: getShared and newShadow obtain instances and
 * returnToPool releases them. A static _default EntryData is shared by every instance, and a name
 * string is decoded once at class load by XORing each character with a key that cycles through
 * five values.
 */
package bingo;

import neat.DataElement;
import neat.Element;
import neat.system.ObjectPool;

/**
 * Adds only pooling; data handling comes from DataElement.
 */
public class PooledEntry extends DataElement {
    /**
     * Being static, this single value is shared by all entries.
     */
    public static transient EntryData _default;
    private static ObjectPool pool;
    private static String pooledClassName;

    static {
        pooledClassName = unmask("");
        pool = new ObjectPool(PooledEntry.class);
    }

    public void returnToPool() {
        pool.release(this);
    }

    public static Element newShadow() {
        // Draws from the same pool as getShared but returns the Element base type.
        return (Element) pool.obtain();
    }

    public static PooledEntry getShared() {
        return (PooledEntry) pool.obtain();
    }

    // 埋め込み文字列を復元する
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        // Empty input returns at once without entering the loop.
        if (chars.length == 0) return "";
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static Class classFor(String name) {
        // Turns a missing class into an unchecked error.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
