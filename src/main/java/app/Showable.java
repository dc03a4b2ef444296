/*
 * Lets a caller show or hide something and ask whether it is shown.
 */
package app;

public interface Showable {
    void show();
    void hide();
    boolean isShown();
}
