/*
 * Pooled pair of a collectable handle and a camera link, obtained from and recycled to one pool
 * shared by the class. cleanup disposes and clears both references; reset has no fields of its own
 * to restore.
 */
package bingo;

public class PooledHolder extends neat.Poolable {
  private static neat.system.Pool pool;
  public neat.Handle collectable = null;
  public neat.Link camera = null;

  public void cleanup() {
    if (this.collectable != null) {
      this.collectable.dispose();
      this.collectable = null;
    }
    if (this.camera != null) {
      this.camera.dispose();
      this.camera = null;
    }
    super.cleanup();
  }

  public void recycle() {
    pool.free(this);
  }

  public static neat.Poolable newShadow() {
    return (neat.Poolable) pool.obtain();
  }

  public static PooledHolder obtain() {
    return (PooledHolder) pool.obtain();
  }

  /**
   * Only superclass state is reset here; the two references are cleared by cleanup instead.
   */
  public void reset() {
    super.reset();
  }

  private static Class classCache;

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Decodes the string and creates the instance pool for the class it names.
  static {
    char[] chars = "".toCharArray();
    int i = chars.length;
    for (int j = 0; i > j; j++) {
      chars[j] = ((char) (chars[j] ^ new char[] {'>', 's', '6', '\b', '\t'}[(j % 5)]));
    }
    String temp = new String(chars).intern();
    // classCache is still null when this runs, so the ternary stores PooledHolder.class in it and
    // passes that to the Pool constructor.
    pool =
      (new neat.system.Pool(classCache != null ? classCache
             : (classCache = PooledHolder.class)));
  }
}
