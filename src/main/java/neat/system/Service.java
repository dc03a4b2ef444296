package neat.system;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A node of the service tree. A service binds itself under a token to its parent; any
 * service finds another by token, looking in its own children, then up the tree. The
 * tree's root sends events and ticks to every receiver in it and calls onStart/onIdle.
 */
public class Service extends neat.Shadow {
    private Service parent;
    private Object token;
    private final LinkedHashMap<Object, Service> children = new LinkedHashMap<Object, Service>();
    private final ArrayList<EventReceiver> receivers = new ArrayList<EventReceiver>();

    /** Binds this service under the token and sets it up. */
    public void bind(Service parent, Object token) {
        this.parent = parent;
        this.token = token;
        parent.children.put(token, this);
        init();
    }

    /** The service bound under the token, here or above; null if none. */
    public Object getInstance(Object token) {
        for (Service s = this; s != null; s = s.parent) {
            Service found = s.children.get(token);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void init() {
    }

    /** Tears down the services bound below this one, then unbinds this one. */
    public void destroy() {
        for (Service child : new ArrayList<Service>(children.values())) {
            child.destroy();
        }
        if (parent != null) {
            parent.children.remove(token);
            parent = null;
        }
    }

    /** Adds an event receiver (such as the game's root module) to this tree. */
    public void addReceiver(EventReceiver receiver) {
        root().receivers.add(receiver);
    }

    private Service root() {
        Service s = this;
        while (s.parent != null) {
            s = s.parent;
        }
        return s;
    }

    /** Sends the event to every receiver of the tree, then gives it back. */
    public void dispatch(Event event) {
        root().deliver(event);
        event.recycle();
    }

    private void deliver(Event event) {
        if (this instanceof EventReceiver) {
            ((EventReceiver) this).receiveEvent(event);
        }
        for (EventReceiver r : new ArrayList<EventReceiver>(receivers)) {
            r.receiveEvent(event);
        }
        for (Service child : new ArrayList<Service>(children.values())) {
            child.deliver(event);
        }
    }

    /** Sends a tick to every tick receiver of the tree. */
    public void tick(TickEvent tick) {
        if (this instanceof TickReceiver) {
            ((TickReceiver) this).receiveEvent(tick);
        }
        for (EventReceiver r : new ArrayList<EventReceiver>(receivers)) {
            if (r instanceof TickReceiver) {
                ((TickReceiver) r).receiveEvent(tick);
            }
        }
        for (Service child : new ArrayList<Service>(children.values())) {
            child.tick(tick);
        }
    }

    /** Starts this service and the ones below it. */
    public void start() {
        onStart();
        for (Service child : new ArrayList<Service>(children.values())) {
            child.start();
        }
    }

    /** Lets this service and the ones below it do their idle work. */
    public void idle() {
        onIdle();
        for (Service child : new ArrayList<Service>(children.values())) {
            child.idle();
        }
    }

    protected void onStart() {
    }

    protected void onIdle() {
    }
}
