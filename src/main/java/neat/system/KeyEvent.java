package neat.system;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

/**
 * An engine key event: the key's code and, where it is known, the pointer's position over the
 * event's component (else -1, -1).
 */
public class KeyEvent extends Event {
    public int keyCode;
    public int x;
    public int y;

    /** Takes the key code of the AWT key event, and the pointer's position over its component. */
    public void setEvent(java.awt.event.KeyEvent evt) {
        keyCode = evt.getKeyCode();
        x = -1;
        y = -1;
        Component component = evt.getComponent();
        if (component != null && !GraphicsEnvironment.isHeadless()) {
            Point at = component.getMousePosition();
            if (at != null) {
                x = at.x;
                y = at.y;
            }
        }
    }
}
