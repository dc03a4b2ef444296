/*
 * Holds per-draw state in a pooled object: frame counters, an alpha value, flip and hidden or
 * dirty flags, and four texture references. obtain takes an instance from the static pool and
 * recycle returns it. onObtain resets the numbers and flags, while onRecycle only drops the
 * texture references without calling anything on the textures.
 */
package bingo;

import neat.system.ObjectPool;
import neat.system.Poolable;
import neat.system.graphics.renderer.Texture;

public class RenderState implements Poolable {

    public int frameIndex;
    public int frameStep;
    public int frameCount;
    public Texture primaryImage;
    public Texture secondaryImage;
    public int frameStart;
    public float alpha;
    public boolean flipX;
    public boolean flipY;
    public boolean hidden;
    public boolean dirty;
    public Texture overlayImage;
    public Texture maskImage;
    private static ObjectPool pool;
    private static Class poolClass;
    private static String poolClassName;

    static {
        poolClassName = decode("");
        // poolClass is still null here, so the conditional caches the class literal and the pool
        // is created for RenderState.
        pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = RenderState.class));
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        // Masking works on a copy of the characters, and the result is interned.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public RenderState() {
        // Textures start null; onRecycle keeps them null between uses, so onObtain need not clear
        // them.
        this.primaryImage = null;
        this.secondaryImage = null;
        this.overlayImage = null;
        this.maskImage = null;
    }

    public static RenderState obtain() {
        return (RenderState) pool.obtain();
    }

    public void recycle() {
        pool.release(this);
    }

    public void onObtain() {
        // A pooled instance keeps its last values, so every obtain sets the frame counters to -1,
        // alpha to 0 and all four flags to false.
        this.frameIndex = -1;
        this.frameStep = -1;
        this.frameCount = -1;
        this.frameStart = -1;
        this.alpha = 0.0f;
        this.flipX = false;
        this.flipY = false;
        this.hidden = false;
        this.dirty = false;
    }

    public void onRecycle() {
        // Only the references are dropped, so a returned state holds no texture; the textures are
        // not recycled here and stay the responsibility of whoever supplied them.
        this.primaryImage = null;
        this.secondaryImage = null;
        this.overlayImage = null;
        this.maskImage = null;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked lookup failure is rethrown as an unchecked Error with the same message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
