/*
 * Stand-in for the web browser that hosts the applet (not part of this project): opening a
 * page prints its address; nothing goes to the network.
 */
package neat.system;

import java.net.URL;

public class BrowserContext implements PageContext {
    private final URL documentBase;

    public BrowserContext(URL documentBase) {
        this.documentBase = documentBase;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public void openUrl(URL url, neat.ResourceKey target) {
        System.out.println("open " + url + (target == null || target.length() == 0 ? "" : " in " + target));
    }
}
