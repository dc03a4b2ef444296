/*
 * Takes the clock's ticks; Service.tick calls it on tick-receiving services and receivers.
 */
package neat.system;

public interface TickReceiver {
    void receiveEvent(TickEvent tick);
}
