/*
 * Converts between texts and ints or flags, giving the fallback for null or unreadable text.
 */
package neat;

/** Conversions between texts and numbers or flags. */
public class Convert {
    public static int toInt(Text t) {
        return toInt(t, 0);
    }

    public static int toInt(Text t, int fallback) {
        if (t == null) {
            return fallback;
        }
        try {
            // Trims first: " 42 " gives 42, while "4.2", "" or a value past the int range give the
            // fallback.
            return Integer.parseInt(t.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static boolean toBoolean(Text t, boolean fallback) {
        if (t == null) {
            return fallback;
        }
        String s = t.toString().trim();
        // Case is ignored, so TRUE and False both read; any other word gives the fallback.
        if (s.equalsIgnoreCase("true")) {
            return true;
        }
        if (s.equalsIgnoreCase("false")) {
            return false;
        }
        return fallback;
    }

    public static Text fromInt(int i) {
        return Text.of(Integer.toString(i));
    }
}
