/*
 * Large pooled record of twenty-nine disposable references and dozens of int slots, obtained from
 * and recycled to one pool shared by the class. cleanup disposes and nulls every reference: the
 * ordinal handles and links, the two sprite children and linkA to linkJ, with seventeenth coming
 * last before the superclass cleanup. reset restores every int slot, to 0 for counts and values,
 * -1 for the two indexes and 30000 for limitA. The two methods cover disjoint fields, so returning
 * an instance to a clean state takes both.
 */
package bingo;

public class PooledState extends neat.Poolable {
  /**
   * Created once in the static initializer and shared by every instance that obtain hands out.
   */
  private static neat.system.Pool pool;
  public neat.Link first = null;
  public neat.Handle second = null;
  /**
   * Ints without initializers start at 0, the same value reset uses for every count and value
   * slot, so only indexA, indexB and limitA differ between a new and a reset instance.
   */
  public int countA;
  public int countB;
  public neat.Handle third = null;
  public int countC;
  public int countD;
  public int countE;
  public int countF;
  public int countG;
  public int countH;
  public int countI;
  public int countJ;
  public neat.Link fourth = null;
  public neat.Handle fifth = null;
  public int valueA;
  public int valueB;
  public neat.Handle sixth = null;
  public int valueC;
  public int valueD;
  public neat.Link seventh = null;
  public int valueE;
  public int valueF;
  public neat.Handle eighth = null;
  public int valueG;
  public int valueH;
  public neat.Handle ninth = null;
  public int valueI;
  public int valueJ;
  public int valueK;
  public int valueL;
  public int valueM;
  public int valueN;
  public neat.Handle tenth = null;
  public int valueO;
  public int valueP;
  public neat.Handle eleventh = null;
  public int valueQ;
  public int valueR;
  public int valueS;
  public int valueT;
  public int valueU;
  public int valueV;
  public neat.Handle twelfth = null;
  public int valueW;
  public int valueX;
  public neat.Handle thirteenth = null;
  public int valueY;
  public int valueZ;
  public int valueAa;
  public int valueAb;
  public int valueAc;
  public int valueAd;
  public neat.Handle fourteenth = null;
  public int valueAe;
  public int valueAf;
  public neat.Handle fifteenth = null;
  public int valueAg;
  public int valueAh;
  public int valueAi;
  public int valueAj;
  public int valueAk;
  public int valueAl;
  public neat.Handle sixteenth = null;
  /**
   * The two DefaultShadowSprite children are released through dispose in the same way as the
   * handles and links.
   */
  public DefaultShadowSprite firstChild = null;
  public DefaultShadowSprite secondChild = null;
  public neat.Link linkA = null;
  public neat.Link linkB = null;
  public neat.Link linkC = null;
  public neat.Link linkD = null;
  public neat.Link linkE = null;
  public int indexA;
  public neat.Link linkF = null;
  public neat.Link linkG = null;
  /**
   * reset sets limitA to 30000 and indexA and indexB to -1; a newly built instance holds 0 in all
   * three until reset runs.
   */
  public int limitA;
  public neat.Link linkH = null;
  public neat.Link linkI = null;
  public int indexB;
  public int countK;
  public int countL;
  public neat.Link linkJ = null;
  public neat.Handle seventeenth = null;

