package neat;

/** A slot of a screen's data that refers to a layout (a page, a source). */
public class Sprite extends Element {
    public Layout layout = null;

    public Layout getLayout() {
        return layout;
    }
}
