package core;

/** Pooled data that names its source through getSource(). */
public class Provider extends neat.Poolable {
    public Source getSource() {
        return null;
    }
}
