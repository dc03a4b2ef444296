/*
 * Converts a token to an int with the one-argument Convert.toInt.
 */
package neat;

public class Tokens {
    public static int toInt(Token t) {
        return Convert.toInt(t);
    }
}
