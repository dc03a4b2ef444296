package neat;

/**
 * An immutable run of characters: the engine's string value. Texts of every kind
 * (Value, Key, ResourceKey, Token, ...) compare equal when their characters match.
 */
public class Text {
    protected final String chars;

    protected Text(String chars) {
        this.chars = chars == null ? "" : chars;
    }

    public static Text of(String s) {
        return new Text(s);
    }

    /** Makes a text of this one's kind. */
    protected Text make(String s) {
        return new Text(s);
    }

    public Text copy() {
        return make(chars);
    }

    /** Texts are immutable and shared freely; letting one go needs no bookkeeping. */
    public void release() {
    }

    public int length() {
        return chars.length();
    }

    public char charAt(int index) {
        return chars.charAt(index);
    }

    public int indexOf(char c) {
        return chars.indexOf(c);
    }

    public int indexOf(char c, int from) {
        return chars.indexOf(c, from);
    }

    public int indexOf(Text t) {
        return chars.indexOf(t.chars);
    }

    public int lastIndexOf(char c, int from) {
        return chars.lastIndexOf(c, from);
    }

    public boolean contains(Text t) {
        return t != null && chars.contains(t.chars);
    }

    public Text substring(int begin) {
        return make(chars.substring(begin));
    }

    public Text substring(int begin, int end) {
        return make(chars.substring(begin, end));
    }

    public int compareTo(Text other) {
        return chars.compareTo(other.chars);
    }

    public boolean equals(Object o) {
        return o instanceof Text && ((Text) o).chars.equals(chars);
    }

    public int hashCode() {
        return chars.hashCode();
    }

    public String toString() {
        return chars;
    }
}
