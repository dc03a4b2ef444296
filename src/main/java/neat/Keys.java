/*
 * Makes a Key of an int's decimal digits, turning 42 into "42".
 */
package neat;

public class Keys {
    public static Key fromInt(int i) {
        return Key.of(Integer.toString(i));
    }
}
