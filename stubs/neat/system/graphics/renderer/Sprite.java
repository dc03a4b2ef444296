/*
 * Stand-in for the engine's renderer: a sprite. It keeps the state the game sets (position,
 * size, frame, visibility, blend, clip, priority) and is painted plainly by the Renderer.
 */
package neat.system.graphics.renderer;

public class Sprite extends RenderHandle {
    Renderer owner;
    int x;
    int y;
    int width;
    int height;
    boolean visible = true;
    int frame;
    int frameCount = 1;
    int priority;
    float alpha = 1f;
    float additive;
    Rect clip;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Shows only the part (x, y, width, height) of the sprite's art, at its position. */
    public void setClip(int x, int y, int width, int height) {
        clip = new Rect();
        clip.setBounds(x, y, width, height);
    }

    /** alpha: how opaque; additive: how much it lightens what lies below. */
    public void setBlend(float alpha, float additive) {
        this.alpha = alpha;
        this.additive = additive;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /** Takes the sprite off the screen; with release, the renderer forgets it too. */
    public void dispose(boolean release) {
        visible = false;
        if (release && owner != null) {
            owner.remove(this);
        }
    }
}
