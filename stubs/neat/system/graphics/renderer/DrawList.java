/* Stand-in for the engine's renderer: a list that shows or hides the sprites put on it. */
package neat.system.graphics.renderer;

public class DrawList extends RenderHandle {
    boolean visible;
    /** The style it was configured with, by name. */
    public String style;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
