/*
 * Stand-in for the web browser that hosts the applet (not part of this project): opening a
 * page prints its address and keeps it; nothing goes to the network.
 */
package neat.system;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BrowserContext implements PageContext {
    private final URL documentBase;
    private final List<String> opened = new ArrayList<String>();

    public BrowserContext(URL documentBase) {
        this.documentBase = documentBase;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public void openUrl(URL url, neat.ResourceKey target) {
        opened.add(url.toString());
        System.out.println("open " + url + (target == null || target.length() == 0 ? "" : " in " + target));
    }

    /** The addresses opened so far, first to last. */
    public List<String> getOpened() {
        return opened;
    }
}
