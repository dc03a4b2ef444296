package neat;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
    /** The key in lower case, without surrounding blanks. */
    public static ResourceKey normalize(ResourceKey key) {
        return ResourceKey.of(key.toString().trim().toLowerCase());
    }

    public static String describe(Throwable th) {
        return th.getClass().getName() + ": " + th.getMessage();
    }

    /** The bytes of a file of the game's data (on the class path, where the code base is), or null. */
    public static byte[] readBytes(ResourceKey key) {
        InputStream in = Utils.class.getClassLoader().getResourceAsStream(key.toString());
        if (in == null) {
            return null;
        }
        try (in) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
