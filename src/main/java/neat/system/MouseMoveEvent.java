/*
 * Pooled pointer event for mouse moves: obtain fills an instance from an AWT MouseEvent,
 * obtainCopy clones another pooled instance so a held copy can outlive the original, and recycle
 * returns the instance to the shared pool. The static block builds className and creates the pool
 * for this class.
 */
package neat.system;

import java.awt.event.MouseEvent;

public class MouseMoveEvent extends PointerEvent {
    private static ObjectPool pool;
    private static Class cachedClass;
    private static String className;

    public static MouseMoveEvent obtain(MouseEvent evt) {
        MouseMoveEvent obj = (MouseMoveEvent) pool.take();
        obj.setEvent(evt);
        return obj;
    }

    /**
     * The throttle in AppletResourceLoader uses this to keep the newest move after recycling the
     * incoming event.
     */
    public static MouseMoveEvent obtainCopy(MouseMoveEvent src) {
        MouseMoveEvent obj = (MouseMoveEvent) pool.take();
        obj.copyFrom(src);
        return obj;
    }

    public void recycle() {
        pool.give(this);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // Decodes the pooled class name with a repeating five-value XOR key.
        char[] buf = "".toCharArray();
        int i = 0;
        while (i < buf.length) {
            char c;
            switch (i % 5) {
                case 0:
                    c = '\n';
                    break;
                case 1:
                    c = 21;
                    break;
                case 2:
                    c = 14;
                    break;
                case 3:
                    c = '[';
                    break;
                default:
                    c = 'E';
                    break;
            }
            buf[i] = (char) (buf[i] ^ c);
            i++;
        }

        // The pool below is built from the class literal, not from className.
        className = new String(buf).intern();
        Class type = cachedClass;
        if (type == null) {
            type = MouseMoveEvent.class;
            cachedClass = type;
        }
        pool = new ObjectPool(type);
    }
}
