package neat.system;

/** A pointer button pressed, made from an AWT mouse event. */
public class MousePressEvent extends MouseDownEvent {
    private static final ObjectPool pool = new ObjectPool(MousePressEvent.class);

    public static MousePressEvent obtain(java.awt.event.MouseEvent evt) {
        MousePressEvent obj = (MousePressEvent) pool.take();
        obj.setEvent(evt);
        return obj;
    }

    public void recycle() {
        pool.give(this);
    }
}
