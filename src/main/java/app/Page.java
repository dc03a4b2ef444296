package app;

/** A page of the game: a dialog specification with properties of its own. */
public class Page extends DialogSpec {
    /** Texts by name, such as the index of what the page offers. */
    public static class Properties extends neat.Table {
        public neat.Value get(Object key) {
            return (neat.Value) super.get(key);
        }
    }

    public Properties properties = null;
}
