package neat.system;

import java.net.URL;

/** The browser page the host is on: its address, and the pages it opens. */
public interface PageContext {
    URL getDocumentBase();

    /** Opens the page in the browser window that target names. */
    void openUrl(URL url, neat.ResourceKey target);
}