  /**
   * Disposes twenty-nine references, seventeen ordinal fields, two children and ten links, nulling
   * each one so that a repeated call skips it.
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
    if (this.twelfth != null) {
      this.twelfth.dispose();
      this.twelfth = null;
    }
    if (this.thirteenth != null) {
      this.thirteenth.dispose();
      this.thirteenth = null;
    }
    if (this.fourteenth != null) {
      this.fourteenth.dispose();
      this.fourteenth = null;
    }
    if (this.fifteenth != null) {
      this.fifteenth.dispose();
      this.fifteenth = null;
    }
    if (this.sixteenth != null) {
      this.sixteenth.dispose();
      this.sixteenth = null;
    }
    if (this.firstChild != null) {
      this.firstChild.dispose();
      this.firstChild = null;
    }
    if (this.secondChild != null) {
      this.secondChild.dispose();
      this.secondChild = null;
    }
    if (this.linkA != null) {
      this.linkA.dispose();
      this.linkA = null;
    }
    if (this.linkB != null) {
      this.linkB.dispose();
      this.linkB = null;
    }
    if (this.linkC != null) {
      this.linkC.dispose();
      this.linkC = null;
    }
    if (this.linkD != null) {
      this.linkD.dispose();
      this.linkD = null;
    }
    if (this.linkE != null) {
      this.linkE.dispose();
      this.linkE = null;
    }
    if (this.linkF != null) {
      this.linkF.dispose();
      this.linkF = null;
    }
    if (this.linkG != null) {
      this.linkG.dispose();
      this.linkG = null;
    }
    if (this.linkH != null) {
      this.linkH.dispose();
      this.linkH = null;
    }
    if (this.linkI != null) {
      this.linkI.dispose();
      this.linkI = null;
    }
    if (this.linkJ != null) {
      this.linkJ.dispose();
      this.linkJ = null;
    }
    // seventeenth is released after linkJ, making it the last reference dropped before the
    // superclass cleanup.
    if (this.seventeenth != null) {
      this.seventeenth.dispose();
      this.seventeenth = null;
    }
    super.cleanup();
  }

  public void recycle() {
    pool.free(this);
  }

  /**
   * Returns an instance from the same pool as obtain, typed as the base Poolable.
   */
  public static neat.Poolable newShadow() {
    return (neat.Poolable) pool.obtain();
  }

  public static PooledState obtain() {
    return (PooledState) pool.obtain();
  }

  /**
   * Every int field is restored here, while the reference fields are left to cleanup.
   */
  public void reset() {
    super.reset();
    this.countA = 0;
    this.countB = 0;
    this.countC = 0;
    this.countD = 0;
    // countI and countJ are set before countE to countH; the order has no effect because each step
    // is an independent store.
    this.countI = 0;
    this.countJ = 0;
    this.countE = 0;
    this.countF = 0;
    this.countG = 0;
    this.countH = 0;
    this.valueA = 0;
    this.valueB = 0;
    this.valueC = 0;
    this.valueD = 0;
    this.valueE = 0;
    this.valueF = 0;
    this.valueG = 0;
    this.valueH = 0;
    this.valueI = 0;
    this.valueJ = 0;
    this.valueK = 0;
    this.valueL = 0;
    this.valueM = 0;
    this.valueN = 0;
    this.valueO = 0;
    this.valueP = 0;
    this.valueQ = 0;
    this.valueR = 0;
    this.valueS = 0;
    this.valueT = 0;
    this.valueU = 0;
    this.valueV = 0;
    this.valueW = 0;
    this.valueX = 0;
    this.valueY = 0;
    this.valueZ = 0;
    this.valueAa = 0;
    this.valueAb = 0;
    this.valueAc = 0;
    this.valueAd = 0;
    this.valueAe = 0;
    this.valueAf = 0;
    this.valueAg = 0;
    this.valueAh = 0;
    this.valueAi = 0;
    this.valueAj = 0;
    this.valueAk = 0;
    this.valueAl = 0;
    this.countK = 0;
    this.countL = 0;
    this.indexA = -1;
    this.limitA = 30000;
    this.indexB = -1;
  }

  private static Class classCache;

  /**
   * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
   * only the message text.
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
      // XORs each char in place with a five-char key, taking the key char at position j % 5, so
      // the key repeats every five chars.
      chars[j] = ((char) (chars[j] ^ new char[] {'}', '/', '\003', 'O', '#'}[(j % 5)]));
    }
    String temp = new String(chars).intern();
    // classCache is still null at this point, so the ternary stores PooledState.class in it and
    // passes that to the Pool constructor; any later evaluation would reuse the cached value.
    pool =
      (new neat.system.Pool(classCache != null ? classCache
                         : (classCache = PooledState.class)));
  }
}
