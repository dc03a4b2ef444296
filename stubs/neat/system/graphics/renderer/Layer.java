/* Stand-in for the engine's renderer: a layer, a sprite with bounds (such as a card's background). */
package neat.system.graphics.renderer;

public class Layer extends Sprite {
    /** The skin applied to it, by name. */
    public String skin;

    public void setBounds(int x, int y, int width, int height) {
        setPosition(x, y);
        setSize(width, height);
    }

    public Rect getBounds() {
        Rect r = new Rect();
        r.setBounds(x, y, width, height);
        return r;
    }
}
