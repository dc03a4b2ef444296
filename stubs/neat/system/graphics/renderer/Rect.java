/* Stand-in for the engine's renderer: a rectangle; an unset one has no extent. */
package neat.system.graphics.renderer;

public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
    private boolean set;

    public static Rect obtain() {
        return new Rect();
    }

    public void release() {
    }

    public boolean isSet() {
        return set;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.set = true;
    }

    public void set(Rect other) {
        if (other.set) {
            setBounds(other.x, other.y, other.width, other.height);
        } else {
            set = false;
        }
    }

    /** Grows this rectangle to cover the other one too. */
    public void union(Rect other) {
        if (!other.set) {
            return;
        }
        if (!set) {
            set(other);
            return;
        }
        int right = Math.max(x + width, other.x + other.width);
        int bottom = Math.max(y + height, other.y + other.height);
        x = Math.min(x, other.x);
        y = Math.min(y, other.y);
        width = right - x;
        height = bottom - y;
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
}
