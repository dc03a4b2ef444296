package neat.system;

/** The pointer moved with a button held down, made from an AWT mouse event. */
public class MouseDragEvent extends PointerEvent {
    private static final ObjectPool pool = new ObjectPool(MouseDragEvent.class);

    public static MouseDragEvent obtain(java.awt.event.MouseEvent evt) {
        MouseDragEvent obj = (MouseDragEvent) pool.take();
        obj.setEvent(evt);
        return obj;
    }

    public static MouseDragEvent obtainCopy(MouseDragEvent src) {
        MouseDragEvent obj = (MouseDragEvent) pool.take();
        obj.copyFrom(src);
        return obj;
    }

    public void recycle() {
        pool.give(this);
    }
}
