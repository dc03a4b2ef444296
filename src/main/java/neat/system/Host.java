package neat.system;

import java.net.URL;

/** What the game runs in (the applet): its code base, its page, its window component and flags. */
public interface Host {
    /** A flag of getFlags(): the page runs the game restricted. */
    int RESTRICTED = 1;

    /** Where the game's resources are; null if unknown. */
    URL getCodeBase();

    int getFlags();

    /** The browser page the host is on, or null. */
    PageContext getContext();

    /** The window's component: it makes images and sends mouse and key events. */
    java.awt.Component getComponent();

    boolean isClosed();

    /** Installs the loader as the component's mouse, mouse-motion and key listener. */
    void attach(AppletResourceLoader loader);

    /** Removes the loader as the component's listener. */
    void detach(AppletResourceLoader loader);
}
