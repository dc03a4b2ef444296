package bingo;

import neat.system.ObjectPool;

/** One cell of a bingo card: where it is, its number, whether it is marked, what shows on it. */
public class Cell {
    private static final ObjectPool pool = new ObjectPool(Cell.class);

    public int x;
    public int y;
    public int centerX;
    public int centerY;
    public int row;
    public int column;
    public int number;
    public boolean marked;
    /** The widget showing the number. */
    public app.jobs.ImageSource widget = null;
    /** The hover highlight on the cell, and how strongly it shows. */
    public neat.system.graphics.renderer.Sprite hover = null;
    public float hoverAlpha;

    public static Cell obtain() {
        return (Cell) pool.obtain();
    }

    /** Pool set-up. */
    void reset() {
        x = 0;
        y = 0;
        centerX = 0;
        centerY = 0;
        row = 0;
        column = 0;
        number = 0;
        marked = false;
        widget = null;
        hover = null;
        hoverAlpha = 0f;
    }
}
