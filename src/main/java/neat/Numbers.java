/*
 * Passes a text and a fallback through to Convert.toInt unchanged.
 */
package neat;

public class Numbers {
    public static int parseInt(Text t, int fallback) {
        return Convert.toInt(t, fallback);
    }
}
