/* Stand-in for the engine's renderer: a line of text drawn in a font. */
package neat.system.graphics.renderer;

public class Caption extends Renderable {
    public String text = "";
    public String font;
    public String background;
    public float tint = 1f;
}
