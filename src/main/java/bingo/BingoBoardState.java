package bingo;

import neat.Cursor;
import neat.ShadowData;
import neat.system.Pool;

/**
 * BingoBoardState - pooled shadow data for the bingo board.
 */
public class BingoBoardState extends ShadowData {

    public int totalCount;
    public int markedCount;
    public int bingoCount;
    public Cursor cursor = null;

    /**
     * Returns myself back into the recycler bin.
     */
    public void returnToPool() {
        pool.release(this);
    }

    /**
     * Returns a new shadow-data object from the pool.
     */
    public static ShadowData newShadow() {
        return (ShadowData) pool.acquire();
    }

    public static BingoBoardState obtain() {
        return (BingoBoardState) pool.acquire();
    }

    /**
     * Resets state for reuse from the pool.
     */
    public void reset() {
        super.reset();
        totalCount = 0;
        markedCount = 0;
        bingoCount = 0;
    }

    /**
     * Releases cursor back to pool, then cascades.
     */
    public void releaseHandles() {
        if (cursor != null) {
            cursor.release();
            cursor = null;
        }
        super.releaseHandles();
    }

    private static Pool pool;
    private static Class cachedClass;
    private static String s;

    static {
        s = decode("");
        pool = new Pool(cachedClass != null ? cachedClass : (cachedClass = BingoBoardState.class));
    }

    /**
     * Reverses the XOR applied to the stored string.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
