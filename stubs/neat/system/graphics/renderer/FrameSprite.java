/* Stand-in for the engine's renderer: a sprite stepped through its frames by a script. */
package neat.system.graphics.renderer;

public class FrameSprite extends Renderable {
}
