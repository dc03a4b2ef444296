package app;

/** Data that names its behaviour through getScreen(). */
public class Component extends Screen implements Entity {
    public Screen getScreen() {
        return null;
    }
}
