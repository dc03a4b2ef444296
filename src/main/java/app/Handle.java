package app;

import java.util.ArrayList;

/**
 * The game module's handle on a source, by the source's key. Components that observe it
 * are told when it changes (idle, running, pending) and when it is closed.
 */
public class Handle extends neat.PooledObject {
    private neat.Value id;
    private boolean idle;
    private boolean running;
    private boolean pending;
    private final ArrayList<Observer> observers = new ArrayList<Observer>();

    public static Handle open(neat.Value id) {
        Handle h = new Handle();
        h.id = id;
        return h;
    }

    public neat.Value getId() {
        return id;
    }

    public void addListener(Observer o) {
        observers.add(o);
        o.onHandleAdded(this);
    }

    public void removeListener(Observer o) {
        observers.remove(o);
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
        changed();
    }

    public void setRunning(boolean running) {
        this.running = running;
        changed();
    }

    public void setPending(boolean pending) {
        this.pending = pending;
        changed();
    }

    public boolean isIdle() {
        return idle;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPending() {
        return pending;
    }

    private void changed() {
        for (Observer o : new ArrayList<Observer>(observers)) {
            o.onHandleUpdated(this);
        }
    }

    /** Closes the handle: its observers are told it is gone. */
    public void close() {
        for (Observer o : new ArrayList<Observer>(observers)) {
            o.onHandleRemoved(this);
        }
        observers.clear();
    }
}
