/*
 * A DataElement recycled through a shared ObjectPool: getShared and newShadow obtain instances and
 * returnToPool releases them. Two static SaveData fields, saveData and _default, are shared by all
 * instances. A name string is decoded once at class load by XORing each character with a key that
 * cycles through five values.
 */
package bingo;

import neat.DataElement;
import neat.Element;
import neat.system.ObjectPool;

// セーブデータを保持するデータ要素
public class SaveDataHolder extends DataElement {
    /**
     * Being static, this value is shared by every holder, not stored per instance.
     */
    public static transient SaveData saveData;

    private static ObjectPool pool;
    private static String pooledClassName;

    static {
        pooledClassName = unmask("");
        pool = new ObjectPool(SaveDataHolder.class);
    }

    public void returnToPool() {
        pool.release(this);
    }

    public static Element newShadow() {
        // Draws from the same pool as getShared but returns the Element base type.
        return (Element) pool.obtain();
    }

    public static SaveDataHolder getShared() {
        return (SaveDataHolder) pool.obtain();
    }

    /**
     * Also static, and separate from saveData.
     */
    public static transient SaveData _default;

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
                    key = 16;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 94;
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
