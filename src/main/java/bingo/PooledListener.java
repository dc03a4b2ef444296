/*
 * Pooled wrapper around a single ChildNode, obtained from and recycled to one class-wide pool.
 * cleanup disposes and clears the child before the superclass cleanup, and reset adds nothing of
 * its own.
 */
package bingo;

public class PooledListener extends neat.Poolable {
  private static neat.system.Pool pool;
  public ChildNode child = null;

  public void cleanup() {
    // child is a ChildNode rather than a Link or Handle, but it is released the same way: dispose,
    // then null.
    if (this.child != null) {
      this.child.dispose();
      this.child = null;
    }
    super.cleanup();
  }

  public void recycle() {
    pool.free(this);
  }

  public static neat.Poolable newShadow() {
    return (neat.Poolable) pool.obtain();
  }

  public static PooledListener obtain() {
    return (PooledListener) pool.obtain();
  }

  /**
   * No primitive fields exist here, so resetting is left entirely to the superclass.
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
      chars[j] = ((char) (chars[j] ^ new char[] {'w', 'r', '!', 'f', '/'}[(j % 5)]));
    }
    String temp = new String(chars).intern();
    pool =
      (new neat.system.Pool(classCache != null ? classCache
                         : (classCache = PooledListener.class)));
  }
}
