/*
 * GameModule.setPaused calls one of these when RootModule sees the pause option change.
 */
package app;

public interface Pausable {
    void onPause();
    void onResume();
}
