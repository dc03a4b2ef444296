/*
 * A single callback through which an object is handed engine events.
 */
package neat.system;

public interface EventReceiver {
    void receiveEvent(Event event);
}
