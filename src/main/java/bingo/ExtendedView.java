/*
 * Extends SpriteBase with instances that come from and go back to one shared ObjectPool: newShadow
 * and getShared both obtain from it, and returnToPool releases into it. reset and dispose only
 * defer to SpriteBase. A name string is decoded once at class load by XORing each character with a
 * key that cycles through five values.
 */
package bingo;

import neat.Element;
import neat.system.ObjectPool;

// SpriteBase のプール対象派生クラス
public class ExtendedView extends SpriteBase {
    private static ObjectPool pool;
    private static String pooledClassName;

    static {
        pooledClassName = unmask("");
        // One pool is shared by every instance of this class.
        pool = new ObjectPool(ExtendedView.class);
    }

    public void returnToPool() {
        pool.release(this);
    }

    public static Element newShadow() {
        // Draws from the same pool as getShared but returns the Element base type.
        return (Element) pool.obtain();
    }

    public static ExtendedView getShared() {
        return (ExtendedView) pool.obtain();
    }
    public void reset() {
        // Adds no state of its own, so resetting the base is enough.
        super.reset();
    }

    // 解放
    public void dispose() {
        super.dispose();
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
                    key = 47;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static Class classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns a missing class into an unchecked error.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
