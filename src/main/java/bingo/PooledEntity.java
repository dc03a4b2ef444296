/*
 * Pooled record holding three handles and an owner link together with an enabled flag and six
 * index slots. Instances come from the class-wide pool through obtain and go back through recycle.
 * cleanup disposes and nulls each reference before the superclass cleanup runs, and reset restores
 * the flag and every index without touching the references.
 */
package bingo;

public class PooledEntity extends neat.Poolable {
  private static neat.system.Pool pool;
  public boolean enabled;
  public neat.Handle first = null;
  /**
   * Without initializers the six index slots are 0 in a newly built instance and only become -1
   * once reset runs.
   */
  public int firstIndex;
  public int secondIndex;
  public neat.Handle second = null;
  public int thirdIndex;
  public int fourthIndex;
  public neat.Handle third = null;
  public int fifthIndex;
  public int sixthIndex;
  public neat.Link owner = null;

  /**
   * Nulling each field after dispose means a repeated call skips it instead of disposing it twice.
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
    if (this.owner != null) {
      this.owner.dispose();
      this.owner = null;
    }
    super.cleanup();
  }

  public void recycle() {
    pool.free(this);
  }

  public static neat.Poolable newShadow() {
    return (neat.Poolable) pool.obtain();
  }

  public static PooledEntity obtain() {
    return (PooledEntity) pool.obtain();
  }

  public void reset() {
    super.reset();
    this.enabled = false;
    this.firstIndex = -1;
    this.secondIndex = -1;
    this.thirdIndex = -1;
    this.fourthIndex = -1;
    this.fifthIndex = -1;
    this.sixthIndex = -1;
  }

  private static Class classCache;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping only
   * the message text.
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
      chars[j] = ((char) (chars[j] ^ new char[] {'$', '.', '1', '9', '{'}[(j % 5)]));
    }
    String temp = new String(chars).intern();
    pool =
      (new neat.system.Pool(classCache != null ? classCache
                         : (classCache = PooledEntity.class)));
  }
}
