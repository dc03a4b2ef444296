/*
 * Base for components whose attached entity must be a GameEntity: getOwner returns it or throws a
 * RuntimeException, getTarget reads through that owner, and subclasses must supply release.
 */
package bingo;

public abstract class PooledBase extends core.Component {
  public static boolean active;

  public GameEntity getOwner() {
    core.Entity p = attachment.getEntity();
    if (p != null) {
      if (p instanceof GameEntity) {
        return (GameEntity) p;
      }
    }
    // Reached for a null entity as well; StringBuffer.append(Object) writes null as the text
    // "null" after the class-wide message prefix.
    throw new RuntimeException(
      new StringBuffer(message).append(p).
      toString());
  }

  public Target getTarget() {
    return getOwner().currentTarget();
  }

  private static String message;

  // Decodes the obfuscated string.
  static {
    char[] chars = "".toCharArray();
    int i = chars.length;
    for (int j = 0; i > j; j++) {
      chars[j] = ((char) (chars[j] ^ new char[] {'\026', 'e', 'v', '1', '1'}[(j % 5)]));
    }
    String temp = new String(chars).intern();
    message = temp;
  }

  public abstract void release();
}
