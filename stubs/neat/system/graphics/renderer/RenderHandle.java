/*
 * Stand-in for the engine's renderer (not part of this project): a handle to something the
 * renderer keeps (a texture, a sprite, a draw list, a sound clip).
 */
package neat.system.graphics.renderer;

public class RenderHandle {
    /** The name of the art or sound this handle stands for. */
    public String name;

    public String toString() {
        return getClass().getSimpleName() + "(" + name + ")";
    }
}
