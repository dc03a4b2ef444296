package neat.system;

/** A key released, made from an AWT key event. */
public class KeyReleaseEvent extends KeyUpEvent {
    private static final ObjectPool pool = new ObjectPool(KeyReleaseEvent.class);

    public static KeyReleaseEvent obtain(java.awt.event.KeyEvent evt) {
        KeyReleaseEvent obj = (KeyReleaseEvent) pool.take();
        obj.setEvent(evt);
        return obj;
    }

    public void recycle() {
        pool.give(this);
    }
}
