/*
 * Hands a text and a fallback to Convert.toInt and returns its result.
 */
package neat;

public class NumberUtil {
    public static int toInt(Text t, int fallback) {
        return Convert.toInt(t, fallback);
    }
}
