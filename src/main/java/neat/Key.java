/*
 * Keys stay Keys through copy and substring, because make returns a Key.
 */
package neat;

/** A text used as a key. */
public class Key extends Text {
    protected Key(String chars) {
        super(chars);
    }

    public static Key of(String s) {
        return new Key(s);
    }

    protected Text make(String s) {
        return new Key(s);
    }

    public Key copy() {
        return (Key) super.copy();
    }
}
