/*
 * Stand-in for the engine's renderer: a texture. Without the real art it is a blank
 * placeholder of the requested size.
 */
package neat.system.graphics.renderer;

public class Texture extends RenderHandle {
    public int width;
    public int height;
    /** The decoded picture when one could be read, else null (a blank placeholder). */
    public java.awt.Image image;
}
