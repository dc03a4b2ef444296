package neat;

/** A text held by its owner, such as the direction text of a path. */
public class TextBuffer extends Text {
    protected TextBuffer(String chars) {
        super(chars);
    }

    public static TextBuffer of(String s) {
        return new TextBuffer(s);
    }

    protected Text make(String s) {
        return new TextBuffer(s);
    }

    public TextBuffer duplicate() {
        return (TextBuffer) copy();
    }

    public void recycle() {
        release();
    }
}
