package neat.system;

import java.awt.event.MouseEvent;

/** An engine event at a pointer position, in the coordinates of the window's component. */
public class PointerEvent extends Event {
    public int x;
    public int y;

    /** Takes the position of the AWT mouse event. */
    public void setEvent(MouseEvent evt) {
        x = evt.getX();
        y = evt.getY();
    }

    /** Takes the position of another pointer event. */
    public void copyFrom(PointerEvent src) {
        x = src.x;
        y = src.y;
    }
}
