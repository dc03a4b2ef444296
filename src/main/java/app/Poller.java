/*
 * Checked first for pointer events; returning false swallows the event for every later component.
 */
package app;

public interface Poller {
    boolean allowEvent(neat.system.PointerEvent event);
}
