/*
 * Pooled provider carrying eleven disposable references and a set of limit, counter and flag
 * slots, with SourceFactory.getInstance() named as its source. obtain and recycle move instances
 * in and out of one class-wide pool. cleanup disposes and nulls all eleven references before the
 * superclass cleanup, and reset restores every primitive slot to fixed defaults, so a recycled
 * instance returns to the same state as a reset one.
 */
package bingo;

public class PooledSource extends core.Provider {
  private static neat.system.Pool pool;
  /**
   * reset sets widthLimit, heightLimit, valueA and valueB to 1000 and flagA to true; a newly built
   * instance holds 0 and false in them until reset runs.
   */
  public int widthLimit;
  public int countA;
  public int heightLimit;
  public neat.Handle first = null;
  public boolean flagA;
  public int countB;
  public neat.Handle second = null;
  public neat.Link third = null;
  public neat.Link fourth = null;
  public neat.Link fifth = null;
  public neat.Link sixth = null;
  public neat.Link seventh = null;
  public int valueA;
  public neat.Link eighth = null;
  public neat.Link ninth = null;
  public neat.Link tenth = null;
  public neat.Link eleventh = null;
  public int valueB;
  public int valueC;

  /**
   * Releases the eleven references first through eleventh in order, each disposed and then nulled
   * so a repeated call skips it.
   */
  public void cleanup() {
    if (this.first != null) {
      this.first.dispose();
      this.first = null;
    }
    if (this.second != null) {
      this.second.dispose();
      this.second = null;
    }
    if (this.third != null) {
      this.third.dispose();
      this.third = null;
    }
    if (this.fourth != null) {
      this.fourth.dispose();
      this.fourth = null;
    }
    if (this.fifth != null) {
      this.fifth.dispose();
      this.fifth = null;
    }
    if (this.sixth != null) {
      this.sixth.dispose();
      this.sixth = null;
    }
    if (this.seventh != null) {
      this.seventh.dispose();
      this.seventh = null;
    }
    if (this.eighth != null) {
      this.eighth.dispose();
      this.eighth = null;
    }
    if (this.ninth != null) {
      this.ninth.dispose();
      this.ninth = null;
    }
    if (this.tenth != null) {
      this.tenth.dispose();
      this.tenth = null;
    }
    if (this.eleventh != null) {
      this.eleventh.dispose();
      this.eleventh = null;
    }
    super.cleanup();
  }

  public core.Source getSource() {
    // Fetched on each call and never stored, so it is not among the references cleanup releases.
    return SourceFactory.getInstance();
  }

  public void recycle() {
    pool.free(this);
  }

  public static neat.Poolable newShadow() {
    return (neat.Poolable) pool.obtain();
  }

  public static PooledSource obtain() {
    return (PooledSource) pool.obtain();
  }

  public void reset() {
    super.reset();
    // Example: after reset, widthLimit and heightLimit are both 1000 while countA, countB and
    // valueC are back to 0.
    this.widthLimit = 1000;
    this.countA = 0;
    this.heightLimit = 1000;
    this.flagA = true;
    this.countB = 0;
    this.valueA = 1000;
    this.valueB = 1000;
    this.valueC = 0;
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
      chars[j] = ((char) (chars[j] ^ new char[] {'`', 'Z', '5', 'V', 'V'}[(j % 5)]));
    }
    String temp = new String(chars).intern();
    pool =
      (new neat.system.Pool(classCache != null ? classCache
                         : (classCache = PooledSource.class)));
  }
}
