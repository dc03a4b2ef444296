/*
 * Pooled entity type drawn from one static pool that the static initializer builds. obtain returns
 * an instance as ShadowFactory and newShadow returns one as a plain entity, both from that pool,
 * and release hands the instance back to it. The static _default field holds a template and is
 * marked transient.
 */
package app.jobs;

public final class ShadowFactory extends neat.PooledEntity
{
    public static transient neat.Template _default;
    private static neat.system.ObjectPool pool;
    private static Class cachedClass;
    private static String strings = decode("");

    // Strings are stored XOR-masked with a five-value rolling key
    private static String decode(String masked) {
        // Each character is XORed with the key chosen by index mod 5, and the result is interned.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Gives this instance back to the shared pool, where a later obtain or newShadow call may hand
     * it out again.
     */
    public void release() {
        ShadowFactory.pool.recycle(this);
    }

    public static neat.Entity newShadow() {
        return (neat.Entity)ShadowFactory.pool.obtain();
    }

    public static ShadowFactory obtain() {
        return (ShadowFactory)ShadowFactory.pool.obtain();
    }

    static Class loadClass(String name) { try { return Class.forName(name); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } };

    static {
        // Builds the pool for this class once, when the class loads, and caches the class object.
        ShadowFactory.pool = new neat.system.ObjectPool((ShadowFactory.cachedClass != null) ? ShadowFactory.cachedClass : (ShadowFactory.cachedClass = ShadowFactory.class));
    }
}
