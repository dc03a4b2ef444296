package neat;

/** A text used as the value of a variable. */
public class Value extends Text {
    protected Value(String chars) {
        super(chars);
    }

    public static Value fromString(String s) {
        return new Value(s);
    }

    protected Text make(String s) {
        return new Value(s);
    }

    public Value copy() {
        return (Value) super.copy();
    }
}
