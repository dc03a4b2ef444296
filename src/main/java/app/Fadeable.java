/*
 * Lets a caller set an alpha directly or start a fade out.
 */
package app;

public interface Fadeable {
    void setFade(float alpha);
    void fadeOut();
}
