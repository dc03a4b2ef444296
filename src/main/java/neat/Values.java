/*
 * Turns ints into Values as decimal digits, and turns Values back into ints through Convert.toInt.
 */
package neat;

public class Values {
    public static Value fromInt(int i) {
        return Value.fromString(Integer.toString(i));
    }

    public static int toInt(Value v, int fallback) {
        return Convert.toInt(v, fallback);
    }
}
