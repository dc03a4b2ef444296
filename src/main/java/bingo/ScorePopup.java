package bingo;

import neat.system.ObjectPool;

/** A queued score pop-up of a card's win: where it shows, the points and their label. */
public class ScorePopup {
    private static final ObjectPool pool = new ObjectPool(ScorePopup.class);

    public int x;
    public int y;
    public int points;
    public neat.Text label = null;

    public static ScorePopup obtain() {
        return (ScorePopup) pool.obtain();
    }

    public void release() {
        pool.release(this);
    }

    /** Pool teardown. */
    void dispose() {
        if (label != null) {
            label.release();
            label = null;
        }
        x = 0;
        y = 0;
        points = 0;
    }
}
