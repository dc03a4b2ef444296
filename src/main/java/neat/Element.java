package neat;

/**
 * A pooled element. As a field of the game's data it names a piece of art (an image or a
 * font) and the size it is drawn at.
 */
public class Element extends Shadow {
    public Text name = null;
    public int width;
    public int height;
    /** How many frames the art has, side by side. */
    public int frames = 1;

    public void reset() {
        name = null;
        width = 0;
        height = 0;
        frames = 1;
    }

    public void dispose() {
    }

    public void release() {
        returnToPool();
    }
}
