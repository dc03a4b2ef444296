/*
 * Tokens stay Tokens through copy and substring, because make returns a Token; recycle just calls
 * release, which Text leaves empty.
 */
package neat;

/** A word of a script. */
public class Token extends Text {
    protected Token(String chars) {
        super(chars);
    }

    public static Token of(String s) {
        return new Token(s);
    }

    protected Text make(String s) {
        return new Token(s);
    }

    public Token copy() {
        return (Token) super.copy();
    }

    public void recycle() {
        release();
    }
}
