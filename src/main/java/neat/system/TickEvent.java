package neat.system;

/** One step of the game's clock. */
public class TickEvent extends Event {
    /** Milliseconds since the previous tick. */
    public long delta;

    public TickEvent(long delta) {
        this.delta = delta;
    }
}
