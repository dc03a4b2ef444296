/*
 * Collects characters in a StringBuilder that subclasses such as KeyBuilder read directly to make
 * their own kind of text.
 */
package neat;

/** Builds a text piece by piece. */
public class TextBuilder {
    protected final StringBuilder buffer = new StringBuilder();

    public static TextBuilder obtain() {
        return new TextBuilder();
    }

    public TextBuilder append(Text t) {
        // Appends the text's toString, or the word null for a null text.
        buffer.append(t);
        return this;
    }

    public TextBuilder appendString(String s) {
        buffer.append(s);
        return this;
    }

    public TextBuilder appendInt(int i) {
        buffer.append(i);
        return this;
    }

    public TextBuilder appendChar(char c) {
        buffer.append(c);
        return this;
    }

    public int length() {
        return buffer.length();
    }

    /**
     * Leaves the buffer as it is, so more can be appended and built again; release() empties the
     * buffer for reuse.
     */
    public Text toText() {
        return Text.of(buffer.toString());
    }

    public Text build() {
        return toText();
    }

    public void release() {
        buffer.setLength(0);
    }
}
