package bingo;

/** The timers of a shape's animations, by key (ShapeState.animation): each a PooledTimer. */
public class TimerMap extends neat.Table {
    /** The timer kept under the key, or null. */
    public Object lookup(neat.Key key) {
        return get(key);
    }
}
