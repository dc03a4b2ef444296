/*
 * GameModule.tick calls onResume on every unpaused tick, not just after pausing.
 */
package app;

public interface Resumable {
    void onResume();
}
