package neat.system;

/** A pointer button released, made from an AWT mouse event. */
public class MouseReleaseEvent extends PointerEvent {
    private static final ObjectPool pool = new ObjectPool(MouseReleaseEvent.class);

    public static MouseReleaseEvent obtain(java.awt.event.MouseEvent evt) {
        MouseReleaseEvent obj = (MouseReleaseEvent) pool.take();
        obj.setEvent(evt);
        return obj;
    }

    public void recycle() {
        pool.give(this);
    }
}
