package neat.system;

/** A key pressed, made from an AWT key event. */
public class KeyPressEvent extends KeyDownEvent {
    private static final ObjectPool pool = new ObjectPool(KeyPressEvent.class);

    public static KeyPressEvent obtain(java.awt.event.KeyEvent evt) {
        KeyPressEvent obj = (KeyPressEvent) pool.take();
        obj.setEvent(evt);
        return obj;
    }

    public void recycle() {
        pool.give(this);
    }
}
