package bingo;

import neat.system.ObjectPool;

/**
 * A called ball or a bonus item of the round: its number, its type (0 for a plain ball) and
 * bonus points, where it shows, and its source (the call it came with and its slot in the
 * row of called balls). In the round's data (CardSpec.specials) it describes a special call:
 * every {@code every}-th ball is of {@code type}, worth {@code bonus}.
 */
public class CallInfo {
    private static final ObjectPool pool = new ObjectPool(CallInfo.class);

    public int type;
    public int bonus;
    public int every;

    int number;
    int x;
    int y;
    int sourceId = -1;
    int sourceIndex = -1;
    /** How many numbers a column holds, for matches(). */
    int span;
    /** Time left for a bonus item, in ms. */
    int time;
    /** What shows it: the widget of a ball, the sprite of a bonus item. */
    app.jobs.ImageSource widget = null;
    neat.system.graphics.renderer.Sprite sprite = null;

    public static CallInfo obtain() {
        return (CallInfo) pool.obtain();
    }

    public void release() {
        pool.release(this);
    }

    public int getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public int getBonus() {
        return bonus;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    /** Whether the number is in the same column as this call's number. */
    public boolean matches(int other) {
        return span > 0 && other > 0 && (other - 1) / span == (number - 1) / span;
    }

    /** Pool set-up. */
    void reset() {
        type = 0;
        bonus = 0;
        every = 0;
        number = 0;
        x = 0;
        y = 0;
        sourceId = -1;
        sourceIndex = -1;
        span = 0;
        time = 0;
        widget = null;
        sprite = null;
    }
}
