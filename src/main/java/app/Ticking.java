/*
 * GameModule.tick calls onMessage each unpaused tick, after any Lifecycle.onUpdate.
 */
package app;

public interface Ticking {
    void onMessage(int ms);
}
