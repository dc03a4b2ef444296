/*
 * Holds a pooled record of four disposable references plus index, counter, flag and value slots,
 * handed out by obtain and given back by recycle through one pool shared by the class. cleanup
 * disposes and clears the references, while reset restores every primitive slot, so the two
 * together return an instance to a known state; neither touches the other's fields.
 */
package bingo;

public class PooledCounter extends neat.Poolable {
  /**
   * Built once in the static initializer, so it exists before any obtain or recycle call can reach
   * it.
   */
  private static neat.system.Pool pool;
  public int mode;
  public neat.Link first = null;
  /**
   * These index slots have no initializer, so a newly built instance holds 0 in them and they only
   * become -1 once reset runs.
   */
  public int firstIndex;
  public int secondIndex;
  public int thirdIndex;
  public int fourthIndex;
  public neat.Handle second = null;
  public int countA = 0;
  public int countB = 0;
  public neat.Handle third = null;
  public int countC = 0;
  public int countD = 0;
  public boolean flagA;
  public boolean flagB;
  public boolean flagC;
  public boolean flagD;
  public int valueA;
  public int valueB;
  public int valueC;
  public int valueD;
  public neat.Link fourth = null;
  public int valueE;

  public void cleanup() {
    // Each reference is nulled after dispose, so a second cleanup call disposes nothing again.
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
    super.cleanup();
  }

  public void recycle() {
    pool.free(this);
  }

  /**
   * Hands out the same kind of pooled instance as obtain, typed as the base Poolable instead.
   */
  public static neat.Poolable newShadow() {
    return (neat.Poolable) pool.obtain();
  }

  public static PooledCounter obtain() {
    return (PooledCounter) pool.obtain();
  }

  public void reset() {
    super.reset();
    this.mode = 0;
    this.firstIndex = -1;
    this.secondIndex = -1;
    this.thirdIndex = -1;
    this.fourthIndex = -1;
    this.countA = 0;
    this.countB = 0;
    this.countC = 0;
    this.countD = 0;
    this.flagA = false;
    this.flagB = false;
    this.flagC = false;
    this.flagD = false;
    this.valueA = -1;
    this.valueB = -1;
    this.valueC = -1;
    this.valueD = -1;
    this.valueE = -1;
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
      chars[j] = ((char) (chars[j] ^ new char[] {'F', 'b', '\013', 'S', 'L'}[(j % 5)]));
    }
    String temp = new String(chars).intern();
    pool =
      (new neat.system.Pool(classCache != null ? classCache
                         : (classCache = PooledCounter.class)));
  }
}
