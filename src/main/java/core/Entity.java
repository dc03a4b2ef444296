package core;

import java.util.ArrayList;

/** An entity of the running game: it owns the data it was built from and its components. */
public class Entity extends neat.Entity {
    private final ArrayList<Object> parts = new ArrayList<Object>();

    /** Adds a part: a data object or the behaviour it names. */
    public void addPart(Object part) {
        parts.add(part);
    }

    public java.util.List<Object> getParts() {
        return parts;
    }

    /** The first part of that class, or null. */
    public <T> T getPart(Class<T> type) {
        for (Object p : parts) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        return null;
    }

    /** Mounts the component parts in the engine, activates and enters them. */
    public void mount(app.jobs.GameModule engine) {
        for (Object p : new ArrayList<Object>(parts)) {
            if (p instanceof Component) {
                ((Component) p).mount(this, engine);
                ((Component) p).activate();
            }
            if (p instanceof app.Lifecycle) {
                ((app.Lifecycle) p).onEnter();
            }
        }
    }

    /** Deactivates the component parts, then gives every part back to its pool. */
    public void unmount() {
        for (Object p : parts) {
            if (p instanceof Component) {
                ((Component) p).deactivate();
            }
        }
        for (Object p : parts) {
            neat.system.ObjectPool.giveBack(p);
        }
        parts.clear();
    }

    public void clear() {
        parts.clear();
    }
}
