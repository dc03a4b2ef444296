package neat;

/** Builds a key or a resource key piece by piece. */
public class KeyBuilder extends TextBuilder {
    public static KeyBuilder create() {
        return new KeyBuilder();
    }

    public static KeyBuilder obtain() {
        return create();
    }

    public KeyBuilder append(char c) {
        appendChar(c);
        return this;
    }

    public ResourceKey build() {
        return ResourceKey.of(buffer.toString());
    }

    public Key toKey() {
        return Key.of(buffer.toString());
    }
}
