/*
 * An Element that carries one public Content and is recycled through a shared ObjectPool:
 * newShadow and getShared obtain from the pool, and returnToPool releases into it. dispose
 * recycles the content and clears the field before the base Element disposal runs, so a disposed
 * view holds no content.
 */
package bingo;

import neat.Content;
import neat.Element;
import neat.system.ObjectPool;

// 内容オブジェクトを保持するプール対象要素
public class ManagedView extends Element {
    private static ObjectPool pool;
    private static String pooledClassName;

    static {
        pooledClassName = unmask("");
        // One pool is shared by every instance of this class.
        pool = new ObjectPool(ManagedView.class);
    }

    public void returnToPool() {
        pool.release(this);
    }

    public static Element newShadow() {
        // Draws from the same pool as getShared but returns the Element base type.
        return (Element) pool.obtain();
    }

    public static ManagedView getShared() {
        return (ManagedView) pool.obtain();
    }
    /**
     * The view owns this content, which dispose recycles; callers set it directly, and null means
     * none.
     */
    public Content content = null;

    public void reset() {
        // Leaves content untouched; only dispose clears it.
        super.reset();
    }


    // 内容を解放してから解放処理を行う
    public void dispose() {
        if (content != null) {
            content.recycle();
            // Clearing the field stops a second dispose from recycling the same content again.
            content = null;
        }
        super.dispose();
    }

    // 埋め込み文字列を復元する
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        // Empty input returns at once; otherwise each character is XORed with a key that cycles
        // through five values.
        if (chars.length == 0) return "";
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 8;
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
