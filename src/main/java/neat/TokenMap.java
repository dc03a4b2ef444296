package neat;

/** The parameters of a script command, by name. */
public class TokenMap extends Table {
    public static TokenMap obtain() {
        return new TokenMap();
    }
}
