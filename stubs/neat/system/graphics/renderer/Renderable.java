/* Stand-in for the engine's renderer: a sprite that may belong to a draw list. */
package neat.system.graphics.renderer;

public class Renderable extends Sprite {
    DrawList drawList;

    public void setDrawList(DrawList drawList) {
        this.drawList = drawList;
    }

    public boolean isVisible() {
        return super.isVisible() && (drawList == null || drawList.visible);
    }
}
