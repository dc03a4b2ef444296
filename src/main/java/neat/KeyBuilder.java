package neat;

/** Builds a key or a resource key piece by piece. */
public class KeyBuilder {
    private final StringBuilder buffer = new StringBuilder();

    public static KeyBuilder create() {
        return new KeyBuilder();
    }

    public static KeyBuilder obtain() {
        return create();
    }

    public KeyBuilder append(Text t) {
        buffer.append(t);
        return this;
    }

    public KeyBuilder append(char c) {
        buffer.append(c);
        return this;
    }

    public KeyBuilder appendInt(int i) {
        buffer.append(i);
        return this;
    }

    public ResourceKey build() {
        return ResourceKey.of(buffer.toString());
    }

    public Key toKey() {
        return Key.of(buffer.toString());
    }
}
