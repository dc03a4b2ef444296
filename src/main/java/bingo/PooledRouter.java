/*
 * Pooled provider that owns a link, two handles and four handler objects, all released in
 * declaration order by cleanup before the superclass runs its own cleanup. Instances come from the
 * class pool through obtain and go back through recycle, and getSource names what
 * RouterFactory.getInstance() returns as their source. reset adds nothing because every field here
 * is a reference.
 */
package bingo;

public class PooledRouter extends core.Provider {
  private static neat.system.Pool pool;
  public neat.Link link = null;
  public neat.Handle first = null;
  public neat.Handle second = null;
  public Dispatcher dispatcher = null;
  public InputHandler inputHandler = null;
  public UpdateHandler updateHandler = null;
  public RenderHandler renderHandler = null;

  public void cleanup() {
    if (this.link != null) {
      this.link.dispose();
      this.link = null;
    }
    if (this.first != null) {
      this.first.dispose();
      this.first = null;
    }
    if (this.second != null) {
      this.second.dispose();
      this.second = null;
    }
    if (this.dispatcher != null) {
      this.dispatcher.dispose();
      this.dispatcher = null;
    }
    if (this.inputHandler != null) {
      this.inputHandler.dispose();
      this.inputHandler = null;
    }
    if (this.updateHandler != null) {
      this.updateHandler.dispose();
      this.updateHandler = null;
    }
    if (this.renderHandler != null) {
      this.renderHandler.dispose();
      this.renderHandler = null;
    }
    // Runs last, after this class has dropped all seven of its own references.
    super.cleanup();
  }

  public core.Source getSource() {
    // Looked up on each call rather than stored in a field, so cleanup has nothing to release for
    // it.
    return RouterFactory.getInstance();
  }

  public void recycle() {
    pool.free(this);
  }

  public static neat.Poolable newShadow() {
    return (neat.Poolable) pool.obtain();
  }

  public static PooledRouter obtain() {
    return (PooledRouter) pool.obtain();
  }

  public void reset() {
    super.reset();
  }

  private static Class classCache;

  /**
   * Wraps Class.forName so a missing class surfaces as an unchecked NoClassDefFoundError carrying
   * only the original message.
   */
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
      chars[j] = ((char) (chars[j] ^ new char[] {'/', 'd', '\t', '_', 'x'}[(j % 5)]));
    }
    String temp = new String(chars).intern();
    pool =
      (new neat.system.Pool(classCache != null ? classCache
                         : (classCache = PooledRouter.class)));
  }
}
