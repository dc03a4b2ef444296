/*
 * GameModule.tick calls onUpdate on each unpaused tick with the elapsed milliseconds.
 */
package app;

public interface Lifecycle {
    void onEnter();
    void onUpdate(int deltaTimeMs);
    void onReset();
}
