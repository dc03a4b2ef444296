package neat.system;

/** An engine event; whoever is done with it gives it back with recycle(). */
public class Event extends neat.Shadow {
    public void recycle() {
    }
}
